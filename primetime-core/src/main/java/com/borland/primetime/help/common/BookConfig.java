/*
 * Loads the help-build settings from a books file into one config object that the scanner and
 * index builders then query. The file is XML, with an older line-based list as a fallback.
 * parseConfig finds the file through the book jar or the doc root and hands the DOM root to
 * parseXmlConfig. That method fills in the books, mode, encoding, jar paths, exclusion entries and
 * the optional BrowseIt section, then links each BrowseIt book to a matching book entry. Configs
 * form a chain through parentConfig, so relative doc roots and file names resolve against
 * ancestors, and books that wrap an included config are walked recursively by getAllBooks and
 * parseHtmls. Mode, language and dat prefix set through setters before parseConfig take precedence
 * over the file.
 */
package com.borland.primetime.help.common;

import com.borland.primetime.help.scanner.HtmlParser;
import com.borland.primetime.help.scanner.IndexAndContents;
import com.borland.primetime.help.util.Util;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Also serves as the SAX error handler for its own books-file parse, so parse problems are printed
 * with line and column instead of going to the parser's default handler.
 */
public class BookConfig implements ErrorHandler {
    /**
     * Scan modes; getModeFromName maps only rebuild, append, remove and replace to names, so MERGE
     * and COMPLETED can only be set through setMode and print as "Unknown".
     */
    public static final int MODE_REBUILD = 0;
    public static final int MODE_ADD = 1;
    public static final int MODE_REMOVE = 2;
    public static final int MODE_REPLACE = 3;
    public static final int MODE_MERGE = 4;
    public static final int MODE_COMPLETED = 5;
    public static final int MODE_UNKNOWN = -1;
    
    public static final String SEEALSO = "see also ";
    public static final String SEEOTHER = "see ";
    
    private String booksFile;							// Config file name
    private String docRoot = System.getProperty("user.dir");		// Doc root directory
    private String datDir;										// Destination DAT file directory
    
    private String bookJar;
    private String bflsJar;
    private String datFilePrefix;
    private Locale locale;
    private String language;
    private String defaultEncoding;
    private String navigationBar;		// Default:"*#ABCDEFGHIJKLMNOPQRSTUVWXYZ"    
    private String[] sortForList;
    private boolean imgHeading;
 
    /**
     * Stays MODE_UNKNOWN until a caller sets it or parseXmlConfig resolves it, where an unknown or
     * missing scanMode falls back to MODE_ADD.
     */
    private int mode = MODE_UNKNOWN;
    private boolean browserIt;				// Build browseIt data
    private boolean xmlOutput;				// If output XML browseIt files.
    private String browseOutputDir;		// BrowseIt Data output directory
    /**
     * 0xFFFF acts as the "no sku chosen yet" sentinel: the first non-zero sku replaces it instead
     * of being OR-ed into it, and parseBrowseItConfig reads Sku nodes only while it still holds
     * this value.
     */
    private int browseItSku = 0xFFFF;	// Sku for BrowseIt data
    
    private String defaultIndexFile;
    private String defaultContentsFile;
    private String indexStyle;
    private String contentsStyle;
    private int logLevel = 1;      
	
    /**
     * Book objects in file order; a Book with an included config stands for a nested BookConfig
     * instead of its own entries.
     */
    private Vector books = new Vector();
    private Vector browseBooks = new Vector();
    /**
     * Lower-cased strings read from exclusion files, matched exactly by isExcluded.
     */
    private Vector exclusionList = new Vector();
    private Vector jarLocations = new Vector();
    private int tocPosition;
    
    private static BookConfig mainConfig;
    private BookConfig parentConfig;
    private JarCache jarCache = JarFileCache.getJarFileCache();
    /** This are temp jar files only. Need to be removed after process.
     */
    private Vector extractedJars = new Vector();
    
    /**
     * Lazily creates the single top-level config; the private constructor means every other config
     * is built through the parent constructor and so has a parent.
     */
    public static BookConfig getMainConfig () {
        if (mainConfig == null)
            mainConfig =  new BookConfig();
        return mainConfig;
    }
    
    private BookConfig () {
    }
    
    /**
     * A child config resolves a relative doc root and relative file names against this parent
     * chain; see getDocRoot and getAbsoluteFile.
     */
    public BookConfig (BookConfig parent) {
        parentConfig = parent;
    }
    
