/*
 * Tests the help data tools by building two small books in fresh temporary folders and running
 * HelpScanner, DataChanger and DataShrinker in child JVMs through run(). The data files they leave
 * under doc, with the prefix help, are then opened with the helpdb classes. hasIndexEntry and
 * pagesOf look up single words, and dump turns every tree into text so that one run can be
 * compared with an earlier state. The doc book holds an index tag, a code tag and a task, and
 * appendTour scans the second book's tour into doc's data.
 */
package com.borland.primetime.help.scanner;

import com.borland.primetime.help.common.DocConfig;
import com.borland.primetime.help.common.SkuData;
import com.borland.primetime.help.dataset.db.BTree;
import com.borland.primetime.help.dataset.db.Key;
import com.borland.primetime.help.helpdb.DbIndex;
import com.borland.primetime.help.helpdb.DbSearch;
import com.borland.primetime.help.helpdb.DbTask;
import com.borland.primetime.help.helpdb.DbToc;
import com.borland.primetime.help.helpdb.DbUrlList;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

/**
 * The help data tools, each run from its main in a JVM of its own as from the command line: the
 * scanner builds, appends, removes and compacts the data of a small book.
 */
public class HelpScannerTest {
  @Rule
  public TemporaryFolder temp = new TemporaryFolder();
  /**
   * doc holds the first book and every data file; second holds only the tour book.
   */
  private File doc;
  private File second;
  /**
   * Combined standard output and error of the latest run.
   */
  private String output;

  /**
   * Placeholders, in order: group title, id, title, folder and the bfl base name. Each book is
   * added to the contents, the search data, and the index under Manual and CodeTag.
   */
  private static final String BOOK = "<books><book><GroupTitle>%s</GroupTitle><id>%s</id><bookentry><title>%s</title>"
      + "<DirName>%s</DirName><bfl>%s.bfl</bfl><addtotoc>yes</addtotoc><AddToSearch>yes</AddToSearch>"
      + "<AddToIndex>Manual</AddToIndex><AddToIndex>CodeTag</AddToIndex></bookentry></book></books>";

  @Before
  public void makeBooks() throws Exception {
    doc = temp.newFolder("doc");
    write(doc, "books.xml", String.format(BOOK, "Using Help", "usinghelp", "Using Help", "guide", "guide"));
    // The bfl file names the book's one page.
    write(doc, "guide/guide.bfl", "usinghelp.html\n");
    // The page gives an index entry through BNDX, the code word showHelp that later appears as the
    // index entry showhelp, and a task marked by BTASK.
    write(doc, "guide/usinghelp.html", "<html><head><title>Using Help</title></head><body><h1>Using Help</h1>"
        + "<!--BNDX=\"help:contents\"--><p>The viewer shows <code>showHelp</code> topics.</p>"
        + "<div id=\"openhelp\" class=\"task\" title=\"Opening help\"><!--BTASK=\"Using help\"--><ol><li>Press F1.</li></ol>"
        + "</div></body></html>");
    write(doc, "TaskTopicTemplate.html", "<html><body><h3><!--HEADING--></h3><!--TASKTOPICS--></body></html>");
    second = temp.newFolder("second");
    write(second, "tour.xml", String.format(BOOK, "Tour", "tour", "Tour", "tour", "tour"));
    write(second, "tour/tour.bfl", "start.html\n");
    write(second, "tour/start.html", "<html><head><title>Tour</title></head><body><h1>Tour</h1>"
        + "<!--BNDX=\"tour\"--><p>A guided walkthrough of the viewer.</p></body></html>");
  }

  @Test
  public void scanRebuildsThenAppends() throws Exception {
    assertEquals(0, run("HelpScanner", doc.getPath(), "books.xml", "-datprefix", "help", "-rebuild"));
    String[] suffixes = {"_url", "_toc", "_index", "_search", "_task"};
    for (int i = 0; i < suffixes.length; i++) {
      assertTrue(suffixes[i], new File(doc, "help" + suffixes[i] + ".dat").exists());
    }
    // viewer is on the guide page, and walkthrough only on the tour page, which is not scanned
    // yet.
    assertTrue(hasToken("viewer"));
    assertTrue(hasIndexEntry("showhelp"));
    assertFalse(hasToken("walkthrough"));
    appendTour();
    assertTrue(hasToken("viewer"));
    assertTrue(hasToken("walkthrough"));
    assertTrue(hasIndexEntry("tour"));
    // After the append, viewer occurs on the pages of both books.
    assertEquals(2, pagesOf("viewer"));
  }

