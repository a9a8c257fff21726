/*
 * Rebuilds the five help data files of one prefix (url, toc, task, index and search) in a data
 * directory, in one of four modes read from BookConfig: rebuild, append, remove or replace. The
 * constructor does all the work in order: it moves the current files into the tempRoot1
 * subdirectory, parses HTML into fresh files that it moves into tempRoot2, opens both sets as
 * backup and new databases, creates output databases in the data directory and merges the two sets
 * table by table. The URL merge runs first because the oldToNewUrlidMap and urlidOffset it fills
 * are read by the toc, index, task and search merges, and the kept bookset decides which old URLs
 * survive. When parsing or merging throws, the backed-up files are moved back into the data
 * directory. main only reads command-line arguments and hands them to HelpScanner.
 */
package com.borland.primetime.help.scanner;

import com.borland.primetime.help.common.Book;
import com.borland.primetime.help.common.BookBlock;
import com.borland.primetime.help.common.BookConfig;
import com.borland.primetime.help.common.BookEntry;
import com.borland.primetime.help.common.Bookset;
import com.borland.primetime.help.common.ConsoleOut;
import com.borland.primetime.help.common.IntVector;
import com.borland.primetime.help.dataset.db.Key;
import com.borland.primetime.help.helpdb.DbIndex;
import com.borland.primetime.help.helpdb.DbSearch;
import com.borland.primetime.help.helpdb.DbTask;
import com.borland.primetime.help.helpdb.DbToc;
import com.borland.primetime.help.helpdb.DbUrlList;
import com.borland.primetime.help.util.Util;

import java.io.File;
import java.io.IOException;
import java.text.Collator;
import java.util.Locale;
import java.util.Vector;

/**
 * Removes, replaces, appends or rebuilds help data in the data directory
 */

public class DataChanger {
    
    /**
     * Source of the mode, data directory, file prefix, locale, book lists and TOC insert position;
     * the constructor also writes the locale of the existing data back into it.
     */
    private BookConfig config;
    
    //the following are databases in the data directory
    private DbUrlList urlList;
    /**
     * Output databases in datDir; createDatabases builds them empty or, in append mode, on copies
     * of the backup files, and each merge method saves its own.
     */
    private DbToc toc;
    private DbTask task;
    private DbIndex index;
    private DbSearch search;
    
    //the following are database for backup data
    private DbUrlList backupUrlList;
    /**
     * Read-only sources holding the data as it was before the run, opened from backupDir; they
     * stay null in rebuild mode, where no backup is made.
     */
    private DbToc backupToc;
    private DbTask backupTask;
    private DbIndex backupIndex;
    private DbSearch backupSearch;
    
    //the following are database for new data
    private DbUrlList newUrlList;
    /**
     * Sources holding the freshly parsed data, opened from newDataDir; they stay null in remove
     * mode, where nothing is parsed.
     */
    private DbToc newToc;
    private DbTask newTask;
    private DbIndex newIndex;
    private DbSearch newSearch;
    
    /**
     * Set by initLocale from the config and passed to every url list and search database, so all
     * three sets are opened with the same locale.
     */
    private Locale locale;
    /**
     * When null, index and search keys are read and written as plain strings; otherwise their
     * first element is collation bytes made under this collator.
     */
    private Collator collator;
    /**
     * Canonical path of the data directory, always ending with the separator; the output databases
     * are created here.
     */
    private String datDir;
    private String backupDir;
    private String newDataDir;
    /**
     * Name of the subdirectory of the data directory that receives the old files before anything
     * else is written.
     */
    final public static String tempRoot1 = "backup";
    /**
     * Name of the subdirectory that holds the freshly parsed files during the merge; the
     * constructor deletes it afterwards whether the merge succeeds or fails.
     */
    private static String tempRoot2 = "backup_dat2";
    
    //scan modes
    private static final int CREATE = 0;
    /**
     * Values are compared with config.getMode(); any other value stops the constructor before any
     * file is touched. collectBooks turns REPLACE into APPEND when no old book matches a new one.
     */
    private static final int APPEND = 1;
    private static final int DELETE = 2;
    private static final int REPLACE = 3;
    
    //to remove: drop the books from the backup and add no new data.
    //to replace: books found in the new data replace their backup versions; if none match, the new data is appended.
    //to append: keep the backup data and append the new data.
    private int mode = DELETE;
    
    /**
     * Every data file is this prefix plus one of the suffixes below, so the backup, new and output
     * sets differ only in their directory.
     */
    private String datFilePrefix;
    /**
     * Static and set by main before any instance exists; turns on one console line per URL, index
     * keyword or search token kept or removed.
     */
    private static boolean verbose = false;
    /**
     * Indexed by a backup URL id and holding its id in the merged data, or -1 when the URL belongs
     * to no kept book. Filled only in remove and replace modes; in append mode old URLs keep their
     * ids and the map is not consulted.
     */
    private int[] oldToNewUrlidMap;
    /**
     * Backup feature id to merged feature id, -1 for features whose URL was dropped; filled by the
     * removal pass of mergeFeatures.
     */
    private int[] featureIdMap;
    /**
     * Backup task id to merged task id, -1 for tasks left with no kept feature; slot 0 maps the
     * root task to itself.
     */
    private int[] taskIdMap;
    /**
     * First URL id free for the new data. In remove and replace modes mergeUrls counts it up from
     * 0 as it keeps old URLs; in append mode createDatabases sets it to the backup URL count.
     * Every new-data URL id is shifted by it, so with 3 kept URLs new URL 0 becomes 3.
     */
    private int urlidOffset = 0;
    /**
     * Growth step shared by growUrlMap and growFeatureMap.
     */
    private static final int MAP_SIZE_STEP = 10000;
    private static final int TASK_MAP_SIZE_STEP = 10000;
    private static final String SEARCH_SUFFIX = "_search.dat";
    private static final String INDEX_SUFFIX = "_index.dat";
    private static final String TOC_SUFFIX = "_toc.dat";
    private static final String URL_SUFFIX = "_url.dat";
    private static final String TASK_SUFFIX = "_task.dat";
    
    //books in the existing documentation
    private Bookset allBooks = new Bookset("all books");

    //books that need to keep in original database (after remove/replace/append)
    private Bookset keptBooks = new Bookset("keep books");
    
    //new books from either the parsed new data or the book config
    private Bookset newBooks = new Bookset("new books");
    
    /**
     * Source databases the topic copying reads from; useOldDatabases and useNewDatabases point
     * them at the backup or new set, and addTopic, copyChildren and copyEntries rely on them being
     * switched before each book is copied.
     */
    DbToc currentToc;
    DbIndex currentIndex;
    DbSearch currentSearch;
    
    /**
     * Keys of the output toc trees, fetched by initKeys once the output toc exists; addTopic fills
     * them and adds each entry.
     */
    private Key idKey;
    private Key topicKey;
    private Key urlKey;
    private Key childKey;
    /**
     * Keys of the source toc; initKeys sets them from the backup, but addTopic and copyChildren
     * refetch them from currentToc on each call because the source switches between books.
     */
    private Key oldTopicKey;
    private Key oldIdKey;
    private Key oldUrlKey;
    private Key oldChildKey;
    /**
     * Keys of the new-data toc, set by initKeys only when new data was parsed.
     */
    private Key newTopicKey;
    private Key newIdKey;
    private Key newUrlKey;
    private Key newChildKey;
    /**
     * Topic id under which addTopic links the next topic, 0 being the root; addBookTree and
     * copyTopic save it, replace it with their own topic id while copying children, and restore
     * it.
     */
    private int parentTopicId = 0;
    /**
     * Next id given out by addTopic, starting at 1 in mergeBooks, so output topic ids are dense in
     * the order topics are written.
     */
    private int nextTopicId;
    
