// Stand-in for the ICE browser's DOM node: a W3C node of a page, owned by the page's DDocument.
package ice.pilots.html4;

import java.util.Vector;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.UserDataHandler;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;

/**
 * A page node. It shows a node of a W3C DOM tree (the W3C calls go to that node) and is an
 * event target: dispatchEvent calls the listeners added for the event's type.
 */
public class DNode implements Node, EventTarget {

  protected Node node;
  protected DDocument ownerDDocument;
  private Vector listeners = new Vector();

  protected DNode(DDocument ownerDDocument, Node node) {
    this.ownerDDocument = ownerDDocument;
    this.node = node;
  }

  public DDocument getOwnerDDocument() {
    return ownerDDocument;
  }

  /**
   * Each call adds a new entry and useCapture is ignored, so a listener added twice for one type
   * runs twice, unlike the DOM EventTarget contract, which discards such a duplicate.
   */
  public void addEventListener(String type, EventListener listener, boolean useCapture) {
    listeners.addElement(new Object[] {type, listener});
  }

  public void removeEventListener(String type, EventListener listener, boolean useCapture) {
    for (int i = listeners.size(); i-- != 0;) {
      Object[] entry = (Object[]) listeners.elementAt(i);
      if (entry[0].equals(type) && entry[1] == listener) listeners.removeElementAt(i);
    }
  }

  /**
   * Only this node's own listeners for the type run, with no capture or bubble phase through its
   * ancestors, and the result is always true even after preventDefault, unlike the DOM EventTarget
   * contract.
   */
  public boolean dispatchEvent(Event event) {
    Object[] entries = listeners.toArray();
    for (int i = 0; i < entries.length; i++) {
      Object[] entry = (Object[]) entries[i];
      if (entry[0].equals(event.getType())) ((EventListener) entry[1]).handleEvent(event);
    }
    return true;
  }

  public String getNodeName() { return node.getNodeName(); }
  public String getNodeValue() throws DOMException { return node.getNodeValue(); }
  public void setNodeValue(String value) throws DOMException { node.setNodeValue(value); }
  public short getNodeType() { return node.getNodeType(); }
  public Node getParentNode() { return node.getParentNode(); }
  public NodeList getChildNodes() { return node.getChildNodes(); }
  public Node getFirstChild() { return node.getFirstChild(); }
  public Node getLastChild() { return node.getLastChild(); }
  public Node getPreviousSibling() { return node.getPreviousSibling(); }
  public Node getNextSibling() { return node.getNextSibling(); }
  public NamedNodeMap getAttributes() { return node.getAttributes(); }
  public Document getOwnerDocument() { return node.getOwnerDocument(); }
  public Node insertBefore(Node child, Node ref) throws DOMException { return node.insertBefore(child, ref); }
  public Node replaceChild(Node child, Node old) throws DOMException { return node.replaceChild(child, old); }
  public Node removeChild(Node old) throws DOMException { return node.removeChild(old); }
  public Node appendChild(Node child) throws DOMException { return node.appendChild(child); }
  public boolean hasChildNodes() { return node.hasChildNodes(); }
  public Node cloneNode(boolean deep) { return node.cloneNode(deep); }
  public void normalize() { node.normalize(); }
  public boolean isSupported(String feature, String version) { return node.isSupported(feature, version); }
  public String getNamespaceURI() { return node.getNamespaceURI(); }
  public String getPrefix() { return node.getPrefix(); }
  public void setPrefix(String prefix) throws DOMException { node.setPrefix(prefix); }
  public String getLocalName() { return node.getLocalName(); }
  public boolean hasAttributes() { return node.hasAttributes(); }
  public String getBaseURI() { return node.getBaseURI(); }
  public short compareDocumentPosition(Node other) throws DOMException { return node.compareDocumentPosition(other); }
  public String getTextContent() throws DOMException { return node.getTextContent(); }
  public void setTextContent(String text) throws DOMException { node.setTextContent(text); }
  public boolean isSameNode(Node other) { return other == this || node.isSameNode(other); }
  public String lookupPrefix(String uri) { return node.lookupPrefix(uri); }
  public boolean isDefaultNamespace(String uri) { return node.isDefaultNamespace(uri); }
  public String lookupNamespaceURI(String prefix) { return node.lookupNamespaceURI(prefix); }
  public boolean isEqualNode(Node other) { return node.isEqualNode(other); }
  public Object getFeature(String feature, String version) { return node.getFeature(feature, version); }
  public Object setUserData(String key, Object data, UserDataHandler h) { return node.setUserData(key, data, h); }
  public Object getUserData(String key) { return node.getUserData(key); }
}
