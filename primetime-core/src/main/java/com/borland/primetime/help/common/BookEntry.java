/*
 * Describes one help book and lazily loads the list of HTML files that belong to it. Settings come
 * either from a "|"-separated list line or from an XML entry node, and are held in shared fields
 * such as bookPath, bflFileName, xmlBflFileName, jarFileName, encoding and config. The first call
 * to getBookBlocks, isFromZip or getChildBfls runs loadBlocks. loadBlocks tries, in order, a jar
 * named by the entry, an XML block file, a plain bfl list with an optional ".setting" file, and
 * finally a directory scan. Every plain list feeds addFile2, which fills a single block, and
 * settings are applied to that block afterwards.
 */
package com.borland.primetime.help.common;

import com.borland.primetime.help.util.Util;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;

import org.w3c.dom.Node;

public class BookEntry {
    /**
     * Bit flags combined with OR into addToIndex. INDEX_NO is zero and is the only way to clear
     * the other bits.
     */
    public static final int INDEX_NO = 0;

    public static final int INDEX_BNDX = 1;

    public static final int INDEX_AUTO_JAVADOC = 2;

    public static final int INDEX_AUTO_GENERAL = 4;

    public static final int INDEX_AUTO_AUTO = 8;

    public static final int INDEX_AUTO_CODE = 16;

    /**
     * Defaults to the main config; only the Node constructor replaces it, so line-parsed and
     * copied entries resolve files against the main config.
     */
    private BookConfig config = BookConfig.getMainConfig();

    private static final String SETTING_SUFFIX = ".setting";

    private String title;

    private String bookPath;

    private String bflFileName;

    private String xmlBflFileName;

    private String jarFileName;

    private boolean addToToc;

    /**
     * Starts with INDEX_BNDX and both parsers OR more flags onto it, so a line-parsed entry always
     * keeps the bundle-index bit.
     */
    private int addToIndex = INDEX_BNDX;

    private boolean addToSearch;

    private BookBlock[] blocks;

    private BookConfig includedConfig;

    private String encoding;

    private boolean fromZip = false;

    /**
     * 65535 marks "no SKU given yet"; addSku replaces it on the first call instead of ORing into
     * it.
     */
    private int sku = 65535;

    private int bookId;

    private int defaultStartIndent;

    private String tagName = "JB";

    private String language;

    private Book book;

    private int bookEntryId;

    /**
     * Stays -1 unless the XML entry carries a numeric loglevel element.
     */
    private int logLevel = -1;

    private int topicId;

    private int tocLevel;

    private JarCache jarCache = JarFileCache.getJarFileCache();

    /**
     * Parsing happens after config is assigned, because loadIncludeConfig copies from config.
     */
    public BookEntry(Book book, Node entryNode, BookConfig config) {
        this.book = book;
        this.config = config;
        bookId = book.getBookId();
        parseEntryNode(entryNode);
    }

    /**
     * Keeps the field-initialised main config, since the line format carries no config.
     */
    public BookEntry(Book book, String line) {
        this.book = book;
        bookId = book.getBookId();
        parseEntryLine(line);
    }

    /**
     * Builds an entry without parsing: bookPath and the file names stay null, so block loading
     * finds nothing to read.
     */
    public BookEntry(int entryid, int bookid, String title, int sku, String tagName) {
        bookId = bookid;
        bookEntryId = entryid;
        this.title = title;
        this.sku = sku;
        this.tagName = tagName;
    }

    /**
     * Copies only identity data (book, ids, title, SKU). Paths, flags, blocks and tagName revert
     * to their defaults, and config reverts to the main config.
     */
    public BookEntry(BookEntry be) {
        book = be.getBook();
        bookId = be.getBookId();
        bookEntryId = be.getBookEntryId();
        title = be.getTitle();
        sku = be.getSku();
    }

