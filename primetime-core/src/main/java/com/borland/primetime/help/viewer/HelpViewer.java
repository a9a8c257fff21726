package com.borland.primetime.help.viewer;

import com.borland.primetime.help.common.Book;
import com.borland.primetime.help.common.BookBlock;
import com.borland.primetime.help.common.BookEntry;
import com.borland.primetime.help.common.Bookset;
import com.borland.primetime.help.common.JarFileCache;
import com.borland.primetime.help.common.SkuData;
import com.borland.primetime.help.dataset.db.Key;
import com.borland.primetime.help.helpdb.DbIndex;
import com.borland.primetime.help.helpdb.DbSearch;
import com.borland.primetime.help.helpdb.DbTask;
import com.borland.primetime.help.helpdb.DbToc;
import com.borland.primetime.help.helpdb.DbUrlList;
import com.borland.primetime.help.util.Util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.text.Collator;
import java.util.EmptyStackException;
import java.util.Locale;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class manages the help content for the viewer.
 * It uses the help databases to find document URLs in the
 * doc directory and its "*.jar" files. Those URLs
 * are returned as file: or jar: URLs.
 */
public class HelpViewer {
        
    public static String ROOT = "JBuilder Help";
        
    private static String priorityListFile = "priority.list";
    private static HelpViewer instance;
    private String vfsBaseUrl;
    private String vfsArchivePrefix;
    private String helpBase;
    private String bookList;
    private String lastJarPath;
    private String[] jarDirs;
    private boolean docDirEmpty = false;

    private DbUrlList urlList;
    private DbToc toc;
    private DbIndex index;
    private DbSearch search;
    private DbTask task;
    private String[] priorityList;
    private Book[] books;
    private JarFileCache jarFileCache = JarFileCache.getJarFileCache();

    /** Private constructor accessed by the static accessor. */
    private HelpViewer() {
        // The help base and book list must be set before openStore. openStore must load books
        // before the SKU bookset is built from them.
        setHelpBase(HelpSystem.getDefaultHelpBase());
        setBookList(HelpSystem.getBookList());
        openStore();
        Bookset runningSkuBookset = getRunningSkuBookset();
        // Without SKU data or book data, an "all books" bookset over the full book list is
        // registered instead.
        if (runningSkuBookset != null)
            BookSetManager.getBookSetManager().setCurrentBookset(runningSkuBookset);
        else
            BookSetManager.getBookSetManager().addBookset(new Bookset(BookSetManager.ALL_BOOKS, books));
        ViewerProperties.getProperties().loadBooksetSettings(BookSetManager.getBookSetManager());
    }

    /**
     * Static accessor. Returns the single instance of HelpViewer.
     */
    public static HelpViewer getHelpViewer() {
        // The first call builds the instance, which opens all help databases.
        if (instance == null) {
            instance = new HelpViewer();
        }
        return instance;
    }

    private String getBookList(){
        return bookList;
    }

    private void setBookList(String base) {
        bookList = base;
    }  

    protected String getHelpBase() {
        return helpBase;
    }
    
    /** Overrides the base directory for the help files. */
    protected void setHelpBase(String base) {
        //Make sure it's / instead of \.
        helpBase = base.replace('\\','/');
        // A trailing "/" is required because callers build paths by concatenating helpBase with a
        // relative path. For example, "C:\doc" becomes "C:/doc/".
        if (!helpBase.endsWith("/"))
            helpBase += "/";
    }

    /** Initializes the cached vfs base URL and archive prefix. */
    private void initVfsPaths() {
        if (!HelpSystem.isRunningWithPrimetime()){
            vfsBaseUrl = null;
            vfsArchivePrefix = null;
            return;
        }
        try {
            // The vfs classes are reached by reflection so this class loads without them. Any
            // failure leaves both cached values null.
            Class urlCls = Class.forName("com.borland.primetime.vfs.Url");
            // The Class objects are looked up once and cached in the static fields.
            Constructor urlFileCtor = urlCls.getConstructor(new Class[]{fileClass == null?(fileClass = loadClass("java.io.File")):fileClass});
            Method urlToUrl = urlCls.getMethod("toURL",null);
            vfsBaseUrl = urlToUrl.invoke(urlFileCtor.newInstance(new Object[]{new File(helpBase)}),null).toString();
            Constructor urlStringCtor = urlCls.getConstructor(new Class[]{stringClass == null?(stringClass = loadClass("java.lang.String")):stringClass,stringClass == null?(stringClass = loadClass("java.lang.String")):stringClass});
            String sampleJarUrl = urlToUrl.invoke(urlStringCtor.newInstance(new Object[]{"zip", "[" + helpBase + "some.jar]/does_not.matter"}),null).toString();
            // Keep everything up to the directory that holds the sample jar.
            int index = sampleJarUrl.lastIndexOf("]");
            // Keeps everything up to the last "/" before the closing "]", which is the directory
            // holding the sample jar. It is lowercased so the prefix test on incoming vfs urls
            // ignores case.
            vfsArchivePrefix = sampleJarUrl.substring(0, sampleJarUrl.lastIndexOf("/", index)+1).toLowerCase();
        } catch (Exception ex) {
            vfsBaseUrl = null;
            vfsArchivePrefix = null;
        }
    }
    
