/*
 * Scans HTML help files and fills five databases under the data directory: the URL list, table of
 * contents, tasks, keyword index and full-text search words. The constructor creates those
 * databases. parse(Book) walks book entries, blocks and files. parseFile decodes each file into
 * content and runs a character loop that hands '<' to parseTag and other text to the word
 * tokenizer. Every parse method shares one cursor (content, pos, currentChar) and the fixed
 * buffers, so each must leave pos just past what it consumed. Task divs are also written out as
 * separate HTML files under a tasks directory, and saveData must run after all parsing to pack
 * those files and save the databases.
 */
package com.borland.primetime.help.scanner;

import com.borland.primetime.help.common.Book;
import com.borland.primetime.help.common.BookBlock;
import com.borland.primetime.help.common.BookConfig;
import com.borland.primetime.help.common.BookEntry;
import com.borland.primetime.help.common.BookFile;
import com.borland.primetime.help.common.BrowseBook;
import com.borland.primetime.help.common.ConsoleOut;
import com.borland.primetime.help.common.DuplicateDivIdException;
import com.borland.primetime.help.common.JarCache;
import com.borland.primetime.help.common.JarFileCache;
import com.borland.primetime.help.common.MessageStream;
import com.borland.primetime.help.common.SkuData;
import com.borland.primetime.help.helpdb.DbIndex;
import com.borland.primetime.help.helpdb.DbSearch;
import com.borland.primetime.help.helpdb.DbTask;
import com.borland.primetime.help.helpdb.DbToc;
import com.borland.primetime.help.helpdb.DbUrlList;
import com.borland.primetime.help.util.Util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.text.Collator;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;
import java.util.zip.ZipOutputStream;

public class HtmlParser {
  /**
   * Main configuration, read when the object is built; it supplies the data directory, locale,
   * default encoding, the last log-level fallback and the browse-book lookups.
   */
  private BookConfig config = BookConfig.getMainConfig();
  /**
   * Created only when the configuration is in browse-it mode; otherwise it stays null and
   * getIndexGenerator returns null.
   */
  private IndexAndContents indexGenerator;

  /**
   * Book path plus the relative file name, with backslashes turned into slashes; it is the name
   * stored in the URL list and used in task hrefs and messages.
   */
  private String currentFile;
  private Book book;
  private BookEntry entry;
  private BrowseBook browseBook;
  /**
   * Canonical path of the entry's jar when the entry comes from a zip, otherwise null;
   * readFileBytes reads through the jar cache only when this is set.
   */
  private String jarPath;
  private DbUrlList urlList;
  private DbToc toc;
  private DbTask task;
  private DbIndex index;
  private DbSearch search;

  /**
   * content holds the whole decoded file, and pos is the index of the next unread char. After each
   * read of the form currentChar = content[pos++], currentChar equals content[pos - 1], and the
   * scan methods rely on that pairing.
   */
  private char[] content;
  private char currentChar;
  private int pos;
  private int entityCode;

  /**
   * Size of every fixed char buffer below; each buffer's fill count is kept in the int field
   * declared next to it.
   */
  final static int BUFFER_SIZE = 1024;
  private char[] wordBuf;
  private int wordLen;
  /**
   * Text of the last heading or image ALT text. parseBndx, parseCodeIndex and addIndexEntries use
   * it as the topic of their index entries, and parseDiv uses it as the default task title, so
   * those point at the heading seen most recently.
   */
  private char[] topicBuf;
  private int topicLen;
  private char[] keywordBuf;
  private int keywordLen;
  /**
   * headingLevel is the TOC level being computed for the current heading; currentLevel is the last
   * level added, and it limits the next heading to at most one level deeper.
   */
  private int headingLevel;
  private int currentLevel;
  private char[] titleBuf;
  private int titleLen;
  /**
   * Set only by parseTitle and not cleared between files, so a file without a TITLE element is
   * stored with the title found most recently.
   */
  private String title;
  private char[] indexBuf;
  private int indexLen;
  /**
   * Name from the last A NAME tag and the line it was on; parseFile resets both, and an anchorLine
   * of 0 turns off the anchor-distance warning.
   */
  private char[] anchorBuf;
  private int anchorLine;
  private int anchorLen;
  private char[] entityBuf;
  private int entityLen;
  private String entityName;

  /**
   * Entry-level switches copied in parse(BookEntry); topicAddToToc is the file's own flag ANDed
   * with addToToc.
   */
  private boolean addToToc;
  /**
   * Bit flags from the book entry: 0 turns off all indexing, exactly 1 turns off heading entries
   * only, 8 indexes under a file keyword, 4 adds the heading as is, 2 adds the inverted form, and
   * 0x10 indexes CODE elements.
   */
  private int addToIndex;
  private boolean addToSearch;
  private boolean topicAddToToc;

  private int lineNo;
  private Locale locale;
  private Collator collator;
  private String language;

  /**
   * Id of the file being parsed; it starts at -1 and parseFile increments it before parsing, so
   * the first file read gets 0 and stats prints urlId + 1 as the file count.
   */
  private int urlId;
  private int taskFeatureId;

  private File docRoot;
  private File tasksDir;
  private String taskHead; // the html code before of the heading and the tasks
  private String taskHeading; // the heading shared by all tasks
  private String taskTail; // the tail part after the tasks from here
  /**
   * Encoding found in TaskTopicTemplate.html (or the default), used to write every task file.
   */
  private String taskEncoding;

  private File datDir;
  private String datFilePrefix;

  // parser constants
  static String[] entityNames = {
      "amp", "lt", "gt",
      "quot", "nbsp", "copy", "reg"
  };
  /**
   * Parallel to entityNames: the name at index ii decodes to the code at the same index, for
   * example "lt" to 60.
   */
  static int[] entityCodes = {
      38, 60, 62,
      34, 32, 169, 174
  };
  /**
   * parseEntity searches only this many names and returns index + 192, so "Agrave" at index 0
   * gives 192, "agrave" at index 32 gives 224 and "yuml" at index 63 gives 255.
   */
  static int isoLatin1Count = 64;
  public static String[] ISOLatin1Sequences = {
      "Agrave", "Aacute", "Acirc",
      "Atilde", "Auml", "Aring",
      "AElig", "Ccedil", "Egrave",
      "Eacute", "Ecirc", "Euml",
      "Igrave", "Iacute", "Icirc", "Iuml", "ETH", "Ntilde",
      "Ograve", "Oacute", "Ocirc", "Otilde", "Ouml",
      "MULTIPLY_SIGN",
      "Oslash", "Ugrave", "Uacute",
      "Ucirc", "Uuml", "Yacute",
      "THORN", "szlig", "agrave",
      "aacute", "acirc", "atilde",
      "auml", "aring", "aelig",
      "ccedil", "egrave", "eacute",
      "ecirc", "euml", "igrave",
      "iacute", "icirc", "iuml", "eth",
      "ntilde", "ograve", "oacute",
      "ocirc", "otilde", "ouml",
      "DIVISION_SIGN",
      "oslash", "ugrave", "uacute",
      "ucirc", "uuml", "yacute",
      "thorn", "yuml"
  };

  private static final int STATE_0 = 0;
  private static final int STATE_1 = 1;
  private static final int STATE_2 = 2;
  private static final int STATE_3 = 3;
  private static final int STATE_4 = 4;

  /**
   * Inverted keyword taken from a heading in the current file; while it is set, addIndexEntries
   * files later headings as subentries under it, and parseFile clears it for each file.
   */
  private String indexKeyword;
  /**
   * firstBlockFile marks that the file's first heading is still to come; the start and adjust
   * levels come from the book file and decide how that heading's Hn maps to a TOC level.
   */
  private boolean firstBlockFile;
  private int startHeadingLevel;
  private int adjustHeadingLevel;
  // if only H1 is allowed in the book, do not adjust adjustHeadingLevel and ignore startheadingLevel;
  private boolean h1Only;

  /**
   * Becomes true once a type-1 book file is met outside a browse-it sku; parse(BookEntry) clears
   * it, and parseHeading and parseImg pass it to browseBook.addTopic.
   */
  boolean includeBfl;

  private boolean imgHeadingEnabled;

  // Browse It
  private boolean browseItSku;

  /**
   * Shared jar cache through which readFileBytes reads files of zipped entries.
   */
  JarCache jarCache = JarFileCache.getJarFileCache();
  /**
   * Encoding used for the file being parsed: the one declared in the HTML, else the entry's, else
   * the configuration default.
   */
  private String encoding = null;

  /**
   * Markers in TaskTopicTemplate.html; ensureTaskTemplate splits the template at them into head,
   * heading and tail.
   */
  private static final String TASK_TOPICS_MARK = "<!--TASKTOPICS-->";
  private static final String HEADING_MARK = "<!--HEADING-->";

  /**
   * initFiles must run first because initDatabases needs datDir and the prefix, and initLocale
   * must run before initDatabases because the index and search databases take the collator.
   */
  public HtmlParser() {
    initFiles();
    initLocale();
    initDatabases();
    ConsoleOut.println("Progress: Doc database created/opened");

    if (config.isBrowserIt()) {
      indexGenerator = new IndexAndContents(urlList);
    }
  }


  /**
   * Resolves the doc root and data directory, allocates the shared buffers and sets urlId to -1 so
   * the first parsed file gets id 0.
   */
  private void initFiles() {
    docRoot = new File(config.getDocRoot());

    datDir = new File(config.getDatDir());
    // The directory is created here because every database's create call writes into it.
    if (!datDir.exists()) {
      datDir.mkdirs();
    }
    datFilePrefix = config.getDatFilePrefix();

    wordBuf = new char[BUFFER_SIZE];
    titleBuf = new char[BUFFER_SIZE];
    anchorBuf = new char[BUFFER_SIZE];
    topicBuf = new char[BUFFER_SIZE];
    indexBuf = new char[BUFFER_SIZE];
    keywordBuf = new char[BUFFER_SIZE];
    entityBuf = new char[BUFFER_SIZE];

    urlId = -1;
    title = "";
    currentLevel = 1;
  }

  /**
   * Needs urlList, so it can only be called after construction; the doc root is registered after
   * all configured jar locations.
   */
  public void setJarLocations(BookConfig config) {
    Vector jarLocations = config.getJarLocations();
    for (int ii = 0; ii < jarLocations.size(); ii++) {
      urlList.setJarLocation((String) jarLocations.get(ii));
    }
    // add doc root as a location too
    urlList.setJarLocation(config.getDocRoot());
  }