    /*
     * Parses a "|"-separated book list entry line.
     */
    private void parseEntryLine(String line) {
        // StringTokenizer skips empty fields, so "a||b" yields two tokens and shifts every later
        // field left. For example, "Guide|guide|guide.bfl|g.jar|t|tj|f|UTF-8" gives bookPath
        // "guide/", xmlBflFileName "guide.bfl.xml", addToIndex 1|2=3, addToSearch false and
        // encoding UTF-8. A missing field raises NoSuchElementException, so fields read before it
        // are kept and the rest keep their defaults.
        StringTokenizer st = new StringTokenizer(line, "|");
        try {
            title = st.nextToken();
            //dir,bfl
            bookPath = st.nextToken();
            // bookPath is later concatenated straight onto file names, so it needs the trailing
            // slash. Unlike setBookPath, backslashes are not converted here.
            if (!bookPath.endsWith("/")) bookPath += "/";
            bflFileName = st.nextToken();
            if (bflFileName.endsWith(".xml")) {
                xmlBflFileName = bflFileName;
            } else {
                xmlBflFileName = bflFileName + ".xml";
            }
            jarFileName = st.nextToken();
            // Only the exact token "t" means true; "T" or "true" give false.
            addToToc = (st.nextToken().equals("t")) ? true : false;

            // Each letter is tested with indexOf, so order does not matter and unknown letters are
            // ignored; "cg" sets 16|4 on top of the default 1, giving 21.
            String dummy = st.nextToken(); // index flags, one letter each
            if (dummy.indexOf("t") > -1) addToIndex |= INDEX_BNDX;
            if (dummy.indexOf("j") > -1) addToIndex |= INDEX_AUTO_JAVADOC;
            if (dummy.indexOf("g") > -1) addToIndex |= INDEX_AUTO_GENERAL;
            if (dummy.indexOf("a") > -1) addToIndex |= INDEX_AUTO_AUTO;
            if (dummy.indexOf("c") > -1) addToIndex |= INDEX_AUTO_CODE;
            addToSearch = (st.nextToken().equals("t")) ? true : false;

            // The encoding is an optional eighth field; without it, getEncoding defers to the
            // book.
            if (st.hasMoreTokens()) {
                encoding = st.nextToken();
            }
        } catch (NoSuchElementException nse) {
            ConsoleOut.println("Error: Incorrect book file list entry: " + line);
        }
    }

    /**
     * The child config starts as a copy of this entry's config. DirName and FileName override the
     * doc root and books file, or fall back to the parent's values, and JarFile is applied only
     * when present. parseConfig runs last so that it sees the overrides.
     */
    private void loadIncludeConfig(Node item) {
        includedConfig = new BookConfig(config);
        String dir = Util.getFirstValueFor(item, "DirName");
        if (dir != null) {
            includedConfig.setDocRoot(dir);
        } else {
            includedConfig.setDocRoot(config.getDocRoot());
        }

        String file = Util.getFirstValueFor(item, "FileName");
        if (file != null) {
            includedConfig.setBooksFile(file);
        } else {
            includedConfig.setBooksFile(config.getBooksFile());
        }

        String jar = Util.getFirstValueFor(item, "JarFile");
        if (jar != null) {
            includedConfig.setBookJar(jar);
        }
        includedConfig.parseConfig();
    }

    public BookConfig getIncludedConfig() {
        return includedConfig;
    }

