/*
 * Models one help book, either set up directly or parsed from an XML book node with a BookConfig.
 * Parsing reads SKUs, group title, id, position hints, language, encoding, log level and
 * directory, then turns each child entry into a BookEntry that joins this book only when its book
 * id matches. An IncludeBooks node builds a nested configuration and nothing else. Entries are
 * kept sorted by start urlid, which the urlid range methods rely on. Several getters fall back to
 * the config or to the first entry when no value was set.
 */
package com.borland.primetime.help.common;

import com.borland.primetime.help.util.Util;

import org.w3c.dom.Node;

public class Book {
  /**
   * Starts as the main config; the node constructor replaces it with the config it is given.
   */
  private BookConfig config = BookConfig.getMainConfig();
  private String title;
  /**
   * 65535 means no SKU set yet; see addSku.
   */
  private int sku = 65535;
  private BookEntry [] entries;
  private String indexFile;
  private String contentsFile;
  private String dirName;

  private String language;
  private String encoding;
  private int bookId;
  private String identifier;
  private BookConfig includedConfig;
  private String sibling;
  private String mergeTo;
  /**
   * Stays -1 unless a numeric loglevel value is parsed.
   */
  private int logLevel = -1;
  private int topicId;
  private boolean oldBook;
  public Book(Node bookNode, BookConfig config) {
    this.config = config;

    parseNode(bookNode);

  }
  public Book(String title) {
    this.title = title;
  }

  public Book(int id, String title,int sku,String identifier) {
    this.bookId = id;
    this.title = title;
    this.sku = sku;
    this.identifier = identifier;
  }


  /**
   * Copies only id, title and sku; entries stay null and config stays the main config.
   */
  public Book(Book book) {
    bookId = book.getBookId();
    title = book.title;
    sku = book.getSku();
  }

  public void addSku(String skuName) {
    int newsku = SkuData.getSkuFromName(skuName);
    // The first SKU replaces the 65535 marker and later ones are OR-ed in: if names map to 2 then
    // 4, sku goes 65535, 2, 6.
    if (sku == 65535) sku = newsku;
    else sku |= newsku;
  }

