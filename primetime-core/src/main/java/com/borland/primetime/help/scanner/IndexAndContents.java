/*
 * Builds the browsable index page for one book: the book's index tree is read in key order into an
 * XML DOM of IndexEntry, SubIndex and RefLocation elements, and the result is transformed with an
 * XSLT stylesheet into the book's output directory. References are resolved by joining the topic
 * tree on the book entry id and the URL list's id tree on the url id. The Key objects taken from
 * the trees act as cursors: positioning calls on a tree change what the matching key's elements
 * return.
 */
package com.borland.primetime.help.scanner;

import com.borland.primetime.help.common.BookConfig;
import com.borland.primetime.help.common.BrowseBook;
import com.borland.primetime.help.common.ConsoleOut;
import com.borland.primetime.help.dataset.db.Key;
import com.borland.primetime.help.helpdb.DbUrlList;
import com.borland.primetime.help.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import javax.xml.transform.dom.DOMSource;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class IndexAndContents {
  private BookConfig config = BookConfig.getMainConfig();
  private DbUrlList urlList;
  private Key topicKey;
  private Key spareKey;
  private Key idKey;

  /**
   * Rebuilt by each generateIndex call, as are indexKey and topicKey; idKey is fetched once.
   */
  Document document;

  Key indexKey;

  public IndexAndContents(DbUrlList urlList) {
    this.urlList = urlList;
    idKey = urlList.idTree.getKey();
  }

  public void generateIndex(BrowseBook book) throws Exception {
    File browseOutputDir = new File(config.getDocRoot(),
        config.getBrowseOutputDir());
    File bookOutputDir = new File(browseOutputDir, book.getBookDir());

    document = Util.createNewDocument();
    Node indexNode = document.createElement("Index");
    document.appendChild(indexNode);

    Node bookNameNode = document.createElement("BookName");
    bookNameNode.appendChild(document.createTextNode
        ( book.getTitle()));
    indexNode.appendChild(bookNameNode);
    indexKey = book.dbIndex.indexTree.getKey();
    topicKey = book.dbIndex.topicTree.getKey();

    char navigateChar[] = config.getNavigationBar().toCharArray();
    int charUsed[] = new int[navigateChar.length];
    // 1 - used
    // -1 - empty
    for (int charIx = 0; charIx < charUsed.length; charIx++) {
      charUsed[charIx] = -1;
    }

    // The previous top-level and second-level names let consecutive entries with the same name
    // merge into one node; lastNavigatableChar holds the bar position whose ItemChar was last
    // written.
    String lastIndexName = null;
    String lastIndexName1 = null;
    int lastNavigatableChar = -1;
    // IndexEntry Node at the current level
    Node indexEntryNode = null;
    // SubIndex Node at the current secondary level
    Node subIndexNode = null;

    // An empty index returns before the stylesheet search, so no output files are written for that
    // book.
    if ( book.dbIndex.indexTree.getCount() == 0)  {
        return;
    }
    indexKey.clearKey();
    book.dbIndex.indexTree.findPosition(0);
    do {
      // Element 1 is the displayed name, element 2 the book entry id that joins the topic tree,
      // element 3 the first-letter character stored as an int.
      String indexName = indexKey.getStringElement(1);
      int bookEntryId = indexKey.getIntElement(2);
      int navigatableChar = indexKey.getIntElement(3);
      int navigatableCharIx = getNavigationIndex(navigateChar,
                                                 (char) navigatableChar);
      charUsed[navigatableCharIx] = 1;
      String indexName1 = null;
      String indexName2 = null;
      String indexName0 = null;
      int added = 0;

      // Four spaces is tested first because such a name also starts with two: "    x" is level
      // two, "  x" level one. An indented name seen before any IndexEntry exists is treated as top
      // level.
      if (indexName.startsWith("    ") && indexEntryNode != null) {
        indexName2 = indexName;
        indexName0 = null;
      } else if (indexName.startsWith("  ") && indexEntryNode != null) {
        indexName1 = indexName;
        indexName0 = null;
      }
      else {
        indexName0 = indexName;
        indexName1 = null;
      }

      // Third-level names hang off the current IndexEntry, not the second-level SubIndex, and get
      // no references because the topic lookup below is skipped for them.
      if ( indexName2 != null ) {
        Node nestedIndexNode = document.createElement("SubIndex");
        Node subIndexName = document.createElement("Name");
        subIndexName.appendChild(document.createTextNode(indexName2));
        nestedIndexNode.appendChild(subIndexName);
        indexEntryNode.appendChild(nestedIndexNode);
      }
      else if  ( indexName0 == null ) {
        // "  " level
        if ( ! indexName1.equals(lastIndexName1) ) {
          // A repeat of the previous second-level name reuses subIndexNode; either way added=1
          // routes this entry's references into that SubIndex.
          subIndexNode = document.createElement("SubIndex");
          Node subIndexName = document.createElement("Name");
          subIndexName.appendChild(document.createTextNode(indexName1));
          subIndexNode.appendChild(subIndexName);
          indexEntryNode.appendChild(subIndexNode);
        }
        lastIndexName1 = indexName1;
        added = 1;
      }
      else if ( ! indexName0.equals(lastIndexName) ) {
        // new IndexEntry
        indexEntryNode = document.createElement("IndexEntry");
        // A top-level name equal to the previous one skips this branch with added=0, so its
        // references join the existing IndexEntry.
        indexNode.appendChild(indexEntryNode);

        // For "Apple", "Axis", "Bank", ItemChar appears only on Apple and Bank, where the bar
        // position changes.
        if ( navigatableCharIx != lastNavigatableChar ) {
          lastNavigatableChar = navigatableCharIx;
          Node itemCharNode = document.createElement("ItemChar");
          itemCharNode.appendChild
              (document.createTextNode(
              "" + navigateChar[navigatableCharIx]));
          indexEntryNode.appendChild(itemCharNode);
        }

        Node indexNameNode = document.createElement("Name");
        indexNameNode.appendChild
            (document.createTextNode(indexName0));
        indexEntryNode.appendChild(indexNameNode);
        lastIndexName = indexName0;
        // Cleared so a second-level name here never merges with the same name under the previous
        // entry.
        lastIndexName1 = null;

        if ( indexName1 != null ) {
          // SubIndex Node at the specialized level
          subIndexNode = document.createElement("SubIndex");
          Node subIndexName = document.createElement("Name");
          subIndexName.appendChild(document.createTextNode(indexName1));
          subIndexNode.appendChild(subIndexName);
          indexEntryNode.appendChild(subIndexNode);
          added = 1;
          lastIndexName1 = indexName1;
        }
      }

      if ( indexName2 == null ) {
        // add the reference locations of this entry
        topicKey.setElement(0, bookEntryId);
        // Reads topic rows until element 0 no longer equals the book entry id or the tree ends,
        // taking the url id from element 2 and the anchor from element 3.
        book.dbIndex.topicTree.findKey();
        do {
          if ( topicKey.getIntElement(0) != bookEntryId) {
            break;
          }
          int urlId = topicKey.getIntElement(2);
          String anchor = topicKey.getStringElement(3);
          idKey.setElement(0, urlId);
          urlList.idTree.findKey();
          String htmlFile = idKey.getStringElement(1);
          // "guide/intro.html" becomes "intro.html", "a/b/c.html" becomes "b/c.html", and
          // "/x.html" is kept, since a slash at position 0 does not count.
          int slashIx = htmlFile.indexOf('/');
          if ( slashIx > 0 ) {
            htmlFile = htmlFile.substring(slashIx + 1);
          }
          String docId = idKey.getStringElement(2);
          String hashCode = idKey.getStringElement(3);
          Node refLocationNode = document.createElement("RefLocation");
          if ( added == 1 ) {
            subIndexNode.appendChild(refLocationNode);
          }
          else {
            indexEntryNode.appendChild(refLocationNode);
          }
          Node fileNameNode = document.createElement("FileName");
          fileNameNode.appendChild
              (document.createTextNode(htmlFile));
          refLocationNode.appendChild(fileNameNode);
          Node anchorNode = document.createElement("Anchor");
          anchorNode.appendChild(document.createTextNode(anchor));
          refLocationNode.appendChild(anchorNode);
        } while (book.dbIndex.topicTree.nextKey() != Key.FOUND_NOTHING);
      }

    } while ( book.dbIndex.indexTree.nextKey() != Key.FOUND_NOTHING);

    // NavigationBar node is built last and inserted before the last IndexEntry
    Node navigationBarNode = document.createElement("NavigationBar");
    for (int charIx = 0; charIx < navigateChar.length; charIx++) {
      Node navigationNode = document.createElement("NavigationChar");
      navigationBarNode.appendChild(navigationNode);
      Node symbolNode = document.createElement("Symbol");
      symbolNode.appendChild
          (document.createTextNode("" + navigateChar[charIx]));
      navigationNode.appendChild(symbolNode);
      // Slots still at -1 mark characters with no entries.
      if ( charUsed[charIx] == -1 ) {
        Node emptyNode = document.createElement("Empty");
        navigationNode.appendChild(emptyNode);
      }
    }
    indexNode.insertBefore(navigationBarNode, indexEntryNode);

    // Tried as given, then next to the books file, then under the doc root; the process exits if
    // none exists.
    File indexStyleFile = new File(config.getIndexStyle());
    if ( ! indexStyleFile.exists() ) {
      indexStyleFile = new File(new File(config.getBooksFile()).getParentFile(),
                                config.getIndexStyle());
    }
    if ( ! indexStyleFile.exists() ) {
      indexStyleFile = new File( config.getDocRoot(),
                                 config.getIndexStyle());
    }
    if ( ! indexStyleFile.exists() ) {
      ConsoleOut.println("Fatal error: Can not find index stylesheet");
      System.exit(1);
    }

    ConsoleOut.println("Info: Using index stylesheet: " +
                       indexStyleFile.getAbsolutePath());

    // Both output files go into the book's directory, which must already exist because
    // FileOutputStream does not create directories.
    if ( config.isXmlOutput() ) {
      FileOutputStream fos = new FileOutputStream
          (new File(bookOutputDir, "index.xml"));
      try {
        Util.serializeDocument(document, fos);
      } finally {
        fos.close();
      }
    }

    FileOutputStream indexOut = new FileOutputStream(new File(bookOutputDir, config.getDefaultIndexFile()));
    try {
      FileInputStream styleIn = new FileInputStream(indexStyleFile);
      try {
        Util.transformSource(new DOMSource(document),
                             indexOut,
                             styleIn);
      } finally {
        styleIn.close();
      }
    } finally {
      indexOut.close();
    }

  }


  /**
   * Upper-cases the character and searches the bar; a character not on it goes to position 0 if it
   * is a digit and 1 otherwise, so unlisted '7' maps to 0 and '@' to 1. The caller's charUsed
   * lookup therefore relies on the bar having at least two characters.
   */
  private int getNavigationIndex(char ch[], char ch2) {
    char ch3 = Character.toUpperCase(ch2);
    int index = -1;
    for (int i = 0; i < ch.length; i++) {
      if (ch[i] == ch3) {
        index = i;
        break;
      }
    }
    if (index == -1) {
      if (Character.isDigit(ch3)) {
        index = 0;
      }
      else {
        // ch3 is not on the navigation bar
        index = 1;
      }
    }

    return index;
  }

}