    /**
     * Runs the whole job: back up, parse, merge, and move the backup back when a step fails. Each
     * failure path prints a message and returns, so the constructed object carries no result and
     * callers see only the files and console output.
     */
    public DataChanger(BookConfig config) {
        this.config = config;
        mode = config.getMode();
        if (mode == DELETE) {
            ConsoleOut.println("Info: Removing data ...");
            ConsoleOut.println("Info: Removing does not need exclusion files, please ignore any such warnings");
        }
        else if (mode == REPLACE)
            ConsoleOut.println("Info: Replaceing data ...");
        else if (mode == APPEND)
            ConsoleOut.println("Info: Appending data ...");
        else if (mode == CREATE)
            ConsoleOut.println("Info: Rebuilding data ...");
        else {
            // An unknown mode returns before any path is read, so no file is moved.
            ConsoleOut.println("Error: Invalid scanMode");
            return;
        }
        datDir = config.getDatDir();
        datFilePrefix = config.getDatFilePrefix();
        File datDirFile = new File(datDir);
        // A missing data directory stops the run before a backup directory is made.
        if (!datDirFile.exists()) {
            ConsoleOut.println("Fatal error: Base directory " + datDir + " does not exist");
            return;
        }
        // If the canonical path cannot be built, the path as given is kept.
        try {
            datDir = datDirFile.getCanonicalPath();
        } catch (IOException ioe) {
        }
        if (!datDir.endsWith(File.separator)) {
            datDir += File.separator;
        }
        //take the locale of the existing data
        if (mode != CREATE)
            try {
                // The locale field is still null here; this url list is opened only to read the
                // locale stored in the existing data and copy it into the config, so merged data
                // keeps the locale it was built with. Any failure, such as a missing url file,
                // leaves the config's own locale.
                urlList = new DbUrlList(locale);
                urlList.open(datDirFile.getAbsolutePath(), datFilePrefix);
                config.setLocale(urlList.getLocale());
                urlList.close();
            }
            catch (Exception e) {
            }
    
        // mkdir returns false when the directory already exists, and that case is accepted: an
        // existing backup directory is reused.
        File backupDirFile = new File(datDirFile, tempRoot1);
        backupDirFile.mkdir();
        try {
            backupDir = backupDirFile.getCanonicalPath();
        } catch (IOException ioe) {
        }
        if (!backupDir.endsWith(File.separator)) {
            backupDir += File.separator;
        }
        //backup
        try {
            // Moving rather than copying leaves the data directory without any file of this
            // prefix, so the parser's output below cannot mix with the old files.
            if (mode != CREATE)
                moveDatFiles(datDirFile, backupDirFile);
        }
        catch (IOException e1) {
            ConsoleOut.println("Fatal error: can not backup old data to " + backupDir);
            e1.printStackTrace();
            return;
        }
    
        //generate new data
        File newDataDirFile = new File(datDirFile, tempRoot2);
        if (mode != DELETE) {
            try {
                // The files that parsing leaves in the data directory, which the backup step
                // emptied of old files, are then moved into tempRoot2, leaving datDir free for the
                // merged output.
                parseHtmlFiles();
                newDataDirFile.mkdir();
                newDataDir = newDataDirFile.getCanonicalPath();
                if (!newDataDir.endsWith(File.separator)) {
                    newDataDir += File.separator;
                }
                moveDatFiles(datDirFile, newDataDirFile);
            }
            catch (IOException e1) {
                // On failure the backup is moved back, so the data directory holds its old files
                // again.
                ConsoleOut.println("Fatal error: Can not parse new data");
                closeAll();
                e1.printStackTrace();
                try {
                    moveDatFiles(backupDirFile, datDirFile);
                }
                catch (IOException e) {
                }                
                return;
            }
        }
        
        //base on backup and new data
        try {
            // Order matters: the locale and collator must exist before the databases are
            // constructed, the booksets need the opened tocs, and the output databases must exist
            // before reorderAll writes into them.
            initLocale();
            if (mode != CREATE)
                //open backup
                openBackupDatabases();
            //open new data
            if (mode != DELETE)
                openNewDatabases();
            collectBooks();
            //creates empty databases (which will be appended after deleting/replacing old data)
            createDatabases();
            //data directory = new + old (not removed/replaced book)
            reorderAll();
            // tempRoot2 is removed after a successful merge; the backup directory is left in
            // place.
            deleteDir(newDataDirFile.getPath());
        } catch (Exception e) {
            ConsoleOut.println("Fatal error: Can not remove/replace data");
            // closeAll releases every open database before the files are moved back, including
            // output files that may be half written.
            closeAll();
            e.printStackTrace();
            try {
                moveDatFiles(backupDirFile, datDirFile);
            }
            catch (IOException e2) {
            }
            deleteDir(newDataDirFile.getPath());
            return;
        }
        ConsoleOut.println("Info: Removing/Replacing finished successfully");
    }

    /**
     * Each close sits in its own try, so a null field (a set never opened in this mode) or a
     * failing close does not stop the others.
     */
    private void closeAll() {
        try {
            backupUrlList.close();
        } catch (Exception e1) {
        }
        try {
            backupToc.close();
        } catch (Exception e1) {
        }
        try {
            backupTask.close();
        } catch (Exception e1) {
        }
        try {
            backupIndex.close();
        } catch (Exception e1) {
        }
        try {
            backupSearch.close();
        } catch (Exception e1) {
        }
        try {
            urlList.close();
        } catch (Exception e) {
        }
        try {
            toc.close();
        } catch (Exception e) {
        }
        try {
            task.close();
        } catch (Exception e) {
        }
        try {
            index.close();
        } catch (Exception e) {
        }
        try {
            search.close();
        } catch (Exception e) {
        }
        try {
            newUrlList.close();
        } catch (Exception e1) {
        }
        try {
            newToc.close();
        } catch (Exception e1) {
        }
        try {
            newTask.close();
        } catch (Exception e1) {
        }
        try {
            newIndex.close();
        } catch (Exception e1) {
        }
        try {
            newSearch.close();
        } catch (Exception e1) {
        }
    }

    private void parseHtmlFiles() {
        // Times the parse; the message shows whole seconds, so a parse under one second reports 0.
        long tq1 = System.currentTimeMillis();
        HtmlParser ttp = new HtmlParser();
        config.parseHtmls(ttp, false);
        ttp.stats();
        ttp.saveData();
        long tq2 = System.currentTimeMillis();
        ConsoleOut.println("Progress: Files parsed in " + (tq2 - tq1) / 1000 + " sec");
    }

    /**
     * Moves each of the five files of the prefix from one directory to the other by copying it and
     * then deleting the source; missing files are skipped, so a set without a task file still
     * moves the other four. A failing copy throws before its source is deleted, leaving the files
     * already moved in toDir and the rest in fromDir.
     */
    private void moveDatFiles(File fromDir, File toDir) throws IOException {
        File urlFile = new File(fromDir, datFilePrefix + URL_SUFFIX);
        if (urlFile.exists()) {
            Util.copyFile(urlFile, new File(toDir, datFilePrefix + URL_SUFFIX));
            urlFile.delete();
        }
        File searchFile = new File(fromDir, datFilePrefix + SEARCH_SUFFIX);
        if (searchFile.exists()) {
            Util.copyFile(searchFile, new File(toDir, datFilePrefix + SEARCH_SUFFIX));
            searchFile.delete();
        }
        File tocFile = new File(fromDir, datFilePrefix + TOC_SUFFIX);
        if (tocFile.exists()) {
            Util.copyFile(tocFile, new File(toDir, datFilePrefix + TOC_SUFFIX));
            tocFile.delete();
        }
        File indexFile = new File(fromDir, datFilePrefix + INDEX_SUFFIX);
        if (indexFile.exists()) {
            Util.copyFile(indexFile, new File(toDir, datFilePrefix + INDEX_SUFFIX));
            indexFile.delete();
        }
        File taskFile = new File(fromDir, datFilePrefix + TASK_SUFFIX);
        if (taskFile.exists()) {
            Util.copyFile(taskFile, new File(toDir, datFilePrefix + TASK_SUFFIX));
            taskFile.delete();
        }
    }

    /**
     * Fills the three booksets. allBooks holds every book of the backup toc (empty in rebuild
     * mode); newBooks holds the parsed books in replace and append modes and otherwise the books
     * listed in the config, which in remove mode name the books to drop. keptBooks is all old
     * books in append and rebuild modes, and otherwise the old books that no new book matches.
     */
    private void collectBooks() {
        //old books
        if (mode != CREATE) {
            Book[] bookArr = backupToc.getBookData();
            for (int j = 0; j < bookArr.length; j++) {
                allBooks.addBook(bookArr[j]);
            }
        }
        //new books
        if (mode == REPLACE || mode == APPEND) {
            Book[] bookArr = newToc.getBookData();
            for (int j = 0; j < bookArr.length; j++) {
                newBooks.addBook(bookArr[j]);
            }
        }
        else {
            Vector bookVector = config.getBooks();
            for (int i = 0; i < bookVector.size(); i++) {
                newBooks.addBook((Book) bookVector.get(i));
            }
        }

        if (mode == APPEND || mode == CREATE)
            keptBooks = allBooks;
        else {
            //find out books that need to keep
            boolean isReplaced = false;
            // Example: backup books A and B and a new book with B's identifier: B counts as
            // replaced, so only A is kept and isReplaced becomes true.
            Book[] bookArr = allBooks.getBooks();
            for (int j = 0; j < bookArr.length; j++) {
                if (!isReplacedBook(bookArr[j])) {
                    keptBooks.addBook(bookArr[j]);
                }
                else
                    isReplaced = true;
            }
            // A replace that matched nothing is handled as an append from here on: all old books
            // are kept, old URL ids stay unchanged and the new data goes after them.
            if (!isReplaced && mode == REPLACE) {
                keptBooks = allBooks;
                mode = APPEND;
            }
        }
    }
    
    /** Whether a book is to be deleted/replace */
    private boolean isReplacedBook(Book book) {
        // Identifier match first, then title; both helpers answer false outside remove and replace
        // modes, so in append and rebuild modes no book counts as replaced.
        if (isReplacedIdentifier(book.getIdentifier()))
            return true;
        else
            return isReplacedTitle(book.getTitle());        
    }
    
    /** Whether a backup book title matches a new book, by identifier or by title */
    private boolean isReplacedTitle(String bookTitle) {
        // A backup title matches when the backup book of that title has an identifier some new
        // book shares, or when a new book has exactly the same title.
        if (mode == DELETE || mode == REPLACE) {
            Book[] newBookArr = newBooks.getBooks();
            
            if (isReplacedIdentifier(toIdentifier(bookTitle)))
                return true;

            for (int i = 0; i < newBookArr.length; i++) {
                if (bookTitle.equals(newBookArr[i].getTitle()))
                    return true;
            }           
        }
        return false;
    }
    
    private boolean isReplacedIdentifier(String identifier) {
        if (mode == DELETE || mode == REPLACE) {
            Book[] newBookArr = newBooks.getBooks();
            
            // An empty identifier never matches, so books without one are matched by title alone.
            if (!identifier.equals("")) {
                for (int i = 0; i < newBookArr.length; i++) {
                    if (identifier.equals(newBookArr[i].getIdentifier()))
                        return true;
                }
            }           
        }
        return false;
    }
    
    /** convert book title in the backup to title in new book */
    private String toNewTitle(String bookTitle) {
        String identifier = toIdentifier(bookTitle);
        Book[] newBookArr = newBooks.getBooks();
        
        //get book title from identifier
        if (!identifier.equals("")) {
            for (int i = 0; i < newBookArr.length; i++) {
                if (newBookArr[i].getIdentifier().equals(identifier))
                    return newBookArr[i].getTitle();
            }
        }           
        return bookTitle;        
    }

    /**
     * Takes the first backup book with that title; "" when there is none, which the identifier
     * checks treat as no match.
     */
    private String toIdentifier(String bookTitle) {
        Book[] allBookArr = allBooks.getBooks();
        for (int i = 0; i < allBookArr.length; i++) {
            if (bookTitle.equals(allBookArr[i].getTitle()))
                return allBookArr[i].getIdentifier();
        }
        return "";
    }
    
