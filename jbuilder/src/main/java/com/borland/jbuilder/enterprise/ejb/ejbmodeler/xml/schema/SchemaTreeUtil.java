package com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.schema;

import com.borland.jbuilder.enterprise.ejb.ejbmodeler.Res;
import com.borland.primetime.util.ModalTask;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads and writes the designer's schema tree (ejb-modeler-schema.xml): a root whose children
 * are data sources, their children tables and theirs columns, each node holding its name.
 * <pre>&lt;schema&gt;&lt;datasource name=".."&gt;&lt;table name=".."&gt;&lt;column name=".."/&gt;...</pre>
 */
public class SchemaTreeUtil {
  private static final String[] TAGS = {"schema", "datasource", "table", "column"};

  /**
   * A new, empty schema tree.
   */
  public static DefaultMutableTreeNode createRoot() {
    return new DefaultMutableTreeNode(Res.schemaRoot);
  }

  /**
   * The child of the node with the name; when there is none, a new one if create is true, else
   * null.
   */
  public static DefaultMutableTreeNode getChild(DefaultMutableTreeNode parent, String name, boolean create) {
    for (int i = 0; i < parent.getChildCount(); i++) {
      DefaultMutableTreeNode child = (DefaultMutableTreeNode)parent.getChildAt(i);
      if (name.equals(child.getUserObject())) {
        return child;
      }
    }
    if (!create) {
      return null;
    }
    DefaultMutableTreeNode child = new DefaultMutableTreeNode(name);
    parent.add(child);
    return child;
  }

  /**
   * The schema tree in the bytes; bytes that are no schema give an empty tree.
   */
  public static DefaultMutableTreeNode parseXML(byte[] bytes, ModalTask task) {
    DefaultMutableTreeNode root = createRoot();
    try {
      Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(bytes));
      read(doc.getDocumentElement(), root);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    return root;
  }

  private static void read(Element element, DefaultMutableTreeNode node) {
    for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof Element && node.getLevel() + 1 < TAGS.length && n.getNodeName().equals(TAGS[node.getLevel() + 1])) {
        read((Element)n, getChild(node, ((Element)n).getAttribute("name"), true));
      }
    }
  }

  public static Document buildDocument(DefaultMutableTreeNode root) {
    try {
      Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
      doc.appendChild(build(doc, root));
      return doc;
    }
    catch (Exception ex) {
      throw new IllegalStateException(ex.toString());
    }
  }

  private static Element build(Document doc, DefaultMutableTreeNode node) {
    Element element = doc.createElement(TAGS[node.getLevel()]);
    if (node.getLevel() > 0) {
      element.setAttribute("name", String.valueOf(node.getUserObject()));
    }
    for (int i = 0; i < node.getChildCount(); i++) {
      element.appendChild(build(doc, (DefaultMutableTreeNode)node.getChildAt(i)));
    }
    return element;
  }

  /**
   * The document as indented XML text.
   */
  public static String documentToString(Document doc) {
    try {
      Transformer t = TransformerFactory.newInstance().newTransformer();
      t.setOutputProperty(OutputKeys.INDENT, "yes");
      StringWriter out = new StringWriter();
      t.transform(new DOMSource(doc), new StreamResult(out));
      return out.toString();
    }
    catch (Exception ex) {
      throw new IllegalStateException(ex.toString());
    }
  }
}