  private String decodeUnicodeEscapes(String text) {
    char[] chars = text.toCharArray();
    StringBuffer result = new StringBuffer();

    char[] ucode = new char[4];
    for (int ii = 0; ii < chars.length; ii++) {
      char ch = chars[ii];
      if (ch == '\\') {
        ch = chars[ii + 1];
        if (ch == 'u' || ch == 'U') {
          if (ii + 5 < chars.length) {
            ucode[0] = chars[ii + 2];
            ucode[1] = chars[ii + 3];
            ucode[2] = chars[ii + 4];
            ucode[3] = chars[ii + 5];
            result.append((char)Integer.valueOf(new String(ucode), 16).intValue());
            ii = ii + 5;
            continue;
          }
        }
      }
      result.append(ch);
    }

    return result.toString();
  }

  private void initLocale() {
    locale = config.getLocale();
    setLocale(locale);
  }

  /**
   * language is overwritten per book entry in parse(BookEntry), but the collator is built only
   * here, so every database sorts with the configured locale.
   */
  private void setLocale(Locale locale) {
    language = locale.getLanguage();
    ConsoleOut.println("Info: Scanning language is " + language);
    collator = Util.getCollator(locale);
  }

  /**
   * All five databases are created in the same directory with the same file prefix; only the index
   * and search databases compare text, so only they get the collator.
   */
  private void initDatabases() {
    urlList = new DbUrlList(locale);
    toc = new DbToc();
    task = new DbTask();
    index = new DbIndex(collator);
    search = new DbSearch(collator, locale);

    urlList.create(datDir.getAbsolutePath(), datFilePrefix);
    toc.create(datDir.getAbsolutePath(), datFilePrefix);
    task.create(datDir.getAbsolutePath(), datFilePrefix);
    index.create(datDir.getAbsolutePath(), datFilePrefix);
    search.create(datDir.getAbsolutePath(), datFilePrefix);
  }

  /**
   * Builds the new jb_tasks.jar in a temporary jar, because the old one is read while writing,
   * then replaces the old one and removes the tasks directory. An exception ends the step, is
   * reported, and leaves the tasks directory in place.
   */
  private void packTasksJar() {
    try {
      String tasksJarFileName = "jb_tasks.jar";
      String tempJarFileName = "jb_tasks_temp.jar";
      File jbTasksJarFile = new File(docRoot, tasksJarFileName);
      File tempJarFile = new File(docRoot, tempJarFileName);

      // The new jar holds the old jar's content first, then the tasks, scripts and styles
      // directories, in that order.
      ZipOutputStream os = new ZipOutputStream(new FileOutputStream(tempJarFile));
      Util.copyJar(jbTasksJarFile, os); // existing jar content
      Util.packDirToJar(config.getAbsoluteFile(config.getDocRoot()), "tasks", os); // tasks
      Util.packDirToJar(docRoot, "scripts", os); // scripts
      Util.packDirToJar(docRoot, "styles", os); // styles
      os.close();

      // The old jar is deleted before the temporary jar is copied over it, and the temporary jar
      // is then removed.
      jbTasksJarFile.delete();
      Util.copyFile(tempJarFile, jbTasksJarFile);
      tempJarFile.delete();

      // Runs only after the jar was built, since any exception above jumps to the catch and skips
      // it.
      Util.removeDir(new File(docRoot, "tasks")); // remove tasks dir
    }
    catch (Exception ex) {
      ConsoleOut.println("Error: Can not build the tasks jar in " + docRoot.getAbsolutePath());
      ex.printStackTrace();
    }
  }

  /**
   * tasksDir is set only by ensureTaskTemplate, so the cross references and jar packing happen
   * only when some task div was found. Cross references are built before packTasksJar because
   * packing deletes the tasks directory.
   */
  public void saveData() {
    if (tasksDir != null) {
      task.generateCrossRefs(config.getAbsoluteFile(config.getDocRoot()), taskEncoding, urlList);
      packTasksJar();
    }

    // Sku names are handed to the TOC before it is saved so they are written with it.
    toc.setSkuNames(SkuData.getSkuNames());

    urlList.save();
    task.save();
    toc.save();
    index.save();
    search.save();
  }

  /**
   * Prints counts taken from urlId and the database counters, each shifted by the offset written
   * next to it.
   */
  public void stats() {
    ConsoleOut.println("Info: -------------------------------------");
    ConsoleOut.println("Info: Files parsed: " + (urlId + 1));
    ConsoleOut.println("Info: TOC entries: " + (toc.counter - 1));
    ConsoleOut.println("Info: Task entries: " + (task.taskCounter - 1));
    ConsoleOut.println("Info: Index entries: " + (index.counter + 1));
    ConsoleOut.println("Info: Tokens (full text search): " + (search.counter + 1));
  }

  /**
   * Registers one book: a grouped book added to the TOC first gets a level-1 node for its title,
   * pointing at the next file id (urlId + 1). Then each entry is parsed in order, and the book is
   * resorted at the end.
   */
  public void parse(Book book) {
    imgHeadingEnabled = book.getConfig().isImgHeading();
    docRoot = book.getConfig().getAbsoluteFile(book.getConfig().getDocRoot());

    if (book.isGrouped() && book.isAddToToc()) {
      book.setTopicId(addBookTitle(book.getTitle(), 1));
    }
    this.book = book;
    // The book id is read from the TOC counter before toc.setBook, so it is the id that setBook is
    // about to use.
    book.setBookId(toc.bookCounter);
    toc.setBook(book.getTitle(), book.getSku(), book.getIdentifier(), book.isGrouped());

    BookEntry[] entries = book.getBookEntries();
    ConsoleOut.println("Info: Book " + book.getTitle() + " has " + entries.length
                       + " bookentries");
    for (int ii = 0; ii < entries.length; ii++) {
      BookEntry bookEntry = entries[ii];
      parse(bookEntry);
    }

    book.resort();
  }

  /**
   * Parses one book entry: either hands it to its included configuration, or sets log level,
   * language, browse book and TOC level, then scans its blocks.
   */
  public void parse(BookEntry bookEntry) {
    if (bookEntry.getIncludedConfig() != null) {
      // the book entries of an included configuration are parsed by that configuration
      bookEntry.getIncludedConfig().parseHtmls(this, true);
      return;
    }

    includeBfl = false;

    // Set logging level
    int logLevel = bookEntry.getLogLevel();

    // -1 means unset at each level, so the value comes from the entry, else the book, else the
    // book's configuration, else the main configuration.
    if (logLevel == -1) {
      logLevel = book.getLogLevel();
    }
    if (logLevel == -1) {
      logLevel = book.getConfig().getLogLevel();
    }
    if (logLevel == -1) {
      logLevel = config.getLogLevel();
    }

    MessageStream.setLogLevel(logLevel);

    // Decides per entry whether parseJaText is used and which words reorderInvertedKeyword looks
    // for.
    language = bookEntry.getLanguage();
    ConsoleOut.println("Progress: scanning book \"" + bookEntry.getTitle() + "\"");

    // Browse It
    browseBook = config.getBrowseBookFor(bookEntry.getBookPath(), bookEntry.getXmlBflFileName());
    if (!config.isInBrowseItSku(bookEntry.getSku())) {
      browseBook = null;
    }
    if (browseBook != null) {
      browseBook.startBfl(bookEntry.getXmlBflFileName());
    }

    // The entry id is read from the TOC counter before toc.setBookEntry, as for books.
    bookEntry.setBookEntryId(toc.bookEntryCounter);
    entry = bookEntry;
    addToToc = bookEntry.isAddToToc();
    addToIndex = bookEntry.getAddToIndex();
    addToSearch = bookEntry.isAddToSearch();

    currentLevel = 1;
    // Places the entry title and sets currentLevel so the first H1 lands one level deeper. With
    // TOC level 0, a grouped book puts the title at level 2 and sets currentLevel to 2; otherwise
    // the title is at level 1 and currentLevel is 1.
    if (addToToc) {
      int bookEntryLevel = currentLevel + bookEntry.getTocLevel();
      if (book.isGrouped()) {
        bookEntry.setTopicId(addBookTitle(bookEntry.getBookTitle(), bookEntryLevel + 1));
        currentLevel = bookEntryLevel + 1;
      }
      else {
        bookEntry.setTopicId(addBookTitle(bookEntry.getBookTitle(), 1));
        currentLevel = bookEntryLevel;
      }
    }

    if (!addToSearch) {
      ConsoleOut.println("Info: Book is not added to search: " + bookEntry.getTitle());
    }

    // Reset per entry; if the canonical path cannot be found it stays null and the files are read
    // from disk.
    jarPath = null;
    if (this.entry.isFromZip()) {
      File jarFile = new File(docRoot, this.entry.getJarFileName());
      try {
        jarPath = jarFile.getCanonicalPath();
      }
      catch (IOException ex1) {
      }
    }
    toc.setBookEntry(bookEntry.getTitle(), bookEntry.getSku(), bookEntry.getTagName());

    BookBlock[] blocks = bookEntry.getBookBlocks();
    for (int ii = 0; blocks != null && ii < blocks.length; ii++) {
      ConsoleOut.println("Progress: Scanning block " + ii);
      BookBlock block = blocks[ii];
      parseBlock(block);
    }
    if (browseBook != null) {
      browseBook.addScannedBfl(bookEntry.getXmlBflFileName());
      browseBook.tryClose(indexGenerator, book.getConfig());
    }
  }