    private void initLocale() {
        locale = config.getLocale();
        locale.getLanguage();
        // When Util gives no collator for the locale, the index and search merges fall back to
        // string keys.
        collator = Util.getCollator(locale);
    }

    /**
     * Both open methods build their databases with locale and collator, so initLocale must run
     * first.
     */
    private void openBackupDatabases() {
        backupUrlList = new DbUrlList(locale);
        backupToc = new DbToc();
        backupTask = new DbTask();
        backupIndex = new DbIndex(collator);
        backupSearch = new DbSearch(collator, locale);
        
        backupUrlList.open(backupDir, datFilePrefix);
        backupToc.open(backupDir, datFilePrefix);
        backupTask.open(backupDir, datFilePrefix);
        backupIndex.open(backupDir, datFilePrefix);
        backupSearch.open(backupDir, datFilePrefix);
    }

    private void openNewDatabases() {
        newUrlList = new DbUrlList(locale);
        newToc = new DbToc();
        newTask = new DbTask();
        newIndex = new DbIndex(collator);
        newSearch = new DbSearch(collator, locale);
        newUrlList.open(newDataDir, datFilePrefix);
        newToc.open(newDataDir, datFilePrefix);
        newTask.open(newDataDir, datFilePrefix);
        newIndex.open(newDataDir, datFilePrefix);
        newSearch.open(newDataDir, datFilePrefix);
    }

    /**
     * In append mode the backup search, index, url and task files are copied into datDir and
     * opened for appending, so the new data is added after the old entries, while the toc is
     * created empty because mergeBooks rewrites every book of both sets. A failed copy is printed
     * and the run goes on. Other modes create all five databases empty.
     */
    private void createDatabases() {
        if (mode == APPEND) {
            try {
                Util.copyFile(new File(backupDir, datFilePrefix + SEARCH_SUFFIX), new File(datDir, datFilePrefix + SEARCH_SUFFIX));
                Util.copyFile(new File(backupDir, datFilePrefix + INDEX_SUFFIX), new File(datDir, datFilePrefix + INDEX_SUFFIX));
                Util.copyFile(new File(backupDir, datFilePrefix + URL_SUFFIX), new File(datDir, datFilePrefix + URL_SUFFIX));
                Util.copyFile(new File(backupDir, datFilePrefix + TASK_SUFFIX), new File(datDir, datFilePrefix + TASK_SUFFIX));
            } catch (IOException e) {
                e.printStackTrace();
            }
            
            urlList = new DbUrlList(locale);
            toc = new DbToc();
            task = new DbTask();
            index = new DbIndex(collator);
            search = new DbSearch(collator, locale);
            urlList.append(datDir, datFilePrefix);
            toc.create(datDir, datFilePrefix);
            task.append(datDir, datFilePrefix);
            index.append(datDir, datFilePrefix);
            search.append(datDir, datFilePrefix);
            // Example: a backup with 120 URLs sets the offset to 120, so new URL 5 is stored as
            // 125.
            urlidOffset = urlList.idTree.getCount();
        }
        else {
            urlList = new DbUrlList(locale);
            toc = new DbToc();
            task = new DbTask();
            index = new DbIndex(collator);
            search = new DbSearch(collator, locale);
            urlList.create(datDir, datFilePrefix);
            toc.create(datDir, datFilePrefix);
            task.create(datDir, datFilePrefix);
            index.create(datDir, datFilePrefix);
            search.create(datDir, datFilePrefix);
        }
    }

    /**
     * mergeUrls must come first: it fills oldToNewUrlidMap and fixes urlidOffset, which every
     * later merge uses to rewrite URL ids.
     */
    private void reorderAll() throws Exception {
        ConsoleOut.println("Progress: Reordering books...");
        mergeUrls();
        mergeBooks();
        mergeIndexes();
        mergeFeatures();
        mergeSearchTokens();
    }

    private void noOp() {
    }

    /**
     * Switches the source of topic copying to the backup set.
     */
    private void useOldDatabases() throws Exception {
        currentToc = backupToc;
        currentIndex = backupIndex;
        currentSearch = backupSearch;
    }

    /**
     * Switches the source of topic copying to the freshly parsed set.
     */
    private void useNewDatabases() throws Exception {
        currentToc = newToc;
        currentIndex = newIndex;
        currentSearch = newSearch;
    }

    private Book findNewBookByTitle(String oldTitle) {
        if (mode != REPLACE)
            return null;
        Book[] books = newBooks.getBooks();
        for (int i = 0; i < books.length; i++) {
            if (books[i].getTitle().equals(oldTitle))
                return books[i];
        }
        return null;
    }

    private Book findNewBookByIdentifier(String oldIdentifier) {
        if (mode != REPLACE)
            return null;
        if (!oldIdentifier.equals("")) {
            Book[] books = newBooks.getBooks();
            for (int i = 0; i < books.length; i++) {
                if (books[i].getIdentifier().equals(oldIdentifier))
                    return books[i];
            }
        }
        return null;
    }

    /**
     * Rebuilds the keyword index. In remove and replace modes it copies the backup keywords with
     * their surviving topic links, renumbered; in every mode but remove it then appends the new
     * keywords with ids after the existing ones and URL ids shifted by urlidOffset. A keyword
     * entry holds the sort key, the text as written and an order id, and its topic links are keyed
     * by that order id.
     */
    private void mergeIndexes() throws Exception {
        int newIndexId = 0;
        String keyword = null;
        byte[] keywordBytes = null;
        // Keys of the output index; each addKey stores whatever they hold at that moment.
        Key indexIndexKey = index.indexTree.getKey();
        Key indexTopicKey = index.topicTree.getKey();
        //remove
        if (mode != CREATE && mode != APPEND) {
            // Removal pass: every keyword is kept with the topic links whose URL survived, and
            // kept keywords are renumbered densely from 0. A keyword with no surviving URL is
            // dropped, unless it heads a kept sub-entry.
            Key oldIndexIndexKey = backupIndex.indexTree.getKey();
            Key oldIndexTopicKey = backupIndex.topicTree.getKey();
            String heading = null;
            String headingKeyword = null;
            byte[] headingBytes = null;
            // Clearing the key before findKey starts the walk at the first keyword of the backup
            // index.
            oldIndexIndexKey.clearKey();
            backupIndex.indexTree.findKey();
            do {
                //index/indexId
                if (collator == null)
                    keyword = oldIndexIndexKey.getStringElement(0);
                else
                    keywordBytes = oldIndexIndexKey.getCollatorElement(0);
                // Element 1 is the keyword as written and element 2 the order id that ties it to
                // its topic links.
                String orig = oldIndexIndexKey.getStringElement(1);
                int orderId = oldIndexIndexKey.getIntElement(2);
                int oldOrderId = oldIndexIndexKey.getIntElement(3);
                boolean hasKept = false;
                // The next entry that is no sub-entry gives the id of an unwritten heading back.
                if (heading != null && !orig.startsWith(DbIndex.SUBINDEX_PAD)) {
                    heading = null;
                    // Example: heading H reserved id 7 and moved the counter to 8; when the next
                    // entry is no sub-entry the counter goes back to 7 and H is never written, so
                    // ids stay dense.
                    newIndexId--;
                }
                //url/topicId
                oldIndexTopicKey.setElement(0, orderId);
                // Reads the topic links of this keyword: the walk starts at orderId and stops at
                // the first link with another order id, so a keyword's links must lie together in
                // the tree.
                backupIndex.topicTree.findKey();
                do {
                    int oldOrderId2 = oldIndexTopicKey.getIntElement(0);
                    if (oldOrderId2 != orderId) {
                        break;
                    }
                    String scheme = oldIndexTopicKey.getStringElement(1);
                    int urlId = oldIndexTopicKey.getIntElement(2);
                    String orig2 = oldIndexTopicKey.getStringElement(3);
                    // A URL dropped by mergeUrls maps to -1 and its link is left out.
                    int newUrlId = oldToNewUrlidMap[urlId];
                    if (newUrlId != -1) {
                        hasKept = true;
                        if (verbose)
                            ConsoleOut.println("Info: Keep index: " + orig);
                        // Links are written under newIndexId before the keyword itself, since the
                        // keyword is only written when at least one of its links survived.
                        indexTopicKey.setElement(0, newIndexId);
                        indexTopicKey.setElement(1, scheme);
                        indexTopicKey.setElement(2, newUrlId);
                        indexTopicKey.setElement(3, orig2);
                        index.topicTree.addKey();
                    }
                    else {
                        if (verbose)
                            ConsoleOut.println("Info: Remove index: " + orig);
                    }
                }
                while (backupIndex.topicTree.nextKey() != Key.FOUND_NOTHING);
                if (hasKept) {
                    if (heading != null) {
                        if (collator == null)
                            indexIndexKey.setElement(0, headingKeyword);
                        else
                            indexIndexKey.setElement(0, headingBytes, headingBytes.length, true);
                        indexIndexKey.setElement(1, heading);
                        // The pending heading gets the id reserved for it, one below the
                        // sub-entry's: with H at 7, the sub-entry and its links use 8.
                        indexIndexKey.setElement(2, newIndexId - 1);
                        index.indexTree.addKey();
                        heading = null;
                    }
                    if (collator == null)
                        indexIndexKey.setElement(0, keyword);
                    else
                        indexIndexKey.setElement(0, keywordBytes, keywordBytes.length, true);
                    indexIndexKey.setElement(1, orig);
                    indexIndexKey.setElement(2, newIndexId);
                    index.indexTree.addKey();
                    newIndexId++;
                }
                else if (!orig.startsWith(DbIndex.SUBINDEX_PAD)) {
                    // A heading that kept no link of its own holds its id for a kept sub-entry.
                    heading = orig;
                    headingKeyword = keyword;
                    headingBytes = keywordBytes;
                    // The heading is remembered with its sort key and an id is reserved, so it can
                    // still be written ahead of a later kept sub-entry.
                    newIndexId++;
                }
            }
            while (backupIndex.indexTree.nextKey() != Key.FOUND_NOTHING);
            // Closed here in remove and replace modes; in append mode the backup index is closed
            // after the append pass.
            backupIndex.close();
        }
        //append new
        if (mode != DELETE) {
            // count starts at the number of keywords already in the output: the kept ones, or in
            // append mode all backup keywords from the copied file, so new ids follow them.
            int count = index.indexTree.getCount();
            if (newIndex.indexTree.getCount() > 0) {
                Key newIndexIndexKey = newIndex.indexTree.getKey();
                Key newIndexTopicKey = newIndex.topicTree.getKey();
                newIndexIndexKey.clearKey();
                newIndex.indexTree.findKey();
                do {
                    if (collator == null)
                        keyword = newIndexIndexKey.getStringElement(0);
                    else
                        keywordBytes = newIndexIndexKey.getCollatorElement(0);
                    String orig = newIndexIndexKey.getStringElement(1);
                    int orderId = newIndexIndexKey.getIntElement(2);
                    try {
                        if (collator == null)
                            indexIndexKey.setElement(0, keyword);
                        else
                            indexIndexKey.setElement(0, keywordBytes, keywordBytes.length, true);
                        indexIndexKey.setElement(1, orig);
                        indexIndexKey.setElement(2, count);
                        index.indexTree.addKey();
                    } catch (Exception e) {
                        // A keyword whose add throws is skipped with its links; continue in a
                        // do/while jumps to the condition, so nextKey still advances and count
                        // does not grow.
                        continue;
                    }
                    //url/topicId
                    newIndexTopicKey.setElement(0, orderId);
                    newIndex.topicTree.findKey();
                    do {
                        int oldOrderId2 = newIndexTopicKey.getIntElement(0);
                        if (oldOrderId2 != orderId) {
                            break;
                        }
                        String scheme = newIndexTopicKey.getStringElement(1);
                        int urlId = newIndexTopicKey.getIntElement(2);
                        String orig2 = newIndexTopicKey.getStringElement(3);
                        // New URL ids are shifted past the merged old URLs; for example id 2 with
                        // 50 kept URLs becomes 52.
                        urlId += urlidOffset;
                        indexTopicKey.setElement(0, count);
                        indexTopicKey.setElement(1, scheme);
                        indexTopicKey.setElement(2, urlId);
                        indexTopicKey.setElement(3, orig2);
                        index.topicTree.addKey();
                    } while (newIndex.topicTree.nextKey() != Key.FOUND_NOTHING);
                    count++;
                } while (newIndex.indexTree.nextKey() != Key.FOUND_NOTHING);
            }
        }
        if (mode == APPEND)
            backupIndex.close();
        // newIndex is null in remove mode.
        if (newIndex != null)
            newIndex.close();
    
        index.save();
    }