    /**
     * Requires setBooksFile to have been called first, otherwise the process exits. The book jar
     * is consulted only if it was set before this call, because the BookJar element of the file
     * itself is read later in parseXmlConfig.
     */
    public void parseConfig () {
        if (booksFile == null) {
            ConsoleOut.println ("Fatal error: No books file specified");
            System.exit (1);
        }
        ConsoleOut.println ("Progress: Parsing setting file: " + booksFile);
        
        InputStream is = null;
        File bookFile = getAbsoluteFile (booksFile);
        ConsoleOut.println ("Book Config File is: " + bookFile.getAbsolutePath ());
        // The jar copy wins over a file on disk; any failure reading it just leaves is null so the
        // disk file is tried next.
        if (getBookJar () != null) {
            try {
                byte[] bytes = jarCache.getBytes (getBookJar (), booksFile);
                is = new ByteArrayInputStream (bytes);
            } catch (Exception e) {
            }
        }
        if (is == null) {
            try {
                is = new FileInputStream (bookFile);
            } catch (FileNotFoundException e1) {
            }
        }
        // Exits with status 1 when neither the jar nor the resolved disk path yields a stream.
        if (is == null) {
            ConsoleOut.println ("Fatal error: Book file does not exit: " + booksFile);
            System.exit (1);
        } 
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Keep the books file from pulling in external entities
            factory.setFeature ("http://xml.org/sax/features/external-general-entities", false);
            factory.setFeature ("http://xml.org/sax/features/external-parameter-entities", false);
            DocumentBuilder builder = factory.newDocumentBuilder();
            // Registers this object so warning, error and fatalError print the location; the
            // exception the parse then raises is caught below and reduced to a single warning.
            builder.setErrorHandler (this);
            
            Document doc = builder.parse (is);
            Element root = doc.getDocumentElement(); 
            parseXmlConfig (root);
        } catch (Exception e) {
            ConsoleOut.println ("Warning: Books file is not in valid XML");
        } finally {
            try {
                is.close ();
            } catch (Exception e) {
            }
        }
        
