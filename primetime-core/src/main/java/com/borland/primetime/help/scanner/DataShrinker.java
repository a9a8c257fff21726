/*
 * Rewrites a help database's five data stores, named by a dat prefix, by copying every B-tree of
 * each store into freshly created files in a temp_dat subdirectory of the doc root and then moving
 * those files over the old ones. The constructor runs the steps in a fixed order: config first,
 * because locale and collator feed every store constructor, then opening old stores, creating new
 * ones, copying, and finally swapping files. Old and new stores sit in paired fields so copyData
 * can walk them store by store.
 */
package com.borland.primetime.help.scanner;

import com.borland.primetime.help.common.BookConfig;
import com.borland.primetime.help.common.BookEntry;
import com.borland.primetime.help.common.ConsoleOut;
import com.borland.primetime.help.dataset.db.BTree;
import com.borland.primetime.help.helpdb.DbIndex;
import com.borland.primetime.help.helpdb.DbSearch;
import com.borland.primetime.help.helpdb.DbTask;
import com.borland.primetime.help.helpdb.DbToc;
import com.borland.primetime.help.helpdb.DbUrlList;
import com.borland.primetime.help.util.Util;

import java.io.File;
import java.text.Collator;
import java.util.Locale;

public class DataShrinker {
  private BookConfig config = BookConfig.getMainConfig();
  
  private String  label;

  private BookEntry bookEntry;

  private DbUrlList oldUrlList;
  private DbToc oldToc;
  private DbTask oldTask;
  private DbIndex oldIndex;
  private DbSearch oldSearch;

  private DbUrlList newUrlList;
  private DbToc newToc;
  private DbTask newTask;
  private DbIndex newIndex;
  private DbSearch newSearch;

  private Locale locale;
  private Collator collator;
  private String language;
  private String docRootPath;
  private String tempDirPath;
  /**
   * Work directory under the doc root that holds the new files and the backups made while
   * swapping; replaceDataFiles tries to remove it at the end.
   */
  private String tempDirName = "temp_dat";
  private String datPrefix;

    /**
     * Each suffix is appended to datPrefix to name one file, so prefix "help" gives
     * "help_url.dat"; these must match the names the stores write, or the rename in replaceFile
     * fails and shrinking aborts.
     */
    private final static String URL_SUFFIX = "_url.dat";
    private final static String SEARCH_SUFFIX = "_search.dat";
    private final String tocSuffix = "_toc.dat";
    private final static String INDEX_SUFFIX = "_index.dat";
    private final static String TASK_SUFFIX= "_task.dat";

  /**
   * All the work happens in the constructor. A missing doc root ends the JVM; any exception after
   * that prints an error and is rethrown unchecked with its cause.
   */
  public DataShrinker(String docRoot, String datPrefix ) {
     try {
    ConsoleOut.println("Info: Shrinking data files...");
    ConsoleOut.println("Info: Shrinking does not need exclusion files, please ignore any such warnings");
    File docRootDir = new File(docRoot);

    if ( ! docRootDir.exists() ) {
      ConsoleOut.println("Fatal error: Directory " + docRoot + " does not exist");
      System.exit(1);
    }

    // Canonical form with a trailing separator gives docRootPath and tempDirPath the same shape
    // when handed to the stores' open and create calls.
    docRootPath =  docRootDir.getCanonicalPath();
    if ( ! docRootPath.endsWith(File.separator)) {
      docRootPath += File.separator;
    }

    File tempDir = new File(docRootDir, tempDirName);
    tempDir.mkdir();
    tempDirPath =  tempDir.getCanonicalPath();
    if ( ! tempDirPath.endsWith(File.separator)) {
      tempDirPath += File.separator;
    }
    
    this.datPrefix = datPrefix;

    // Copying needs both sets of stores open, and old files are replaced only after every new
    // store has been saved.
    loadConfig();
    openOldData();
    createNewData();
    copyData();
    replaceDataFiles();
    ConsoleOut.println("Info: Shrinking finished");
     } catch ( Exception e ) {
         // Also catches the RuntimeException that a failed rename in replaceFile throws, so
         // callers get one wrapped exception.
         ConsoleOut.println("Error: Shrinking failed: " + e);
         throw new RuntimeException("Shrinking failed", e);
     }

  }

  private void loadConfig() {
      language = config.getLanguage();
      locale = config.getLocale();
      collator = Util.getCollator(locale);
  }

  private void openOldData() {
      oldUrlList = new DbUrlList(locale);
      oldToc = new DbToc();
      oldTask = new DbTask();
      // Old and new index and search stores get the same collator, so both sides order their keys
      // alike.
      oldIndex = new DbIndex(collator);
      oldSearch = new DbSearch(collator, locale);

      // Old stores are opened in the doc root and new ones created in the temp directory under the
      // same datPrefix, so replaceFile finds matching names in both places.
      oldUrlList.open(docRootPath, datPrefix);
      oldToc.open(docRootPath, datPrefix);
      oldTask.open(docRootPath, datPrefix);
      oldIndex.open(docRootPath, datPrefix);
      oldSearch.open(docRootPath, datPrefix);


  }
  private void createNewData() {
      
      newUrlList = new DbUrlList(locale);
      newToc = new DbToc();
      newTask = new DbTask();
      newIndex = new DbIndex(collator);
      newSearch = new DbSearch(collator, locale);
      newUrlList.create(tempDirPath, datPrefix);
      newToc.create(tempDirPath, datPrefix);
      newTask.create(tempDirPath, datPrefix);
      newIndex.create(tempDirPath, datPrefix);
      newSearch.create(tempDirPath, datPrefix);
  }