    /**
     * Rebuilds the task database: features, each tied to one URL, tasks that group features, and
     * parent-child links between tasks. In remove and replace modes backup features whose URL
     * survived are renumbered densely, tasks keep only surviving features and are dropped when
     * none remain, and child links stay when both ends survive. In every mode but remove the new
     * features, tasks and links are then appended with shifted ids.
     */
    private void mergeFeatures() throws Exception {
        int newFeatureId = 0;
        int newTaskId = 0;
        int oldId;
        int urlId;
        String orig;
        Key featureFeatureKey = task.featureTree.getKey();
        Key featureIdFeatureKey = task.featureIdTree.getKey();
        Key taskTaskKey = task.taskTree.getKey();
        Key taskIdTaskKey = task.taskIdTree.getKey();
        Key idIdKey = task.idTree.getKey();
        Key urlUrlKey = task.urlTree.getKey();
        Key childChildKey = task.childTree.getKey();
        //remove
        if (mode != CREATE && mode != APPEND) {
            Key oldFeatureFeatureKey = backupTask.featureTree.getKey();
            Key oldUrlUrlKey = backupTask.urlTree.getKey();
            //feature
            growFeatureMap(MAP_SIZE_STEP);
            oldFeatureFeatureKey.clearKey();
            backupTask.featureTree.findKey();
            do {
                String type = oldFeatureFeatureKey.getStringElement(0);
                String scheme = oldFeatureFeatureKey.getStringElement(1);
                oldId = oldFeatureFeatureKey.getIntElement(2);
                // The feature's URL is found by looking up its feature id in the backup url tree;
                // element 1 is the URL id and element 2 the original text.
                oldUrlUrlKey.setElement(0, oldId);
                backupTask.urlTree.findKey();
                int oldUrlId = oldUrlUrlKey.getIntElement(1);
                orig = oldUrlUrlKey.getStringElement(2);
                urlId = oldToNewUrlidMap[oldUrlId];
                if (urlId != -1) {
                    featureFeatureKey.setElement(0, type);
                    featureFeatureKey.setElement(1, scheme);
                    featureFeatureKey.setElement(2, newFeatureId);
                    task.featureTree.addKey();
                    urlUrlKey.setElement(0, newFeatureId);
                    urlUrlKey.setElement(1, urlId);
                    urlUrlKey.setElement(2, orig);
                    task.urlTree.addKey();
                    featureIdFeatureKey.setElement(0, newFeatureId);
                    featureIdFeatureKey.setElement(1, type);
                    task.featureIdTree.addKey();
                    // Grows the map before a feature id beyond its end is stored.
                    if (oldId >= featureIdMap.length)
                        growFeatureMap(oldId);
                    featureIdMap[oldId] = newFeatureId;
                    newFeatureId++;
                }
            } while (backupTask.featureTree.nextKey() != Key.FOUND_NOTHING);
            //task
            Key oldTaskIdTaskKey = backupTask.taskIdTree.getKey();
            Key oldIdIdKey = backupTask.idTree.getKey();
            Key oldChildChildKey = backupTask.childTree.getKey();
            oldTaskIdTaskKey.clearKey();
            backupTask.taskIdTree.findKey();
            growTaskMap(TASK_MAP_SIZE_STEP);
            // The root task 0 has no features of its own; task.create() wrote it, so it keeps id 0.
            taskIdMap[0] = newTaskId++;
            do {
                oldId = oldTaskIdTaskKey.getIntElement(0);
                String name = oldTaskIdTaskKey.getStringElement(1);
                oldIdIdKey.setElement(0, oldId);
                backupTask.idTree.findKey();
                // Links to surviving features are written under newTaskId as they are found; the
                // task record follows only when at least one was written, so the counter advances
                // only for kept tasks and no link is written for a dropped one.
                boolean hasKept = false;
                do {
                    int oldId2 = oldIdIdKey.getIntElement(0);
                    if (oldId2 != oldId)
                        break;
                    int oldFeatureId = oldIdIdKey.getIntElement(1);
                    int newFeatureId2 = featureIdMap[oldFeatureId];
                    if (newFeatureId2 != -1) {
                        hasKept = true;
                        idIdKey.setElement(0, newTaskId);
                        idIdKey.setElement(1, newFeatureId2);
                        task.idTree.addKey();
                    }
                } while (backupTask.idTree.nextKey() != Key.FOUND_NOTHING);
                if (hasKept) {
                    taskTaskKey.setElement(0, name);
                    taskTaskKey.setElement(1, newTaskId);
                    task.taskTree.addKey();
                    taskIdTaskKey.setElement(0, newTaskId);
                    taskIdTaskKey.setElement(1, name);
                    task.taskIdTree.addKey();
                    if (oldId >= taskIdMap.length)
                        growTaskMap(oldId);
                    taskIdMap[oldId] = newTaskId;
                    newTaskId++;
                }
            } while (backupTask.taskIdTree.nextKey() != Key.FOUND_NOTHING);
            //child
            oldChildChildKey.clearKey();
            backupTask.childTree.findKey();
            do {
                oldId = oldChildChildKey.getIntElement(0);
                // Root links survive because slot 0 maps to 0; a dropped parent or child maps to
                // -1 and the link is skipped.
                int newParentId = taskIdMap[oldId];
                if (newParentId != -1) {
                    oldId = oldChildChildKey.getIntElement(1);
                    int newChildId = taskIdMap[oldId];
                    if (newChildId != -1) {
                        childChildKey.setElement(0, newParentId);
                        childChildKey.setElement(1, newChildId);
                        task.childTree.addKey();
                    }
                }
            } while (backupTask.childTree.nextKey() != Key.FOUND_NOTHING);
            backupTask.close();
        }
        //append new
        if (mode != DELETE) {
            // New feature ids start after the features already in the output, so new feature 3
            // with 40 existing features becomes 43.
            int count = task.featureTree.getCount();
            // One less than the task count because the output's root task 0 is shared: new task 0
            // is not copied and new task t becomes taskIdOffset + t. Example: tasks 0 to 9 in the
            // output give offset 9, so new task 1 becomes 10.
            int taskIdOffset = task.taskIdTree.getCount() - 1;
            Key newFeatureFeatureKey = newTask.featureTree.getKey();
            Key newUrlUrlKey = newTask.urlTree.getKey();
            newFeatureFeatureKey.clearKey();
            newTask.featureTree.findKey();
            do {
                String type = newFeatureFeatureKey.getStringElement(0);
                String scheme = newFeatureFeatureKey.getStringElement(1);
                oldId = newFeatureFeatureKey.getIntElement(2);
                newUrlUrlKey.setElement(0, oldId);
                newTask.urlTree.findKey();
                urlId = newUrlUrlKey.getIntElement(1);
                orig = newUrlUrlKey.getStringElement(2);
                urlId += urlidOffset;
                featureFeatureKey.setElement(0, type);
                featureFeatureKey.setElement(1, scheme);
                featureFeatureKey.setElement(2, count + oldId);
                task.featureTree.addKey();
                urlUrlKey.setElement(0, count + oldId);
                urlUrlKey.setElement(1, urlId);
                urlUrlKey.setElement(2, orig);
                task.urlTree.addKey();
                featureIdFeatureKey.setElement(0, count + oldId);
                featureIdFeatureKey.setElement(1, type);
                task.featureIdTree.addKey();
            } while (newTask.featureTree.nextKey() != Key.FOUND_NOTHING);
            //task
            Key newTaskTaskKey = newTask.taskTree.getKey();
            Key newIdIdKey = newTask.idTree.getKey();
            Key newChildChildKey = newTask.childTree.getKey();
            newTaskTaskKey.clearKey();
            newTask.taskTree.findKey();
            do {
                String sku = newTaskTaskKey.getStringElement(0);
                oldId = newTaskTaskKey.getIntElement(1);
                // Task 0 of the new data is the root, already present in the output, so only its
                // child links are copied below.
                if (oldId != 0) {
                    newIdIdKey.setElement(0, oldId);
                    newTask.idTree.findKey();
                    do {
                        int oldId2 = newIdIdKey.getIntElement(0);
                        if (oldId2 != oldId)
                            break;
                        int oldFeatureId = newIdIdKey.getIntElement(1);
                        // Links use the same shifts as the features and tasks they join.
                        idIdKey.setElement(0, taskIdOffset + oldId);
                        idIdKey.setElement(1, count + oldFeatureId);
                        task.idTree.addKey();
                    } while (newTask.idTree.nextKey() != Key.FOUND_NOTHING);
                    taskTaskKey.setElement(0, sku);
                    taskTaskKey.setElement(1, taskIdOffset + oldId);
                    task.taskTree.addKey();
                    taskIdTaskKey.setElement(0, taskIdOffset + oldId);
                    taskIdTaskKey.setElement(1, sku);
                    task.taskIdTree.addKey();
                }
            } while (newTask.taskTree.nextKey() != Key.FOUND_NOTHING);
            //child
            newChildChildKey.clearKey();
            newTask.childTree.findKey();
            do {
                int oldParentId = newChildChildKey.getIntElement(0);
                int oldChildId = newChildChildKey.getIntElement(1);
                // Links under the new root hang under the output root 0; every other parent and
                // every child is shifted.
                if (oldParentId == 0) {
                    childChildKey.setElement(0, oldParentId);
                    childChildKey.setElement(1, oldChildId + taskIdOffset);
                }
                else {
                    childChildKey.setElement(0, taskIdOffset + oldParentId);
                    childChildKey.setElement(1, oldChildId + taskIdOffset);
                }
                task.childTree.addKey();
            } while (newTask.childTree.nextKey() != Key.FOUND_NOTHING);
            newTask.close();
        }
        
        // In append mode the backup task database is only closed, here, because its data reached
        // the output through the file copy in createDatabases.
        if (mode == APPEND)
            backupTask.close();
        task.save();
    }

