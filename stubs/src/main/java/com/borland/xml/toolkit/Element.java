// Stand-in for the element node of the maker's XML data-binding runtime, kept on the JDK's DOM.
package com.borland.xml.toolkit;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An XML element: a wrapper around a DOM element, read by the bound classes' unmarshal and built
 * by their marshal.
 */
public class Element {
  private org.w3c.dom.Element node;

  /** A new, empty element in a document of its own. */
  public Element(String name) {
    try {
      Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
      node = doc.createElement(name);
    }
    catch (ParserConfigurationException ex) {
      throw new IllegalStateException(ex.getMessage());
    }
  }

  /** Wraps an element of a parsed document. */
  public Element(org.w3c.dom.Element node) {
    this.node = node;
  }

  public org.w3c.dom.Element getDomElement() {
    return node;
  }

  public String getName() {
    return node.getTagName();
  }

  /** The attribute's value, or null if the element has no such attribute. */
  public String getAttribute(String name) {
    return node.hasAttribute(name) ? node.getAttribute(name) : null;
  }

  /** Sets an attribute that has a value; one without a value is left out. */
  public void addAttribute(Attribute attribute) {
    if (attribute != null && attribute.getValue() != null)
      node.setAttribute(attribute.getName(), attribute.getValue());
  }

  /**
   * The child elements (as Element), comments (as Comment) and non-blank texts (as String), in
   * document order.
   */
  public List getChildObjects() {
    List result = new ArrayList();
    NodeList children = node.getChildNodes();
    for (int i = 0; i < children.getLength(); i++) {
      Node child = children.item(i);
      if (child instanceof org.w3c.dom.Element)
        result.add(new Element((org.w3c.dom.Element)child));
      else if (child instanceof org.w3c.dom.Comment)
        result.add(new Comment(child.getNodeValue()));
      else if (child instanceof org.w3c.dom.Text && child.getNodeValue().trim().length() > 0)
        result.add(child.getNodeValue());
    }
    return result;
  }

  /** Appends each text of the comment as a comment node; null adds nothing. */
  public void addComment(Comment comment) {
    if (comment == null)
      return;
    List texts = comment.getTexts();
    for (int i = 0; i < texts.size(); i++)
      node.appendChild(node.getOwnerDocument().createComment((String)texts.get(i)));
  }

  /** Appends the element as the last child, moving it into this element's document. */
  public void addContent(Element child) {
    if (child == null)
      return;
    Document doc = node.getOwnerDocument();
    Node moved = child.node.getOwnerDocument() == doc ? child.node : doc.adoptNode(child.node);
    if (moved == null)
      moved = doc.importNode(child.node, true);
    child.node = (org.w3c.dom.Element)moved;
    node.appendChild(moved);
  }

  public String getText() {
    return node.getTextContent();
  }

  public void setText(String text) {
    node.setTextContent(text);
  }
}
