/*
 * Presents a DOM Document that forwards Document and Node calls to a blank document built by
 * XmlJaxpUtil.createNewDocument, and adds a public and system DTD ID pair that only write and the
 * ID getters read. Nodes made through the create methods here are owned by the delegate, and
 * insert calls also go to the delegate, so those nodes can be appended through the wrapper.
 * Walking up from a child leads to the delegate, not to the wrapper. write serializes by handing
 * the wrapper itself to an identity transformer, which reaches the content through the forwarding
 * methods.
 */
package com.borland.primetime.util;

import java.io.IOException;
import java.io.OutputStream;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Comment;
import org.w3c.dom.DOMException;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.EntityReference;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;

public class XmlDocumentImpl implements Document {
  /**
   * Owns all DOM content and is assigned once, in the constructor. Every Document and Node method
   * forwards to it except write, setDoctype and the two ID getters.
   */
  private Document delegate;
  /**
   * The public ID of the DTD associated with this document
   */
  private String publicId;
  /**
   * The system ID of the DTD associated with this document
   */
  private String systemId;

  public boolean hasAttributes() {
    return delegate.hasAttributes();
  }

  public String getLocalName() {
    return delegate.getLocalName();
  }

  public void setPrefix(String prefix) throws DOMException {
    delegate.setPrefix(prefix);
  }

  public String getPrefix() {
    return delegate.getPrefix();
  }

  public String getNamespaceURI() {
    return delegate.getNamespaceURI();
  }

  public boolean isSupported(String feature, String version) {
    return delegate.isSupported(feature, version);
  }

  public void normalize() {
    delegate.normalize();
  }

  /**
   * The clone comes from the delegate, so it is a plain Document, not an XmlDocumentImpl, and
   * carries no stored DTD IDs.
   */
  public Node cloneNode(boolean deep) {
    return delegate.cloneNode(deep);
  }

  public boolean hasChildNodes() {
    return delegate.hasChildNodes();
  }

  /**
   * Per DOM, the child must already belong to the delegate. Nodes from the create methods here
   * qualify. Nodes from another document need importNode or adoptNode first, or a
   * WRONG_DOCUMENT_ERR DOMException is thrown.
   */
  public Node appendChild(Node newChild) throws DOMException {
    return delegate.appendChild(newChild);
  }

  public Node removeChild(Node oldChild) throws DOMException {
    return delegate.removeChild(oldChild);
  }

  public Node replaceChild(Node newChild, Node oldChild) throws DOMException {
    return delegate.replaceChild(newChild, oldChild);
  }

  public Node insertBefore(Node newChild, Node refChild) throws DOMException {
    return delegate.insertBefore(newChild, refChild);
  }

  public Document getOwnerDocument() {
    return delegate.getOwnerDocument();
  }

  public NamedNodeMap getAttributes() {
    return delegate.getAttributes();
  }

  public Node getNextSibling() {
    return delegate.getNextSibling();
  }

  public Node getPreviousSibling() {
    return delegate.getPreviousSibling();
  }

  public Node getLastChild() {
    return delegate.getLastChild();
  }

  public Node getFirstChild() {
    return delegate.getFirstChild();
  }

  public NodeList getChildNodes() {
    return delegate.getChildNodes();
  }

  public Node getParentNode() {
    return delegate.getParentNode();
  }

  public short getNodeType() {
    return delegate.getNodeType();
  }

  public void setNodeValue(String nodeValue) throws DOMException {
    delegate.setNodeValue(nodeValue);
  }

  public String getNodeValue() throws DOMException {
    return delegate.getNodeValue();
  }

  public String getNodeName() {
    return delegate.getNodeName();
  }

  public Element getElementById(String elementId) {
    return delegate.getElementById(elementId);
  }

  public NodeList getElementsByTagNameNS(String namespaceURI, String localName) {
    return delegate.getElementsByTagNameNS(namespaceURI, localName);
  }

  public Attr createAttributeNS(String namespaceURI, String qualifiedName) throws DOMException {
    return delegate.createAttributeNS(namespaceURI, qualifiedName);
  }

  public Element createElementNS(String namespaceURI, String qualifiedName) throws DOMException {
    return delegate.createElementNS(namespaceURI, qualifiedName);
  }

  /**
   * The copy is owned by the delegate, so it can then be appended here.
   */
  public Node importNode(Node importedNode, boolean deep) throws DOMException {
    return delegate.importNode(importedNode, deep);
  }

  public NodeList getElementsByTagName(String tagname) {
    return delegate.getElementsByTagName(tagname);
  }

  public EntityReference createEntityReference(String name) throws DOMException {
    return delegate.createEntityReference(name);
  }

  public Attr createAttribute(String name) throws DOMException {
    return delegate.createAttribute(name);
  }

  public ProcessingInstruction createProcessingInstruction(String target, String data) throws DOMException {
    return delegate.createProcessingInstruction(target, data);
  }

  public CDATASection createCDATASection(String data) throws DOMException {
    return delegate.createCDATASection(data);
  }

  public Comment createComment(String data) {
    return delegate.createComment(data);
  }

  public org.w3c.dom.Text createTextNode(String data) {
    return delegate.createTextNode(data);
  }

  public DocumentFragment createDocumentFragment() {
    return delegate.createDocumentFragment();
  }

  /**
   * The element's owner document is the delegate, not this wrapper.
   */
  public Element createElement(String tagName) throws DOMException {
    return delegate.createElement(tagName);
  }