    /**
     * Rebuilds the search database of tokens, the URL ids of each token and the exclusion words,
     * in the same two passes as mergeIndexes.
     */
    private void mergeSearchTokens() throws Exception {
        // In rebuild mode there is no old data, so the parsed search file is complete as it is:
        // both databases are closed and the new file is copied over the output one.
        if (mode == CREATE) {
            search.close();
            newSearch.close();
            Util.copyFile(new File(newDataDir, datFilePrefix + SEARCH_SUFFIX), new File(datDir, datFilePrefix + SEARCH_SUFFIX));
            return;
        }
        
        Key searchTokenKey = search.tokenTree.getKey();
        Key searchUrlidKey = search.urlidTree.getKey();
        int newTokenId = 0;
        String keyword = null;
        byte[] keywordBytes = null;
        //remove
        if (mode != CREATE && mode != APPEND) {
            Key oldSearchTokenKey = backupSearch.tokenTree.getKey();
            Key oldSearchUrlidKey = backupSearch.urlidTree.getKey();
            oldSearchTokenKey.clearKey();
            backupSearch.tokenTree.findKey();
            do {
                //order/token
                if (collator == null)
                    keyword = oldSearchTokenKey.getStringElement(0);
                else
                    keywordBytes = oldSearchTokenKey.getCollatorElement(0);
                String uppercase = oldSearchTokenKey.getStringElement(1);
                int orderId = oldSearchTokenKey.getIntElement(2);
                //url/topicId
                oldSearchUrlidKey.setElement(0, orderId);
                backupSearch.urlidTree.findKey();
                // All URL ids of a token are gathered before any is written, so the token record
                // can follow its links and be left out when none survives.
                IntVector oldUrlIds = new IntVector();
                do {
                    int oldOrderId2 = oldSearchUrlidKey.getIntElement(0);
                    if (oldOrderId2 != orderId) {
                        break;
                    }
                    int oldUrlId = oldSearchUrlidKey.getIntElement(1);
                    oldUrlIds.add(oldUrlId);
                }
                while (backupSearch.urlidTree.nextKey() != Key.FOUND_NOTHING);
                int[] oldUrlIdArr = oldUrlIds.getInts();
                boolean hasKept = false;
                for (int i = 0; i < oldUrlIdArr.length; i++) {
                    int newUrlId = oldToNewUrlidMap[oldUrlIdArr[i]];
                    if (newUrlId != -1) {
                        hasKept = true;
                        searchUrlidKey.setElement(0, newTokenId);
                        searchUrlidKey.setElement(1, newUrlId);
                        search.urlidTree.addKey();
                    }
                }
                // Tokens with no surviving URL are dropped and the next kept one takes their id,
                // so token ids stay dense.
                if (hasKept) {
                    if (verbose)
                        ConsoleOut.println("Info: Keep search token: " + uppercase);
                    if (collator == null)
                        searchTokenKey.setElement(0, keyword);
                    else
                        searchTokenKey.setElement(0, keywordBytes, keywordBytes.length, true);
                    searchTokenKey.setElement(1, uppercase);
                    searchTokenKey.setElement(2, newTokenId);
                    search.tokenTree.addKey();
                    newTokenId++;
                }
                else {
                    if (verbose)
                        ConsoleOut.println("Info: Remove search token: " + uppercase);
                }
            }
            while (backupSearch.tokenTree.nextKey() != Key.FOUND_NOTHING);
            //exclusion
            Key searchExclusionKey = search.exclusionTree.getKey();
            // Every backup exclusion word is copied as it is, whichever books are removed.
            Key oldSearchExclusionKey = backupSearch.exclusionTree.getKey();
            oldSearchExclusionKey.clearKey();
            backupSearch.exclusionTree.findKey();
            do {
                String uppercase = oldSearchExclusionKey.getStringElement(0);
                searchExclusionKey.setElement(0, uppercase);

                search.exclusionTree.addKey();
            }
            while (backupSearch.exclusionTree.nextKey() != Key.FOUND_NOTHING);
            backupSearch.close();
        }
        //append new
        if (mode != DELETE) {
            // In append mode this is the backup token count from the copied file.
            int count = search.tokenTree.getCount();
            if (newSearch.tokenTree.getCount() > 0) {
                Key newSearchTokenKey = newSearch.tokenTree.getKey();
                Key newSearchUrlidKey = newSearch.urlidTree.getKey();
                newSearchTokenKey.clearKey();
                newSearch.tokenTree.findKey();
                do {
                    if (collator == null)
                        keyword = newSearchTokenKey.getStringElement(0);
                    else
                        keywordBytes = newSearchTokenKey.getCollatorElement(0);
                    String uppercase = newSearchTokenKey.getStringElement(1);
                    int orderId = newSearchTokenKey.getIntElement(2);
                    //url/topicId
                    newSearchUrlidKey.setElement(0, orderId);
                    newSearch.urlidTree.findKey();
                    IntVector oldUrlIds = new IntVector();
                    do {
                        int oldOrderId2 = newSearchUrlidKey.getIntElement(0);
                        if (oldOrderId2 != orderId) {
                            break;
                        }
                        int oldUrlId = newSearchUrlidKey.getIntElement(1);
                        oldUrlIds.add(oldUrlId);
                    }
                    while (newSearch.urlidTree.nextKey() != Key.FOUND_NOTHING);
                    if (collator == null)
                        searchTokenKey.setElement(0, keyword);
                    else
                        searchTokenKey.setElement(0, keywordBytes, keywordBytes.length, true);
                    // A token the merged data holds already takes the new URLs under its own id.
                    boolean known = search.tokenTree.findKey() == Key.FOUND_EXACT;
                    // findKey is given only the sort key; on an exact match the key holds the
                    // stored entry, whose element 2 is that token's id. Example: "PRINT" already
                    // stored with id 17 gets the new URLs under 17, and count does not grow.
                    int tokenId = known ? searchTokenKey.getIntElement(2) : count;
                    int[] oldUrlIdArr = oldUrlIds.getInts();
                    for (int i = 0; i < oldUrlIdArr.length; i++) {
                        int newUrlId = oldUrlIdArr[i] + urlidOffset;
                        searchUrlidKey.setElement(0, tokenId);
                        searchUrlidKey.setElement(1, newUrlId);
                        search.urlidTree.addKey();
                    }
                    if (!known) {
                        searchTokenKey.setElement(1, uppercase);
                        searchTokenKey.setElement(2, count);
                        search.tokenTree.addKey();
                        count++;
                    }
                }
                while (newSearch.tokenTree.nextKey() != Key.FOUND_NOTHING);
                //exclusion
                Key searchExclusionKey = search.exclusionTree.getKey();
                // Exclusion words of the new data are added only when it has at least one token,
                // as this sits inside the token count check.
                Key newSearchExclusionKey = newSearch.exclusionTree.getKey();
                newSearchExclusionKey.clearKey();
                newSearch.exclusionTree.findKey();
                do {
                    String uppercase = newSearchExclusionKey.getStringElement(0);
                    searchExclusionKey.setElement(0, uppercase);
                    search.exclusionTree.addKey();
                }
                while (newSearch.exclusionTree.nextKey() != Key.FOUND_NOTHING);
            }
        }
        if (mode == APPEND)
            backupSearch.close();
        if (newSearch != null)
            newSearch.close();
    
        search.save();
    }