  @Test
  public void dataChangerRemovesBook() throws Exception {
    run("HelpScanner", doc.getPath(), "books.xml", "-datprefix", "help", "-rebuild");
    String index = dump(new DbIndex(null));
    appendTour();
    // Removing the tour book must bring the index back to its exact state from before the append.
    assertEquals(0, run("DataChanger", doc.getPath(), "help", new File(second, "tour.xml").getPath()));
    assertEquals(index, dump(new DbIndex(null)));
    assertFalse(hasToken("walkthrough"));
    assertFalse(hasIndexEntry("tour"));
    assertTrue(hasToken("viewer"));
    assertTrue(hasIndexEntry("showhelp"));
  }

  @Test
  public void dataShrinkerKeepsData() throws Exception {
    run("HelpScanner", doc.getPath(), "books.xml", "-datprefix", "help", "-rebuild");
    appendTour();
    String before = dump();
    assertEquals(0, run("DataShrinker", doc.getPath(), "help"));
    // Shrinking must not change any key of any of the five files, and it leaves no temp_dat folder
    // behind.
    assertEquals(before, dump());
    assertFalse(new File(doc, "temp_dat").exists());
    // a shrink with a wrong prefix fails and leaves its folder; the next scan keeps its data
    run("DataShrinker", doc.getPath(), "nosuch");
    assertTrue(new File(doc, "temp_dat").exists());
    run("HelpScanner", doc.getPath(), "books.xml", "-datprefix", "help", "-rebuild");
    assertTrue(hasToken("viewer"));
  }

  @Test
  public void indexEntryRightAfterAWordIsKept() throws Exception {
    // There is no space before BNDX, so the entry directly follows the word key.
    write(doc, "guide/usinghelp.html", "<html><head><title>Using Help</title></head><body><h1>Using Help</h1>"
        + "<p>Press the key<!--BNDX=\"keystrokes\"--> to open help.</p></body></html>");
    assertEquals(0, run("HelpScanner", doc.getPath(), "books.xml", "-datprefix", "help", "-rebuild"));
    assertTrue(hasIndexEntry("keystrokes"));
  }

  @Test
  public void wrongCallsPrintUsageOrError() throws Exception {
    // With no arguments the tool exits with status 1 and prints the usage text.
    assertEquals(1, run("HelpScanner"));
    assertTrue(output, output.indexOf("HelpScanner booksFileName") != -1);
    assertEquals(1, run("HelpScanner", doc.getPath(), "nosuch.xml"));
    assertTrue(output, output.indexOf("Fatal error: Book file does not exit: nosuch.xml") != -1);
  }

  @Test
  public void docConfigDisablesOnlyTheSkusMarkedSo() throws Exception {
    write(doc, "DocConfig.xml", "<DocConfig><Skus>Std,-Pro,Ent</Skus></DocConfig>");
    String[] names = {"Std", "Pro", "Ent"};
    for (int i = 0; i < names.length; i++)
      SkuData.setSkuName(13 + i, names[i]);
    try {
      DocConfig config = new DocConfig(new File(doc, "DocConfig.xml"));
      config.parseConfig();
      // Std and Ent give bits 13 and 15; the minus on Pro moves its bit 14 up 16 places into the
      // high half, to bit 30.
      assertEquals(1 << 13 | 1 << 14 << 16 | 1 << 15, config.getSkus());
    }
    finally {
      // SkuData names are set statically, so they are cleared even if the test fails.
      for (int i = 0; i < names.length; i++)
        SkuData.setSkuName(13 + i, null);
    }
  }

  private void appendTour() throws Exception {
    // Scans the tour book from its own folder but writes into doc's data, adding to it.
    assertEquals(0, run("HelpScanner", second.getPath(), "tour.xml", "-datDir", doc.getPath(), "-datprefix", "help",
                        "-scanmode", "append"));
  }

  private boolean hasToken(String token) throws Exception {
    return pagesOf(token) > 0;
  }

