package com.borland.jbuilder.node.html;

import com.borland.primetime.node.TextStructure;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The structure of an HTML or JSP page: its elements nested as they are in the page, with the JSP
 * directives and actions among them. Selecting an entry moves the caret to its tag.
 */
public class HTMLStructure extends TextStructure {
  private static final Pattern TAG = Pattern.compile(
      "<!--.*?-->|<%--.*?--%>|<%@\\s*(\\w+)(.*?)%>|<%.*?%>|<(/?)([\\w:.-]+)[^>]*?(/?)>", Pattern.DOTALL);
  private static final String EMPTY_ELEMENTS =
      " area base br col hr img input link meta param frame isindex basefont ";

  /**
   * A tag in the tree: its text and where it starts.
   */
  static class Entry {
    String label;
    int offset;

    Entry(String label, int offset) {
      this.label = label;
      this.offset = offset;
    }

    public String toString() {
      return label;
    }
  }

  public void updateStructure(Document doc) {
    String text;
    try {
      text = doc.getText(0, doc.getLength());
    }
    catch (BadLocationException ex) {
      return;
    }
    DefaultMutableTreeNode root = new DefaultMutableTreeNode();
    DefaultMutableTreeNode parent = root;
    Matcher m = TAG.matcher(text);
    while (m.find()) {
      if (m.group(1) != null) {
        // a directive such as <%@ page ... %>
        root.add(new DefaultMutableTreeNode(new Entry("<%@ " + m.group(1) + " %>", m.start())));
        continue;
      }
      String name = m.group(4);
      if (name == null)
        continue;
      if (m.group(3).length() > 0) {
        // a closing tag ends the nearest open element of that name
        for (DefaultMutableTreeNode n = parent; n != root; n = (DefaultMutableTreeNode)n.getParent()) {
          if (((Entry)n.getUserObject()).label.equalsIgnoreCase(name)) {
            parent = (DefaultMutableTreeNode)n.getParent();
            break;
          }
        }
        continue;
      }
      DefaultMutableTreeNode node = new DefaultMutableTreeNode(new Entry(name, m.start()));
      parent.add(node);
      boolean empty = m.group(5).length() > 0 ||
          (!JspTags.isJspTag(name) && EMPTY_ELEMENTS.indexOf(" " + name.toLowerCase() + " ") >= 0);
      if (!empty)
        parent = node;
    }
    treeModel.setRoot(root);
  }

  public void nodeSelected(DefaultMutableTreeNode node) {
    if (node.getUserObject() instanceof Entry)
      setCaretOffset(((Entry)node.getUserObject()).offset, false);
  }

  public void nodeActivated(DefaultMutableTreeNode node) {
    if (node.getUserObject() instanceof Entry)
      setCaretOffset(((Entry)node.getUserObject()).offset, true);
  }
}