    /**
     * Writes the output toc: books are taken from buildBookList one at a time in placement order,
     * each copied with its entries, topics and URL blocks, with the books that merge into it woven
     * in; then the sku names of both source tocs are copied and the toc is saved.
     */
    private void mergeBooks() throws Exception {
        initKeys();
        parentTopicId = 0;
        // Topic 0 is the root parent of every book topic, so the ids given out start at 1.
        nextTopicId = 1;
        Vector bookVector = buildBookList();
        Book book = nextBook(bookVector);
        while (book != null) {
            // Old books being removed or replaced are not written; in replace mode nextBook hands
            // out the new version in their place.
            if (!(book.isOldBook() && isReplacedBook(book))) {
                addBookTree(bookVector, book);
            }
            
            book = nextBook(bookVector);
        }

        // copySkuNames reads currentToc, so the source is switched before each call.
        if (mode != CREATE) {
            useOldDatabases();
            copySkuNames();
        }
        if (mode != DELETE) {
            useNewDatabases();
            copySkuNames();
        }

        if (backupToc != null)
            backupToc.close();
        if (newToc != null)
            newToc.close();
        toc.save();
    }

    //return next available book with lowest position
    private Book nextBook(Vector bookVector) {
        // Picks the next book to write and removes it from the list; returns null when the list is
        // empty or every remaining book is skipped.
        if (bookVector.size() == 0)
            return null;
        Book book, book2 = null;
        for (int i = 0; i < bookVector.size(); i++) {
            book = (Book)bookVector.get(i);

            // In remove mode a matching old book is skipped; in replace mode its new version with
            // the same identifier stands in for it, or it is skipped when no such book is left in
            // the list.
            if (book.isOldBook() && isReplacedBook(book)) {
                if (mode == DELETE)
                    continue;
                else if (mode == REPLACE) {
                    book = findNewVersion(bookVector, book);
                    if (book == null)
                        continue;
                }
            }
            
            if (book2 == null)
                book2 = book;
            // A candidate wins over the current choice when the current one must follow it, that
            // is when the current one is its sibling or merges into it. Example: list [B, A] with
            // B a sibling of A: B is chosen first, then compareBookPosition(B, A) is 1, so A is
            // written first.
            boolean isEarlier = compareBookPosition(book2, book) > 0;
            if (isEarlier)
                book2 = book;            
        }
        if (book2 != null)
            bookVector.remove(book2);
        return book2;
    }
    
    private Book findNewVersion(Vector bookVector, Book book) {
        for (int i = 0; i < bookVector.size(); i++) {
            Book book2 = (Book)bookVector.get(i);
            if (!book2.isOldBook() && book2.getIdentifier().equals(book.getIdentifier()))
                return book2;
        }
        return null;
    }

    /**
     * Returns 1 when bp2 must come before bp1, -1 for the reverse, and 0 when neither is placed
     * relative to the other, including when both have the default position.
     */
    private int compareBookPosition(Book bp1, Book bp2) {
        if (bp1.isDefaultPosition() && bp2.isDefaultPosition())
            return 0;
        else if (bp1.isSiblingOf(bp2) || bp1.isMergeTo(bp2))
            return 1;
        else if (bp2.isSiblingOf(bp1) || bp2.isMergeTo(bp1))
            return -1;
        else
            return 0;
    }

    /**
     * Must run after the databases are opened and created; the backup and new keys are set only in
     * the modes where those tocs exist.
     */
    private void initKeys() {
        idKey = toc.idTree.getKey();
        urlKey = toc.urlTree.getKey();
        childKey = toc.childTree.getKey();
        topicKey = toc.topicTree.getKey();
        if (mode != CREATE) {
            oldTopicKey = backupToc.topicTree.getKey();
            oldIdKey = backupToc.idTree.getKey();
            oldUrlKey = backupToc.urlTree.getKey();
            oldChildKey = backupToc.childTree.getKey();
        }
        if (mode != DELETE) {
            newTopicKey = newToc.topicTree.getKey();
            newIdKey = newToc.idTree.getKey();
            newUrlKey = newToc.urlTree.getKey();
            newChildKey = newToc.childTree.getKey();
        }    
    }
    
    private Vector buildBookList() {
        Vector bookVector = new Vector();
        
        //old books
        if (mode != CREATE) {
            // Old books are flagged so later steps read them from the backup set and map their URL
            // ids, and each book and entry gets its topic id in the backup toc.
            Book[] books = backupToc.getBookData();
            for (int i = 0; i < books.length; i++) {
                books[i].setOldBook(true);
                books[i].setTopicId(backupToc.getBookTopicId(books[i].getTitle()));
                BookEntry[] bookEntries = books[i].getBookEntries();
                for (int j = 0; j < bookEntries.length; j++) {
                    // This local parentTopicId hides the field of the same name; the field is not
                    // changed here.
                    int parentTopicId = backupToc.getTopicId(bookEntries[j].getTitle(), books[i].getTopicId());
                    bookEntries[j].setTopicId(parentTopicId);
                }
                bookVector.add(books[i]);
            }
    
        }
        
        //new books
        if (mode != DELETE) {
            // With a position, the config's books are inserted there one by one from the last,
            // which keeps their order. Example: old [X, Y, Z], position 1 and new [N1, N2] give
            // [X, N1, N2, Y, Z]; -1 appends them at the end.
            int pos = config.getTocPosition();
            if (pos != -1) {
                Vector books = config.getAllBooks();
                for (int i = books.size() - 1; i >= 0; i--) {
                    Book book = (Book)books.get(i);
                    bookVector.insertElementAt(book, pos);
                }
            }
            else
                bookVector.addAll(config.getAllBooks());
        }
        return bookVector;
    }
    
    /** return new top level topic ID */
    private int addBookTree(Vector bookVector, Book book) throws Exception {
        // Writes one book: its record, its top topic under the current parent, then its entries
        // under that topic. Each book that merges into it is copied in among its entries: this
        // book's entries before the merged book's sibling entry come first, then all entries of
        // the merged book from its own source set, then the walk goes on. Example: entries [a, b,
        // c] and a merged book with sibling b give a, the merged entries, then b and c; a merged
        // book without a sibling goes after c.
        int book1TopicId;
        if (book.isOldBook()) {
            useOldDatabases();
            book1TopicId = backupToc.getBookTopicId(book.getTitle());
        }
        else {
            useNewDatabases();
            book1TopicId = newToc.getBookTopicId(book.getTitle());
        }

        toc.setBook(book.getTitle(), book.getSku(), book.getIdentifier(), book.isGrouped());
        // addTopic reads from currentToc, so the source set was switched above before the book
        // topic is copied.
        int bookTopicId = addTopic(book1TopicId);
        BookEntry[] book2Entries;
        Book book2;
        BookEntry[] book1Entries = book.getBookEntries();
        int k = 0;
        int oldParentId = parentTopicId;
        parentTopicId = bookTopicId;
        // Merged books are removed from the list so nextBook never writes them as books of their
        // own; their entries go under this book's topic, with this book's grouping rule.
        while ((book2 = findMergeCandidate(bookVector, book)) != null) {
            //book2 is a book to be appended to book1

            bookVector.remove(book2);
            // make current db correct for this book.
            loadBookTopicId(book);
            //book2 will append after a certain entry
            int maxK = siblingOrder(book, book2);
            // A sibling not found gives 10000, clamped to the entry count, so all remaining
            // entries of this book come first.
            maxK = Math.min(book1Entries.length, maxK);
            k = copyEntries(book, book1TopicId, book1Entries, k, maxK);
            // switch to the database of book2
            loadBookTopicId(book2);
            // The merged book's own top topic locates its entries in its source toc.
            int book2TopicId = currentToc.getBookTopicId(book2.getTitle());
            book2Entries = book2.getBookEntries();
            copyEntries(book, book2TopicId, book2Entries, 0, book2Entries.length);
        }
        // make current db correct for this book.
        loadBookTopicId(book);
        //the rest of book1
        if (k < book1Entries.length) {
            copyEntries(book, book1TopicId, book1Entries, k, book1Entries.length);
        }
        // Restored so the next book's topic is linked under the same parent as this one.
        parentTopicId = oldParentId;
        return bookTopicId;
    }

    /**
     * Copy entries from currentToc
     * Return the index after the last copied entry
     */
    private int copyEntries(Book bookToc, int bookTopicId, BookEntry[] bookEntries, int from, int to) throws Exception {
        // Copies entries from index from up to, but not including, to, and returns to. An entry
        // that includes another config is replaced by the entries of every book of that config,
        // under the same book topic. Otherwise the topic of the same title under the book topic is
        // copied with its whole subtree; when no such topic exists and the book is not grouped,
        // all children of the book topic are copied instead. The entry record and its blocks are
        // then written.
        int i;
        for (i = from; i < to; i++) {
            if (bookEntries[i].getIncludedConfig() != null) {
                Vector books = bookEntries[i].getIncludedConfig().getBooks();
                for (int j = 0; j < books.size(); j++) {
                    copyEntries(bookToc, bookTopicId, ((Book)books.get(j)).getBookEntries(), 0, ((Book)books.get(j)).getBookEntries().length);
                }
            }
            else {
                // A result of -1 means no topic of that title lies under bookTopicId in the
                // current source.
                int oldTopicId = currentToc.getTopicId(bookEntries[i].getTitle(), bookTopicId);
                if (oldTopicId != -1) //the same as the old tree for replace case
                    copyTopic(oldTopicId);
                else {   // some new topics to add
                    if (!bookToc.isGrouped())
                        copyChildren(bookTopicId);
                }
                copyEntry(bookEntries[i]);
            }
        }
        return i;
    }
    