  private void parseNode(Node node) {
    // An IncludeBooks node only sets includedConfig; no SKUs, title or entries are read for it.
    if (node.getNodeName().equalsIgnoreCase("IncludeBooks")) {
      parseIncludedBooks(node);

      return;
    }

    String [] skus = Util.getValuesFor(node, "sku");
    for (int i=0; i<skus.length; i++) {
      addSku(skus[i]);
      ConsoleOut.println("Info: SKU: " + skus[i]);
    }
    String grpTitle = Util.getFirstValueFor(node, "GroupTitle");
    if (grpTitle != null) {
      setTitle(grpTitle);
      ConsoleOut.println("Info: Group title: " + grpTitle);
    }
    String grpIdentifier = Util.getFirstValueFor(node, "id");
    if (grpIdentifier != null) {
      setIdentifier(grpIdentifier);
    }
    Node positionNode = Util.getNodeFor(node,"Position");
    if (positionNode != null) {
      this.sibling = Util.getFirstValueFor(positionNode, "Sibling");
      this.mergeTo = Util.getFirstValueFor(positionNode, "MergeTo");
    }
    language = Util.getFirstValueFor(node, "Language");
    encoding = Util.getFirstValueFor(node, "encoding");

    String logLevelStr = Util.getFirstValueFor(node, "loglevel");
    if (logLevelStr != null) {
      try {
        // A non-numeric value is ignored, leaving the log level at -1.
        int loglevel = new Integer(logLevelStr).intValue();
        setLogLevel(loglevel);
      } catch (NumberFormatException ex) {
      }
    }

    String contensFileName = Util.getFirstValueFor(node, "dirname");
    if (contensFileName != null) {
      setDirName(contensFileName);
      ConsoleOut.println("Info: Contents file name: " + contensFileName);
    }


    // Both bookentry and IncludeBooks children become BookEntry objects sharing this book's
    // config, in document order.
    Node [] levels = Util.getNodesFor(node, new String [] {"bookentry" ,"IncludeBooks"});
    for (int i=0; i<levels.length; i++) {
      addBookEntry(new BookEntry(this, levels[i], config));
    }
  }
  private void parseIncludedBooks(Node node) {
    // The nested config copies the parent; DirName and FileName fall back to the parent's values,
    // JarFile is set only when present, and parseConfig runs last so it sees all three.
    includedConfig = new BookConfig(config);
    String dirName = Util.getFirstValueFor(node, "DirName");
    if (dirName != null) {
      includedConfig.setDocRoot(dirName);
    }
    else includedConfig.setDocRoot(config.getDocRoot());
    String fileName = Util.getFirstValueFor(node, "FileName");
    if (fileName != null) {
      includedConfig.setBooksFile(fileName);
    }
    else includedConfig.setBooksFile(config.getBooksFile());
    String jarFileName = Util.getFirstValueFor(node, "JarFile");
    if (jarFileName != null) {
      includedConfig.setBookJar(jarFileName);
    }

    includedConfig.parseConfig();
  }
  public String getTitle() {
    // Needs at least one entry when no title was set.
    if (title == null)
      return entries[0].getTitle();
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void addBookEntry(BookEntry entry) {
    // Entries whose book id differs from this book's are dropped silently.
    if (bookId != entry.getBookId()) return;
    // The array grows by one slot per call, so n adds copy O(n²) elements.
    if (entries == null) entries = new BookEntry[1];
    else {
      BookEntry [] newEntries = new BookEntry[entries.length + 1];
      System.arraycopy(entries, 0, newEntries, 0, entries.length);
      entries = newEntries;
    }
    this.entries[entries.length - 1] = entry;
    // Gives the entry a back link to this book.
    entry.setBook(this);

    // Re-sorting after each add keeps entries[0] and the last entry as the lowest and highest
    // start urlid.
    sortEntries();
  }

  public void addBookBlock(BookBlock block) {
    // The same block is passed to every entry; entries must not be null here.
    for(int i=0; i<entries.length; i++) {
      entries[i].addBookBlock(block);
    }
  }


  public BookEntry[] getBookEntries() {
    return entries;
  }

  public boolean isGrouped() {
    // More than one entry without a group title is logged and the first entry's title is adopted,
    // so later calls return true; a single untitled entry gives false.
    if (title == null && entries.length > 1) {
      ConsoleOut.println("Fatal Error: missing group title for " + entries[0].getTitle());
      this.title = entries[0].getTitle();
    }
    return title != null;
  }

  public String toString() {
    return title == null ? entries[0].getTitle() : title;
  }

  public int  getStartUrlid() {
    // Empty or unset entries give 0; otherwise the sorted order makes the first entry's start the
    // lowest.
    if (entries == null || entries.length == 0) return 0;
    return entries[0].getStartUrlid();
  }

  public int getEndUrlid() {
    if (entries == null || entries.length == 0) return 0;
    return entries[entries.length - 1].getEndUrlid();
  }

  public boolean isUrlIn(int urlid) {
    for (int i=0; i<entries.length; i++) {
      if (entries[i].isUrlIn(urlid)) return true;
    }
    return false;
  }

  public String getContentsFile() {
    // The config default is cached on first use, so later config changes are not seen.
    if (contentsFile == null) {
      contentsFile = config.getDefaultContentsFile();
    }
    return contentsFile;
  }



  public void setContentsFile(String contentsFile) {
    this.contentsFile = contentsFile;
  }

  public String getIndexFile() {
    if (indexFile == null) {
      indexFile = config.getDefaultIndexFile();
    }
    return indexFile;
  }



  public void setIndexFile(String indexFile) {
    this.indexFile = indexFile;
  }

  public String getDirName() {
    // Without a dirname the first entry's book path is used.
    if (dirName == null)
      return entries[0].getBookPath();
    return this.dirName;
  }

  public void setDirName(String dirName) {
    this.dirName = dirName;
  }

  public void resort() {
    sortEntries();
  }
  private void sortEntries() {
    //sort the entries by start urlid; entries with an unset (-1) urlid are not compared
    for(int i=0; i<entries.length; i++) {
      for (int j=i+1; j<entries.length; j++) {
        if (entries[i].getStartUrlid() != -1 && entries[j].getStartUrlid() != -1 &&
            entries[i].getStartUrlid() > entries[j].getStartUrlid()) {
          BookEntry tmpBook = entries[j];
          entries[j] = entries[i];
          entries[i] = tmpBook;
        }
      }
    }
  }
  public boolean equals(Object obj) {
    // Books compare equal when their oldBook flags match and titles are equal.
    if (obj == null) return false;
    return ((Book)obj).isOldBook() == isOldBook() &&
       getTitle().equals(((Book)obj).getTitle());
  }
  public int getBookId() {
    return this.bookId;
  }

  public void setBookId(int id) {
    this.bookId = id;
  }

  public int getSku() {
    return sku;
  }

  public void setSku(int sku) {
    this.sku = sku;
  }

  public int getLogLevel() {
    return logLevel;
  }

  public void setLogLevel(int logLevel) {
    this.logLevel = logLevel;
  }

  public boolean isAddToToc() {
    for(int i=0; i<entries.length; i++) {
      if (entries[i].isAddToToc()) return true;
    }

    return false;
  }

  public String getLanguage() {
    // Unset language and encoding come from the config.
    return language == null ? config.getLanguage() : language;
  }

  public String getEncoding() {
    return encoding == null ? config.getDefaultEncoding() : encoding;
  }


  public String getIdentifier() {
    // A null or empty identifier falls back to the title.
    return (identifier == null || identifier.length() == 0) ? getTitle() : identifier;
  }

  public void setIdentifier(String id) {
    this.identifier = id;
  }
  public BookConfig getIncludedConfig() {
    return includedConfig;
  }
  public BookConfig getConfig() {
    return config;
  }
  public String getMergeTo() {
    return mergeTo;
  }
  public String getSibling() {
    return sibling;
  }
  public boolean isMergeTo(Book book) {
    if (book == null) return false;
    // True when the other book's identifier equals this book's mergeTo value.
    return book.getIdentifier().equals(getMergeTo());
  }
  public boolean isSiblingOf(Book book) {

    // The direction is reversed from isMergeTo: this book's identifier is matched against the
    // other book's sibling value.
    return (book == null) ? false : getIdentifier().equals(book.getSibling());


  }
  /**
   * @return return true if the books has no sibling or mergeTo properties
   */
  public boolean isDefaultPosition() {
    return sibling == null && mergeTo == null;
  }

  public void setTopicId(int topicId) {
    this.topicId = topicId;
  }
  public int getTopicId() {
    return this.topicId;
  }
  public boolean isOldBook() {
    return oldBook;
  }
  public void setOldBook(boolean oldBook) {
    this.oldBook = oldBook;
  }
}