  /**
   * Works store by store: copy all its trees, close the old one, save the new one. Trees are
   * copied by field name, so a tree missing from this list is not carried over.
   */
  private void copyData() {
      BTree.copyTree(oldUrlList.urlTree, newUrlList.urlTree);
      BTree.copyTree(oldUrlList.idTree, newUrlList.idTree);
      BTree.copyTree(oldUrlList.fileTree, newUrlList.fileTree);
      BTree.copyTree(oldUrlList.jarLocationTree, newUrlList.jarLocationTree);
      BTree.copyTree(oldUrlList.versionTree, newUrlList.versionTree);
      oldUrlList.close();
      newUrlList.save();

      BTree.copyTree(oldToc.topicTree, newToc.topicTree);
      BTree.copyTree(oldToc.idTree, newToc.idTree);
      BTree.copyTree(oldToc.childTree, newToc.childTree);
      BTree.copyTree(oldToc.urlTree, newToc.urlTree);
      BTree.copyTree(oldToc.bookTree, newToc.bookTree);
      BTree.copyTree(oldToc.bookBlockTree, newToc.bookBlockTree);
      BTree.copyTree(oldToc.bookEntryTree, newToc.bookEntryTree);
      BTree.copyTree(oldToc.skuNameTree, newToc.skuNameTree);
      oldToc.close();
      newToc.save();
  
      BTree.copyTree(oldTask.childTree, newTask.childTree);
      BTree.copyTree(oldTask.featureIdTree, newTask.featureIdTree);
      BTree.copyTree(oldTask.featureTree, newTask.featureTree);
      BTree.copyTree(oldTask.taskTree, newTask.taskTree);
      BTree.copyTree(oldTask.taskIdTree, newTask.taskIdTree);
      BTree.copyTree(oldTask.idTree, newTask.idTree);
      BTree.copyTree(oldTask.urlTree, newTask.urlTree);
      oldTask.close();
      newTask.save();
      
      BTree.copyTree(oldIndex.indexTree, newIndex.indexTree);
      BTree.copyTree(oldIndex.topicTree, newIndex.topicTree);
      oldIndex.close();
      newIndex.save();

      BTree.copyTree(oldSearch.tokenTree, newSearch.tokenTree);
      BTree.copyTree(oldSearch.urlidTree, newSearch.urlidTree);
      BTree.copyTree(oldSearch.exclusionTree, newSearch.exclusionTree);
      oldSearch.close();
      newSearch.save();
  }

  private void replaceDataFiles() { // replace the old data file with the new compressed one
    File tempdir = new File(docRootPath, tempDirName);
    // With no temp directory there is nothing to move, so the old files stay as they are.
    if ( ! tempdir.exists() )  {
      return;
    }

    // The original is moved aside first because File.renameTo can fail when the target already
    // exists on some platforms. It is restored if the new file cannot be moved into place.
    replaceFile(datPrefix + URL_SUFFIX);
    replaceFile(datPrefix + SEARCH_SUFFIX);
    replaceFile(datPrefix + tocSuffix);
    replaceFile(datPrefix + INDEX_SUFFIX);
    replaceFile(datPrefix + TASK_SUFFIX);

    // File.delete removes only an empty directory and its result is ignored, so leftover files
    // leave the directory in place without an error.
    new File(docRootPath, tempDirName).delete();
   
  }

  /**
   * For "help_toc.dat": a stale help_toc.dat.old in temp is deleted, the doc-root file is renamed
   * to that backup, the new file is renamed into the doc root, and the backup is deleted. If that
   * second rename fails, the backup is renamed back before throwing. A target that does not exist
   * yet is not backed up.
   */
  private void replaceFile(String name) {
    File target = new File(docRootPath, name);
    File source = new File(tempDirPath, name);
    File backup = new File(tempDirPath, name + ".old");
    backup.delete();
    if ( target.exists() && ! target.renameTo(backup) ) {
      throw new RuntimeException("Cannot move aside " + target);
    }
    if ( ! source.renameTo(target) ) {
      backup.renameTo(target);
      throw new RuntimeException("Cannot move " + source + " to " + target);
    }
    backup.delete();
  }


  public static void main(String args[]) {
    // Exactly two arguments, doc root and dat file prefix; the object is not kept because the
    // constructor does all the work.
    if (args.length !=2  ) {
      ConsoleOut.println("java -cp classpath com.borland.primetime.help.scanner.DataShrinker docRoot datFilePrefix");
      System.exit(1);
    }
    DataShrinker dataShrinker = new DataShrinker(args[0], args[1]);
  }
}