    /**
     * Writes the entry record and its URL blocks. Old books in remove and replace modes have their
     * block ends mapped through oldToNewUrlidMap, in append mode backup ids stay as they are, and
     * new books are shifted by urlidOffset. Example: offset 120 and block 3 to 8 give 123 to 128.
     * The origin is taken from the entry's book, not from currentToc.
     */
    private void copyEntry(BookEntry entry) {
        toc.setBookEntry(entry.getTitle(), entry.getSku(), entry.getTagName());
        Book book = entry.getBook();        
        BookBlock[] blocks = entry.getBookBlocks();
        for (int l = 0; blocks != null && l < blocks.length; l++) {
            int startUrlId = blocks[l].getStartUrlid();
            int endUrlId = blocks[l].getEndUrlid();
            //map url ID to new
            if (book.isOldBook()) {
                if (mode != APPEND) {
                    startUrlId = oldToNewUrlidMap[startUrlId];
                    endUrlId = oldToNewUrlidMap[endUrlId];
                }
            }
            else {
                startUrlId += urlidOffset;
                endUrlId += urlidOffset;
            }
            toc.setBookBlock(startUrlId, endUrlId, blocks[l].getSku());
        }
    }

    /**
     * Among the remaining books that merge into book1, picks the one whose sibling entry comes
     * first in book1; books without a sibling rank last and ties keep the first found. Taking them
     * in this order lets addBookTree's entry index only move forward.
     */
    private Book findMergeCandidate(Vector bookVector, Book book1) {
        Book result = null;
        book1.getBookEntries();
        Book book2;
        for (int j = 0; j < bookVector.size(); j++) {
            book2 = (Book)bookVector.get(j);
            if (book2.isMergeTo(book1)) {
                if (result == null)
                    result = book2;
                else if (siblingOrder(book1, book2) < siblingOrder(book1, result))
                    result = book2;
            }
        }
        return result;
    }

    /**
     * Index of book1's entry titled as book2's sibling; 10000 when book2 names no sibling or no
     * entry has that title.
     */
    private int siblingOrder(Book book1, Book book2) {
        if (book2.getSibling() == null)
            return 10000;
        BookEntry[] list = book1.getBookEntries();
        for (int i = 0; i < list.length; i++) {
            if (list[i].getTitle().equals(book2.getSibling()))
                return i;
        }
        return 10000;
    }

    /**
     * addBookTree calls it to switch currentToc to the book's source set.
     */
    private int loadBookTopicId(Book book) throws Exception {
        int bookTopicId;
        if (book.isOldBook()) {
            useOldDatabases();
            bookTopicId = backupToc.getBookTopicId(book.getTitle());
        }
        else {
            useNewDatabases();
            bookTopicId = newToc.getBookTopicId(book.getTitle());
        }
        return bookTopicId;
    }