  private boolean hasIndexEntry(String entry) throws Exception {
    DbIndex index = new DbIndex(null);
    index.open(doc.getPath(), "help");
    try {
      Key key = index.indexTree.getKey();
      key.setElement(0, entry);
      return index.indexTree.findKey() == Key.FOUND_EXACT;
    }
    finally {
      index.close();
    }
  }

  /** The number of pages that the search data gives for a word, read as the viewer reads it. */
  private int pagesOf(String token) throws Exception {
    DbSearch search = new DbSearch(null, null);
    search.open(doc.getPath(), "help");
    try {
      Key key = search.tokenTree.getKey();
      key.setElement(0, token);
      if (search.tokenTree.findKey() != Key.FOUND_EXACT)
        return 0;
      // Element 2 of the token key is the id; the loop counts urlidTree keys from the first one
      // with that id until the id changes or no key follows.
      int id = key.getIntElement(2);
      Key urls = search.urlidTree.getKey();
      urls.setElement(0, id);
      int pages = 0;
      for (int found = search.urlidTree.findKey(); found == Key.FOUND_EXACT && urls.getIntElement(0) == id;
           found = search.urlidTree.nextKey()) {
        pages++;
      }
      return pages;
    }
    finally {
      search.close();
    }
  }

  /** Every key of every tree of the five files, as text. */
  private String dump() throws Exception {
    return dump(new DbUrlList(null), new DbToc(), new DbTask(), new DbIndex(null), new DbSearch(null, null));
  }

  /** Every key of every tree of the given files, as text. */
  private String dump(Object... dbs) throws Exception {
    StringBuffer text = new StringBuffer();
    for (int i = 0; i < dbs.length; i++) {
      // Each db class is opened by reflection through its open(String, String), since the five
      // share no type here.
      dbs[i].getClass().getMethod("open", new Class[] {String.class, String.class}).invoke(dbs[i], new Object[] {doc.getPath(), "help"});
      Field[] fields = dbs[i].getClass().getFields();
      // Only public BTree fields are dumped, each under its own name.
      for (int f = 0; f < fields.length; f++) {
        if (fields[f].getType() != BTree.class) {
          continue;
        }
        BTree tree = (BTree)fields[f].get(dbs[i]);
        text.append(fields[f].getName()).append('\n');
        for (int p = 0; p < tree.getCount(); p++) {
          tree.findPosition(p);
          // Reads up to five elements, each as a string or, when that throws ClassCastException,
          // as an int, and stops at the first index the key does not have.
          for (int e = 0; e < 5; e++) {
            try {
              text.append(tree.getKey().getStringElement(e)).append('|');
            }
            catch (ClassCastException ex) {
              text.append(tree.getKey().getIntElement(e)).append('|');
            }
            catch (ArrayIndexOutOfBoundsException ex) {
              break;
            }
          }
          text.append('\n');
        }
      }
      dbs[i].getClass().getMethod("close", new Class[0]).invoke(dbs[i], new Object[0]);
    }
    return text.toString();
  }

  private int run(String tool, String... args) throws Exception {
    String[] cmd = new String[args.length + 5];
    // Runs the tool's main with the same java and class path as the tests, with verbose on, as it
    // would run from the command line.
    cmd[0] = new File(System.getProperty("java.home"), "bin/java").getPath();
    cmd[1] = "-Dcom.borland.primetime.help.verbose=true";
    cmd[2] = "-cp";
    cmd[3] = System.getProperty("java.class.path");
    cmd[4] = "com.borland.primetime.help.scanner." + tool;
    System.arraycopy(args, 0, cmd, 5, args.length);
    // Standard error is merged into standard output and read to the end before waitFor, so a child
    // that writes a lot cannot stall on a full pipe; waitFor then returns its exit status.
    Process process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    InputStream in = process.getInputStream();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buf = new byte[4096];
    for (int n; (n = in.read(buf)) > 0; ) {
      out.write(buf, 0, n);
    }
    output = out.toString();
    return process.waitFor();
  }

  private static void write(File dir, String name, String text) throws Exception {
    File file = new File(dir, name);
    // Creates missing folders, such as guide and tour, before writing the text as UTF-8.
    file.getParentFile().mkdirs();
    FileOutputStream out = new FileOutputStream(file);
    out.write(text.getBytes("UTF-8"));
    out.close();
  }
}