        if (getBooks ().size () == 0) {	// In case of old books file.
            ConsoleOut.println ("Warning: You are using old books file.");
            try {
                // Rereads the books file from disk, not from the book jar, since the first stream
                // is already closed; parseBookList closes this new stream itself.
                parseBookList (new FileInputStream  (bookFile));
            } catch (Exception e) {
                e.printStackTrace ();
            }
        }
    }
    
    /**
     * Reads the old line format with the platform file encoding. Blank and // lines are skipped,
     * <GROUP> and </GROUP> toggle grouping, and name=value lines set parameters (only BFLS is
     * recognised). Outside a group each remaining line becomes its own unnamed Book with one
     * entry. Inside a group a line without '|' starts a named Book and later '|' lines attach to
     * it, so a group must open with a name line.
     */
    private void parseBookList (InputStream is) {
        try {
            boolean isGroup = false;
            String encoding = System.getProperty ("file.encoding");
            BufferedReader reader = new BufferedReader (new InputStreamReader (is, encoding));
            String line;
            int pos;
            Book newBook = null;
            
            while ((line = reader.readLine ()) != null){
                line = line.trim ();
                if (line.length () == 0) {
                    continue;	// Empty line
                }
                if (line.startsWith ("//")) {
                    continue;	// Comment line
                }
                if (line.equalsIgnoreCase ("<GROUP>")) {
                    isGroup = true;
                    continue;
                }
                if (line.equalsIgnoreCase ("</GROUP>")) {
                    isGroup = false;
                    continue;
                }
                // pos > 0 means a '=' at column zero is not treated as a parameter line.
                if ((pos = line.indexOf('=')) > 0) {	// parameters
                    String parameter = line.substring (0, pos).trim ();
                    String value = line.substring (pos + 1).trim ();
                    if (parameter.equalsIgnoreCase ("BFLS")) {
                        setBflsJar (value);
                    }
                    continue;
                } 
                // A line with '|' is always an entry, even inside a group; only '|'-free lines in
                // a group name a new book.
                if ((line.indexOf ('|') < 0) && isGroup) {
                    newBook = new Book (line);
                    books.add (newBook);
                } else {
                    if (!isGroup) {
                        newBook = new Book ((String)null);
                        books.add (newBook);
                    }
                    newBook.addBookEntry (new BookEntry (newBook, line));
                }
            }
            
        } catch (Exception e) {
            // Any exception, including an I/O or encoding failure, is reported here and ends the
            // read; books already added stay in the list.
            ConsoleOut.println ("Fatal error: Book List File missing or corrupted");
        } finally {
            try {
                is.close ();
            } catch (Exception e) {
            }
        }
    }
    
    /**
     * Order matters: books are created first, BookJar must be resolved before BflsJar because a
     * missing bfls jar is extracted from the book jar, and linkBrowseBooks runs last because it
     * searches the finished book list.
     */
    private void parseXmlConfig (Element root) {
        ConsoleOut.println ("Info: Document Root Directory: " + getDocRoot ());
        Node[] nodes = Util.getNodesFor (root, "SkuValue");
        for (int i = 0; i < nodes.length; i++) {
            SkuData.setSkuName (nodes[i]);
        }
        // Both book and IncludeBooks elements become Book objects, each given this config as its
        // owner.
        nodes = Util.getNodesFor (root, new String[] {"book", "IncludeBooks"});
        for (int i = 0; i < nodes.length; i++) {
            books.add (new Book (nodes[i], this));
        }
        // A prefix set before parsing is kept; otherwise datPrefix is used, else the books file
        // name up to its last dot, for example "help.books.xml" gives "help.books".
        if (datFilePrefix == null) {
            datFilePrefix = Util.getFirstValueFor (root, "datPrefix");
            if (datFilePrefix == null) {
                datFilePrefix = new File (booksFile).getName ();
                int pos = datFilePrefix.lastIndexOf ('.');
                if (pos > 0) {
                    datFilePrefix = datFilePrefix.substring (0, pos);
                }
            }
            setDatFilePrefix (datFilePrefix);
        }
        ConsoleOut.println ("Info: Dat file prefix: " + datFilePrefix);
        int mode = getMode ();     
        if (mode == MODE_UNKNOWN) {
            String value = Util.getFirstValueFor (root, "scanMode");
            if (value != null) {
                mode = getModeFromName (value);
            }
            if (mode == MODE_UNKNOWN) {
                mode = MODE_ADD;
            }
            setMode (mode);
        }
        ConsoleOut.println ("Info: Scanning mode: " + getModeString ());
        
        // Unlike mode and language, the encoding is always overwritten here, by the file value or
        // else the platform file.encoding.
        String defaultEncoding = Util.getFirstValueFor (root, "defaultEncoding");
        if (defaultEncoding == null) {
            defaultEncoding = System.getProperty ("file.encoding");
        }
        setDefaultEncoding (defaultEncoding);
        ConsoleOut.println ("Info: Default encoding: " + defaultEncoding);
        if (language == null) {
            language = Util.getFirstValueFor (root, "language");
            if (language == null) {	// Not in books file
                language = "en";
            }
            setLanguage (language);
        }
        ConsoleOut.println ("Info: Doc language: " + getLanguage ());
        
        String value = Util.getFirstValueFor (root, "loglevel");
        if (value != null) {
            try {
                // The Integer is unboxed into setLogLevel; a non-numeric value throws
                // NumberFormatException and leaves the current level unchanged.
                setLogLevel (new Integer (value));
            } catch (NumberFormatException e) {
            }
        }
        
        // Only "yes" or "true", in any case, turn BrowseIt on; a missing element counts as "No".
        value = Util.getFirstValueFor (root, "BuildBrowseIt");
        if (value == null)
            value = "No";
        setBrowserIt (value.equalsIgnoreCase ("yes") || value.equalsIgnoreCase ("true"));
        ConsoleOut.println ("Info:  Build BroserIt: " + value);
        
        if (isBrowserIt ()) {
            parseBrowseItConfig (Util.getNodeFor (root, "BrowseIt"));
        }
        
        value = Util.getFirstValueFor (root, "ImgHeading");
        // Only "true" enables image headings; "yes" or a missing element leaves it false.
        setImgHeading ("true".equalsIgnoreCase (value));
        ConsoleOut.println ("Info: Use image text as heading: " + isImgHeading ());
        // Accepts the path as given or relative to the doc root, but stores the raw value;
        // getBookJar turns a doc-root-relative value into an absolute path on first use.
        value = Util.getFirstValueFor (root, "BookJar");
        if (value != null) {
            File jarFile = new File (value);
            if (!jarFile.exists ()) {
                jarFile = new File (getDocRoot (), value);
            }
            if (jarFile.exists ()) {
                setBookJar (value);
            } else {
                ConsoleOut.println ("Error: Bookjar defined in books file does not exist:  " + value);
            }
        }
        ConsoleOut.println ("Info: Bookjar file: " + value);
        
        // Tried as given, then under the doc root, then extracted from the book jar into the doc
        // root. The result is stored as a canonical path, and a failure to canonicalise it ends
        // the process.
        value = Util.getFirstValueFor (root, "BflsJar");
        if (value != null) {
            File jarFile = new File (value);
            if (!jarFile.exists ()) {
                jarFile = new File (getDocRoot (), value);
            }
            if (!jarFile.exists () && bookJar != null) {
                unzipZipInZip (value);	// From bookjar
                jarFile = new File (docRoot, value);
            }
            try {
                setBflsJar (jarFile.getCanonicalPath ());
            } catch (Exception e) {
                ConsoleOut.println ("Fatal error: Can not read from bfls jar: " + jarFile.getAbsolutePath ());
                System.exit (1);
            }
        }
        ConsoleOut.println ("Info: BFLs jar file: " + (getBflsJar () == null ? "None" : getBflsJar ()));
        
        // Jar locations are stored as raw strings and later handed to the HTML parser through
        // setJarLocations in parseHtmls.
        nodes = Util.getNodesFor (root, "JarLocation");
        for (int i = 0; i < nodes.length; i++) {
            jarLocations.add (Util.getValueFor (nodes[i]));
        }
        nodes = Util.getNodesFor (root, "ExclusionFile");
        for (int i = 0; i < nodes.length; i++) {
            parseExclusionFile (nodes[i]);
        }
        linkBrowseBooks ();
    }
    
    /**
     * Resolves the file name as given, then under the doc root, and reads it with the default
     * encoding. Lines starting with // or # are skipped, key=value lines keep only the part after
     * '=', and each kept line is lower-cased, so "topic=Intro.html" adds "intro.html".
     */
    private void parseExclusionFile (Node node) {
        String fileName = Util.getValueFor (node);
        ConsoleOut.println ("Info: Reading exclusion file: " + fileName);
        File file = new File (fileName);
        if (!file.exists ()) {
            file = new File (getDocRoot (), fileName);
        }
        if (!file.exists ()) {
            ConsoleOut.println ("Error: Exclusion file does not exist: " + fileName);
            return;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader (new InputStreamReader (new FileInputStream (file), getDefaultEncoding ()));
            String line = reader.readLine ();
            while (line != null) {
                line = line.trim ();
                if (!line.startsWith ("//") && !line.startsWith ("#")) {
                    int pos = line.indexOf ('=');
                    if (pos > 0) {
                        line = line.substring (pos + 1);
                    }
                    exclusionList.add (line.toLowerCase ());
                }
                line = reader.readLine ();
            }
        } catch (UnsupportedEncodingException e) {
            ConsoleOut.println ("Error: Encoding not supported: " + getDefaultEncoding ());
        } catch (Exception e) {
            ConsoleOut.println ("Error: Can not read exclusion file: " + fileName);
        } finally {
            if (reader != null) {
                try {
                    reader.close ();
                } catch (Exception e) {
                }
            }
        }
    }
    
    /**
     * Reads the BrowseIt section: navigation bar, sku mask, output directory, sort-char aliases,
     * default file names, styles, the XML output flag and the BrowseIt books. A missing section
     * leaves every BrowseIt setting at its default.
     */
    private void parseBrowseItConfig (Node node) {
        if (node == null) {
            return;
        }
        String value = null;
        Node navBarNode = Util.getNodeFor (node, "NavigationBar");
        value = Util.getFirstValueFor (navBarNode, "Order");
        if (value != null) {
            setNavigationBar (value);
        }
        ConsoleOut.println ("Info: Navigation Bar: " + value);
        
        if (value == null) {
            ConsoleOut.println ("Error: Missing navagition bar chars.");
        }
        // Skus already chosen through setBrowseItSku are kept; Sku nodes are read only while the
        // sentinel is still in place.
        if (getBroweItSku () == 0xFFFF) {
            Node[] nodes = Util.getAllNodesFor (node, "Sku");
            for (int i = 0; i < nodes.length; i++) {
                value = Util.getFirstValueFor (nodes[i], "Sku");
                if (value != null) {
                    int sku = SkuData.getSkuFromName (value);
                    if (sku != 0) {
                        if (browseItSku == 0xFFFF) {
                            browseItSku = sku;
                        } else {
                            browseItSku |= sku;
                        }
                    }
                }
            }
        }
        // Reverse sku
        int mask = (~(browseItSku >> 16)) & 0xFFFF; 
        browseItSku &= mask;
        
        value = Util.getFirstValueFor (node, "OutputDir");
        if (value != null) {
            setBrowseOutputDir (value);
        }
        ConsoleOut.println ("Info: BrowseIt Output directory: " + value);
        
        // sortForList runs parallel to the navigation bar: slot i holds the characters that sort
        // under bar character i.
        String navBar = getNavigationBar ();
        sortForList = new String[navBar.length () ];
        Node[] sortNodes = Util.getNodesFor (navBarNode, "SortChar");
        for (int i = 0; i < sortNodes.length; i++) {
            String sortChar = Util.getFirstValueFor (sortNodes[i], "Value");
            if (sortChar == null) {
                ConsoleOut.println ("Error: SortChar element missing Value child");
                continue;
            }
            // indexOf finds the first match, so for a multi-character Value the slot is wherever
            // that substring starts in the bar.
            int pos = navBar.indexOf (sortChar);
            if (pos == -1) {
                ConsoleOut.println ("Error: SortChar is not in navigation bar chars");
                continue;
            }
            // A SortChar without SortFor leaves its slot null, which getSortCharFor skips.
            sortForList[pos] = Util.getFirstValueFor (sortNodes[i], "SortFor");
            ConsoleOut.println ("Info: Sort char: " + sortChar + " sort for " + sortForList[pos]);
        }
        value = Util.getFirstValueFor (node, "DefaultIndexFile");
        if (value != null) {
            setDefaultIndexFile (value);
        }
        ConsoleOut.println ("Info: Default BrowseIt index file name: " + value);
        
        value = Util.getFirstValueFor (node, "DefaultContentsFile");
        if (value != null) {
            setDefaultContentsFile (value);
        }
        ConsoleOut.println ("Info: Default BrowseIt contents file name: " + value);
        
        value = Util.getFirstValueFor (node, "IndexStyle");
        if (value != null) {
            setIndexStyle (value);
        }
        ConsoleOut.println ("Info: BrowseIt index style file name: " + value);
        value = Util.getFirstValueFor (node, "ContentsStyle");
        if (value != null) {
            setContentsStyle (value);
        }
        ConsoleOut.println ("Info: BrowseIt contents style file name: " + value);
        
        value = Util.getFirstValueFor (node, "OutputXml");
        if (value != null) {
            setXmlOutput ("true".equalsIgnoreCase (value) || "yes".equalsIgnoreCase (value));
        }
        ConsoleOut.println ("Info: BrowseIt output xml files: " + value);
        
        Node[] bookNodes = Util.getNodesFor (node, "BrowseItBook");
        for (int i = 0; i < bookNodes.length; i++) {
            browseBooks.add (new BrowseBook (bookNodes[i]));
        }
    }
    
    /**
     * Gives each BrowseIt book the child bfls of the top-level book entry with the same book path
     * and bfl file name, matched case-insensitively. A book with no match, or whose entry sku
     * falls outside the BrowseIt sku, is reported and left unlinked while the loop continues.
     */
    private void linkBrowseBooks () {
        for (int i = 0; i < browseBooks.size (); i++) {
            BrowseBook book = (BrowseBook) browseBooks.get (i);
            BookEntry entry = findBookEntry (book.getBookDir (), book.getBflFile ());
            if ((entry != null) && isInBrowseItSku (entry.getSku ())) {
                book.setChildBfls (entry.getChildBfls ());
            } else {
                ConsoleOut.println ("Fatal Error: BrowseIt Book is not in any BookEntry: "
                + book.getBookDir () + " : " + book.getBflFile ());
            }
        }
    }
    
    /**
     * Returns null unless BrowseIt is enabled and the mode is rebuild; otherwise the first
     * BrowseIt book whose isBflIn accepts the pair is returned.
     */
    public BrowseBook getBrowseBookFor (String bookDir, String bflFile) {
        if (!browserIt || (mode != MODE_REBUILD)) {
            return null;
        }
        for (int i = 0; i < browseBooks.size (); i++) {
            if (((BrowseBook) browseBooks.get (i)).isBflIn (bookDir, bflFile)) {
                return (BrowseBook) browseBooks.get (i);
            }
        }
        return null;
    }
    
    /**
     * Same rebuild-and-enabled guard as getBrowseBookFor; each BrowseIt book is closed with the
     * index parser and this config, in list order.
     */
    public void saveAllBrowseItBooks (IndexAndContents parser) {
        if (!browserIt || (mode != MODE_REBUILD)) {
            return;
        }
        for (int i = 0; i < browseBooks.size (); i++) {
            ((BrowseBook) browseBooks.get (i)).doClose (parser, this);
        }
    }
    
    public int getBroweItSku () {
        return browseItSku;
    }
    
    /**
     * Splits on commas, semicolons and colons, looks each name up in SkuData and combines non-zero
     * values as parseBrowseItConfig does. For example "a,b" with a=0x1 and b=0x4 gives 0x5, after
     * which the upper-half mask is applied.
     */
    public void setBrowseItSku (String skus) {
        StringTokenizer st = new StringTokenizer (skus, ",;:", false);
        while (st.hasMoreTokens ()) {
            String next = st.nextToken ();
            if (next == null) {
                continue;
            }
            int sku = SkuData.getSkuFromName (next);
            if (sku != 0) {
                if (browseItSku == 0xFFFF) {
                    browseItSku = sku;
                } else {
                    browseItSku |= sku;
                }
            }
        }
        // Reverse sku
        int mask = (~(browseItSku >> 16)) & 0xFFFF; 
        browseItSku &= mask;
        
    }
    
    /**
     * Delegates to SkuData.matchSku with the combined BrowseIt sku as the second argument.
     */
    public boolean isInBrowseItSku (int skus) {
        return SkuData.matchSku (skus, browseItSku);
    }
    
    /**
     * Searches only this config's own books; books that stand for an included config are skipped,
     * so BrowseIt books can only link to top-level entries.
     */
    private BookEntry findBookEntry (String bookDir, String bflFile) {
        for (int i = 0; i < books.size (); i++) {
            Book book = (Book) books.get (i);
            if (book.getIncludedConfig () != null) {
                continue;
            }
            BookEntry[] entries = book.getBookEntries ();
            for (int j = 0; j < entries.length; j++) {
                if (entries[j].getBookPath ().equalsIgnoreCase (bookDir)
                && entries[j].getXmlBflFileName ().equalsIgnoreCase (bflFile)) {
                    return entries[j];
                }
            }
        }
        return null;
    }
    /**
     * Caches the doc-root-relative absolute path in bookJar when the stored path does not exist as
     * given, so later calls skip the rewrite.
     */
    public String getBookJar () {
        if ((bookJar != null) && !(new File (bookJar).exists ())) {
            bookJar = new File (getDocRoot (), bookJar).getAbsolutePath ();
        }
        return bookJar;
    }
    
    public void setBookJar (String aJar) {
        bookJar = aJar;
    }
    
    /**
     * Getter for property booksFile.
     * @return Value of property booksFile.
     */
    public String getBooksFile () {
        return booksFile;
    }
    
    /**
     * Setter for property booksFile.
     * @param booksFile New value of property booksFile.
     */
    public void setBooksFile (String booksFile) {
        this.booksFile = booksFile;
    }
    
    /**
     * Setter for property datFilePrefix.
     * @param datFilePrefix New value of property datFilePrefix.
     */
    public void setDatFilePrefix (String datFilePrefix) {
        this.datFilePrefix = datFilePrefix;
    }
    
    /**
     * Setter for property defaultEncoding.
     * @param defaultEncoding New value of property defaultEncoding.
     */
    public void setDefaultEncoding (String defaultEncoding) {
        this.defaultEncoding = defaultEncoding;
    }
    
    /**
     * Setter for property docRoot.
     * @param docRoot New value of property docRoot.
     */
    public void setDocRoot (String docRoot) {
        this.docRoot = docRoot;
    }
    
    /**
     * Setter for property imgHeading.
     * @param imgHeading New value of property imgHeading.
     */
    public void setImgHeading (boolean imgHeading) {
        this.imgHeading = imgHeading;
    }
    
    /**
     * Setter for property language.
     * @param language New value of property language.
     */
    public void setLanguage (String language) {
        this.language = language;
    }
    
    /**
     * Setter for property locale.
     * @param locale New value of property locale.
     */
    public void setLocale (Locale locale) {
        this.locale = locale;
    }
    
    /**
     * Setter for property mode.
     * @param mode New value of property mode.
     */
    public void setMode (int mode) {
        this.mode = mode;
    }
    
    /**
     * "append" is the file spelling of MODE_ADD; any other name, including "merge", yields
     * MODE_UNKNOWN, which parseXmlConfig replaces with MODE_ADD.
     */
    public int getModeFromName (String name) {
        int mode;
        if (name.equalsIgnoreCase ("rebuild")) {
            mode = MODE_REBUILD;
        } else if (name.equalsIgnoreCase ("append")) {
            mode = MODE_ADD;
        } else if (name.equalsIgnoreCase ("remove")) {
            mode = MODE_REMOVE;
        } else if (name.equalsIgnoreCase ("replace")) {
            mode = MODE_REPLACE;
        } else {
            mode = MODE_UNKNOWN;
        }
        return mode;
    }
    
    /**
     * Setter for property navigationBar.
     * @param navigationBar New value of property navigationBar.
     */
    public void setNavigationBar (String navigationBar) {
        this.navigationBar = navigationBar;
    }
    
    /**
     * Switches to the verbose log level when verbose is true.
     * @param verbose Whether to log verbosely.
     */
    public void setVerbose (boolean verbose) {
        if (verbose)
            setLogLevel (1);
    }
    
    /**
     * Getter for property datFilePrefix.
     * @return Value of property datFilePrefix.
     */
    public String getDatFilePrefix () {
        // When the prefix was never set, this derives it from the books file name up to its first
        // dot, so "help.books.xml" gives "help"; the parsed path in parseXmlConfig cuts at the
        // last dot instead.
        if (datFilePrefix == null) {
            datFilePrefix = new File (booksFile).getName ();
            int pos = datFilePrefix.indexOf ('.');
            if (pos > 0) {
                datFilePrefix = datFilePrefix.substring (0, pos);
            }
        }
        return datFilePrefix;
    }
    
    /**
     * Getter for property defaultEncoding.
     * @return Value of property defaultEncoding.
     */
    public String getDefaultEncoding () {
        if (defaultEncoding == null) {
            defaultEncoding = System.getProperty ("file.encoding");
        }
        return defaultEncoding;
    }
    
    /**
     * Getter for property docRoot.
     * @return Value of property docRoot.
     */
    public String getDocRoot () {
        // A relative doc root is made absolute against the parent's doc root and cached, so the
        // parent chain is walked only once. Without a parent it stays as given.
        if (!new File (docRoot).isAbsolute () && (getParentConfig () != null)) {
            docRoot = new File (getParentConfig ().getDocRoot (), docRoot).getAbsolutePath ();
        }
        return docRoot;
    }
    
    /**
     * Getter for property imgHeading.
     * @return Value of property imgHeading.
     */
    public boolean isImgHeading () {
        return imgHeading;
    }
    
    /**
     * Getter for property language.
     * @return Value of property language.
     */
    public String getLanguage () {
        // Falls back to the JVM user.language when nothing was set; parseXmlConfig sets "en" when
        // the file has no language element.
        if (language == null) {
            language = System.getProperty ("user.language");
        }
        return language;
    }
    
    /**
     * Getter for property locale.
     * @return Value of property locale.
     */
    public Locale getLocale () {
        // Built from the language code alone, so the locale never carries a country part.
        if (locale == null) {
            locale = new Locale (getLanguage ());
        }
        return locale;
    }
    
    /**
     * Getter for property mode.
     * @return Value of property mode.
     */
    public int getMode () {
        return mode;
    }
    
    /**
     * Names used in progress output; MERGE, COMPLETED and UNKNOWN all print "Unknown".
     */
    public String getModeString () {
        String ret = null;
        switch (mode) {
        	case MODE_ADD:
        	    ret = "Append";
        	    break;
        	    
        	case MODE_REBUILD:
        	    ret = "Rebuild";
        	    break;
        	    
        	case MODE_REMOVE:
        	    ret = "Remove";
        	    break;
        	    
        	case MODE_REPLACE:
        	    ret = "Replace";
        	    break;
        	    
        	default:
        	    ret = "Unknown";
        }
        return ret;
    }
    
    /**
     * Getter for property navigationBar.
     * @return Value of property navigationBar.
     */
    public String getNavigationBar () {
        if (navigationBar == null) {
            navigationBar = "*#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        }
        return navigationBar;
    }
    
    /**
     * Getter for property books.
     * @return Value of property books.
     */
    public Vector getBooks () {
        return books;
    }
    
    /**
     * Flattens nested configs depth-first: a book that wraps an included config is replaced by
     * that config's own flattened books, keeping file order.
     */
    public Vector getAllBooks () {
        Vector out = new Vector ();
        for (int i = 0; i < books.size (); i++) {
            Book book = (Book) books.get (i);
            if (book.getIncludedConfig () != null) {
                out.addAll (book.getIncludedConfig ().getAllBooks ());
            } else {
                out.add (book);
            }
        }
        return out;
    }
    /**
     * Setter for property books.
     * @param books New value of property books.
     */
    public void setBooks (Vector books) {
        this.books = books;
    }
    
    /**
     * The three SAX callbacks only log and never rethrow, so the parser decides whether to
     * continue; a failing parse surfaces in parseConfig's catch.
     */
    public void warning (org.xml.sax.SAXParseException exception) throws SAXException {
        logParseError (exception);
    }
    
    public void error (org.xml.sax.SAXParseException exception) throws SAXException {
        logParseError (exception);
    }
    
    public void fatalError (org.xml.sax.SAXParseException exception) throws SAXException {
        logParseError (exception);
    }
    
    private void logParseError (SAXParseException e) {
        ConsoleOut.println ("Fatal error: Books file error at line " + e.getLineNumber () + " column " + e.getColumnNumber ());
        ConsoleOut.println ("Fatal error:" + e.getMessage ());
    }
    
    /**
     * Getter for property bflsJar.
     * @return Value of property bflsJar.
     */
    public String getBflsJar () {
        return bflsJar;
    }
    
    /**
     * Setter for property bflsJar.
     * @param bflsJar New value of property bflsJar.
     */
    public void setBflsJar (String bflsJar) {
        this.bflsJar = bflsJar;
    }
    
    /**
     * Copies a named entry of the book jar to the same relative path under docRoot. Each name is
     * extracted at most once per config, and the list of extracted names is what removeTempJars
     * later deletes. A missing book jar makes this a no-op, and errors are only printed.
     */
    public void unzipZipInZip (String jarFileName) {
        try {
            if (bookJar == null) {
                return;
            }
            if (extractedJars.contains (jarFileName)) {
                return;
            }
            byte[] bytes = jarCache.getBytes (getBookJar (), jarFileName);
            BufferedOutputStream baws = new BufferedOutputStream (new FileOutputStream (new File (docRoot, jarFileName)));
            baws.write (bytes);
            baws.close ();
            extractedJars.add (jarFileName);
        } catch (Exception ex) {
            ex.printStackTrace ();
        }
    }
    
    /**
     * Deletes every file extracted by unzipZipInZip that still exists; the names stay in
     * extractedJars, so a later unzipZipInZip call with the same name is skipped.
     */
    public void removeTempJars () {
        for (int i = 0; i < extractedJars.size (); i++) {
            File file = new File (docRoot, (String) extractedJars.get (i));
            if (file.exists ()) {
                file.delete ();
            }
        }
    }
    
    /**
     * Getter for property defaultIndexFile.
     * @return Value of property defaultIndexFile.
     */
    public String getDefaultIndexFile () {
        if (defaultIndexFile == null) {
            defaultIndexFile = "Index.html";
        }
        return defaultIndexFile;
    }
    
    /**
     * Setter for property defaultIndexFile.
     * @param defaultIndexFile New value of property defaultIndexFile.
     */
    public void setDefaultIndexFile (String defaultIndexFile) {
        this.defaultIndexFile = defaultIndexFile;
    }
    
    /**
     * Setter for property defaultContentsFile.
     * @param defaultChunkFile New value of property defaultContentsFile.
     */
    public void setDefaultContentsFile (String defaultChunkFile) {
        this.defaultContentsFile = defaultChunkFile;
    }
    
    /**
     * Getter for property defaultContentsFile.
     * @return Value of property defaultContentsFile.
     */
    public String getDefaultContentsFile () {
        if (defaultContentsFile == null) {
            defaultContentsFile = "Contents.html";
        }
        return defaultContentsFile;
    }
    
    /**
     * Getter for property browseOutputDir.
     * @return Value of property browseOutputDir.
     */
    public String getBrowseOutputDir () {
        // Default when no OutputDir was given; values passed through setBrowseOutputDir always end
        // in a slash.
        if (browseOutputDir == null) {
            browseOutputDir = "BrowseIt";
        }
        return browseOutputDir;
    }
    
    /**
     * Setter for property browseOutputDir.
     * @param browData New value of property browseOutputDir.
     */
    public void setBrowseOutputDir (String browData) {
        // Normalises backslashes and adds a trailing slash, so "out\browse" becomes "out/browse/".
        browData = browData.replace ('\\', '/');
        if (!browData.endsWith ("/")) {
            browData += "/";
        }
        browseOutputDir = browData;
    }
    
    /**
     * Getter for property indexStyle.
     * @return Value of property indexStyle.
     */
    public String getIndexStyle () {
        // A missing index style ends the process, so BrowseIt output requires an IndexStyle
        // element.
        if (indexStyle == null) {
            ConsoleOut.println ("Fatal error: No index style sheet defined");
            System.exit (1);
        }
        return indexStyle;
    }
    
    /**
     * Setter for property indexStyle.
     * @param cssFile New value of property indexStyle.
     */
    public void setIndexStyle (String cssFile) {
        this.indexStyle = cssFile;
    }
    
    /**
     * Getter for property contentsStyle.
     * @return Value of property contentsStyle.
     */
    public String getContentsStyle () {
        // Same rule as getIndexStyle for the ContentsStyle element.
        if (contentsStyle == null) {
            ConsoleOut.println ("Fatal error: No content style sheet defined");
            System.exit (1);
        }
        return contentsStyle;
    }
    
    /**
     * Setter for property contentsStyle.
     * @param contentStyle New value of property contentsStyle.
     */
    public void setContentsStyle (String contentStyle) {
        this.contentsStyle = contentStyle;
    }
    
    /**
     * Getter for property xmlOutput.
     * @return Value of property xmlOutput.
     */
    public boolean isXmlOutput () {
        return xmlOutput;
    }
    
    /**
     * Setter for property xmlOutput.
     * @param xmlOutput New value of property xmlOutput.
     */
    public void setXmlOutput (boolean xmlOutput) {
        this.xmlOutput = xmlOutput;
    }
    
    /**
     * Getter for property browserIt.
     * @return Value of property browserIt.
     */
    public boolean isBrowserIt () {
        return browserIt;
    }
    
    /**
     * Setter for property browserIt.
     * @param browserIt New value of property browserIt.
     */
    public void setBrowserIt (boolean browserIt) {
        this.browserIt = browserIt;
    }
    
    public String[] getSortForList () {
        return sortForList;
    }
    
    /**
     * Given a index char, return its sort-for true char.
     * If it is not defined herein, return the char passed in.
     */
    public char getSortCharFor (char indexChar) {
        // Looks up which navigation-bar character an index character files under. For example,
        // with bar "*#ABC..." and SortFor "e" on the "E" slot, 'e' maps to 'E'. The first slot
        // whose string contains the character wins; characters in no slot map to themselves. The
        // bar is read from the field, which parseBrowseItConfig has already filled.
        if (sortForList == null) {
            return indexChar;
        }
        for (int i = 0; i < sortForList.length; i++) {
            if (sortForList[i] == null) {
                continue;
            }
            if (sortForList[i].indexOf (indexChar) != -1) {
                return navigationBar.charAt (i);
            }
        }
        return indexChar;
    }
    /**
     * Setter for property sortForList.
     * @param sortForList New value of property sortForList.
     */
    public void setSortForList (String[] sortForList) {
        this.sortForList = sortForList;
    }
    
    public Vector getExclusionList () {
        return exclusionList;
    }
    
    /**
     * Exact, case-sensitive match against the lower-cased entries, so callers must pass a
     * lower-cased url to get a hit.
     */
    public boolean isExcluded (String url) {
        return exclusionList.contains (url);
    }
    
    /**
     * Getter for property logLevel.
     * @return Value of property logLevel.
     */
    public int getLogLevel () {
        return logLevel;
    }
    
    /**
     * Setter for property logLevel.
     * @param logLevel New value of property logLevel.
     */
    public void setLogLevel (int logLevel) {
        this.logLevel = logLevel;
    }
    
    /**
     * Getter for property datDir.
     * @return Value of property datDir.
     */
    public String getDatDir () {
        // With no explicit dat directory the resolved doc root is used.
        return datDir == null ? getDocRoot () : datDir;
    }
    
    /**
     * Setter for property datDir.
     * @param datDir New value of property datDir.
     */
    public void setDatDir (String datDir) {
        this.datDir = datDir;
    }
    
    public Vector getJarLocations () {
        return jarLocations;
    }
    
    /**
     * Getter for property parentConfig.
     * @return Value of property parentConfig.
     */
    public BookConfig getParentConfig () {
        return parentConfig;
    }
    
    /**
     * Getter for property tocPosition.
     * @return Value of property tocPosition.
     */
    public int getTocPosition () {
        return tocPosition;
    }
    
    /**
     * Setter for property tocPosition.
     * @param tocPosition New value of property tocPosition.
     */
    public void setTocPosition (int tocPosition) {
        this.tocPosition = tocPosition;
    }
    
    /**
     * Visits top-level books in order and recurses into included configs, each of which also saves
     * its own BrowseIt books and passes its jar locations. isEntrySep chooses one parse call per
     * book entry instead of one per book.
     */
    public void parseHtmls (HtmlParser htmlParser, boolean isEntrySep) {
        for (int j = 0; j < books.size (); j++) {
            if (((Book) books.get (j)).getIncludedConfig () != null) {
                ((Book) books.get (j)).getIncludedConfig ().parseHtmls (htmlParser, isEntrySep);
            } else {
                if (!isEntrySep) {
                    htmlParser.parse ((Book) books.get (j));
                } else {
                    BookEntry[] entries = ((Book) books.get (j)).getBookEntries ();
                    for (int i = 0; i < entries.length; i++) {
                        htmlParser.parse (entries[i]);
                    }
                }
            }
        }
        // Runs only after every book is parsed, so BrowseIt books are closed with the complete
        // index data.
        saveAllBrowseItBooks (htmlParser.getIndexGenerator ());
        htmlParser.setJarLocations (this);
    }
    
    /**
     * Each pass prefixes the path with the next config's doc root up the parent chain until the
     * path is absolute. For example, "books.xml" under a child with doc root "sub" and a parent at
     * "/docs" becomes "/docs/sub/books.xml" in one pass.
     */
    public File getAbsoluteFile (String fileName) {
        File file = new File (fileName);
        BookConfig config = this;
        while (!file.isAbsolute () && (config != null)) {
            file = new File (config.getDocRoot (), file.getPath ());
            config = config.getParentConfig ();
        }
        return file;
    }
}