  public Element getDocumentElement() {
    return delegate.getDocumentElement();
  }

  public DOMImplementation getImplementation() {
    return delegate.getImplementation();
  }

  /**
   * Returns the delegate's DocumentType node, which setDoctype does not touch; the IDs given there
   * live only in the two fields.
   */
  public DocumentType getDoctype() {
    return delegate.getDoctype();
  }

  /**
   * Serializes with two-space indentation and the stored doctype IDs. A failure to serialize,
   * including a stream error, is reported to the caller as an IOException.
   */
  public void write(OutputStream output) throws IOException {
    try {
      // A fresh factory and transformer are made on each call. With no stylesheet, the transformer
      // copies the tree unchanged.
      Transformer trans = TransformerFactory.newInstance().newTransformer();
      trans.setOutputProperty(OutputKeys.INDENT, "yes");
      try {
        // If this key is rejected, output is still indented because of INDENT, using the
        // transformer's own width.
        trans.setOutputProperty("{http://xml.apache.org/xalan}indent-amount", "2");
      } catch (IllegalArgumentException iae) {
        // the indent amount is not supported by every transformer
      }
      // A null ID sets no property. Under XSLT output rules, a public ID without a system ID
      // writes no DOCTYPE.
      if (publicId != null)
        trans.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, publicId);
      if (systemId != null)
        trans.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, systemId);
      // The wrapper itself is the source, so the transformer reads the content through the
      // forwarding methods above.
      trans.transform(new DOMSource(this), new StreamResult(output));
    } catch (Exception ee) {
      // errors while writing are reported to the caller
      IOException ioe = new IOException(ee.toString());
      ioe.initCause(ee);
      throw ioe;
    }
  }

  public String getSystemID() {
    return systemId;
  }

  public String getPublicID() {
    return publicId;
  }

  /**
   * Either ID may be null. They change only what write emits and what the two getters return, not
   * the DOM tree.
   */
  public void setDoctype(String publicID, String systemID) {
    publicId = publicID;
    systemId = systemID;
  }

  // The members DOM Level 3 added to Document and Node, forwarded like the others.

  public String getInputEncoding() {
    return delegate.getInputEncoding();
  }

  public String getXmlEncoding() {
    return delegate.getXmlEncoding();
  }

  public boolean getXmlStandalone() {
    return delegate.getXmlStandalone();
  }

  public void setXmlStandalone(boolean xmlStandalone) {
    delegate.setXmlStandalone(xmlStandalone);
  }

  public String getXmlVersion() {
    return delegate.getXmlVersion();
  }

  public void setXmlVersion(String xmlVersion) {
    delegate.setXmlVersion(xmlVersion);
  }

  public boolean getStrictErrorChecking() {
    return delegate.getStrictErrorChecking();
  }

  public void setStrictErrorChecking(boolean strictErrorChecking) {
    delegate.setStrictErrorChecking(strictErrorChecking);
  }

  public String getDocumentURI() {
    return delegate.getDocumentURI();
  }

  public void setDocumentURI(String documentURI) {
    delegate.setDocumentURI(documentURI);
  }

  /**
   * Moves a node from another document into the delegate, after which it can be inserted here.
   */
  public Node adoptNode(Node source) {
    return delegate.adoptNode(source);
  }

  public org.w3c.dom.DOMConfiguration getDomConfig() {
    return delegate.getDomConfig();
  }

  /**
   * Applies the delegate's DOMConfiguration, the object getDomConfig returns.
   */
  public void normalizeDocument() {
    delegate.normalizeDocument();
  }

  public Node renameNode(Node n, String namespaceURI, String qualifiedName) {
    return delegate.renameNode(n, namespaceURI, qualifiedName);
  }

  public String getBaseURI() {
    return delegate.getBaseURI();
  }

  public short compareDocumentPosition(Node other) {
    return delegate.compareDocumentPosition(other);
  }

  public String getTextContent() {
    return delegate.getTextContent();
  }

  public void setTextContent(String textContent) {
    delegate.setTextContent(textContent);
  }

  /**
   * The delegate is asked and DOM compares by reference, so calling this on the wrapper with the
   * wrapper itself returns false. Likewise a child's getParentNode is the delegate, not this
   * object.
   */
  public boolean isSameNode(Node other) {
    return delegate.isSameNode(other);
  }

  public String lookupPrefix(String namespaceURI) {
    return delegate.lookupPrefix(namespaceURI);
  }

  public boolean isDefaultNamespace(String namespaceURI) {
    return delegate.isDefaultNamespace(namespaceURI);
  }

  public String lookupNamespaceURI(String prefix) {
    return delegate.lookupNamespaceURI(prefix);
  }

  public boolean isEqualNode(Node arg) {
    return delegate.isEqualNode(arg);
  }

  public Object getFeature(String feature, String version) {
    return delegate.getFeature(feature, version);
  }

  /**
   * User data is stored on the delegate node, keyed by name.
   */
  public Object setUserData(String key, Object data, org.w3c.dom.UserDataHandler handler) {
    return delegate.setUserData(key, data, handler);
  }

  public Object getUserData(String key) {
    return delegate.getUserData(key);
  }

  public XmlDocumentImpl() {
    // Starts with an empty document and no DTD IDs. createNewDocument returns null after a parser
    // configuration failure, and every forwarded call then throws NullPointerException.
    delegate = XmlJaxpUtil.createNewDocument();
  }

}