    /**
     * An IncludeBooks node (case ignored) only builds includedConfig and returns, leaving title,
     * paths and flags at their defaults.
     */
    private void parseEntryNode(Node item) {
        if (item.getNodeName().equalsIgnoreCase("IncludeBooks")) {
            loadIncludeConfig(item);
            return;
        }
        String level;

        try {
            // A non-numeric DefaultStartLevel is ignored and leaves 0. Unlike the DEFAULTSTART
            // setting, no 1 is added here.
            if ((level = Util.getAttrValueFor(item, "DefaultStartLevel")) != null) {
                defaultStartIndent = new Integer(level).intValue();
            }
        } catch (NumberFormatException nfe) {
        }

        String strLoglevel = Util.getFirstValueFor(item, "loglevel");
        if (strLoglevel != null) {
            try {
                setLogLevel(new Integer(strLoglevel).intValue());
            } catch (NumberFormatException e) {
            }
        }

        ConsoleOut.println("Info: Parsing book entry setting:");
        // Each sku element is ORed in through addSku, so several SKUs combine into one mask.
        String[] skus = Util.getValuesFor(item, "sku");
        for (int i = 0; i < skus.length; i++) {
            addSku(skus[i]);
            ConsoleOut.println("Info: SKU: " + skus[i]);
        }
        String entryTitle = Util.getFirstValueFor(item, "title");
        setTitle(entryTitle);
        ConsoleOut.println("Info: Book entry title: " + entryTitle);
        String dirName = Util.getFirstValueFor(item, "DirName");
        // DirName and bfl are required; without either, the whole process exits with status 1
        // after printing the node.
        if (dirName == null) {
            ConsoleOut.println("Fatal error: DirName not specified for book entry: "
                    + Util.toString(item));
            System.exit(1);
        }
        setBookPath(dirName);
        ConsoleOut.println("Info: Book entry dir: " + dirName);

        String bflName = Util.getFirstValueFor(item, "bfl");
        if (bflName == null) {
            ConsoleOut
                    .println("Fatal error: bfl name not specified for book entry: "
                            + Util.toString(item));
            System.exit(1);
        }
        setBflFileName(bflName);
        ConsoleOut.println("Info: Book entry bfl file name: " + bflName);

        String strJarFile = Util.getFirstValueFor(item, "jarfile");
        if (strJarFile != null) {
            setJarFileName(strJarFile);
            ConsoleOut.println("Info: Book entry jar file name: " + strJarFile);
        }

        String value = Util.getFirstValueFor(item, "addtotoc");
        // A missing element yields null, which equalsIgnoreCase treats as unequal, so the flag
        // becomes false; only "true" or "yes", in any case, give true.
        setAddToToc("true".equalsIgnoreCase(value)
                || "yes".equalsIgnoreCase(value));
        ConsoleOut.println("Info: Book entry add to toc: " + value);

        value = Util.getFirstValueFor(item, "AddToSearch");
        setAddToSearch("true".equalsIgnoreCase(value)
                || "yes".equalsIgnoreCase(value));
        ConsoleOut.println("Info: Book entry add to search: " + value);

        //parse <AddToIndex></AddToIndex>
        Node[] addToIndexNodes = Util.getNodesFor(item, "AddToIndex");

        // Elements are applied in document order, which matters because "No" overwrites the mask
        // while the others OR into it. JavaDoc then General gives 1|2|4=7; JavaDoc then No gives
        // 0; No then Auto gives 8. Empty elements are skipped.
        for (int i = 0; i < addToIndexNodes.length; i++) {
            value = Util.getValueFor(addToIndexNodes[i]);
            if (value == null) continue;
            if (value.equalsIgnoreCase("JavaDoc")) {
                setAddToIndex(INDEX_AUTO_JAVADOC);
            } else if (value.equalsIgnoreCase("Manual")) {
                setAddToIndex(INDEX_BNDX);
            } else if (value.equalsIgnoreCase("Yes")) {
                setAddToIndex(INDEX_BNDX);
            } else if (value.equalsIgnoreCase("Auto")) {
                setAddToIndex(INDEX_AUTO_AUTO);
            } else if (value.equalsIgnoreCase("General")) {
                setAddToIndex(INDEX_AUTO_GENERAL);
            } else if (value.equalsIgnoreCase("CodeTag")) {
                setAddToIndex(INDEX_AUTO_CODE);
            } else if (value.equalsIgnoreCase("No")) {
                addToIndex = INDEX_NO;
            } else {
                ConsoleOut.println("Error: Unknown addToIndex setting: "
                        + value + " for bookentry: " + Util.toString(item));
            }
        }

        ConsoleOut.println("Info: Book entry add to index: "
                + getAddToIndex());
        //parse <TocLevel></TocLevel>
        value = Util.getFirstValueFor(item, "TocLevel");
        if (value != null) {
            try {
                // A leading plus is stripped so "+2" yields 2; "-1" parses unchanged, and anything
                // non-numeric leaves tocLevel as it was.
                if (value.startsWith("+")) {
                    value = value.substring(1);
                }
                setTocLevel(Integer.parseInt(value));
            } catch (NumberFormatException e) {
            }
        }

        // "encoding" wins over "DefaultEncoding"; if neither is present, encoding stays null and
        // getEncoding uses the book's encoding.
        String strEncoding = Util.getFirstValueFor(item, "encoding");
        if (strEncoding == null) {
            strEncoding = Util.getFirstValueFor(item, "DefaultEncoding");
        }
        if (strEncoding != null) {
            setEncoding(strEncoding);
        }
        ConsoleOut.println("Info: Book entry default encoding: " + strEncoding);
    }