    /** Opens the help database files and reads the priority list. */
    protected boolean openStore() {
        java.util.Locale l;
        boolean identifiable = false;
        try {
            urlList = new DbUrlList(null);
            urlList.open(getHelpBase(), getBookList());
            String version = urlList.getVerion();
            l = urlList.getLocale();
            Collator collator = null;
            if (l != null) {
                // English databases of version "jbx" get a null collator for the index and search
                // trees. Other locales use the locale's collator.
                collator = ((l.getLanguage().equals("en")) &&
                            ("jbx".equals(version)))? null : Util.getCollator(l);
            }
            // This must follow urlList.open because it reads urlList.jarLocationTree. It must run
            // before any lookup that walks jarDirs.
            loadJarDirs();
            toc = new DbToc();
            index = new DbIndex(collator);
            search = new DbSearch(collator,l);
            task = new DbTask();
            toc.open(getHelpBase(), getBookList());
            index.open(getHelpBase(), getBookList());
            search.open(getHelpBase(), getBookList());
            // The task database is optional. On failure task is null, and the task-node methods
            // return null.
            try {
                task.open(getHelpBase(), getBookList());
            } catch (Exception e) {
                task = null;
            }
            // The store counts as usable only if all four trees opened. Books and the priority
            // list are loaded only in that case.
            if((toc.topicTree != null) &&
               (toc.urlTree != null) &&
               (index.indexTree != null) &&
               (search.tokenTree != null)) {
                // look for some form of valid data
                identifiable = true;
            }
            if (identifiable) {
                try {
                    books = toc.getBookData();
                } catch (Exception e) {
                    // ignore; the book data stays unset
                }
                File pFile = new File(helpBase, priorityListFile);
                if(pFile.exists()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(pFile)));
                    Vector plist = new Vector();
                    String line = in.readLine();
                    while (line != null) {
                        // Lines are trimmed and those starting with "#" are skipped. A file with
                        // no remaining lines leaves priorityList null.
                        line=line.trim();
                        if(!line.startsWith("#"))
                            plist.add(line);
                        line = in.readLine();
                    }
                    in.close();
                    if(plist.size() > 0)
                       priorityList = (String[])plist.toArray(new String[plist.size()]);
                }
            }
        } catch (Exception ex) {
            // Any failure clears every database reference and reports the store as unusable.
            // Fields set earlier, such as books, are left as they were.
            urlList = null;
            toc = null;
            index = null;
            search = null;
            task = null;
            identifiable = false;
        }
        return identifiable;
    }
    
    /** Open and process the list of jar file directories */
    private void loadJarDirs() {
        Vector jd = new Vector();
        if (urlList.jarLocationTree != null) {
            try {
                Key jarLocationKey = urlList.jarLocationTree.getKey();
                jarLocationKey.clearKey();
                if(urlList.jarLocationTree.findKey() != Key.FOUND_NOTHING) {
                    do {
                        String dir = jarLocationKey.getStringElement(0);
                        // Each directory is resolved against the help base first, falling back to
                        // the name as given. Entries are stored as absolute paths.
                        File f = new File(getHelpBase(),dir);
                        if (!f.exists()) {
                            f = new File(dir);
                        }
                        jd.add(f.getAbsolutePath());
                    } while(urlList.jarLocationTree.nextKey() != Key.FOUND_NOTHING);
                }
            } catch (Exception ex) {
                // ignore errors
            }
        }
        // jarDirs is never null after this runs. If the tree is missing it is empty; after an
        // error it keeps the directories read so far.
        jarDirs = (String[])jd.toArray(new String[jd.size()]);
    }

    /** Returns the Bookset for the SKU which the user has */
    public Bookset getRunningSkuBookset() {
        SkuData skuData = HelpSystem.getHelpSystem().getSkuData();
        if (skuData == null || books == null)
            return null;
        // A book is kept only if at least one of its entries has at least one block in the running
        // SKU. Entries without blocks are dropped.
        Bookset bookset = new Bookset(BookSetManager.ALL_BOOKS);
        for (int i=0; i<books.length; i++) {
            if (skuData.isInRunningSku(books[i])) {
                boolean isAddBook = false;
                Book book = new Book(books[i]);
                BookEntry[] bookEntries = books[i].getBookEntries();
                for (int j=0; bookEntries!=null && j<bookEntries.length; j++) {
                    boolean isAddBookEntry = false;
                    if (skuData.isInRunningSku(bookEntries[j])) {
                        BookEntry bookEntry = new BookEntry(bookEntries[j]);
                        BookBlock[] bookBlocks = bookEntries[j].getBookBlocks();
                        if (bookBlocks != null) {
                            for (int k=0; bookBlocks!=null && k<bookBlocks.length; k++) {
                                if (skuData.isInRunningSku(bookBlocks[k])) {
                                    isAddBookEntry = true;
                                    bookEntry.addBookBlock(bookBlocks[k]);
                                }
                            }
                            if (isAddBookEntry) {
                                book.addBookEntry(bookEntry);
                                isAddBook = true;
                            }
                        }
                    }
                }
                if (isAddBook)
                    bookset.addBook(book);
            }
        }
        return bookset;
    }

    /** Closes all open NTree databases */
    void closeStores() {
        // An exception from one close skips the closes after it.
        try {
            urlList.close();
            toc.close();
            index.close();
            search.close();
            if (task != null)
                task.close();
        } catch (Exception ex) {
            //No exception handling.
        }
    }

    /**
     * Returns normalized url for string that is in file, jar, or vfs format.
     * It if exists on the file system, just return the file URL.
     * @return null if no documentation file found for the
     * given URL.
     */
    public String getNormalizedUrl(String url) throws NoDocException {
        if(url==null)
            return null;

        String path;
        boolean isFile = false;
        int idx = url.indexOf(":");
        String urlType;
        // A colon at index 0 or 1 is not treated as a scheme, so a drive path such as
        // "C:/doc/x.html" goes through the relative-path mapping instead of being cut at the
        // colon.
        if(idx <= 1) {
            urlType = null;
            path = url;
        } else {
            urlType = url.substring(0,idx).toLowerCase();
            path = url.substring(idx+1);
            // a url with a scheme is kept as given unless a branch below resets this
            isFile = true;
        }
        if(urlType == null)
            path = UrlMap.mapUrl(path);
        else if(urlType.equals("vfs")) {
            // Get hook to JBuilder VFS Url classes and extract
            // file path for books directory only.
            if (vfsBaseUrl == null)
                initVfsPaths();
            if (vfsBaseUrl != null) {
                int index = -1;
                // Strip base file: or jar: protocol(s) from url.
                if(url.toLowerCase().startsWith(vfsArchivePrefix)) {
                    // The "+2" skips the "]" and the "/" that follows it. For example,
                    // "...[dir/a.jar]/x/y.html" leaves "x/y.html".
                    index = path.lastIndexOf("]") + 2;
                    path = path.substring(index);
                } else if(url.toLowerCase().startsWith(vfsBaseUrl.toLowerCase())) {
                    // The "+1" skips the separator that follows the base url.
                    index = vfsBaseUrl.length() + 1;
                    path = url.substring(index);
                }
                if(index >= 0) {
                    path = UrlMap.mapUrl(path);
                    // if the file isn't in the doc directory, look it up in the archives below
                    if(!fileExistsIn(getHelpBase(),path))
                        isFile = false;
                    else
                        url = "file:" + getHelpBase() + path;
                }
            }
        } else if(urlType.startsWith("file")) {
            path = UrlMap.mapUrl(path);
            if(path.toLowerCase().startsWith(getHelpBase().toLowerCase())) {
                //If the file doesn't exist in this package
                File f = new File(path);
                if(!(f.exists())) {
                    //remove helpbase path from the file so it can be searched for in the jar files
                    path = path.substring(getHelpBase().length());
                    isFile = false;
                }
                else
                    isFile = true;
            }
        } else if(url.startsWith("jar:file:")) {
            String jarUrlPath = url.substring("jar:file:".length());
            // For example, "jar:file:/h/doc/a.jar!/x/y.html" gives a jar path of "/h/doc/a.jar"
            // and an entry path of "x/y.html".
            int index = jarUrlPath.indexOf(".jar!/");
            if(index == -1) {
                return url; //bad url, don't try to process it
            }

            String jarPath = jarUrlPath.substring(0,index) + ".jar";
            File jarFile = new File(jarPath);
            /*If the jar isn't already in the specified path, check if it's in the help directory*/
            String jarName = new File(jarPath).getName();
            jarPath = findJarFile(jarPath);
            path = jarUrlPath.substring(index + ".jar!/".length());
            if(path.indexOf("..") != -1) {
                path = canonizePath(path);
            }
            path = UrlMap.mapUrl(path);
            // The entry is checked inside the matching jar only when the url points under helpBase
            // and a jar of that name sits there. Otherwise the located jar is tried, and then the
            // doc directory.
            if(jarUrlPath.toLowerCase().startsWith(helpBase.toLowerCase()) &&
               new File(helpBase,jarName).exists()) {
                if(isEntryInJar(helpBase,jarPath,path)) {
                    url = "jar:file:" + jarPath + "!/" + path;
                    isFile = true;
                }
                else
                    isFile = false;
            } else {
                if(isEntryInJar(null,jarPath,path)) {
                    return "jar:file:" + jarPath + "!/" + path;
                } else if (!fileExistsIn(helpBase, path)) {
                    // This throws NoDocException when the doc directory lacks its data files, so a
                    // missing installation is reported instead of a dead link.
                    verifyDocDir();
                }
                // This retries the lookup as a file url under helpBase. The file branch never
                // recurses, so this recursion goes one level deep.
                return getNormalizedUrl("file:" + helpBase + path);
            }
        } else {
            // other schemes: use the path directly if it exists as a file
            path = UrlMap.mapUrl(path);
            // A null base means the path is tested as absolute or relative to the working
            // directory.
            if(fileExistsIn((String)null,path)) {
                isFile = true;
                url = "file" + ":" + path;
            }
        }
        String normalizedUrl;
        if(!isFile) {
            path = path.replace('\\','/');
            String urlRef = null;
            // The last "[...]" in the url names a jar hint. It is used only when no priority list
            // was loaded.
            int start = url.lastIndexOf('[');
            int end = url.lastIndexOf(']');
            if((end > -1) && (end > start)) {
                urlRef = url.substring(start + 1,end);
            }
            if(fileExistsIn((String)null,path)) {
                normalizedUrl = "file:" + path;
            } else {
                if (path.startsWith("/")) {
                    path = path.substring(1);
                }
                String jarRef;
                // When a priority list exists, it replaces the bracketed hint entirely. getArchive
                // is the fallback for both.
                if (priorityList != null)
                    jarRef = findPriorityArchive(path);
                else
                    jarRef = urlRef;
                if(jarRef == null)
                    jarRef = getArchive(path);
                // getArchive returns "*" for a document outside the books and "" when the path has
                // no exact entry.
                if(jarRef.equals("*")) {
                    normalizedUrl = resolveFileUrl(path);
                } else if(jarRef.equals("")) {
                    // With no exact entry, the full archive path is looked up by file name, and
                    // the archive lookup is repeated on it.
                    String fileUrl = getArchiveDirectoryFromFile(path);
                    jarRef = getArchive(fileUrl);
                    if(jarRef.equals("")) {
                        normalizedUrl = getRealJarFileUrl(getHelpBase(),jarRef,stripAnchor(path),getAnchor(path));
                    } else {
                        normalizedUrl = getRealJarFileUrl(getHelpBase(),jarRef,fileUrl,getAnchor(path));
                    }
                } else {
                    normalizedUrl = getRealJarFileUrl(getHelpBase(),jarRef,stripAnchor(path),getAnchor(path));
                }
            }
        } else {
            normalizedUrl = url;
        }
        // A null result triggers the doc directory check, which throws NoDocException when the
        // help files are missing.
        if (normalizedUrl == null) {
            verifyDocDir();
        }
        return normalizedUrl;
    }

    // Resolves a relative file url against helpBase and the jar directories.
    private String resolveFileUrl(String url) {
        File f = new File(url);
        // Absolute paths, and relative ones found nowhere, fall back to the help-base form.
        if (!f.isAbsolute()) {
            // Check helpBase and jarDirs
            f = new File(getHelpBase(), url);
            if (!f.exists()) {
                String fileName = url;
                for (int j=0; j < jarDirs.length; j++) {
                    File dir = new File(jarDirs[j]);
                    if (!dir.isAbsolute())
                        dir = new File(getHelpBase(), jarDirs[j]);
                    f = new File(dir,fileName);
                    if (new File(dir,stripAnchor(fileName)).exists()) {
                        return "file:" + f.getAbsolutePath();
                    }
                }
            }
        }
        // Otherwise return the file in the helpBase directory
        return "file:" + getHelpBase() + url;
    }

    /* Canonize path name.
    e.g. This is a valid path: /home/user/./foo/../bar/example.txt
    */
    public static String canonizePath(String path) {
        String SEPARATOR = "/";
        path = path.replace('\\','/');
        StringTokenizer tk = new StringTokenizer(path, SEPARATOR, true);
        Stack stack = new Stack();
        // Tokens include the "/" separators, so the stack alternates names and separators. A ".."
        // pops the previous name and its separator, then consumes the separator after it. For
        // example, "a/b/../c" becomes "a/c", and "./x" becomes "x". A leading ".." with nothing to
        // pop is kept.
        while (tk.hasMoreTokens() == true) {
            String name = tk.nextToken();
            if (name.equals("..")) {
                if (stack.size() > 1) {
                    stack.pop();
                    stack.pop();
                    tk.nextToken(); // extract the SEPARATOR
                }
                else {
                    stack.push(name);
                }
            }
            else if (name.equals(".")) {
                tk.nextToken(); // extract the SEPARATOR
            }
            else {
                stack.push(name);
            }
        }

        StringBuffer newPath = new StringBuffer();
        String name = null;
        try {
            while((name = (String)stack.pop()) != null)
                newPath.insert(0,name);
        } catch(EmptyStackException ex) {
            // don't complain, this is a valid end of
            // loop state when all info is pushed to
            // the String Buffer.
        }
        return newPath.toString();
    }

    /** Returns the portion of url up to an optional anchor. */
    public static String stripAnchor(String url) {
        // Only the first "#" counts. For example, "a.html#top" gives "a.html" and the anchor
        // "top". Without "#" the anchor is null; with a trailing "#" it is "".
        int i = url.indexOf('#');
        return ((i==-1)? url: url.substring(0,i));
    }

    /** Returns the anchor name from a url. */
    public static String getAnchor(String url) {
        int i = url.indexOf('#');
        return ((i==-1)? null: url.substring(i+1));
    }

    /**
     * Checks for existence of file found by combining base directory
     * with url. If either puts it in a jar file, it will not be found.
     * @param base The base directory.
     * @param url A url possibly style differently than required.
     */
    private boolean fileExistsIn(String base, String url) {
        // The anchor is stripped so that "x.html#a" checks the file "x.html".
        String fname = stripAnchor(url);
        return ((base==null)? new File(fname): new File(base, fname)).exists();
    }

    private void verifyDocDir() throws NoDocException {
        File docDir = new File(helpBase);
        String[] fileList = docDir.list();
        if(fileList == null) {
            throw new NoDocException();
        }
        // The doc directory must hold at least four files ending in ".dat". A directory that
        // cannot be listed (missing or not a directory) also throws.
        int requiredFilesStillNeeded = 4;
        for(int i=0; i < fileList.length; i++) {
            if(fileList[i].endsWith(".dat")) {
                requiredFilesStillNeeded--;
            }
        }
        if(requiredFilesStillNeeded > 0) {
            throw new NoDocException();
        }
    }

    /**
     * Verify that the jar file exists. If it does, then return its path,
     * otherwise return a jar of the same name from the help base or the
     * jar directories, or just the jar name.
     *
     */
    private String findJarFile(String jarFilePath) {
        File f = new File(jarFilePath);
        if(f.exists()) {
            return jarFilePath;
        }
        // A jar that does not exist is looked for by name in the help base, then in the jar
        // directories. If still not found, the bare name is returned, and later lookups resolve it
        // against a base.
        String nameWithoutPath = f.getName();
        File newPath = new File(getHelpBase(), nameWithoutPath);
        if(newPath.exists())
            return newPath.getAbsolutePath();
        nameWithoutPath = newPath.getName();
        //If the jar isn't in the help base directory, check all of the directories in jarDirs
        for(int i=0; i < jarDirs.length; i++) {
            newPath = new File(jarDirs[i],nameWithoutPath);
            if(newPath.exists()) {
                return newPath.getAbsolutePath();
            }
        }
        return nameWithoutPath;
    }

    // Check if documentation file is defined in a jar file listed in the priority list
    private String findPriorityArchive(String url) {
        url = stripAnchor(url);
        if(priorityList == null)
            return null;
        for(int i=0; i< priorityList.length; i++) {
            if(isEntryInJar(helpBase, priorityList[i], url))
                return priorityList[i];
        }
        return null;
    }

    /**
     * Convert a base and entry path to a file: URL, or to a jar: URL
     * if the entry is not a file.
     */
    public String getRealJarFileUrl(String helpBasePath, String jarPath, 
                                    String entryPath, String anchor) {
        entryPath = canonizePath(entryPath);
        String path = entryPath;
        File entry = new File(helpBasePath, entryPath);
        // Check if it's a file
        if(entry.exists()) {
            String id = new String();
            if((anchor == null) || (anchor.trim().length() == 0)) {
                id = entry.getAbsolutePath();
            } else {
                id = entry.getAbsolutePath() + "#" + anchor;
            }
            id = "file:" + id;
            return id;
        } 
        
        // The jar that resolved the previous entry is kept. The next lookup tries the given jar,
        // then that one, before scanning whole directories.
        lastJarPath = validateJar(helpBasePath, jarPath, lastJarPath, entryPath);

        if (lastJarPath == null)
            return null;
        
        String jarUrl = "jar:file:";
        File testJar = new File(lastJarPath);
        // A relative jar name is joined to helpBasePath, which relies on its trailing "/".
        if(testJar.isAbsolute()) {
            jarUrl += lastJarPath;
        } else {
            jarUrl += helpBasePath + lastJarPath;
        }

        jarUrl += "!/" + entryPath;
        if((anchor != null) && (anchor.trim().length() > 0)) {
            jarUrl += "#" + anchor;
        }
        return jarUrl;
    }

    //Determine if the jar file is valid and what the jar file is for an entry.
    public String validateJar(String base, String jarPath, String lastJarPath, String entryPath) {
        // The order is: the given jar, then the last jar that matched, then a full scan. The first
        // jar containing the entry wins.
        String jarName = null;
        if(isEntryInJar(base, jarPath, entryPath)) {
            jarName = jarPath;
        } else if (isEntryInJar(base, lastJarPath, entryPath)) {
            jarName = lastJarPath;
        } else {
            jarName = findJarForEntry(base, entryPath);
        }
        return jarName;
    }

    //Find the jar file for the specified entry. Return null if no jar contains the entry.
    private String findJarForEntry(String base, String entryPath) {
        String jarName = null;
        // This is a side effect read by isDocDirEmpty(). It stays true only if no ".jar" file is
        // seen in the base directory or in any jar directory.
        docDirEmpty = true;
        File docFile = new File(base);
        // make sure we use only "/", not "\"
        entryPath = entryPath.replace('\\','/');
        File[] files = docFile.listFiles();
        if(files != null) {
            for(int i=0; i < files.length; i++) {
                if(files[i].getName().endsWith(".jar")) {
                    docDirEmpty = false;
                    if(isEntryInJar(base,files[i].getName(),entryPath)) {
                        jarName = files[i].getName();
                        break;
                    }
                }
            }
        }
        //If it isn't in the original base dir, check all of the directories in jarDirs
        if(jarName == null) {
            for(int i=0; i < jarDirs.length; i++) {
                File jDir = new File(jarDirs[i]);
                files = jDir.listFiles();
                if(files != null) {
                    for(int j=0; j < files.length; j++) {
                        if(files[j].getName().endsWith(".jar")) {
                            docDirEmpty = false;
                            if(isEntryInJar(jarDirs[i],files[j].getName(),entryPath)) {
                                jarName = files[j].getAbsolutePath();
                                break;
                            }
                        }
                    }
                }
            }
        }
        if(jarName == null) {
            // As a last resort, each classpath element is tried as a jar. Elements that are not
            // jars are rejected by the cache lookup.
            String cp = System.getProperty("java.class.path");
            StringTokenizer tok = new StringTokenizer(cp,File.pathSeparator);
            while(tok.hasMoreTokens()) {
                String item = tok.nextToken();
                if(isEntryInJar(base,item,entryPath)) {
                    jarName = item;
                    break;
                }
            }
        }
        return jarName;
    }
    
    /** Determine if the specified jarPath contains the specified entryPath. The parameter baseDir may be null. */
    private boolean isEntryInJar(String baseDir, String jarPath, String entryPath) {
    
        entryPath = stripAnchor(entryPath);

        if(jarPath == null || entryPath == null) {
            return false;
        }

        try {
            try {
                // The jar is tried relative to baseDir first, then as given, which is absolute or
                // relative to the working directory. Canonical paths keep the cache keys
                // consistent for the same file.
                if((baseDir) != null) {
                    File f = new File(baseDir, jarPath);
                    if(jarFileCache.isEntryInJar(f.getCanonicalPath(), entryPath))
                        return true; 
                }
            } catch (Exception ex) {
                // do nothing on error
            }
            if(jarFileCache.isEntryInJar((new File(jarPath)).getCanonicalPath(), entryPath))
                return true; 
        } catch (IOException ioe) {
            // do nothing on error
        }

        return false;
    }

    /**
     * Return the URL for the identified document. A non-empty anchor is
     * appended to the URL.
     */
    public String getLocationForId(int theId, String anchor) {
        // The shared idKey is filled in place. Element 0 is the id, 1 the file name, and 2 the jar
        // name, where "*" means the file is not in a jar. The anchor must not be null; an
        // exception yields null.
        String loc = null;
        Key key;
        if(urlList!=null && urlList.idKey != null) 
            key = urlList.idKey;
        else
            key = null;
        if(key != null) {
            try {
                key.setElement(0,theId);
                urlList.idTree.findKey();
                String fileName = key.getStringElement(1);
                String jarName = key.getStringElement(2);
                if(jarName.equals("*")) {
                    loc = fileName + ((anchor.equals(""))?"":"#" + anchor);
                } else {
                    File f = new File(jarName);
                    if(!f.isAbsolute()) {
                        jarName = new File(helpBase, jarName).getAbsolutePath();
                    }
                    loc = "jar:file:" + jarName + "!/" + fileName + ((anchor.equals(""))?"":"#" + anchor);
                }
            } catch (Exception ex) {
                loc = null;
            }
        }
        return loc;
    }

    /**
     * Return the filename for the identified document.
     */
    public String getFileName(int theId) {
        String loc = null;
        Key key;
        if(urlList!=null && urlList.idKey != null) 
            key = urlList.idKey;
        else
            key = null;
        if(key != null) {
            try {
                key.setElement(0,theId);
                urlList.idTree.findKey();
                String fileName = key.getStringElement(1);
                loc = fileName;
            } catch (Exception ex) {
                ex.printStackTrace();
                loc = null;
            }
        }
        return loc;
    }
    
    /**
     * Return the bytes of the identified document, read from the doc
     * directory or from its jar file.
     */
    public byte[] getBytes(int theId) {
        Key key;
        if(urlList!=null && urlList.idKey != null) 
            key = urlList.idKey;
        else
            key = null;
        if(key != null) {
            try {
                key.setElement(0,theId);
                urlList.idTree.findKey();
                String fileName = key.getStringElement(1);
                // Check first whether the file is in helpBase
                File f = new File(helpBase,fileName);
                if(f.exists()) {
                    BufferedInputStream bin = new BufferedInputStream(new FileInputStream(new File(helpBase,fileName)));
                    byte[] fileBytes = new byte[bin.available()];
                    bin.read(fileBytes);
                    bin.close();
                    return fileBytes;
                } else {
                    String jarName = key.getStringElement(2);
                    if(!isEntryInJar(helpBase,jarName,fileName)) {
                        jarName = findJarForEntry(helpBase, fileName);
                    }
                    // A jar found in a jar directory comes back as an absolute path.
                    File jar = new File(jarName);
                    if(!jar.isAbsolute())
                        jar = new File(helpBase,jarName);
                    return jarFileCache.getBytes(jar.getCanonicalPath(),fileName);
                }
            } catch (Exception ex) {
            }
        }
        return null;
    }

    /**
     * Return the jar relative to the documentation base file path
     * or an empty String if the file is not located in a jar.
     * Return a "*" if the URL points to a file outside the book.
     */
    public String getArchive(String url) {
        url = stripAnchor(url);
        // The lookup uses the path without a leading "/" and accepts only an exact match. Anything
        // else returns "".
        if(url.startsWith("/")) {
            url = url.substring(1);
        }
        String jarPath = new String();
        Key key;
        try {
            key = null;
            if(urlList!=null && urlList.urlTree != null) 
                key = urlList.urlTree.getKey();
            if (key != null) {
                key.setElement(0,url);
                int exact = urlList.urlTree.findKey();
                if (exact == Key.FOUND_EXACT) {
                    jarPath = key.getStringElement(1);
                }
            }
        } catch (Exception ex) {
            // no exception handling
        }
        return jarPath;
    }

    /**
     * Return the full partial path to a file given its name.
     * If the file is not found in the book archives, the name is returned unchanged.
     * @param url The name of the file, possibly with an anchor
     * @return A String containing the full partial path of a file relative to the doc file path or the
     * name without anchor if it can't be found
     */
    public static String getArchiveDirectoryFromFile(String url) {
        String basePath = stripAnchor(url);
        // The name is tried as given, then with dots converted to directory separators. If neither
        // is found, the anchor-free name comes back unchanged.
        url = getHelpViewer().findArchiveDirectory(basePath, false);
        if(url.equals(basePath))
            url = getHelpViewer().findArchiveDirectory(basePath, true);
        return url;
    }

    private String findArchiveDirectory(String basePath, boolean dosPath) {
        if(dosPath) {
            basePath = toResourcePath(basePath);
        }
        String fullPath = basePath;
        String fileName = new String();
        String qualifier = new String();
        Key key;
        try {
            key = null;
            if(urlList!=null && urlList.fileTree != null) 
                key = urlList.fileTree.getKey();
            if (key != null) {
                int index = basePath.lastIndexOf('/');
                if(index > -1) {
                    fileName = basePath.substring(index + 1);
                    qualifier = basePath.substring(0,index);
                } else {
                    fileName = basePath;
                }
                key.setElement(0,fileName);
                // fileTree entries are keyed by bare file name, and element 1 holds the full path.
                // The scan runs while candidates still contain the name and returns the first that
                // contains the directory qualifier. Without a qualifier, the first candidate is
                // returned. For example, "sub/page.html" searches "page.html" with qualifier
                // "sub".
                for(int foundIt = urlList.fileTree.findKey();foundIt != Key.FOUND_NOTHING;foundIt = urlList.fileTree.nextKey()) {
                    // stop at the first entry that no longer names this file
                    String candidate = key.getStringElement(1);
                    if(candidate.indexOf(fileName) == -1) {
                        // The latest candidate, if any, is returned; otherwise the input path is
                        // returned.
                        return fullPath;
                    }
                    fullPath = candidate;
                    if(qualifier.equals("")) {
                        return fullPath;
                    } else if(fullPath.indexOf(qualifier) != -1) {
                        return fullPath;
                    }
                }
            }
        } catch (Exception ex) {
            // no exception handling
        }
        return fullPath;
    }

    /**
     * Convert filename to a resource path
     * @param url    filename
     * @return converted filename
     */
    private static String toResourcePath(String url) {
        url = new String(url);
        // Every dot except the last becomes "/". For example, "com.x.Page.html" becomes
        // "com/x/Page.html".
        int i = url.lastIndexOf(".");
        url = url.replace('.','/');
        if(i > -1)
            url = url.substring(0,i) + "." + url.substring(i + 1);
        return url;
    }

    public boolean isDocDirEmpty() {
        return docDirEmpty;
    }

    /** Returns the database for the current set of books. */
    public DbToc getDbToc() {
        return toc;
    }

    /** Returns the database for the current set of books. */
    public DbUrlList getDbUrlList() {
        return urlList;
    }

    /** Returns the database for the current set of books. */
    public DbSearch getDbSearch() {
        return search;
    }

    /** Returns the database for the current set of books. */
    public DbIndex getDbIndex() {
        return index;
    }

    /** Returns the database for the current set of books. */
    public DbTask getDbTask() {
        return task;
    }

    /** Get metadata for all available books. */
    public Book[] getBooks() {
        return books;
    }

    /** Sets the metadata for all available books. */
    public void setBooks(Book[] bookArray) {
        books = bookArray;
    }

    /** Populates the index urls to the specified collection */
    public int[] getIndexIndex(Bookset bookset) {
        if(bookset==null)
            return new int[0];
        // The result holds the 0-based line positions of index entries whose topic maps to at
        // least one url in the bookset. It is trimmed to the number found. An exception stops the
        // scan and keeps the positions already collected.
        int[] indexIndex = new int[index.indexTree.getCount()];
        int indexPos = 0;
        int linePos = 0;
        Key indexKey = index.indexTree.getKey();
        Key topicKey = index.topicTree.getKey();
        indexKey.clearKey();
        int foundit;
        try {
            foundit = index.indexTree.findKey();
            do {
                int urlid = indexKey.getIntElement(2);
                topicKey.setElement(0,urlid);
                index.topicTree.findKey();
                int urlidx = topicKey.getIntElement(2);
                boolean inSet = bookset.isUrlInSet(urlidx);
                if(!inSet) {
                    urlid = indexKey.getIntElement(2);
                    topicKey.setElement(0,urlid);
                    index.topicTree.findKey();
                    // All topic records sharing this urlid are scanned. The first one in the set
                    // is enough to include the line.
                    do {
                        if(urlid != topicKey.getIntElement(0))
                            break;
                        urlidx = topicKey.getIntElement(2);
                        inSet = bookset.isUrlInSet(urlidx);
                        if(inSet) {
                            indexIndex[indexPos++] = linePos;
                            break;
                        }
                    } while(index.topicTree.nextKey() != Key.FOUND_NOTHING);
                } else {
                    indexIndex[indexPos++] = linePos;
                }
                linePos++;
            } while (index.indexTree.nextKey() != Key.FOUND_NOTHING);
        } catch (Exception ex) {
        }

        int[] indexIndex2 = new int[indexPos];
        System.arraycopy(indexIndex,0,indexIndex2,0,indexIndex2.length);
        return indexIndex2;
    }

    /** Populates the search index to the specified collection */
    public int[] getSearchIndex(Bookset bookset) {

        if(bookset==null)
            return new int[0];
        // The same filtering as getIndexIndex, applied to search tokens through the urlid tree.
        int[] searchIndex = new int[search.tokenTree.getCount()];
        int indexPos = 0;
        int linePos = 0;
        Key tokenKey = search.tokenTree.getKey();
        Key urlidKey = search.urlidTree.getKey();
        tokenKey.clearKey();
        int foundit;
        try {
            foundit = search.tokenTree.findKey();
            do {
                int urlid = tokenKey.getIntElement(2);
                urlidKey.setElement(0,urlid);
                search.urlidTree.findKey();
                int urlidx = urlidKey.getIntElement(1);
                boolean inSet = bookset.isUrlInSet(urlidx);
                if(!inSet) {
                    urlid = tokenKey.getIntElement(2);
                    urlidKey.setElement(0,urlid);
                    search.urlidTree.findKey();
                    do {
                        if(urlid != urlidKey.getIntElement(0))
                            break;
                        urlidx = urlidKey.getIntElement(1);
                        inSet = bookset.isUrlInSet(urlidx);
                        if(inSet) {
                            searchIndex[indexPos++] = linePos;
                            break;
                        }
                    } while(search.urlidTree.nextKey() != Key.FOUND_NOTHING);
                } else {
                    searchIndex[indexPos++] = linePos;
                }
                linePos++;
            } while (search.tokenTree.nextKey() != Key.FOUND_NOTHING);
        } catch (Exception ex) {
        }

        int[] searchIndex2 = new int[indexPos];
        System.arraycopy(searchIndex,0,searchIndex2,0,searchIndex2.length);
        return searchIndex2;
    }

    /**
     * Get the first position that can be found in the set
     * given a starting position.
     */
    public int getIndexPosInSet(int pos, Bookset bookset) {
        Key indexKey = index.indexTree.getKey();
        Key topicKey = index.topicTree.getKey();
        int foundit;
        int urlid;
        int urlidx;
        try {
            index.indexTree.findPosition(pos);
            urlid = indexKey.getIntElement(2);
            topicKey.setElement(0,urlid);
            index.topicTree.findKey();
            urlidx = topicKey.getIntElement(2);
            boolean inSet = bookset.isUrlInSet(urlidx);
            foundit = Key.FOUND_EXACT;
            while(!inSet && (foundit != Key.FOUND_NOTHING)) {
                urlid = indexKey.getIntElement(2);
                foundit = index.indexTree.nextKey();
                topicKey.setElement(0,indexKey.getIntElement(2));
                index.topicTree.findKey();
                inSet = bookset.isUrlInSet(topicKey.getIntElement(2));
            }
            int i = indexKey.getPosition();
            pos = i;
        } catch (Exception ex) {
            // A result of 0 means failure. Otherwise the position is returned plus one.
            return 0;
        }

        // The returned position is 1-based.
        return pos + 1;
    }
    
    /**
     * Get the first position that can be found in the set
     * given a starting position.
     */
    public int getTokenPosInSet(int pos, Bookset bookset) {
        Key tokenKey = search.tokenTree.getKey();
        Key urlKey = search.urlidTree.getKey();
        int foundit;
        int k1;
        try {
            search.tokenTree.findPosition(pos);
            k1 = tokenKey.getIntElement(2);
            urlKey.setElement(0,k1);
            search.urlidTree.findKey();
            int urlidx = urlKey.getIntElement(1);
            boolean inSet = bookset.isUrlInSet(urlidx);
            foundit = Key.FOUND_EXACT;
            while(!inSet && (foundit != Key.FOUND_NOTHING)) {
                k1 = tokenKey.getIntElement(2);
                foundit = search.tokenTree.nextKey();
                urlKey.setElement(0,tokenKey.getIntElement(2));
                search.urlidTree.findKey();
                inSet = bookset.isUrlInSet(urlKey.getIntElement(1));
            }
            int i = tokenKey.getPosition();
            pos = i;
        } catch (Exception ex) {
            return 0;
        }
        return pos + 1;
    }

    /** Returns array of number of children, urlid (location), and topic (name). */
    public String[][] getTaskNodes(Object start, Object end) {
        if(task != null)
            return task.getTaskNodes(start,end);
        else
            return null;
    }

    /** Returns array of number of children, urlid (location), and topic (name). */
    public String[][] getRandomTaskNodes() {
        if(task != null)
            return task.getRandomTaskNodes();
        else
            return null;
    }

    /** Opens and closes the toc database so that the SKU names get loaded. */
    public static void initSkuNames() {
        // The database is opened only for the side effect of loading SKU names, then closed at
        // once.
        DbToc toc = new DbToc();
        toc.open(HelpSystem.getDefaultHelpBase(),HelpSystem.getBookList());
        toc.close();
    }

//------------------- class lookup helpers ----------------

    static Class fileClass;
    static Class stringClass;
    static Class loadClass(String className) {
       try {
         return Class.forName(className);
       }
       catch (ClassNotFoundException e) {
         // This turns the checked ClassNotFoundException into an unchecked error so it can be used
         // inside field-caching expressions.
         throw new NoClassDefFoundError(e.getMessage());
       }
    }
}