  /**
   * Parses the files of one block and records its URL id range in the TOC. The start id is the id
   * the next parsed file will get; a block with no files returns before the range is recorded. Any
   * exception stops the remaining files of the block and is printed.
   */
  private void parseBlock(BookBlock bookBlock) {
    bookBlock.setBlockId(toc.bookBlockCounter);
    bookBlock.setStartUrlid(urlId + 1);

    try {
      BookFile[] bookFiles = bookBlock.getBookFiles();

      // Browse It
      if (config.isInBrowseItSku(bookBlock.getSku())) {
        browseItSku = true;
      }
      else {
        browseItSku = false;
      }

      // The return skips setEndUrlid and toc.setBookBlock for empty blocks.
      if (bookFiles == null || bookFiles.length == 0) {
        return;
      }

      for (int ii = 0; ii < bookFiles.length; ii++) {

        // type 1 is an included bfl file
        if (browseItSku && bookFiles[ii].getType() == 1) {
          if (browseBook != null) {
            browseBook.setIncludeBfl(bookFiles[ii].getFileName());
          }
        }
        else if (bookFiles[ii].getType() == 1) {
          includeBfl = true;
        }
        else {
          String relFileName = bookFiles[ii].getFileName();
          // Both operands are booleans, so & gives the same result as &&.
          topicAddToToc = (bookFiles[ii].isAddToToc() & addToToc);

          firstBlockFile = true;
          startHeadingLevel = bookFiles[ii].getStartHeadingLevel();
          adjustHeadingLevel = bookFiles[ii].getAdjustHeadingLevel();
          h1Only = bookFiles[ii].isH1Only();

          // 0 means no start level was set for the file; the entry's default start indent is used
          // when it is non-zero.
          if (startHeadingLevel == 0) {
            if (entry.getDefaultStartIndent() != 0) {
              startHeadingLevel = entry.getDefaultStartIndent();
            }
          }
          ConsoleOut.println("Info: File " + relFileName + "'s heading level setting: " +
                             startHeadingLevel);
          // Backslashes become slashes so the stored name has one form on every platform.
          currentFile = entry.getBookPath() + relFileName;
          currentFile = currentFile.replace('\\', '/');
          parseFile();
        }
      }

      // urlId is now the id of the block's last parsed file; files that could not be read took no
      // id.
      bookBlock.setEndUrlid(urlId);
      toc.setBookBlock(bookBlock.getStartUrlid(), urlId, bookBlock.getSku());

    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Reads and decodes one file, gives it the next URL id, scans it and records it in the URL list.
   * Anchor and index-keyword state is reset first so nothing from the previous file carries over.
   */
  private void parseFile() {
    try {
      ConsoleOut.println("Progress: Parsing file: " + currentFile);
      anchorLine = 0; // reset the anchor
      indexKeyword = null;
      anchorLen = 0;

      try {
        byte[] fileBytes = readFileBytes(currentFile);
        if (fileBytes == null) {
          ConsoleOut.println("Error: Can not read " + currentFile);
          return;
        }

        // Get .html file encoding from inside the content itself
        encoding = Util.getHtmlEncoding(fileBytes);
        // An encoding declared in the file wins; the entry's setting and then the configuration
        // default are fallbacks.
        if (encoding == null) {
          encoding = entry.getEncoding();
        }
        if (encoding == null) {
          encoding = config.getDefaultEncoding();
        }

        try {
          content = new String(fileBytes, encoding).toCharArray();
        }
        catch (UnsupportedEncodingException ex) {
          // no valid encoding
          ConsoleOut.println("Error: Unsupported encoding " + encoding + " in " + currentFile);
          // fall back to the platform default encoding
          content = new String(fileBytes).toCharArray();
        }

        // Incremented only after the bytes were read, so an unreadable file takes no id.
        urlId++;
        if (language.equals("ja")) {
          parseJaText();
        }
        else {
          parseHtmlText();
        }

        ConsoleOut.println("Info: Add url list: id=" + urlId + " File name=" + currentFile +
                           " title=" + getTitle());
        // Added after scanning so the title found by parseTitle is stored with the file.
        urlList.set(urlId, currentFile, entry.getJarFileName(), getTitle());
      }
      catch (Exception ex) {
        ConsoleOut.println("Error: IO Exception in reading file: " + currentFile);
        ex.printStackTrace();
      }
    }
    catch (Exception ex) {
      ConsoleOut.println("Error: Exception while parsing book entry: " + entry.getBookTitle());
      ex.printStackTrace();
    }
  }

  /**
   * Returns the file's bytes, or null when it cannot be read. Zipped entries go through the jar
   * cache, where any exception gives null; other files are resolved by the entry's configuration
   * and read in a single read call into a buffer of the file's length.
   */
  private byte[] readFileBytes(String fileName) {
    InputStream is = null;
    byte[] fileBytes = null;
    try {
      int length = 0;

      if (jarPath != null) {
        try {
          fileBytes = jarCache.getBytes(jarPath, fileName);
        }
        catch (Exception ex) {
        }
      }
      else {
        File newFile = null;
        newFile = entry.getConfig().getAbsoluteFile(fileName);
        length = (int)newFile.length();
        is = new FileInputStream(newFile);
        fileBytes = new byte[length];
        is.read(fileBytes);
        is.close();
      }
    }
    catch (IOException ex1) {
      ConsoleOut.println("Error: Can not read file: " + currentFile);
    }

    return fileBytes;
  }

  /**
   * Adds a TOC node with the given text, no anchor and the id of the next file (urlId + 1); the
   * return value of toc.set becomes the caller's topic id.
   */
  private int addBookTitle(String bookTitle, int level) {
    ConsoleOut.println("Info: Adding book title: " + bookTitle + " to level " + level);
    int len = bookTitle.length();
    char[] title = new char[len];

    char[] titleChars = bookTitle.toCharArray();
    return toc.set(titleChars, len, null, 0, level, urlId + 1);
  }


  /**
   * Main loop for non-Japanese text: newlines are counted, tabs and carriage returns ignored, '<'
   * starts a tag, and any other char starts a word when search indexing is on. Each helper moves
   * pos itself, so the for statement has no step.
   */
  private void parseHtmlText() {
    int state = 0;

    lineNo = 0;
    for (pos = 0; pos < content.length; ) {
      currentChar = content[pos++];
      switch (currentChar) {
        // No break here on purpose: a newline is counted and then ignored like a tab.
        case '\n':
          lineNo++;
        case '\t':
        case '\r':
          break;
        case '<':
          parseTag();
          break;
        default:
          if (addToSearch) {
            if (parseWord()) {
              break;
            }
          }
      } // switch
    } // for
  }

  /**
   * Same loop as parseHtmlText, except that words are split by the Japanese rules in parseJaWord.
   */
  private void parseJaText() {
    int state = 0;

    lineNo = 0;
    for (pos = 0; pos < content.length; ) {
      currentChar = content[pos++];
      switch (currentChar) {
        case '\n':
          lineNo++;
        case '\t':
        case '\r':
          break;
        case '<':
          parseTag();
          break;
        default:
          if (addToSearch) {
            if (parseJaWord()) {
              break;
            }
          }
      } // switch
    } // for
  }

  /**
   * Matches the pattern case-insensitively from pos; an input space that does not match the
   * expected pattern char is skipped. For example "a  name=" matches "A NAME=", while "aname="
   * does not. On success pos is just past the last matched char, which is left in currentChar. On
   * failure both are restored. A match that ends exactly at end of content counts as no match.
   */
  private boolean matchTag(String tag) {
    int tagLen = tag.trim().length();
    int count = 0;
    boolean found = false;
    tag = tag.trim().toUpperCase();

    int oldPos = pos;
    char oldChar = currentChar;

    while (count < tagLen && pos < content.length) {
      currentChar = content[pos++];
      if (Character.toUpperCase(currentChar) == tag.charAt(count)) {
        count++;
      }
      else if (Character.isSpaceChar(currentChar)) { // skip spaces if not matched
        continue; // keep on skipping
      }
      else {
        break;
      }
    }

    if (count == tagLen && pos < content.length) {
      found = true;
    }
    else { // not found, restore the pointer
      pos = oldPos;
      currentChar = oldChar;
    }

    return found;
  }

  // once matched the tag, pos points to a character after it.
  private void parseTag() {
    // The order matters: "!--BNDX=" must be tried before the plain "!--" comment, and "H" also
    // matches the start of tags such as HEAD or HR, which the digit check below then rejects.
    if (matchTag("A NAME=\"")) {
      parseAnchor();
    }
    else if (matchTag("H")) {
      // Only a digit 1 to 6 followed by '>' or a space makes a heading, so "<h3 class=x>" is
      // parsed while "<HR>", "<HEAD>" and "<H7>" fall through to skipToTagEnd.
      currentChar = content[pos++];
      if (currentChar > '0' && currentChar < '7') {
        headingLevel = currentChar - '0';
        currentChar = content[pos++];
        if (currentChar == '>' || Character.isSpaceChar(currentChar)) {
          parseHeading();
        }
      }
    }
    else if (matchTag("IMG")) {
      parseImg();
    }
    else if (matchTag("!--BNDX=\"")) {
      parseBndx();
    }
    else if (matchTag("div id=")) {
      parseDiv();
    }
    else if (matchTag("TITLE>")) {
      parseTitle();
    }
    else if (matchTag("!--")) {
      skipComment();
    }
    else if (matchTag("CODE>")) {
      // parseCodeIndex puts pos back just after "<CODE>", so the main loop still scans the code
      // text for words and tags.
      parseCodeIndex();
      return; // do not skip to the tag end!
    }
    else {
      // currentChar is still the '<'; reading one more char keeps skipToTagEnd from stopping on it
      // at once.
      currentChar = content[pos++]; // read the next char
    }
    // Stops on the next '>' or '<' with pos just past it, so the main loop resumes after that
    // char.
    skipToTagEnd();
  }

  /**
   * Copies the name after A NAME=" into anchorBuf up to the closing quote. A '<' or newline first
   * ends it with an error, and more than BUFFER_SIZE chars stop the copy.
   */
  private void parseAnchor() {
    anchorLen = 0;
    anchorLine = lineNo;

    for (; pos < content.length; ) {
      currentChar = content[pos++]; // read the next char
      if (currentChar == '"') { // found "
        break;
      }
      else if (currentChar == '<' || currentChar == '\n') {
        ConsoleOut.println("Error: Missing closing quotation at line " + lineNo);
        if (currentChar == '\n') {
          lineNo++;
        }
        break;
      }
      else if (anchorLen >= BUFFER_SIZE) {
        ConsoleOut.println("Error: anchor buffer overflow");
        break;
      }
      else {
        anchorBuf[anchorLen++] = currentChar;
        continue;
      }
    }
  }

  // handling of H1..H6 headings, e.g.
  // <H3>The <i>DialogPage</i> Class</H3>
  // <A NAME="wp1024399"></A><H3>H3 DisplayOptions Values</H3>
  // <A NAME="wp191111"></A><UL><LI><H5>Caption</H5>
  private void parseHeading() {
    boolean gotHeading = false;
    boolean addTopic = true;

    // Two chars stay free in topicBuf; a topic longer than maxLen is dropped, the buffer is
    // emptied, and scanning goes on to the end tag.
    final int maxLen = topicBuf.length - 2;
    topicLen = 0;

    // skip spaces and attributes up to '>'
    if (Character.isSpaceChar(currentChar)) {
      while (pos < content.length && currentChar != '>' && currentChar != '\n') {
        currentChar = content[pos++];
        if (currentChar == '\n') {
          ++lineNo;
        }
      }
    }
    if (pos >= content.length) {
      return;
    }
    // Attributes are skipped up to '>', which is stepped over so the first text char becomes
    // currentChar.
    if (currentChar == '>') {
      currentChar = content[pos++];
    }

    // Starting prevChar at the first text char means no space is added before it.
    char prevChar = currentChar;

    while (!gotHeading && pos < content.length) {
      if (topicLen > maxLen) {
        gotHeading = false;
        addTopic = false;
        topicLen = 0;
        ConsoleOut.println("Error: Skipping topic in: " + currentFile + " (>" + maxLen + ")");
        continue;
      }
      else {
        switch (currentChar) {
          case '\n':
            lineNo++;
          case '\t':
          case '\r':
            break;
          case '&':
            entityCode = parseEntity();
            if (entityCode != 0) {
              topicBuf[topicLen++] = (char) entityCode;
            }
            else {
              topicBuf[topicLen++] = '&';
            }
            break;
          case '<':
            // text parts separated by tags are joined with a space
            if (!Character.isSpaceChar(prevChar)) {
              topicBuf[topicLen++] = ' ';
              prevChar = ' ';
            }
            // Text parts separated by inner tags are joined by the single space added above. For
            // example "<H3>The <i>DialogPage</i> Class</H3>" gives "The DialogPage Class " with a
            // trailing space from the end tag. parseEndTag returns true at the closing Hn tag or
            // at end of content.
            gotHeading = parseEndTag();
            break;
          default:
            // allow one space only in topic
            if (Character.isSpaceChar(prevChar) && Character.isSpaceChar(currentChar)) {
              break;
            }
            topicBuf[topicLen++] = currentChar;
            prevChar = currentChar;
            break;
        } // switch
      }
      if (!gotHeading) {
        currentChar = content[pos++];
      }
    }

    // With h1Only, the file's first heading is level 1 and all later ones are level 2, whatever
    // their Hn. Otherwise, when a start level is set, the first heading sets adjustHeadingLevel
    // for the rest of the file: start level 1 with a first H3 gives -2, so that H3 counts as 1 and
    // a later H4 as 2.
    if (addTopic) {
      if (h1Only) {
        if (firstBlockFile) {
          firstBlockFile = false;
          headingLevel = 1;
        }
        else {
          headingLevel = 2;
        }
      }
      else {
        if (firstBlockFile && startHeadingLevel != 0) {
          adjustHeadingLevel = startHeadingLevel - headingLevel;
        }
        firstBlockFile = false;
      }

      // Offsets for the entry-title level, the book-title level of grouped books and the entry's
      // TOC level. In a plain book with TOC level 0, an unadjusted H1 becomes 2, one below the
      // entry title at 1.
      headingLevel++; // indent it by 1
      if (book.isGrouped()) {
        headingLevel++;
      }
      headingLevel += entry.getTocLevel(); // TOC offset level. relative to current

      if (!h1Only) {
        headingLevel += adjustHeadingLevel; // adjust the heading level
      }

      // A jump of more than one level is clamped, so after a level-2 topic a heading computed as 4
      // is stored as 3.
      if (headingLevel > currentLevel + 1) {
        ConsoleOut.println("Warning: Header tag H" + headingLevel + " in file: " + currentFile +
                           " at line: " + lineNo + " is out of sequence.");
        ConsoleOut.println("Error: H" + headingLevel + " is adjusted to H" + (currentLevel + 1));
        headingLevel = currentLevel + 1;
      }

      // An anchor counts as paired with the heading only when it is within 5 lines; anchorLine 0
      // means no anchor has been seen in this file.
      if (topicAddToToc) {
        // heading and anchor pair check
        if (lineNo - anchorLine > 5 && anchorLine != 0) {
          ConsoleOut.println("Warning: The anchor is more than 5 lines away from topic " + "\"" +
                             new String(topicBuf, 0, topicLen) + "\"" + " at line " + lineNo +
                             " Anchor: " + "\"" +
                             new String(anchorBuf, 0, anchorLen) + "\"" + " at line " + anchorLine);
        }

        ConsoleOut.println("Info: Adding topic " + new String(topicBuf, 0, topicLen) +
                           "at line " + lineNo + " Anchor: " + new String(anchorBuf, 0, anchorLen) +
                           " at line " + anchorLine);
        // The last anchor seen is stored with the topic, so the anchor must come before the
        // heading in the file.
        toc.set(topicBuf, topicLen, anchorBuf, anchorLen, headingLevel, urlId);
        // Browse levels drop the offsets added above: 2 for grouped books and 1 otherwise, so a
        // grouped H1 at level 3 is sent as 1.
        if (browseBook != null && browseItSku) {
          // Browse It - Added topic
          browseBook.addTopic(topicBuf, topicLen, anchorBuf, anchorLen,
                              book.isGrouped() ? headingLevel - 2 : headingLevel - 1,
                              currentFile, includeBfl);
        }
      }

      // Index entries are made even when the topic was not added to the TOC; addIndexEntries
      // decides from addToIndex.
      addIndexEntries(topicBuf, topicLen, anchorBuf, anchorLen, headingLevel, urlId);
      // The next heading's clamp is measured from this level.
      currentLevel = headingLevel;
    }
  }

  // parsing img ALT text and make that a topic
  // make sure the anchor is next to the Img
  private void parseImg() {
    // Turns an IMG tag's ALT text into a topic at the current level. The whole tag up to '>' is
    // first copied into topicBuf, starting with the 'G' left by matchTag, and the quoted ALT value
    // is then cut out of it.
    if (!imgHeadingEnabled) {
      return;
    }

    boolean gotImg = false;
    boolean addTopic = true;

    final int maxLen = topicBuf.length - 2;
    topicLen = 0;

    // This loop stops only at the tag's closing '>'; entities inside the tag are decoded like
    // heading text.
    while (!gotImg) {
      if (topicLen > maxLen) {
        gotImg = false;
        addTopic = false;
        topicLen = 0;
        ConsoleOut.println("Error: Skipping topic in: " + currentFile + " (>" + maxLen + ")");
        continue;
      }
      else {
        switch (currentChar) {
          case '\n':
            lineNo++;
          case '\t':
          case '\r':
            break;
          case '&':
            entityCode = parseEntity();
            if (entityCode != 0) {
              topicBuf[topicLen++] = (char) entityCode;
            }
            else {
              topicBuf[topicLen++] = '&';
            }
            break;
          case '>':
            gotImg = true;
            break;
          default:
            topicBuf[topicLen++] = currentChar;
            break;
        } // switch
      }
      if (!gotImg) {
        currentChar = content[pos++];
      }
    }
    // For IMG SRC="x.gif" ALT="Save button" the cuts below leave "Save button"; a tag without ALT=
    // or with an unquoted value adds nothing.
    String imgInHtml = new String(topicBuf, 0, topicLen);
    int pos1 = imgInHtml.toUpperCase().indexOf("ALT=");
    if (pos1 < 0) {
      return;
    }
    imgInHtml = imgInHtml.substring(pos1);
    pos1 = imgInHtml.indexOf('\"');
    if (pos1 < 0) {
      return;
    }
    imgInHtml = imgInHtml.substring(pos1 + 1);
    pos1 = imgInHtml.indexOf('\"');
    if (pos1 < 0) {
      return;
    }
    imgInHtml = imgInHtml.substring(0, pos1);
    char[] temp = imgInHtml.toCharArray();
    // topicBuf will be changed with a shorter text
    System.arraycopy(temp, 0, topicBuf, 0, imgInHtml.length());
    // topicLen still holds the full tag length, so the TOC and index calls pass the ALT length
    // explicitly.
    if (addTopic && topicAddToToc) {
      // heading and anchor pair check
      if (lineNo - anchorLine > 5 && anchorLine != 0) {
        ConsoleOut.println("Error: The anchor is more than 5 lines away from img topic " + "\"" +
                           new String(topicBuf, 0, topicLen) + "\"" + "at line " + lineNo +
                           " Anchor: \"" + new String(anchorBuf, 0, anchorLen) + "\"" +
                           " at line " + anchorLine);
      }

      ConsoleOut.println("Info: Adding img ALT text as topic " + new String(topicBuf, 0, topicLen) +
                         "at line " + lineNo + " Anchor: " + new String(anchorBuf, 0, anchorLen) +
                         " at line " + anchorLine);
      // The image topic is stored at currentLevel, the level of the last heading, not one deeper.
      toc.set(topicBuf, imgInHtml.length(), anchorBuf, anchorLen, currentLevel, urlId);
      if (browseBook != null && browseItSku) {
        // Browse It - Added topic
        browseBook.addTopic(topicBuf, imgInHtml.length(), anchorBuf, anchorLen,
                            book.isGrouped() ? headingLevel - 2 : headingLevel - 1,
                            currentFile, includeBfl);
      }

      addIndexEntries(topicBuf, imgInHtml.length(), anchorBuf, anchorLen, currentLevel, urlId);
    }
  }

  /**
   * Handles a '<' met inside a heading; true means the heading ended (a closing H1 to H6 tag) or
   * content ran out. An A NAME tag inside the heading sets the anchor, and a sup element is
   * skipped with its text. For example "<H2>Note<sup>1</sup></H2>" gives "Note ".
   */
  private boolean parseEndTag() {
    currentChar = content[pos++]; // read the next char
    if (currentChar == '/') {
      currentChar = content[pos++]; // read the next char
      if (currentChar == 'H' || currentChar == 'h') {
        currentChar = content[pos++]; // read the next char
        if (currentChar > '0' && currentChar < '7') { // digit between 1 and 6
          skipToTagEnd();
          return true; // heading
        }
      }
    }
    else if (currentChar == 'a' || currentChar == 'A') {
      // Steps pos back onto the 'a' so matchTag sees the whole tag name.
      currentChar = content[--pos]; // reread the char and put it back
      if (matchTag("A NAME=\"")) {
        parseAnchor();
      }
      else {
        skipToTagEnd();
      }
    }
    else if (currentChar == 's' || currentChar == 'S') { // <sup></sup></td>
      // After "up>" the superscript text is skipped up to the '>' of its closing tag.
      if (matchTag("up>")) {
        currentChar = content[pos++]; // reload currentChar
        return skipUntil('>');
      }
    }
    skipToTagEnd();
    // Reaching end of content counts as the end of the heading so the caller's loop stops.
    if (pos >= content.length) {
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * Reads the id and the other attributes of a div. Only divs with class "task" are kept: each
   * becomes a task feature, is written out as a task file, and has its BTASK keywords collected.
   * readAttrValue returns "" for unquoted values, so such a div with an unquoted id is ignored
   * here.
   */
  private void parseDiv() {
    // <div id="gname_re">
    //   <div id="gname_re" title="AssemblyQualifiedName Property" class="task">
    //   <div id=xvn title='New Virtual Console file' class=task>
    //   <div id=xvn title="New Virtual Console file" class=other>
    //   <div title='New Virtual Console file' class=task id=xvn>
    //   <div class=task title='New Virtual Console file' id=xvn>

    String id = readAttrValue();
    // An empty or missing id means the value was unquoted or unterminated.
    if(id == null || id.length() == 0) {
      return;
    }
    String divTitle = null, divClass = null;
    // Each loop reads one name=value pair until the tag's '>'; values of other attributes are read
    // only to move past them.
    while (currentChar != '>' && pos < content.length) {
      String name = readAttrName();
      if ("title".equalsIgnoreCase(name)) {
        divTitle = readAttrValue().trim();
      }
      else if ("class".equalsIgnoreCase(name)) {
        divClass = readAttrValue();
      }
      else if (name != null) {
        readAttrValue();
      }
    }

    if (!"task".equalsIgnoreCase(divClass)) {
      skipToTagEnd(); // we are only interested in task div blocks
      return;
    }

    ConsoleOut.println("Info: Add task topic: id=" + id +
                       " title=" + divTitle + " in file: " + currentFile);
    // Without a title attribute, the text of the last heading becomes the task title.
    if (divTitle == null || divTitle.length() == 0) {
      divTitle = new String(topicBuf, 0, topicLen);
    }
    try {
      taskFeatureId = task.setFeature(id, divTitle.toCharArray(), divTitle.length(), urlId,
                                      anchorBuf, anchorLen);
    }
    catch (DuplicateDivIdException ex) {
      // A duplicate id first defined at or after the book's start URL id is reported, with the
      // other file's name looked up in the URL list, and keeps the old feature id; a duplicate
      // from before that point silently takes the new feature id.
      int topicUrlId = ex.getUrlId();
      if (topicUrlId >= book.getStartUrlid()) {
        // ERROR
        taskFeatureId = ex.getOldFeatureId();
        try {
          urlList.idKey.setElement(0, topicUrlId);
          urlList.idTree.findKey();
          ConsoleOut.println("Error: Dupliucate task div id:" + id +
                             "\n  Defined in :" + currentFile +
                             "\n  alread defined in :" + urlList.idKey.getStringElement(1));
        }
        catch (Exception ex2) {
        }
      }
      else {
        taskFeatureId = ex.getNewFeatureId();
      }
    }
    // collect the BTASK keywords up to the end of the div
    scanTaskAnchors(writeTaskFile(id, divTitle), taskFeatureId);
  }

  /**
   * Prepares task output on first use. The first call creates a fresh tasks directory under the
   * doc root, deleting any old one, and moves TaskIdMaps.properties into it. The template is read
   * once and split into taskHead, taskHeading and taskTail; if it cannot be read, the three parts
   * stay unset.
   */
  private void ensureTaskTemplate() {
    if (tasksDir == null) { // create the tasks directory and move the id map file into it
      try {
        tasksDir = new File(docRoot, "tasks");
        if (tasksDir.exists()) {
          Util.removeDir(tasksDir);
        }
        tasksDir.mkdir();
        ConsoleOut.println("Info: Created tasks directory under doc root: " + docRoot);

        File taskIdMaps = new File(docRoot, "TaskIdMaps.properties");
        if (taskIdMaps.exists()) {
          Util.copyFile(taskIdMaps, new File(tasksDir, "TaskIdMaps.properties"));
          taskIdMaps.delete();
          ConsoleOut.println("Info: Moved tasks id map file to under tasks");
        }
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
    }

    // The template is read with readFileBytes, so it comes from the current entry's jar or its
    // configuration's directory.
    if (taskHead == null) {
      byte[] fileBytes = readFileBytes("TaskTopicTemplate.html");
      if (fileBytes == null) {
        ConsoleOut.println("Fatal error: Missing task topic template file in " +
                           docRoot.getAbsolutePath());
        return;
      }

      taskEncoding = Util.getHtmlEncoding(fileBytes);
      if (taskEncoding == null) {
        taskEncoding = config.getDefaultEncoding();
      }

      try {
        String template = new String(fileBytes, taskEncoding);

        // Without a HEADING_MARK, the head ends at the task marker and the heading is empty. For
        // "H<!--HEADING-->G<!--TASKTOPICS-->T" the parts are "H", "G" and "T".
        int pos1 = template.indexOf(HEADING_MARK);
        int pos2 = template.indexOf(TASK_TOPICS_MARK);
        if (pos1 == -1) {
          pos1 = pos2;
        }
        taskHead = template.substring(0, pos1);
        taskHeading = pos1 == pos2 ? "" : template.substring(pos1 + HEADING_MARK.length(), pos2);
        taskTail = template.substring(pos2 + TASK_TOPICS_MARK.length());
      }
      catch (UnsupportedEncodingException ex) {
        ConsoleOut.println("Fatal error: cannot read task topic template file: " +
                           docRoot.getAbsolutePath());
        return;
      }
    }

  }

  /**
   * Writes tasks/<fileName>.html as head, title, heading, the div body filtered below, and tail.
   * It returns the index just after the '<' of the closing div, or the starting pos when none is
   * found. pos is put back afterwards so the main loop still scans the div.
   */
  private int writeTaskFile(String fileName, String title) {
    ensureTaskTemplate();

    int endPos = pos; // position returned to the caller
    // The body of this loop runs once; the final break always ends it.
    for (;;) {
      FileOutputStream fos = null;
      try {
        File taskTopicFile = new File(tasksDir, fileName + ".html");
        fos = new FileOutputStream(taskTopicFile);
        BufferedWriter writer = new BufferedWriter(
            new OutputStreamWriter(fos, taskEncoding));

        writer.write(taskHead);
        writer.write(title);
        writer.write(taskHeading);

        int oldPos = pos;
        int level = 0;
        boolean writing = true;
        StringBuffer taskTopic = new StringBuffer();
        // Stopping 6 chars before the end keeps the lookahead up to content[pos + 4] inside the
        // array.
        for (;pos < content.length - 6; ) {
          currentChar = content[pos++];
          if (currentChar == '<') {
            char nextChar = Character.toLowerCase(content[pos]);
            if (nextChar == '/' && Character.toLowerCase(content[pos + 1]) == 'd' &&
                Character.toLowerCase(content[pos + 2]) == 'i' &&
                Character.toLowerCase(content[pos + 3]) == 'v' &&
                Character.toLowerCase(content[pos + 4]) == '>') {
              endPos = pos;
              break; // </div> </DIV>
            }
            // level counts open li, ol and ul tags. Inside a list, a p, br or table start tag
            // turns copying off until the next li, ol or ul start, so each item keeps only its
            // first paragraph. Images are dropped both inside and outside lists.
            if (level > 0) {
              // p start tag, or br tag, keep only one
              if (nextChar == 'p' &&
                  (Character.toLowerCase(content[pos + 1]) == ' ' ||
                   Character.toLowerCase(content[pos + 1]) == '>')) {
                writing = false;
              }
              else if (nextChar == 'b' && Character.toLowerCase(content[pos + 1]) == 'r') {
                writing = false;
              }
              else if (nextChar == 'i' && Character.toLowerCase(content[pos + 1]) == 'm' &&
                       Character.toLowerCase(content[pos + 2]) == 'g') {
                skipUntil('>');
                continue;
              }
              else if (nextChar == 't' && Character.toLowerCase(content[pos + 1]) == 'a' &&
                       Character.toLowerCase(content[pos + 2]) == 'b' &&
                       Character.toLowerCase(content[pos + 3]) == 'l' &&
                       Character.toLowerCase(content[pos + 4]) == 'e') {
                writing = false;
              }
            }

            // An anchor whose href starts with '#' is rewritten to point into the help jar. For
            // example <a href="#s2">Next</a>, in a.html from guide.jar, becomes <a
            // href="jar:file:guide.jar!/a.html#s2">Next</a>. Other anchors are copied as they are.
            if (nextChar == 'a' && writing && Character.toLowerCase(content[pos + 1]) == ' ') {
              // catch anchors with href
              int begAnchorPos = pos;
              char tempChar = currentChar;
              ++pos;
              skipUntil('>');
              String anchorTag = (new String(content, begAnchorPos + 1,
                                             pos - begAnchorPos - 1)).trim();
              if (anchorTag.toLowerCase().startsWith("href")) {
                int pos1 = anchorTag.indexOf('\"');
                if (pos1 != -1) {
                  String href = anchorTag.substring(pos1 + 1).trim();
                  if (href.charAt(0) == '#') {
                    taskTopic.append("<a href=\"");
                    taskTopic.append("jar:file:" + entry.getJarFileName() + "!/" +
                                     currentFile + href);
                    continue;
                  }
                }
              }
              // Goes back to the '<' so the unmatched anchor tag is copied char by char.
              pos = begAnchorPos;
              currentChar = tempChar;
            }
            else if (nextChar == 'i' && Character.toLowerCase(content[pos + 1]) == 'm' &&
                     Character.toLowerCase(content[pos + 2]) == 'g') {
              skipUntil('>');
              continue;
            }
            else if (nextChar == 'l' && Character.toLowerCase(content[pos + 1]) == 'i' &&
                     (Character.toLowerCase(content[pos + 2]) == ' ' ||
                      Character.toLowerCase(content[pos + 2]) == '>')) {
              // Only the '<' is added here; the rest of the tag name and its attributes are copied
              // by the default path on the next reads.
              taskTopic.append('<');
              writing = true;
              level++;
              continue;
            }
            else if (nextChar == '/' && Character.toLowerCase(content[pos + 1]) == 'l' &&
                     Character.toLowerCase(content[pos + 2]) == 'i' &&
                     Character.toLowerCase(content[pos + 3]) == '>') {
              // The item text is closed with a period before the fixed "</li>" is written, and the
              // 4 chars "/li>" are skipped.
              writing = false;
              appendListSeparator(taskTopic);
              taskTopic.append("</li>\n");
              level--;
              pos = pos + 4;
              continue;
            }
            else if (nextChar == 'o' && Character.toLowerCase(content[pos + 1]) == 'l' &&
                     (Character.toLowerCase(content[pos + 2]) == ' ' ||
                      Character.toLowerCase(content[pos + 2]) == '>')) {
              taskTopic.append('<');
              writing = true;
              level++;
              continue;
            }
            else if (nextChar == '/' && Character.toLowerCase(content[pos + 1]) == 'o' &&
                     Character.toLowerCase(content[pos + 2]) == 'l' &&
                     Character.toLowerCase(content[pos + 3]) == '>') {
              taskTopic.append("</ol>\n");
              pos = pos + 4;
              level--;
              continue;
            }
            else if (nextChar == 'u' && Character.toLowerCase(content[pos + 1]) == 'l' &&
                     (Character.toLowerCase(content[pos + 2]) == ' ' ||
                      Character.toLowerCase(content[pos + 2]) == '>')) {
              taskTopic.append('<');
              writing = true;
              level++;
              continue;
            }
            else if (nextChar == '/' && Character.toLowerCase(content[pos + 1]) == 'u' &&
                     Character.toLowerCase(content[pos + 2]) == 'l' &&
                     Character.toLowerCase(content[pos + 3]) == '>') {
              taskTopic.append("</ul>\n");
              pos = pos + 4;
              level--;
              continue;
            }
          } // <
          if (writing) {
            taskTopic.append(currentChar);
          }
        }

        // A count other than 0 means the list tags in the div were unbalanced; the file is still
        // written.
        if (level > 0) {
          ConsoleOut.println("Error: Missing </li> or </ol> in task dos at line: " + lineNo);
        }
        else if (level < 0) {
          ConsoleOut.println("Error: Extra </li> or </ol> in task dos at line: " + lineNo);
        }

        // The caller scans the same div again from here, via scanTaskAnchors and the main loop.
        pos = oldPos; // restore
        writer.write(taskTopic.toString());
        writer.write(taskTail);
        writer.close();
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
      finally {
        if (fos != null) {
          try {
            fos.close();
          }
          catch (IOException ex) {
          }
        }
      }
      break;
    }

    return endPos;
  }

  /**
   * Makes the list item text at the end of body finish with a period. Trailing whitespace is
   * removed first. A letter, digit or ')' gets a period appended, a ';' is handled by the entity
   * test below, any other non-period char is replaced, and a trailing tag is looked behind.
   */
  private void appendListSeparator(StringBuffer body) {
    for (int ii = body.length() - 1; Character.isWhitespace(body.charAt(ii)) && ii > 0; ii--) {
      body.setLength(body.length() - 1); // trim
    }
    char currentChar = body.charAt(body.length() - 1);

    // find the closing > and from that the chars preceding it until it finds a letter
    // then append dot.
    // 1. <a href="a.html"><img></a>
    // 2. <li>xxxx
    // 3. <li><anything>xxx</anything>
    if (currentChar == '>') {
      // Walks back over trailing tags to the text before them. "<li>Click <b>OK</b>" has 'K'
      // before the last tag, so it becomes "<li>Click <b>OK</b>.". Text already ending in '.' or
      // '."' is left alone, and a '>' before the tag repeats the walk.
      for (int ii = body.length() - 1; currentChar == '>';) {
        // find the opening <
        while (body.charAt(ii) != '<') {
          ii--;
        }

        ii--; // skip the < skip chars until it hits a character.
        while (Character.isWhitespace(body.charAt(ii))) {
          ii--;
        }
        // Stops without adding anything once the walk gets back to index 2 or below.
        if (ii <= 2) { // <li>
          return;
        }

        currentChar = body.charAt(ii);
        if (currentChar != '.' &&
            (currentChar != '\"' || body.charAt(ii - 1) != '.') &&
            currentChar != '>') {
          body.append('.');
        }
      }
    }
    else if (Character.isLetterOrDigit(currentChar)) {
      // Example: "Open the file" becomes "Open the file.".
      body.append('.');
    }
    else if (currentChar == ';') {
      boolean isEntity = false;
      // A ';' ends an entity when an '&' is among the last four characters, as in "&lt;", and the
      // period is appended after it; otherwise the ';' itself is replaced.
      for (int ii = body.length() - 1; ii >= 0 && ii > body.length() - 5; ii--) {
        char tempChar = body.charAt(ii);
        if (tempChar == '&') {
          isEntity = true;
          break;
        }
      }
      if (isEntity) {
        body.append('.');
      }
      else {
        body.setCharAt(body.length() - 1, '.');
      }
    }
    else if (currentChar == ')') {
      body.append('.');
    }
    else if (currentChar != '.') {
      // Example: "Choose:" becomes "Choose." because the last char is overwritten.
      body.setCharAt(body.length() - 1, '.');
    }
  }

  /**
   * Registers the BTASK keywords found between pos and endPos under the given feature id; other
   * tags are skipped and other text ignored. pos is restored so the main loop scans the same
   * region afterwards.
   */
  private void scanTaskAnchors(int endPos, int type) {
    int oldPos = pos;
    for (; pos < endPos; ) {
      currentChar = content[pos++];
      switch (currentChar) {
        case '\n':
          lineNo++;
          continue;
        case '<':
          // Keywords come from comments of the form <!--BTASK="a;b"-->.
          if (matchTag("!--BTASK=\"")) {
            parseKeywords(type);
          }
          else {
            skipToTagEnd();
          }
          continue;
      }
    }
    pos = oldPos;
  }

  /**
   * Skips whitespace and collects an attribute name up to '=', leaving currentChar on the char
   * after the '='. It returns null at '>' or end of content, and the caller's loop stops on that
   * '>'.
   */
  private String readAttrName() {
    skipWhitespace();
    StringBuffer key = new StringBuffer();
    while (currentChar != '>' && pos < content.length) {
      if (currentChar == '\n') {
        lineNo++;
      }
      else if (currentChar == '=') {
        currentChar = content[pos++];
        return key.toString();
      } else {
        key.append(currentChar);
      }
      currentChar = content[pos++];
    }
    return null;
  }

  /**
   * Works whether currentChar is the '=' or already the opening quote. A quoted value is returned
   * with currentChar just after the closing quote, so title='New file' gives "New file".
   */
  private String readAttrValue() {
    skipWhitespace();

    // the current char may still be the '=' before the value
    if(currentChar != '\''  && currentChar != '\"') {
      currentChar = content[pos++];
    }
    // Unquoted values such as class=task give "", so they never match in parseDiv.
    if (currentChar != '\''  && currentChar != '\"') {
      return "";
    }

    // The value must end with the quote that opened it, so the other quote char may appear inside.
    char closeQuote = currentChar;
    currentChar = content[pos++];
    StringBuffer value = new StringBuffer();
    while (currentChar != '>' && pos < content.length) {
      if (currentChar == '\n') {
        lineNo++;
      }
      else if (currentChar == closeQuote) { // found closing quote
        currentChar = content[pos++];
        return value.toString();
      }
      else {
        value.append(currentChar);
      }
      currentChar = content[pos++];
    }
    return "";
  }

  /**
   * Splits the text after BTASK=" into keywords at ';' and '"' and hands each to task.set with the
   * given type, stopping after "-->". For "open;save"--> the keywords are "open" and "save".
   * Spaces stay part of a keyword, newlines are dropped, and a full buffer ends the scan.
   */
  private void parseKeywords(int type) {
    keywordLen = 0;

    for (; pos < content.length - 3 && keywordLen < BUFFER_SIZE; ) {
      currentChar = content[pos++];
      switch (currentChar) {
        case '\n':
          lineNo++;
        case '\r':
          continue;
        // A ';' right before the closing quote gives one call with length 0.
        case '\"': // End of a keyword
        case ';':
          task.set(keywordBuf, keywordLen, type);
          keywordLen = 0;
          continue;
        case '-':
          if (content[pos] == '-' && content[pos + 1] == '>') {
            pos = pos + 2;
            return; // end of the tag
          }
          break;
        default:
          keywordBuf[keywordLen++] = currentChar;
          break;
      }
    }
  }

  /**
   * Adds the index entries of a BNDX comment, one per ';'-separated part, calling itself for each
   * following part. The first ':' splits main entry from subentry. For "files:opening;saving" the
   * entries are "files:opening" with colonPos 5, then "saving" with colonPos -1.
   */
  private void parseBndx() {
    if (addToIndex == 0) {
      return;
    }

    int colonPos = -1;
    int seeAlsoPos = -1;
    indexLen = 0;
    // After matchTag the current char is the opening quote, which is skipped.
    if (currentChar == '\"') { // skip the first "
      currentChar = content[pos++];
    }
    // An entry ends at ';', '"' or '>'; only a ';' leads to the recursive call.
    for (; currentChar != ';' && currentChar != '\"' && currentChar != '>' &&
         pos < content.length; ) {
      switch (currentChar) {
        case '\n':
          lineNo++;
        case '\t':
        case '\r':
          break;
        case '&':
          entityCode = parseEntity();
          if (entityCode != 0) {
            indexBuf[indexLen++] = (char) entityCode;
          }
          else {
            indexBuf[indexLen++] = '&';
          }
          break;
        // A second colon ends the entry like ';', so "a:b:c" gives "a:b" and then "c".
        case ':':
          if (colonPos != -1) {
            // multiple colons, treat as ;
            currentChar = ';';
            continue;
          }
          colonPos = indexLen;
          // no break here, add the : to index
        default:
          indexBuf[indexLen++] = currentChar;
          break;
        case '<':
          // <SeeAlso> <See> <u>foo</u> <b>bar</b> <I>baz</I>
          if (new String(content, pos, 7).equalsIgnoreCase("SeeAlso")) {
            // start skips "SeeAlso>". The text up to </SeeAlso> is copied raw after a space, and
            // seeAlsoPos records where that space is.
            int start = pos + 8, tagLine = lineNo;
            if (findIgnoreCase("</SeeAlso>")) {
              seeAlsoPos = indexLen;
              indexBuf[indexLen++] = ' ';
              // findIgnoreCase leaves pos just past the closing tag, so subtracting start and the
              // tag length 10 gives the length of the see-also text.
              int seeAlsoLen = pos - start - 10; // strlen("</SeeAlso>")
              // If the text would not fit in indexBuf it is not copied, seeAlsoPos is cleared and
              // pos goes back to just after the opening tag.
              if (indexLen + seeAlsoLen > indexBuf.length) {
                ConsoleOut.println("Error: </SeeAlso> is missing at line: " + tagLine +
                                   " in file: " + currentFile);
                seeAlsoPos = -1;
                pos = start;
                continue;
              }
              System.arraycopy(content, start, indexBuf, indexLen, seeAlsoLen);
              indexLen += seeAlsoLen;
            }
            break;
          }
          // This test comes after the SeeAlso test because "See" is also a prefix of "SeeAlso".
          if (new String(content, pos, 3).equalsIgnoreCase("See")) {
            int start = pos + 4, tagLine = lineNo;
            if (findIgnoreCase("</See>")) {
              seeAlsoPos = indexLen;
              indexBuf[indexLen++] = ' ';
              int seeAlsoLen = pos - start - 6; // strlen("</See>")
              if (indexLen + seeAlsoLen > indexBuf.length) {
                ConsoleOut.println("Error: </See> is missing at line: " + tagLine +
                                   " in file: " + currentFile);
                seeAlsoPos = -1;
                pos = start;
                continue;
              }
              System.arraycopy(content, start, indexBuf, indexLen, seeAlsoLen);
              indexLen += seeAlsoLen;
            }
            break;
          }
          // Other tags such as <b> are kept: the '<' is stored here and the rest of the tag is
          // copied like plain text.
          indexBuf[indexLen++] = currentChar; // add '<' to index
      }
      currentChar = content[pos++];
    }

    ConsoleOut.println("Info: Adding BNDX index entry: " + new String(indexBuf, 0, indexLen) +
                       " at line " + lineNo + " with anchor: " + new String(anchorBuf, 0, anchorLen) +
                       " at line " + anchorLine);
    // Each entry is tied to the current heading text and last anchor in topicBuf and anchorBuf.
    index.set(indexBuf, indexLen, colonPos, topicBuf, topicLen, anchorBuf, anchorLen, urlId, seeAlsoPos);

    // Browse It - Added index entry
    if (browseBook != null && browseItSku) {
      browseBook.dbIndex.set(indexBuf, indexLen, colonPos, topicBuf, topicLen, anchorBuf,
                             anchorLen, urlId, seeAlsoPos);
    }

    // currentChar moves past the ';' so the recursive call starts on the next entry's first char.
    if (currentChar == ';') {
      currentChar = content[pos++];
      parseBndx(); // recurse
    }
  }

  /**
   * Reads the text after <TITLE> up to the next '<' or '/', so "Input/Output" is stored as
   * "Input". Newlines and tabs are dropped without a space, and entities are decoded.
   */
  private void parseTitle() {
    titleLen = 0;
    currentChar = content[pos++];
    for (; currentChar != '<' && currentChar != '/' && pos < content.length; ) {
      switch (currentChar) {
        case '\n':
          lineNo++;
        case '\t':
        case '\r':
          break;
        case '&':
          entityCode = parseEntity();
          if (entityCode != 0) {
            titleBuf[titleLen++] = (char) entityCode;
            break;
          }
          titleBuf[titleLen++] = '&';
          break;
        default:
          titleBuf[titleLen++] = currentChar;
      }

      currentChar = content[pos++];
    }

    title = new String(titleBuf, 0, titleLen);
    ConsoleOut.println("Info: Found title: " + title + " at line " + lineNo);
    // Steps past the char that ended the title so parseTag's skipToTagEnd moves on from there.
    currentChar = content[pos++];
  }

  /**
   * Adds the text of a CODE element, up to '<' or '/', as an index entry; text holding &lt; is not
   * indexed. pos always goes back to just after <CODE>.
   */
  private void parseCodeIndex() {
    // Bit 0x10 of addToIndex turns on CODE indexing.
    if ( (addToIndex & 0x10) == 0) {
      return;
    }
    indexLen = 0;
    int oldPos = pos;
    for (currentChar = content[pos++]; currentChar != '<' && currentChar != '/' &&
         pos < content.length; ) {
      switch (currentChar) {
        case '\n':
          lineNo++;
        case '\t':
        case '\r':
          break;
        case '&':
          entityCode = parseEntity();
          if (entityCode != 0) {
            // An encoded '<' means the code text holds markup, so nothing is indexed and pos goes
            // back.
            if (entityCode == '<') {
              pos = oldPos;
              return;
            }
            else {
              indexBuf[indexLen++] = (char) entityCode;
            }
          }
          // An '&' that is not a recognised entity is dropped, and scanning goes on from the char
          // after it.
          break;
        default:
          indexBuf[indexLen++] = currentChar;
      }
      currentChar = content[pos++];
    }
    index.set(indexBuf, indexLen, -1, topicBuf, topicLen, anchorBuf, anchorLen, urlId);
    // Browse It
    if (browseBook != null && browseItSku) {
      browseBook.dbIndex.set(indexBuf, indexLen, -1, topicBuf, topicLen, anchorBuf, anchorLen,
                             urlId);
    }
    ConsoleOut.println("Info: Found Code index: " + new String(indexBuf, 0, indexLen) +
                       " at line " + lineNo);
    pos = oldPos;
  }

  /**
   * Stops with pos on the second '-' of "-->"; the caller's skipToTagEnd then moves to the '>'.
   */
  private void skipComment() { // skips to the end of an HTML comment
    for (; pos < content.length - 3; ) {
      currentChar = content[pos++];
      if (currentChar == '-' && content[pos] == '-' && content[pos + 1] == '>') {
        return;
      }
    }
  }

  /**
   * Collects letters, including entities that decode to letters, into wordBuf and passes the word
   * to search.set when a non-letter ends it. A non-letter first char gives a call with length 0.
   * The ending char is consumed, except '<', which is stepped back over so the main loop parses
   * the tag. Returns true only when content ran out.
   */
  private boolean parseWord() {
    wordLen = 0;
    for (; pos < content.length; ) {
      if (currentChar == '<') {
        // got a tag
        search.set(wordBuf, wordLen, urlId);
        pos--; // step back so the main loop reads the '<' again and parses the tag
        return false;
      }
      else if (currentChar == '&' && (entityCode = parseEntity()) != 0) {
        // parseEntity may rewind the pos if not in &...;
        if (Character.isLetter( (char) entityCode)) {
          // A letter entity such as "&eacute;" stays inside the word; a non-letter entity ends it.
          wordBuf[wordLen++] = (char) entityCode; // accept &...; to the word
          currentChar = content[pos++];
          continue;
        }
        else {
          search.set(wordBuf, wordLen, urlId);
          return false;
        }
      }
      else if (Character.isLetter(currentChar)) {
        wordBuf[wordLen++] = currentChar;
        currentChar = content[pos++];
        continue;
      }
      else { // end of a word
        search.set(wordBuf, wordLen, urlId);
        return false;
      }
    }

    if (pos >= content.length) { // end of file
      return true;
    }
    else {
      return false;
    }
  }

  /**
   *  日本語のテキストにおける単語分割をかなり非正確に行う
   *
   *　いわゆる漢字仮名交じり文は、主に漢字列と平仮名列とからなっている。
   * このため単語の切れ目は主に、
   * - 漢字 ＜-＞ 平仮名 の境界部
   * - 特殊文字の周辺部
   * つまり「．」「、」「 」などの周辺という事になる。
   * 今回の辞書表作成は非形態素解析なので、とりあえずこの程度の正確さで
   * 行っておこう。
   *
   */
  private boolean parseJaWord() {
    // Japanese word split: hiragana runs are skipped and never stored, so they act as separators,
    // while runs of other letters become words. "漢字です。" stores "漢字". Text that begins with
    // hiragana, as in "です漢字", stores an empty word and rewinds so the main loop starts the next
    // word at "漢".
    char prevChar = 0;
    wordLen = 0;
    scripttype:

    for (; pos < content.length; ) {

      // 分割補助文字のスキップ
      while (isJaContinuation(prevChar)) {
        // Skipped chars only update prevChar, so isScriptBreak can see that hiragana came just
        // before.
        prevChar = currentChar;
        currentChar = content[pos++];
      }

      // A newline, '<' or '"' ends the word. A '<' is stepped back over for the tag parser, and
      // after a '"' the rest of the tag is skipped.
      if (currentChar == '<' || currentChar == '\"' || currentChar == '\n') {
        search.set(wordBuf, wordLen, urlId);

        if (currentChar == '\n') {
          return true;
        }
        else if (currentChar == '<') {
          pos--; // step back so the main loop reads the '<' again and parses the tag
          return false;
        }
        else {
          return skipToTagEnd();
        }
      }
      else if (currentChar == '&') {
        // An unknown '&' is stored as a literal '&'. Codes in the case list below end the word.
        // Letters are stored, and other codes replace currentChar and go through the loop again.
        entityCode = parseEntity(); // parseEntity may rewind the pos if not in &...;
        switch (entityCode) {
          case 0:
            wordBuf[wordLen++] = '&';
            prevChar = currentChar;
            currentChar = content[pos++];
            continue scripttype;
          case 160: // &#160;
          case '&':
          case '<':
          case '>':
          case 148: // &#148;
          case '©': // &copy;
          case '®': // &reg;
            search.set(wordBuf, wordLen, urlId);
            return false;
          default:
            if (Character.isLetter( (char) entityCode)) { // 一つの文字列とみなす
              wordBuf[wordLen++] = (char) entityCode; // accept &...; to the word
              prevChar = currentChar;
              currentChar = content[pos++];
              continue scripttype;
            }
            else {
              // The loop restarts without reading, so this decoded char is tested as if it had
              // been in the text.
              currentChar = (char) entityCode; // perhaps '-'
              continue scripttype;
            }
        }
      }
      if (Character.isLetter(currentChar)) {
        // 　文字種別（ひらがな、かたかな、漢字等）が変わるごとに出力
        if (isScriptBreak(prevChar)) {
          // pos is stepped back so the main loop reads this char again as the start of a new word.
          search.set(wordBuf, wordLen, urlId);
          pos--;
          return false;
        }
        else {

          wordBuf[wordLen++] = currentChar;
          prevChar = currentChar;
          currentChar = content[pos++];

        }
        continue scripttype;
      }
      else { // end of a word

        // 終了処理:
        char nc = currentChar;
        search.set(wordBuf, wordLen, urlId);
        return false;
      }
    }

    if (pos >= content.length) { // end of file
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * True when the current char belongs to a run that must not be split: any hiragana, the ゝ mark,
   * or one of the four marks in the first case group when prevChar is hiragana.
   */
  private boolean isJaContinuation(int prevChar) {
    if (charClass(currentChar) == 1) {
      // ひらがなの途中は分断しない
      return true;
    }

    switch (currentChar) {
      case '゛': // ゛
      case '゜': // ゜
      case 'ゞ': // ゞ
      case 'ー': // ー
        // ひらがなが先行する時は分断しない
        if (charClass(prevChar) == 1) {
          return true;
        }
        else {
          return false;
        }
      case 'ゝ': // ゝ
        // 条件なしで分断できない
        return true;
      default:
        return false;
    }

  }

  /**
   * Sorts a char into a class by its code: 0 below 128, 1 to 3 for the ranges labelled below
   * (exclusive bounds, so 12352 itself is class 4), and 4 for everything else, including Latin-1
   * letters such as 233.
   */
  private int charClass(int ch) {
    if (ch < 128) {
      return 0;
      // 半角
    }

    // 全角ひらがな
    if (12352 < ch && ch < 12436) {
      return 1;
    }

    // 全角カタカナ
    if (12448 < ch && ch < 12535) {
      return 2;
    }

    // 半角カタカナ
    if (65380 < ch && ch < 65440) {
      return 3;
    }

    // 漢字・プライベート領域
    return 4;
  }

  /**
   * A break happens only when the previous char was hiragana and the current one is not.
   */
  private boolean isScriptBreak(int prevChar) {
    if (charClass(prevChar) != 1) {
      // 直前がひらがなでなければ切れ目ではない
      return false;
    }

    if (charClass(currentChar) == charClass(prevChar)) {
      // 同じ文字クラスは切れ目ではない
      return false;
    }

    return true;
  }

  private String getTitle() {
    return title;
  }

  /**
   * Called with currentChar '&' and pos just after it. Decimal &#nnn; forms and the listed names
   * are recognised. On success pos is past the ';' and the code is returned, e.g. &#65; gives 65.
   * Anything else returns 0 with pos put back just after the '&', but currentChar is left on
   * whatever stopped the name scan, so callers must not reuse it.
   */
  private int parseEntity() {
    int oldPos = pos, code = 0;
    boolean numeric = false;
    entityLen = 0;
    currentChar = content[pos++];
    // '#' selects decimal form; hex forms such as "&#x41;" fail parseInt and return 0.
    if (currentChar == '#') {
      numeric = true;
      currentChar = content[pos++];
    }
    // The name ends at ';', another '&' or a space char, so "&amp;" gives the name "amp".
    while (currentChar != ';' && currentChar != '&' && !Character.isSpaceChar(currentChar)) {
      entityBuf[entityLen++] = currentChar;
      currentChar = content[pos++];
    }
    entityName = new String(entityBuf, 0, entityLen);

    if (numeric) {
      try {
        code = Integer.parseInt(entityName);
        // Codes that are not defined chars are rejected like non-numbers.
        if (Character.isDefined( (char) code)) {
          return code;
        }
      }
      catch (NumberFormatException ex) {
      }
      pos = oldPos; // wasn't really an &...;
      return 0;
    }
    else {
      // Names in the first table match in any case, so "&AMP;" works. The Latin-1 names match
      // case-sensitively, which keeps "Agrave" (192) apart from "agrave" (224).
      for (int ii = 0; ii < entityNames.length; ii++) {
        if (entityName.toLowerCase().equals(entityNames[ii])) {
          return entityCodes[ii];
        }
      }
      for (int ii = 0; ii < isoLatin1Count; ii++) {
        if (entityName.equals(ISOLatin1Sequences[ii])) {
          return ii + 192;
        }
      }
    }

    pos = oldPos; // wasn't really an &...;
    return 0;
  }

  /**
   * Copies the raw name of the last entity parsed into buf from bufLen on; the caller must add
   * entityLen to its own length.
   */
  private void copyEntity(char[] buf, int bufLen) {
    for (int ii = 0; ii < entityLen; ii++) {
      buf[bufLen + ii] = entityBuf[ii];
    }
  }

  /**
   * Advances until currentChar is '>' or '<', so it does not move when already on one. Returns
   * true when content has run out.
   */
  private boolean skipToTagEnd() {
    while (currentChar != '>' && currentChar != '<' && pos < content.length) {
      currentChar = content[pos++];
    }
    if (pos >= content.length) { // end of file
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * Same as skipToTagEnd but with one target char; it returns without moving when currentChar is
   * already the target.
   */
  private boolean skipUntil(char target) {
    while (currentChar != target && pos < content.length) {
      currentChar = content[pos++];
    }
    if (pos >= content.length) { // end of file
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * Looks ahead for searchStr, ignoring case, by testing each position whose char matches the
   * first char. On success pos is just past the match; on failure pos is restored but currentChar
   * is left on the last char read.
   */
  private boolean findIgnoreCase(String searchStr) {
    int numChars = searchStr.length();
    int oldPos = pos;
    char firstChar = Character.toLowerCase(searchStr.charAt(0));
    while (pos < content.length - numChars) {
      currentChar = content[pos++];
      if (Character.toLowerCase(currentChar) == firstChar) {
        if (searchStr.equalsIgnoreCase(new String(content, pos - 1, numChars))) {
          pos = pos + numChars - 1;
          return true;
        }
      }
    }
    pos = oldPos;
    return false;
  }

  /**
   * Character.isWhitespace also accepts newlines, which are not counted in lineNo here.
   */
  private boolean skipWhitespace() {
    while (Character.isWhitespace(currentChar)) {
      currentChar = content[pos++];
    }
    if (pos >= content.length) { // end of file
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * Adds heading index entries by the addToIndex bits; bits 8, 4 and 2 each add their own entries,
   * so one heading can get several. Every entry is mirrored to the browse book's index when a
   * browse book is active for a browse-it sku.
   */
  private void addIndexEntries(char[] topicBuf1, int topicLen1, char[] anchorBuf1, int anchorLen1,
                               int headingLevel1, int urlId) {
    if (addToIndex == 0) {
      return;
    }

    // Exactly 1 turns off heading entries, but values such as 5 still reach the bit tests.
    if (addToIndex == 1) {
      return;
    }

    // The first heading with no keyword yet is indexed under its inverted form, or its own text,
    // and that becomes indexKeyword. Later headings are indexed as "keyword topic" split after the
    // keyword. "Methods of class Frame" gives "Frame class", and a later "getTitle" gives "Frame
    // class getTitle" with split 11.
    if ( (addToIndex & 8) != 0) {
      if (indexKeyword == null) {
        String invKeyword = reorderInvertedKeyword(topicBuf1, topicLen1);
        if (invKeyword == null) {
          invKeyword = new String(topicBuf1, 0, topicLen1);
        }
        char[] temp1 = invKeyword.toCharArray();
        index.set(temp1, temp1.length, -1, topicBuf1, topicLen1, anchorBuf1, anchorLen1,
                  urlId);
        // Browse It
        if (browseBook != null && browseItSku) {
          browseBook.dbIndex.set(temp1, temp1.length, -1, topicBuf1, topicLen1, anchorBuf1,
                                 anchorLen1,
                                 urlId);
        }
        indexKeyword = new String(temp1, 0, temp1.length);
      }
      else {
        String textWithKeyword = indexKeyword + " " + new String(topicBuf1, 0, topicLen1);
        char[] temp1 = textWithKeyword.toCharArray();
        index.set(temp1, temp1.length,
                  indexKeyword.length(), topicBuf1, topicLen1, anchorBuf1, anchorLen1, urlId);
        // Browse It
        if (browseBook != null && browseItSku) {
          browseBook.dbIndex.set(temp1, temp1.length,
                                 indexKeyword.length(), topicBuf1, topicLen1, anchorBuf1,
                                 anchorLen1,
                                 urlId);
        }
      }
    }

    // Bit 4 adds the heading text unchanged as a top-level entry.
    if ( (addToIndex & 4) != 0) {
      index.set(topicBuf1, topicLen1, -1, topicBuf1, topicLen1, anchorBuf1, anchorLen1, urlId);
      // Browse It
      if (browseBook != null && browseItSku) {
        browseBook.dbIndex.set(topicBuf1, topicLen1, -1, topicBuf1, topicLen1, anchorBuf1, anchorLen1,
                               urlId);
      }
    }

    // Bit 2 adds the inverted form when there is one and makes it the new keyword. Otherwise the
    // heading goes under the current keyword, or stands alone when there is none.
    if ( (addToIndex & 2) != 0) {
      String invKeyword = reorderInvertedKeyword(topicBuf1, topicLen1);
      if (invKeyword != null) {
        char[] temp1 = invKeyword.toCharArray();
        index.set(temp1, temp1.length, -1, topicBuf1, topicLen1, anchorBuf1, anchorLen1,
                  urlId);
        // Browse It
        if (browseBook != null && browseItSku) {
          browseBook.dbIndex.set(temp1, temp1.length, -1, topicBuf1, topicLen1, anchorBuf1,
                                 anchorLen1,
                                 urlId);
        }
        indexKeyword = new String(temp1, 0, temp1.length);
      }
      else {
        String textWithKeyword = "";
        if (indexKeyword != null) {
          textWithKeyword = indexKeyword + " " + new String(topicBuf1, 0, topicLen1);
        }
        else {
          textWithKeyword = new String(topicBuf1, 0, topicLen1);
        }
        char[] temp1 = textWithKeyword.toCharArray();

        index.set(temp1, temp1.length, indexKeyword == null ? -1 : indexKeyword.length(),
                  topicBuf1, topicLen1, anchorBuf1, anchorLen1, urlId);
        // Browse It
        if (browseBook != null && browseItSku) {
          browseBook.dbIndex.set(temp1, temp1.length, indexKeyword == null ? -1 : indexKeyword.length(),
                                 topicBuf1, topicLen1, anchorBuf1, anchorLen1,
                                 urlId);
        }
      }
    }
  }

  /**
   * Words for "class" and "interface" per language code; reorderInvertedKeyword uses the entry's
   * language to pick them.
   */
  private static Hashtable classWords = new Hashtable();
  private static Hashtable interfaceWords = new Hashtable();
  static {
    classWords.put("en", "class");
    classWords.put("de", "klasse");
    classWords.put("es", "clase");
    classWords.put("fr", "classe");
    classWords.put("ja", "クラス");

    interfaceWords.put("en", "interface");
    interfaceWords.put("de", "schnittstelle");
    interfaceWords.put("es", "interfaz");
    interfaceWords.put("fr", "interface");
    interfaceWords.put("ja", "インタフェス");
  }
  /**
   * Moves the text after " class " (or " interface ") in front of that word, so "Methods of class
   * Frame" in English gives "Frame class". Returns null when the word is missing, is at the very
   * start, or nothing follows it. For a language with no entry the topic comes back unchanged, so
   * it is always used as the keyword.
   */
  private String reorderInvertedKeyword(char[] topicBuf1, int topicLen1) {
    String topic = new String(topicBuf1, 0, topicLen1);
    String temp1 = topic.toLowerCase();
    String classWord = (String) classWords.get(language);
    String interfaceWord = (String) interfaceWords.get(language);
    if (classWord == null) {
      return topic;
    }
    String invertedKeyword = null;
    // This local pos hides the parser's cursor field, so the scan position is not touched.
    int pos = temp1.indexOf(" " + classWord + " ");
    if (pos > 0) {
      invertedKeyword = topic.substring(pos + classWord.length() + 2).trim();
    }
    else {
      pos = temp1.indexOf(" " + interfaceWord + " ");
      if (pos > 0) {
        invertedKeyword = topic.substring(pos + interfaceWord.length() + 2).trim();
        classWord = interfaceWord;
      }
    }

    if (invertedKeyword == null || invertedKeyword.equals("")) {
      return null;
    }

    return invertedKeyword + " " + classWord;
  }

  /**
   * Null unless the configuration was in browse-it mode when this parser was built.
   */
  public IndexAndContents getIndexGenerator() {
    return indexGenerator;
  }
}
