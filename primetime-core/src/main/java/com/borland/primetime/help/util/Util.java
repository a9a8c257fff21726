package com.borland.primetime.help.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.text.Collator;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Helpers of the help system for DOM trees, files and jars, text and locales. Element names are
 * matched ignoring case.
 */
public class Util {
  public static final boolean MAC = System.getProperty("os.name", "").startsWith("Mac");
  public static final boolean JAPANESE = "ja".equals(Locale.getDefault().getLanguage());

  /** The child elements of node with one of the names. */
  public static Node[] getNodesFor(Node node, String[] names) {
    Vector nodes = new Vector();
    for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
      for (int i = 0; i < names.length; i++) {
        if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equalsIgnoreCase(names[i])) {
          nodes.add(child);
          break;
        }
      }
    }
    return (Node[])nodes.toArray(new Node[nodes.size()]);
  }

  public static Node[] getNodesFor(Node node, String name) {
    return getNodesFor(node, new String[] {name});
  }

  /** The first child element of node with the name, or null. */
  public static Node getNodeFor(Node node, String name) {
    Node[] nodes = getNodesFor(node, name);
    return nodes.length == 0 ? null : nodes[0];
  }

  /** All elements below node with the name, in document order. */
  public static Node[] getAllNodesFor(Node node, String name) {
    Vector nodes = new Vector();
    addAllNodes(node, name, nodes);
    return (Node[])nodes.toArray(new Node[nodes.size()]);
  }

  private static void addAllNodes(Node node, String name, Vector nodes) {
    for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equalsIgnoreCase(name)) {
        nodes.add(child);
      }
      addAllNodes(child, name, nodes);
    }
  }

  /** The trimmed text of node. */
  public static String getValueFor(Node node) {
    StringBuffer text = new StringBuffer();
    for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
        text.append(child.getNodeValue());
      }
    }
    return text.toString().trim();
  }

  /** The text of the first child element of node with the name, or null. */
  public static String getFirstValueFor(Node node, String name) {
    Node child = getNodeFor(node, name);
    return child == null ? null : getValueFor(child);
  }

  /** The texts of the child elements of node with the name. */
  public static String[] getValuesFor(Node node, String name) {
    Node[] nodes = getNodesFor(node, name);
    String[] values = new String[nodes.length];
    for (int i = 0; i < nodes.length; i++) {
      values[i] = getValueFor(nodes[i]);
    }
    return values;
  }

  /** The value of the attribute of node, or null. */
  public static String getAttrValueFor(Node node, String name) {
    Node attr = node.getAttributes() == null ? null : node.getAttributes().getNamedItem(name);
    return attr == null ? null : attr.getNodeValue();
  }

  /** node as XML text. */
  public static String toString(Node node) {
    try {
      StringWriter out = new StringWriter();
      Transformer t = TransformerFactory.newInstance().newTransformer();
      t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
      t.transform(new DOMSource(node), new StreamResult(out));
      return out.toString();
    }
    catch (Exception ex) {
      return String.valueOf(node);
    }
  }

  public static Document getDocument(InputStream in) throws IOException {
    try {
      return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
    }
    catch (IOException ex) {
      throw ex;
    }
    catch (Exception ex) {
      throw new IOException(ex.toString());
    }
  }

  public static Document createNewDocument() {
    try {
      return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    }
    catch (Exception ex) {
      throw new RuntimeException(ex.toString());
    }
  }

  public static void serializeDocument(Document document, OutputStream out) throws IOException {
    try {
      Transformer t = TransformerFactory.newInstance().newTransformer();
      t.setOutputProperty(OutputKeys.INDENT, "yes");
      t.transform(new DOMSource(document), new StreamResult(out));
    }
    catch (Exception ex) {
      throw new IOException(ex.toString());
    }
  }

  /** Transforms source with the XSL stylesheet read from xsl into out. */
  public static void transformSource(Source source, OutputStream out, InputStream xsl) throws Exception {
    TransformerFactory.newInstance().newTransformer(new StreamSource(xsl)).transform(source, new StreamResult(out));
  }

  public static void copyFile(File from, File to) throws IOException {
    InputStream in = new FileInputStream(from);
    try {
      OutputStream out = new FileOutputStream(to);
      try {
        copy(in, out);
      }
      finally {
        out.close();
      }
    }
    finally {
      in.close();
    }
  }

  private static void copy(InputStream in, OutputStream out) throws IOException {
    byte[] buf = new byte[8192];
    for (int n; (n = in.read(buf)) > 0; ) {
      out.write(buf, 0, n);
    }
  }

  /** Deletes dir with all it holds. */
  public static void removeDir(File dir) {
    File[] files = dir.listFiles();
    for (int i = 0; files != null && i < files.length; i++) {
      removeDir(files[i]);
    }
    dir.delete();
  }

  /**
   * Copies the entries of the jar, if it exists, into out; an entry whose file lies beside the jar
   * (tasks/a.html for jar and tasks in one directory) is left out, to be packed from that file.
   */
  public static void copyJar(File jar, ZipOutputStream out) throws IOException {
    if (!jar.exists()) {
      return;
    }
    ZipFile zip = new ZipFile(jar);
    try {
      for (Enumeration e = zip.entries(); e.hasMoreElements(); ) {
        ZipEntry entry = (ZipEntry)e.nextElement();
        if (new File(jar.getAbsoluteFile().getParentFile(), entry.getName()).exists()) {
          continue;
        }
        out.putNextEntry(new ZipEntry(entry.getName()));
        InputStream in = zip.getInputStream(entry);
        copy(in, out);
        in.close();
        out.closeEntry();
      }
    }
    finally {
      zip.close();
    }
  }

  /** Adds the files below root/dirName, if it exists, to out as dirName/... entries. */
  public static void packDirToJar(File root, String dirName, ZipOutputStream out) throws IOException {
    File[] files = new File(root, dirName).listFiles();
    for (int i = 0; files != null && i < files.length; i++) {
      String name = dirName + "/" + files[i].getName();
      if (files[i].isDirectory()) {
        packDirToJar(root, name, out);
      }
      else {
        out.putNextEntry(new ZipEntry(name));
        InputStream in = new FileInputStream(files[i]);
        try {
          copy(in, out);
        }
        finally {
          in.close();
        }
        out.closeEntry();
      }
    }
  }

  /** The number of bits set. */
  public static int countBits(int value) {
    int count = 0;
    for (; value != 0; value &= value - 1) {
      count++;
    }
    return count;
  }

  /** The collator the help data of the locale sorts by; null for English, which sorts by text. */
  public static Collator getCollator(Locale locale) {
    if (locale == null || locale.getLanguage().equals("en")) {
      return null;
    }
    return Collator.getInstance(locale);
  }

  /** The charset a META tag of the page names, or null. */
  public static String getHtmlEncoding(byte[] bytes) {
    String head = new String(bytes, 0, Math.min(bytes.length, 2048)).toLowerCase();
    int pos = head.indexOf("charset=");
    if (pos == -1) {
      return null;
    }
    int end = pos += 8;
    while (end < head.length() && " \"'>;/".indexOf(head.charAt(end)) == -1) {
      end++;
    }
    return end > pos ? head.substring(pos, end) : null;
  }

  /** The page as text, in the charset it names or else the platform's. */
  public static String getHtmlString(byte[] bytes) {
    String encoding = getHtmlEncoding(bytes);
    if (encoding != null) {
      try {
        return new String(bytes, encoding);
      }
      catch (UnsupportedEncodingException ex) {
      }
    }
    return new String(bytes);
  }
}