    /** Write the kept and the new books with their entries and blocks into the toc */
    private void copyBooksetsToToc() {
        if (mode != CREATE) {
            try {
                Book[] books = keptBooks.getBooks();
                for (int i = 0; books != null && i < books.length; i++) {
                    BookEntry[] bookEntries = books[i].getBookEntries();
                    toc.setBook(books[i].getTitle(), books[i].getSku(), books[i].getIdentifier(), books[i].isGrouped());
                    for (int j = 0; j < bookEntries.length; j++) {
                        toc.setBookEntry(bookEntries[j].getTitle(), bookEntries[j].getSku(), bookEntries[j].getTagName());
                        BookBlock[] blocks = bookEntries[j].getBookBlocks();
                        for (int l = 0; blocks != null && l < blocks.length; l++) {
                            if (mode != APPEND)
                                toc.setBookBlock(oldToNewUrlidMap[blocks[l].getStartUrlid()], oldToNewUrlidMap[blocks[l].getEndUrlid()], blocks[l].getSku());
                            else
                                toc.setBookBlock(blocks[l].getStartUrlid(), blocks[l].getEndUrlid(), blocks[l].getSku());
                        }
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mode != DELETE) {
            try {
                Book[] books = newBooks.getBooks();
                for (int i = 0; books != null && i < books.length; i++) {
                    BookEntry[] bookEntries = books[i].getBookEntries();
                    toc.setBook(books[i].getTitle(), books[i].getSku(), books[i].getIdentifier(), books[i].isGrouped());
                    for (int j = 0; j < bookEntries.length; j++) {
                        toc.setBookEntry(bookEntries[j].getTitle(), bookEntries[j].getSku(), bookEntries[j].getTagName());
                        BookBlock[] blocks = bookEntries[j].getBookBlocks();
                        for (int l = 0; l < blocks.length; l++) {
                            toc.setBookBlock(blocks[l].getStartUrlid() + urlidOffset, blocks[l].getEndUrlid() + urlidOffset, blocks[l].getSku());
                        }
                    }
                }
            }
            catch (Exception e) {
            }
        }
        copySkuNames();
        toc.save();
        backupToc.close();
    }

    /** Copy the sku names of currentToc into the toc */
    private void copySkuNames() {
        // Copies every sku id and name of currentToc into the output toc. Any exception ends the
        // copy silently, so a source whose sku tree is empty or unreadable adds nothing.
        try {
            Key oldSkuKey = currentToc.skuNameTree.getKey();
            Key skuKey = toc.skuNameTree.getKey();
            oldSkuKey.clearKey();
            currentToc.skuNameTree.findKey();
            do {
                int skuId = oldSkuKey.getIntElement(0);
                String skuName = oldSkuKey.getStringElement(1);
                skuKey.setElement(0, skuId);
                skuKey.setElement(1, skuName);
                toc.skuNameTree.addKey();
            }
            while (currentToc.skuNameTree.nextKey() != Key.FOUND_NOTHING);
        }
        catch (Exception e) {
        }
    }

    private Book findRelatedBook(Vector bookVector, Book book) {
        return null;
    }

    private void addIfDefaultPosition(Vector bookVector, Book book) {
        if (book.isDefaultPosition())
            bookVector.add(book);
    }

    /** Copy the topics of new books that are not copied yet */
    private void copyPendingNewBooks() throws Exception {
        useNewDatabases();
        Book[] books = newBooks.getBooks();
        for (int i = 0; i < books.length; i++) {
            if (books[i].getBookId() != -1) {
                copyNewBookTopics(books[i].getTitle());
                books[i].setBookId(-1);
            }
        }
    }

    /** Mark the new book matching a backup title as copied */
    private void markBookCopied(String bookTitle) {
        String newTitle = toNewTitle(bookTitle);
        Book[] books = newBooks.getBooks();
        for (int i = 0; i < books.length; i++) {
            if (newTitle.equals(books[i].getTitle())) {
                books[i].setBookId(-1);
                return;
            }
        }
    }

    private void copyNewBookTopics(String bookTitle) {
        String newTitle = toNewTitle(bookTitle);
        Key key = newToc.topicTree.getKey();
        try {
            key.setElement(0, newTitle);
            newToc.topicTree.findKey();
            if (!key.getStringElement(0).equals(newTitle)) {
                ConsoleOut.println("Error: Can not find book title in new database: " + newTitle);
                return;
            }
            int topicId = key.getIntElement(1);
            useNewDatabases();
            copyTopic(topicId);
        }
        catch (Exception e) {
        }
    }

    /**
     * Copies one source topic (id in currentToc) to the output under parentTopicId as topic
     * nextTopicId and returns that id. It writes, in order, the child link from the parent, the
     * id-to-title entry, the title-to-id entry, the URL entry and the end-of-children marker, so
     * the new topic is ready to receive children.
     */
    private int addTopic(int id) throws Exception {
        childKey.setElement(0, parentTopicId);
        childKey.setElement(1, nextTopicId);

        toc.childTree.addKey();
        // Refetched on each call because currentToc may point at a different set than on the last
        // call.
        oldIdKey = currentToc.idTree.getKey();
        oldUrlKey = currentToc.urlTree.getKey();
        oldTopicKey = currentToc.topicTree.getKey();
        oldIdKey.setElement(0, id);
        currentToc.idTree.findKey();
        String title = oldIdKey.getStringElement(1);
        oldUrlKey.setElement(0, id);
        currentToc.urlTree.findKey();
        int urlId = oldUrlKey.getIntElement(1);
        int oldUrlId = urlId;
        // Element 1 of a url entry is the URL id and element 2 the toc path.
        String tocPath = oldUrlKey.getStringElement(2);
        // The URL id is rewritten as block ids are in copyEntry: mapped for backup topics in
        // remove and replace modes, unchanged in append mode, shifted by urlidOffset for new
        // topics.
        if (currentToc == backupToc) {
            if (mode != APPEND) {
                urlId = oldToNewUrlidMap[urlId];
            }
        }
        else
            urlId += urlidOffset;
        idKey.setElement(0, nextTopicId);
        idKey.setElement(1, title);

        toc.idTree.addKey();
        topicKey.setElement(0, title);
        topicKey.setElement(1, nextTopicId);

        toc.topicTree.addKey();
        urlKey.setElement(0, nextTopicId);
        urlKey.setElement(1, urlId);
        urlKey.setElement(2, tocPath);

        toc.urlTree.addKey();
        // -1 marks the end of the child list
        childKey.setElement(0, nextTopicId);
        childKey.setElement(1, -1);
        toc.childTree.addKey();
        // Returns the id just used and moves the counter on.
        return nextTopicId++;
    }

    /**
     * copy topic from currentToc under id to new toc
     * return new topic ID
     */
    private int copyTopic(int id) throws Exception {
        // Copies a topic and its subtree depth first; the depth of recursion follows the depth of
        // the source tree.
        int newTopicId = addTopic(id);
        int oldParentId = parentTopicId;
        parentTopicId = newTopicId;
        copyChildren(id);
        parentTopicId = oldParentId;
        return newTopicId;
    }

    /**
     * Copies every child of topic id in currentToc, in tree order, under parentTopicId.
     */
    private void copyChildren(int id) throws Exception {
        int child_id;
        oldChildKey = currentToc.childTree.getKey();
        oldChildKey.setElement(0, id);
        // Child ids are gathered first because each copyTopic call runs findKey on the same child
        // tree for its own children, which moves the walk away from this parent.
        IntVector children = new IntVector();
        currentToc.childTree.findKey();

        do {
            int parentId = oldChildKey.getIntElement(0);
            if (parentId != id)
                break;
            child_id = oldChildKey.getIntElement(1);
            // The -1 end marker written by addTopic closes the list; reaching another parent also
            // ends it.
            if (child_id == -1)
                break;
            children.add(child_id);

        }
        while (currentToc.childTree.nextKey() != Key.FOUND_NOTHING);
        int[] childrenArr = children.getInts();
        for (int i = 0; i < childrenArr.length; i++) {
            copyTopic(childrenArr[i]);
        }
    }
       
    /**
     * Merge urls from backup and new doc base and generate new Ids.
     * Depends on booksets, so must be called after collectBooks()
     * Should call openBackupDatabases() and openNewDatabases() first
     */
    private void mergeUrls() throws Exception {
        // Example for remove and replace: backup URLs 0 to 4 where kept books use 1 and 3 give
        // map[1] = 0 and map[3] = 1, every other slot -1, and urlidOffset 2, so new URL 0 is then
        // stored as 2.
        if (mode != CREATE && mode != APPEND) {
            //build mapping for url IDs for old doc base
            growUrlMap(MAP_SIZE_STEP);
            Key oldIdKey = backupUrlList.idTree.getKey();
            oldIdKey.clearKey();
            backupUrlList.idTree.findKey();
            do {
                int oldId = oldIdKey.getIntElement(0);
                String url = oldIdKey.getStringElement(1);
                String charset = oldIdKey.getStringElement(2);
                String urlType = oldIdKey.getStringElement(3);
                if (oldId >= oldToNewUrlidMap.length)
                    growUrlMap(oldId);
                // Only keptBooks decides: a URL survives when that bookset reports it among its
                // URLs.
                if (keptBooks.isUrlInSet(oldId)) {
                    if (verbose)
                        ConsoleOut.println("Info: Keep URL: " + url);
                    oldToNewUrlidMap[oldId] = urlidOffset;
                    urlList.set(urlidOffset, url, charset, urlType);
                    urlidOffset++;
                }
                else {
                    if (verbose)
                        ConsoleOut.println("Info: Remove URL: " + url);
                }
            }
            while (backupUrlList.idTree.nextKey() != Key.FOUND_NOTHING);
            // merge jar locations
            if (backupUrlList.jarLocationTree != null) {
                // Jar locations of the backup are carried over; the null check allows a url list
                // that has none.
                Key oldJarLocationKey = backupUrlList.jarLocationTree.getKey();
                String jarLocation;
                oldJarLocationKey.clearKey();
                if (backupUrlList.jarLocationTree.findKey() != Key.FOUND_NOTHING) {
                    do {
                        jarLocation = oldJarLocationKey.getStringElement(0);
                        urlList.setJarLocation(jarLocation);
                    }
                    while (backupUrlList.jarLocationTree.nextKey() != Key.FOUND_NOTHING);
                }
            }
            backupUrlList.close();
        }
        // newDataDir is set only when parsing ran, so remove mode adds no location here.
        if (newDataDir != null)
            urlList.setJarLocation(newDataDir);
        //merge ids from new docBase
        if (mode != DELETE) {
            Key newIdKey = newUrlList.idTree.getKey();
            newIdKey.clearKey();
            newUrlList.idTree.findKey();
            do {
                int oldId = newIdKey.getIntElement(0);
                String url = newIdKey.getStringElement(1);
                String charset = newIdKey.getStringElement(2);
                String urlType = newIdKey.getStringElement(3);
                // New ids are offset, not renumbered, so gaps in the new ids stay as gaps.
                urlList.set(urlidOffset + oldId, url, charset, urlType);
            }
            while (newUrlList.idTree.nextKey() != Key.FOUND_NOTHING);
            // merge jar locations
            if (newUrlList.jarLocationTree != null) {
                Key newJarLocationKey = newUrlList.jarLocationTree.getKey();
                String jarLocation;
                newJarLocationKey.clearKey();
                if (newUrlList.jarLocationTree.findKey() != Key.FOUND_NOTHING) {
                    do {
                        jarLocation = newJarLocationKey.getStringElement(0);
                        urlList.setJarLocation(jarLocation);
                    }
                    while (newUrlList.jarLocationTree.nextKey() != Key.FOUND_NOTHING);
                }
            }
            newUrlList.close();
        }
        if (mode == APPEND)
            backupUrlList.close();
        urlList.save();
    }

    /**
     * Grows oldToNewUrlidMap so index min is valid, with new slots -1. A null map is first created
     * with min slots and then grown like any other, so growUrlMap(10000) from null gives 20000
     * slots. Growth is one step, or to min + 1 when min lies beyond that: 20000 slots and min
     * 45000 give 45001.
     */
    private void growUrlMap(int min) {
        if (oldToNewUrlidMap == null) {
            oldToNewUrlidMap = new int[min];
            for (int i = 0; i < min; i++)
                oldToNewUrlidMap[i] = -1;
        }
        int n = oldToNewUrlidMap.length + MAP_SIZE_STEP;
        if (min > n)
            n = min + 1;
        int[] newMap = new int[n];
        System.arraycopy(oldToNewUrlidMap, 0, newMap, 0, oldToNewUrlidMap.length);
        for (int i = oldToNewUrlidMap.length; i < newMap.length; i++)
            newMap[i] = -1;
        oldToNewUrlidMap = newMap;
    }

    /**
     * Same growth rule as growUrlMap, applied to featureIdMap.
     */
    private void growFeatureMap(int min) {
        if (featureIdMap == null) {
            featureIdMap = new int[min];
            for (int i = 0; i < min; i++)
                featureIdMap[i] = -1;
        }
        int n = featureIdMap.length + MAP_SIZE_STEP;
        if (min > n)
            n = min + 1;
        int[] newMap = new int[n];
        System.arraycopy(featureIdMap, 0, newMap, 0, featureIdMap.length);
        for (int i = featureIdMap.length; i < newMap.length; i++)
            newMap[i] = -1;
        featureIdMap = newMap;
    }

    /**
     * Same growth rule for taskIdMap, with its own step constant.
     */
    private void growTaskMap(int min) {
        if (taskIdMap == null) {
            taskIdMap = new int[min];
            for (int i = 0; i < min; i++)
                taskIdMap[i] = -1;
        }
        int n = taskIdMap.length + TASK_MAP_SIZE_STEP;
        if (min > n)
            n = min + 1;
        int[] newMap = new int[n];
        System.arraycopy(taskIdMap, 0, newMap, 0, taskIdMap.length);
        for (int i = taskIdMap.length; i < newMap.length; i++)
            newMap[i] = -1;
        taskIdMap = newMap;
    }

    private void restoreBackup() {
        new File(datDir, datFilePrefix + URL_SUFFIX).delete();        
        new File(backupDir, datFilePrefix + URL_SUFFIX).renameTo(new File(datDir, datFilePrefix + URL_SUFFIX)); 

        new File(datDir, datFilePrefix + SEARCH_SUFFIX).delete();
        new File(backupDir, datFilePrefix + SEARCH_SUFFIX).renameTo(new File(datDir, datFilePrefix + SEARCH_SUFFIX)); 

        new File(datDir, datFilePrefix + TOC_SUFFIX).delete();
        new File(backupDir, datFilePrefix + TOC_SUFFIX).renameTo(new File(datDir, datFilePrefix + TOC_SUFFIX)); 

        new File(datDir, datFilePrefix + INDEX_SUFFIX).delete();
        new File(backupDir, datFilePrefix + INDEX_SUFFIX).renameTo(new File(datDir, datFilePrefix + INDEX_SUFFIX)); 

        new File(datDir, tempRoot1).delete();
    }
    
    /**
     * Removes the directory through Util.removeDir; the constructor uses it for tempRoot2 after
     * merging or after a failed merge.
     */
    private void deleteDir(String fileName) {
        File file = new File(fileName);
        Util.removeDir(file);
    }

    /**
     * Ends the JVM with status 1 after the message, so main never continues past a call to it.
     */
    private static void printUsage() {
        ConsoleOut.println("java -cp classpath com.borland.primetime.help.scanner.DataRemover"
                + " docRoot datFilePrefix booksFile [options]" + "\n options: [-h -verbose -bookjar jarFileName]"
                + "\n   where" + "\n\t docRoot  Root directory of data files" + "\n\t booksFile Name of books file, which contains a list of book entries"
                + "\n\t datFilePrefix Name of the output dat file prefix, get from bookdFileName if omitted"
                + "\n\t -h Print these messages." + "\n\t -verbose Print out progress information."
                + "\n\t -bookJar jarFileName A jar file that provides html files, bfl files and [booksFileName].");
    
        System.exit(1);
    }

    public static void main(String[] args) {
        String docRoot = null;
        String datFilePrefix = null;
        String booksFileName = null;
        String bookJarFileName = null;

        // Fewer than three arguments print the usage and exit.
        if (args.length < 3)
            printUsage();
            
        // Option names are matched without regard to case; any other argument starting with "-" is
        // reported as unknown.
        for (int i = 0; i < args.length; i++) {
            if (args[i].toUpperCase().equals("-H")) {
                printUsage();
            }
            else if (args[i].toUpperCase().equals("-VERBOSE")) {
                verbose = true;
            }
            else if (args[i].toUpperCase().equals("-BOOKJAR")) {
                // -bookjar as the last argument has no file name to take, so the usage is printed.
                if (i >= args.length - 1) {
                    printUsage();
                }
                else {
                    i++;
                    bookJarFileName = args[i];
                }
            }
            else if (args[i].startsWith("-")) {
                ConsoleOut.println("Error: Unknown option: " + args[i]);
                printUsage();
            }
            else {
                // Plain arguments fill docRoot, then the prefix, then the books file; any further
                // one replaces the books file name.
                if (docRoot == null) {
                    docRoot = args[i];
                }
                else if (datFilePrefix == null) {
                    datFilePrefix = args[i];
                }
                else {
                    booksFileName = args[i];
                }
            }
        }
        // verbose is passed on as well as kept in the static field.
        new HelpScanner(docRoot, datFilePrefix, booksFileName, bookJarFileName, "REMOVE", verbose);
    }
}
