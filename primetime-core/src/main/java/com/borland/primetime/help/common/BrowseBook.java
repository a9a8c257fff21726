package com.borland.primetime.help.common;

import com.borland.primetime.help.helpdb.DbIndex;
import com.borland.primetime.help.scanner.IndexAndContents;
import com.borland.primetime.help.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.Collator;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.xml.transform.dom.DOMSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BrowseBook {

  private String title;
  private String bookDir;
  private int dirPrefixLength;
  private String bflFile;

  // can't guarentee the order here, so we have to wait 'till they're all read before merging them
  private String [] childBfls;
  private Vector scannedBfls = new Vector();

  public DbIndex dbIndex;

  private File outputDir;

  // a document for this bfl
  private org.w3c.dom.Document document;

  private Hashtable bflDocs = new Hashtable();

  private Node currentNode;

  /**
   * setBookDir must run before initDbIndex, which builds the output directory from bookDir.
   */
  public BrowseBook(Node config) {
    title = Util.getFirstValueFor(config, "Title");
    setBookDir(Util.getFirstValueFor(config, "DirName"));
    setBflFile(Util.getFirstValueFor(config, "Bfl"));
    initDbIndex();
  }

  private void initDbIndex() {
    BookConfig cfg = BookConfig.getMainConfig();
    Locale locale = cfg.getLocale();
    String lang = locale.getLanguage();
    Collator collator = Util.getCollator(locale);
    dbIndex = new com.borland.primetime.help.helpdb.DbIndex(collator);
    outputDir = new File(new File(cfg.getDocRoot(), cfg.getBrowseOutputDir()), bookDir);
    if(!outputDir.exists())
      outputDir.mkdirs();
    // doClose deletes the resulting "temp_index.dat" after closing the index.
    dbIndex.create(outputDir.getAbsolutePath(), "temp");
  }

  public String getBflFile() {
    return bflFile;
  }

  public void setBflFile(String bflFile) {
    // "guide.bfl" becomes "guide.bfl.xml". Any other name is kept as given.
    if(bflFile.endsWith(".bfl"))    // append the xml extension to a bfl name
      bflFile += ".xml";
    this.bflFile = bflFile;
  }

  public void setBookDir(String bookDir) {
    if(bookDir == null) {
      ConsoleOut.println("Error: Missing DirName in BrowseItBook");
    }
    // The trailing slash makes dirPrefixLength include the separator. "guide" becomes "guide/"
    // with length 6, so "guide/intro.html" is stored as "intro.html".
    if(!bookDir.endsWith("/"))
      bookDir += "/";
    this.bookDir = bookDir;
    dirPrefixLength = bookDir.length();
  }

  public String getBookDir() {
    return bookDir;
  }

  public String[] getChildBfls() {
    return childBfls;
  }

  public void setChildBfls(String[] childBfls) {
    this.childBfls = childBfls;
  }

  public boolean isBflIn(String dir, String bfl) {
    if(!bookDir.equalsIgnoreCase(dir))
      return false;
    if(bflFile.equalsIgnoreCase(bfl))
      return true;
    for(int i=0; childBfls != null && i<childBfls.length; i++) {
      if(bfl.equalsIgnoreCase(childBfls[i]))
        return true;
    }
    return false;
  }

  public void addScannedBfl(String bfl) {
    scannedBfls.add(bfl);
  }

  /**
   * Closes only after this bfl and every child have been scanned. childBfls must be set by then.
   */
  public void tryClose(IndexAndContents nc, BookConfig bc) {
    if(!scannedBfls.contains(bflFile))
      return;
    for(int i=0; i<childBfls.length; i++) {
      if(!scannedBfls.contains(childBfls[i]))
        return;
    }
    doClose(nc, bc);
  }

  public void doClose(IndexAndContents nc, BookConfig bc) {
    if(document == null)
      return;
    if(bflDocs == null)
      return;
    try {
      org.w3c.dom.Node newNode;
      org.w3c.dom.Element docRoot = document.getDocumentElement();
      org.w3c.dom.Node node = ((org.w3c.dom.Element)bflDocs.get(bflFile)).getFirstChild();
      // The next sibling is read before appendChild, because moving the node changes its siblings.
      while(node != null) {
        newNode = node.getNextSibling();
        docRoot.appendChild(node);
        node = newNode;
      }
      // Children are merged only after the parent's nodes are in the root, since their Include
      // markers are looked up there.
      for(int i=0; i<childBfls.length; i++) {
        Element e = (Element)bflDocs.get(childBfls[i]);
        if(e != null)
          mergeChildBfl(docRoot, childBfls[i], e);
      }
      File targetDir = new File(bc.getDocRoot(), bc.getBrowseOutputDir()+bookDir);
      File xslFile = new File(bc.getDocRoot(), bc.getContentsStyle());
      if(bc.isXmlOutput()) {
        FileOutputStream xmlOut = new FileOutputStream(new File(targetDir, "contents.xml"));
        try {
          Util.serializeDocument(document, xmlOut);
        } finally {
          xmlOut.close();
        }
      }
      FileOutputStream contentsOut = new FileOutputStream(new File(targetDir, bc.getDefaultContentsFile()));
      try {
        FileInputStream styleIn = new FileInputStream(xslFile);
        try {
          Util.transformSource(new DOMSource(document), contentsOut, styleIn);
        } finally {
          styleIn.close();
        }
      } finally {
        contentsOut.close();
      }
      nc.generateIndex(this);
    } catch(Exception ex) {
      // failures are reported
      ex.printStackTrace();
    } finally {
      bflDocs = null;
      document = null;
      dbIndex.close();
      new File(outputDir, "temp_index.dat").delete();
      dbIndex = null;
    }
  }

  /**
   * Merges a nested bfl document into the parent document, inserting the child content
   * after the node at the child's level found from the matching include node.
   */
  private void mergeChildBfl(Element docRoot, String bflName, Element e) {
    // A child whose first node is level 1 goes right after the Include itself, because Include
    // counts as level 1. Deeper children go after the nearest ancestor at their level.
    NodeList list = docRoot.getElementsByTagName("Include");
    for(int i=0; i<list.getLength(); i++) {
      if(bflName.equalsIgnoreCase(Util.getValueFor(list.item(i)))) {
        Node n = list.item(i);
        Node child = e.getFirstChild();
        int level = levelOf(child);
        currentNode = n;
        Node destNode = findLevelNode(level);
        Node parent = destNode.getParentNode();
        Node before = destNode.getNextSibling();
        // next is read before the node is moved, for the same sibling reason as in doClose.
        while(child != null) {
          Node next = child.getNextSibling();
          if(before != null)
            parent.insertBefore(child, before);
          else
            parent.appendChild(child);
          child = next;
        }
      }
    }
  }

  /**
   * Insert a node indicating a topic into the current document
   */
  public void addTopic(char[] topicArray, int topicLen,
                       char[] anchorArray, int anchorLen,
                       int level, String fileName, boolean appendix) {
    try {
      String topic = null;
      String anchor = null;
      if(topicLen > 0) {
        topic = new String(topicArray, 0, topicLen).trim();
        if(anchorLen > 0)
          anchor = new String(anchorArray,0, anchorLen);
        else
          anchor = "";
      }

      Node n;
      // Only level 1 of an appendix is named Appendix1. Deeper appendix levels use LevelN.
      if(appendix && level == 1)
        n = document.createElement("Appendix"+level);
      else
        n = document.createElement("Level"+level);
      Element topicElem = document.createElement("Topic");
      topicElem.appendChild(document.createTextNode(topic));
      n.appendChild(topicElem);
      Element fnElem = document.createElement("FileName");
      // fileName must start with bookDir.
      fnElem.appendChild(document.createTextNode(fileName.substring(dirPrefixLength)));
      n.appendChild(fnElem);
      Element ncElem = document.createElement("Anchor");
      if(anchor != null)
        ncElem.appendChild(document.createTextNode(anchor));
      n.appendChild(ncElem);
      Node parentNode = findInsertionParent(level);
      parentNode.appendChild(n);
      currentNode = n;
    } catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  public void setIncludeBfl(String file) {
    Element nc = document.createElement("Include");
    nc.appendChild(document.createTextNode(file));
    // Includes are placed as level 1 entries, and currentNode is left unchanged.
    Node parentNode = findInsertionParent(1);
    parentNode.appendChild(nc);
  }

  public void startBfl(String file) {
    if(document == null) {
      document = Util.createNewDocument();
      Element rootNode = document.createElement("Contents");
      Element titleNode = document.createElement("Title");
      titleNode.appendChild(document.createTextNode(title));
      rootNode.appendChild(titleNode);
      document.appendChild(rootNode);
    }
    // Each bfl collects into its own BflDoc, which the document creates but does not attach.
    // doClose later moves its content into the root. A BflDoc is level 0, so the next level 1
    // topic hangs directly under it.
    Element bflDoc = document.createElement("BflDoc");
    bflDocs.put(file, bflDoc);
    currentNode = bflDoc;
  }

  /**
   * Find the node in the document which represents the parent wherein the next entry should be inserted.
   * Since the xml document is being created at scan time due to memory considerations, we have to place nodes
   * in as they are scanned.   This means that for a general book it's trivial.  However we have to deal with the
   * case where a bfl include does not begin at the next entry level.  ie, a nested book that begins with heading 3
   * can be incorporated into a book that's in progress but ends with heading 1.  We need an algorithm to determine where
   * the next node should be placed so that it hangs under the correct parent node.
   *
   * @param targetLevel is the level of the heading in which the next add will represent.
   */
  private Node findInsertionParent(int targetLevel) {
    // Example: with the current node at Level3 and a target of 2, parents are walked until a
    // Level1 is found. If no such parent exists, the root is used.
    int level = levelOf(currentNode);
    if(level == targetLevel-1)    // anticipated expected case
      return currentNode;
    else if(level == targetLevel) // optimize for multiple headings in a row.
      return currentNode.getParentNode();
    else {                        // we have no idea where in the tree we are, need to discover it by looking at parents
      Node node = currentNode;
      while(node != null) {
        if(levelOf(node) == targetLevel-1 || "BflDoc".equals(node.getNodeName()))
          return node;
        node = node.getParentNode();
      }
    }
    return document.getDocumentElement();
  }

  /**
   * Find the node at the given level given the context of the current node.
   */
  private Node findLevelNode(int targetLevel) {
    // Returns null when neither the current node nor any ancestor is at targetLevel.
    if(levelOf(currentNode) == targetLevel)
      return currentNode;
    Node node = currentNode.getParentNode();
    while(node != null) {
      if(levelOf(node) == targetLevel)
        return node;
      node = node.getParentNode();
    }
    return null;
  }

  /**
   * "Level3" gives 3, "Appendix1" gives 1 and Include gives 1. Contents, BflDoc, other names, bad
   * numbers and a null node all give 0.
   */
  private int levelOf(Node n) {
    try {
      String nstring = n.getNodeName();
      if(nstring.startsWith("Level"))
        return new Integer(nstring.substring(5));
      if(nstring.startsWith("Appendix"))
        return new Integer(nstring.substring(8));
      if(nstring.startsWith("Include"))
        return 1;
    } catch(Exception e) {
    }
    return 0;
  }

  public String getTitle() {
    return title;
  }

}