    /**
     * A missing file is silently skipped, and read failures are only printed.
     */
    private void loadSettingFile(File file) {
        if (!file.exists()) return;
        try {
            loadSettingStream(new FileInputStream(file));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads "name=value" lines in the entry's encoding, or the config default when none is set. It
     * reads blocks[0], so at least one block must already exist; callers invoke it only after a
     * file list has been read.
     */
    private void loadSettingStream(InputStream is) {
        String line;
        String v;
        String name;
        String value;
        int index;
        String enc;

        if (encoding != null) {
            enc = encoding;
        } else {
            enc = config.getDefaultEncoding();
        }
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(is, enc));
            BookFile[] files = blocks[0].getBookFiles();
            while ((line = br.readLine()) != null) {
                v = line.trim();
                // Blank lines, lines starting with "//" and lines without '=' are skipped; text
                // after the first '=' is the value, so values may contain '='.
                if ((v.length() == 0) || (v.startsWith("//"))) continue;
                index = v.indexOf('=');
                if (index < 0) continue;
                name = v.substring(0, index).trim();
                // Backslashes are normalised so "sub\intro.html = x" matches the stored name
                // "sub/intro.html". The comparison ignores case, and every matching BookFile in
                // the first block receives the value.
                name = name.replace('\\', '/');
                value = v.substring(index + 1).trim();
                ConsoleOut.println("Info: Setting entry: name=" + name + ", value=" + value);

                for (int i = 0; i < files.length; i++) {
                    if (files[i].getFileName().equalsIgnoreCase(name)) {
                        files[i].addSetting(null, value);
                    }
                }
                // DEFAULTSTART is checked independently of the file match. "DefaultStart=2" stores
                // 3 because one is added, while a non-numeric value is reported and ignored.
                if (name.toUpperCase().equals("DEFAULTSTART")) {
                    try {
                        setDefaultStartIndent(Integer.valueOf(value).intValue() + 1);
                    } catch (NumberFormatException nfe) {
                        ConsoleOut.println("Error: Invalid DefaultStart value: " + value);
                    }
                }
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getBookTitle() {
        return title;
    }

    public String getBookPath() {
        return bookPath;
    }

    /**
     * The entry's own encoding wins; otherwise the book's is used, so book must be set when
     * encoding is null.
     */
    public String getEncoding() {
        return (encoding == null) ? book.getEncoding() : encoding;
    }

    public boolean isAddToToc() {
        return addToToc;
    }

    public int getAddToIndex() {
        return addToIndex;
    }

    public boolean isAddToSearch() {
        return addToSearch;
    }

    /**
     * When the bfl is an entry inside jarFile at bookPath+bflFileName, the list is read from its
     * bytes and the optional ".setting" entry is applied, with any failure there ignored.
     * Otherwise jarFileName under the doc root must exist or the process exits; if it does,
     * loading goes through loadBflFile.
     */
    private void loadFromJar(String jarFile) {
        try {

            if (jarCache.isEntryInJar(jarFile, bookPath + bflFileName)) {
                readHtmlList(new ByteArrayInputStream(jarCache.getBytes(jarFile,
                        bookPath + bflFileName)));
                try {
                    loadSettingStream(new ByteArrayInputStream(jarCache.getBytes(jarFile,
                            bookPath + bflFileName + SETTING_SUFFIX)));
                } catch (Exception e) {
                }
            } else {
                File f = new File(config.getDocRoot(), jarFileName);
                if (!f.exists()) {
                    ConsoleOut.println("Fatal error: File does not exist: " + jarFileName
                            + " in bookjar: " + jarFile);
                    System.exit(1);
                    return;
                }
                fromZip = true;
                loadBflFile(f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every "Block" element in the document becomes a BookBlock tagged with this entry's id, so
     * addBookBlock accepts them all.
     */
    private void parseBlockNodes(InputStream is) throws Exception {
        Node[] nodes = Util.getAllNodesFor(Util.getDocument(is), "Block");
        for (int i = 0; i < nodes.length; i++) {
            addBookBlock(new BookBlock(nodes[i], bookEntryId));
        }
    }

    /**
     * blocks == null is the only "not loaded" marker, so an entry that finds no files attempts the
     * whole lookup again on every lazy call.
     */
    private void loadBlocks() {
        boolean loadOK = false;
        File f = null;
        try {
            // A null or unresolvable jarFileName is caught here and leaves f null, moving on to
            // the directory lookup.
            f = config.getAbsoluteFile(jarFileName);
        } catch (Exception e) {
        }
        if (f != null && f.exists()) { //jarFile is define in books file
            fromZip = true;
            loadBflFile(f);
            loadOK = true;
            ConsoleOut.println("Info: Htmls are in jar file: " + jarFileName);
        } else {
            // An entry with neither a jar nor a path ends here without scanning.
            if (bookPath == null) { //An empty book entry in booklist
                return;
            }
            File dir = config.getAbsoluteFile(bookPath);
            //check the path an bfl file first
            if (dir.exists()) {
                ConsoleOut.println("Info: Htmls are in directory: "
                        + config.getDocRoot() + "/" + bookPath);
                //check xml
                File fxml = new File(dir, xmlBflFileName);
                // The XML list takes precedence over the plain bfl. The method returns even when
                // parsing throws, so a bad XML file leaves blocks null and skips the directory
                // scan.
                if (fxml.exists()) {
                    try {
                        parseBlockNodes(new FileInputStream(fxml));
                    } catch (Exception e) {
                    }
                    return;
                }
                //check bfl
                File ff = new File(dir, bflFileName);

                if (ff.exists()) {
                    ConsoleOut.println("Info: File list is in bfl file: " + bookPath
                            + bflFileName);
                    readBflFile(ff);
                    loadOK = true;
                    // The setting file is applied only after readBflFile, because
                    // loadSettingStream needs the first block to exist.
                    File fileSetting = new File(dir, bflFileName + SETTING_SUFFIX);
                    if (fileSetting.exists()) {
                        ConsoleOut
                                .println("Info: Using setting file: " + bookPath
                                        + bflFileName + SETTING_SUFFIX);
                        loadSettingFile(fileSetting);
                    }
                }
            }
        }
        // When neither a jar nor a plain bfl was read, every .html file under bookPath is
        // collected instead.
        if (!loadOK) {
            ConsoleOut.println("Error: BFL file does not exist: " + bflFileName);
            scanBookDirectory();
        }
    }

    private void scanBookDirectory() {
        File f = config.getAbsoluteFile(bookPath);
        scanDirectory(f, new String());
    }

    /**
     * Recursively collects .html files, storing paths relative to the book directory. For example,
     * a file x.html in subdirectory "a" is stored as "a/x.html". A directory that holds any .bfl
     * file is skipped entirely, including its subdirectories. Unlike the jar scan, .htm files are
     * not collected.
     */
    private void scanDirectory(File f, String parent) {
        boolean scan = f.isDirectory();
        int count = 0;
        String[] list = null;
        // The root call passes an empty parent so top-level files get no leading separator.
        if (parent.trim().length() > 0) {
            parent += File.separator;
        }
        if (scan) {
            list = f.list();
            count = list.length;
            for (int i = 0; i < count; i++) {
                if (list[i].endsWith(".bfl")) scan = false;
            }
        }
        if (scan && (list != null)) {
            for (int i = 0; i < count; i++) {
                if (list[i].endsWith(".html")) {
                    ConsoleOut.println("Info: Html file name: " + list[i]);
                    addFile2((parent + list[i]).replace('\\', '/'));
                } else {
                    File curFile = new File(f, list[i]);
                    if (curFile.isDirectory()) {
                        scanDirectory(curFile, parent + curFile.getName());
                    }
                }
            }
        }
    }

    /**
     * All listed files go into the first block, which is created on the first call; flat lists
     * therefore always produce exactly one block.
     */
    private void addFile2(String fileName) {

        if (blocks == null) {
            blocks = new BookBlock[1];
            blocks[0] = new BookBlock();
        }
        blocks[0].addFile(fileName);
    }

    /**
     * Blocks belonging to another entry id are dropped. The array grows by one per call, keeping
     * insertion order, which getStartUrlid and getEndUrlid rely on.
     */
    public void addBookBlock(BookBlock bb) {
        if (bookEntryId != bb.getBookEntryId()) return;
        if (blocks == null) {
            blocks = new BookBlock[1];
        } else {
            BookBlock[] newblocks = new BookBlock[blocks.length + 1];
            System.arraycopy(blocks, 0, newblocks, 0, blocks.length);
            blocks = newblocks;
        }
        blocks[blocks.length - 1] = bb;
    }

    /**
     * The stream is closed in finally even when reading fails.
     */
    private void readBflFile(File ff) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(ff);
            readHtmlList(fis);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Uses the config default encoding, not the entry's encoding as the setting reader does. A
     * read error ends the process with status 1.
     */
    private void readHtmlList(InputStream is) {
        try {
            String enc = config.getDefaultEncoding();
            BufferedReader br = new BufferedReader(new InputStreamReader(is, enc));
            String line;
            while ((line = br.readLine()) != null) {
                line = line.trim();
                if ((line.length() == 0) || (line.startsWith("//"))) continue;
                ConsoleOut.println("\tInfo: Html file name: " + line);
                addFile2(line.replace('\\', '/'));
            }
        } catch (IOException e) {
            ConsoleOut.println("Fatal error: Io Exception on reading book list file ");
            e.printStackTrace();
            System.exit(1);
        }
    }

    /**
     * file is the book's jar, and its canonical path is the cache key. The list is looked up first
     * in the config's bfls jar, then in the book jar itself, then under the doc root; at each
     * place the XML list is preferred and ends the method. If no list is found anywhere, every
     * .html or .htm entry of the book jar is added.
     */
    private void loadBflFile(File file) {
        String enc = config.getDefaultEncoding();
        String line;
        String fname;

        try {
            // the jar file the bfl file is looked up in
            String jarName = file.getCanonicalPath();
            // reads the bfl file and setting file
            InputStream is = null;
            InputStream isSetting = null;
            try {
                String bflsJar = config.getBflsJar();
                if (bflsJar != null) {
                    if (jarCache.isEntryInJar(bflsJar, bookPath + xmlBflFileName)) {
                        parseBlockNodes(new ByteArrayInputStream(jarCache.getBytes(bflsJar,
                                bookPath + xmlBflFileName)));
                        return;
                    } else {
                        is = new ByteArrayInputStream(jarCache.getBytes(bflsJar, bookPath + bflFileName));
                        try {
                            isSetting = new ByteArrayInputStream(jarCache.getBytes(bflsJar,
                                    bookPath + bflFileName + SETTING_SUFFIX));
                        } catch (Exception ee) {
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Failures here are swallowed so that lookup falls through to the doc-root
                // directory.
                if (is == null) { //can't find bflFile in jarfile;
                    if (jarCache.isEntryInJar(jarName, bookPath + xmlBflFileName)) {
                        parseBlockNodes(new ByteArrayInputStream(jarCache.getBytes(jarName,
                                bookPath + xmlBflFileName)));
                        return;
                    } else {
                        is = new ByteArrayInputStream(jarCache.getBytes(jarName, bookPath
                                + bflFileName));
                        try {
                            isSetting = new ByteArrayInputStream(jarCache.getBytes(jarName,
                                    bookPath + bflFileName + SETTING_SUFFIX));
                        } catch (Exception ee) {
                        }
                    }
                }
            } catch (Exception e) {
            }
            // read the bfl file from the directory
            if (is == null) {
                File xmlfile = new File(config.getDocRoot(), bookPath + xmlBflFileName);
                if (xmlfile.exists()) {
                    parseBlockNodes(new FileInputStream(xmlfile));
                    return;
                } else {
                    File dir = new File(config.getDocRoot(), bookPath + bflFileName);
                    if (dir.exists()) {
                        is = new FileInputStream(dir);
                        File fset = new File(config.getDocRoot(), bookPath + bflFileName
                                + SETTING_SUFFIX);
                        if (fset.exists())
                            isSetting = new FileInputStream(fset);
                    }
                }
            }
            if (is != null) {
                BufferedReader br = new BufferedReader(new InputStreamReader(is, enc));
                while ((line = br.readLine()) != null) {
                    line = line.trim();
                    // Unlike readHtmlList, lines starting with ".." are also skipped here.
                    if ((line.length() == 0) || (line.startsWith("//"))
                            || (line.startsWith("..")))
                        continue;
                    addFile2(line.replace('\\', '/'));
                }
                br.close();
                // The setting stream is applied only after the list has filled the first block.
                if (isSetting != null) {
                    loadSettingStream(isSetting);
                }
                return;
            }
            ConsoleOut.println("Error: BFL file "
                    + bflFileName + " not found in " + jarFileName
                    + "\tScan all html file in " + jarFileName);
            // Cache entries may be ZipEntry objects or plain names, so both forms are handled.
            Enumeration entries = jarCache.getEntries(jarName);
            while (entries.hasMoreElements()) {
                Object obj = entries.nextElement();
                if (obj instanceof ZipEntry) {
                    fname = ((ZipEntry) obj).getName();
                } else {
                    fname = (String) obj;
                }
                if (fname.endsWith(".html") || fname.endsWith(".htm")) {
                    addFile2(fname);
                }
            }
        } catch (Exception e) {
            ConsoleOut.println("Fatal error: Io Exception on opening book list file in"
                    + file.getAbsolutePath());
        }
    }

    /**
     * sets fromZip
     */
    public void setFromZip(boolean b) {
        fromZip = b;
    }

    /**
     * @return true if it is from the ZIP file
     */
    public boolean isFromZip() {
        // fromZip is only set while loading, so loading must run before it is read.
        if (blocks == null) loadBlocks();
        return fromZip;
    }

    /**
     * For example, starting from the unset 65535, a first name mapping to 1 stores 1, and a second
     * mapping to 4 gives 1|4=5.
     */
    public void addSku(String removeBook) {
        int mySku = SkuData.getSkuFromName(removeBook);
        if (sku == 65535) {
            sku = mySku;
        } else {
            sku = sku | mySku;
        }
    }

    /**
     * ORs in the flag and can never clear bits; only parseEntryNode assigns INDEX_NO directly.
     */
    public void setAddToIndex(int val) {
        addToIndex |= val;
    }

    public void setAddToSearch(boolean b) {
        addToSearch = b;
    }

    public void setAddToToc(boolean b) {
        addToToc = b;
    }

    public String getBflFileName() {
        return bflFileName;
    }

    /**
     * Keeps the XML name in step: "guide.bfl" gives "guide.bfl.xml", while "guide.xml" is used for
     * both names.
     */
    public void setBflFileName(String string) {
        bflFileName = string;
        if (bflFileName.endsWith(".xml")) {
            xmlBflFileName = bflFileName;
        } else {
            xmlBflFileName = bflFileName + ".xml";
        }
    }

    public int getBookId() {
        return bookId;
    }

    /**
     * Changes only the numeric id; the Book reference is left untouched.
     */
    public void setBook(int bookid) {
        bookId = bookid;
    }

    /**
     * "docs\guide" becomes "docs/guide/", so later concatenation with file names forms valid
     * relative paths.
     */
    public void setBookPath(String string) {
        string = string.replace('\\', '/');
        if (!string.endsWith("/")) {
            string += "/";
        }
        bookPath = string;
    }

    public void setEncoding(String string) {
        encoding = string;
    }

    public String getJarFileName() {
        return jarFileName;
    }

    public void setJarFileName(String string) {
        jarFileName = string;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String string) {
        title = string;
    }

    /**
     * Does not trigger loading; returns -1 until blocks have been loaded elsewhere.
     */
    public int getStartUrlid() {
        if (blocks == null) return -1;
        return blocks[0].getStartUrlid();
    }

    public int getEndUrlid() {
        if (blocks == null) return -1;
        // Takes the end from the last block, on the assumption that blocks were added in URL
        // order.
        return blocks[blocks.length - 1].getEndUrlid();
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String string) {
        tagName = string;
    }

    /**
     * Does not trigger loading, so it is false for every id until blocks have been loaded.
     */
    public boolean isUrlIn(int urlid) {
        if (blocks == null) return false;
        for (int i = 0; i < blocks.length; i++) {
            if (blocks[i].isUrlIn(urlid)) return true;
        }
        return false;
    }

    /**
     * Returns the book entry id.
     * @return int
     */
    public int getBookEntryId() {
        return bookEntryId;
    }

    public void setBookEntryId(int bookEntryId) {
        this.bookEntryId = bookEntryId;
    }

    public int getSku() {
        return sku;
    }

    /**
     * Sets the sku.
     * @param sku The sku to set
     */
    public void setSku(int sku) {
        this.sku = sku;
    }

    /**
     * Returns the blocks.
     * @return BookBlock[]
     */
    public BookBlock[] getBookBlocks() {
        // Loads lazily and may still return null when no list, jar or HTML file was found.
        if (blocks == null) loadBlocks();
        return blocks;
    }

    public void setDefaultStartIndent(int ds) {
        defaultStartIndent = ds;
    }

    public int getDefaultStartIndent() {
        return defaultStartIndent;
    }

    public String getXmlBflFileName() {
        return xmlBflFileName;
    }

    /**
     * Overrides the derived name; a later setBflFileName derives it again.
     */
    public void setXmlBflFileName(String xmlBflFileName) {
        this.xmlBflFileName = xmlBflFileName;
    }

    /**
     * Collects the include-bfl names of every block in order, and returns an empty array when
     * loading finds nothing.
     */
    public String[] getChildBfls() {
        Vector v = new Vector();
        if (blocks == null) loadBlocks();
        if (blocks == null) return new String[0];
        for (int i = 0; i < blocks.length; i++) {
            BookFile[] bfs = blocks[i].getIncludeBfls();
            for (int j = 0; j < bfs.length; j++) {
                v.add(bfs[j].getFileName());
            }
        }
        return (String[])v.toArray(new String[v.size()]);
    }

    public int getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    /**
     * Returns the language.
     * @return String
     */
    public String getLanguage() {
        // While language is null, the book's language is returned, so book must be set.
        return (language == null) ? book.getLanguage() : language;
    }

    public Book getBook() {
        return book;
    }

    public void setBook(Book book) {
        this.book = book;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public void setTocLevel(int val) {
        tocLevel = val;
    }

    public int getTopicId() {
        return topicId;
    }

    public BookConfig getConfig() {
        return config;
    }

    public int getTocLevel() {
        return tocLevel;
    }
}
