/*
 * Builds a private copy of the help book found by walking up from the working directory, adds a
 * page of two more tasks, runs the help scanner on the copy in a child JVM, and opens one viewer
 * window that every test shares through static fields. Tests drive that window on the Swing event
 * thread through onEdt and read its state back on the test thread through browser() and page().
 * Settings go to a temporary settings folder, so tests can read the saved HelpProperties.xml.
 * Tests that depend on a page go to it first, and tests that change global state put it back as
 * openViewer left it.
 */
package com.borland.primetime.help.viewer;

import com.borland.primetime.help.HelpManager;
import com.borland.primetime.help.SimpleHelpTopic;
import com.borland.primetime.help.common.Book;
import com.borland.primetime.help.common.Bookset;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Vector;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

/**
 * The help viewer on the help book shipped in doc/, its data built by the scanner: the window,
 * its navigation, search, bookmarks, booksets, find and printing, as a user drives them.
 */
public class ViewerFrameTest {
  /**
   * Holds the copied book and the settings folder, and is deleted after the last test.
   */
  @ClassRule
  public static TemporaryFolder temp = new TemporaryFolder();
  /**
   * The scanned copy of the book; previewsAndPrintsToFile also writes its PostScript file here.
   */
  static File doc;
  static File settings;
  /**
   * Found once after showHelp; every test works on this one window.
   */
  static ViewerFrame frame;

  /**
   * The scanner must finish before the viewer is opened on its output, and the settings folder is
   * set before ViewerProperties is first used below.
   */
  @BeforeClass
  public static void openViewer() throws Exception {
    File home = temp.getRoot();
    doc = new File(home, "doc");
    // Copying keeps the added page and the scanner's output out of the shipped doc folder.
    copy(findDoc().toPath(), doc.toPath());
    // The Tasks tab shows only for more than two tasks, so the copy gets a page of two more.
    Files.write(new File(doc, "guide/tasks.html").toPath(), ("<html><head><title>More tasks</title></head><body>"
        + "<h1>More tasks</h1><div id=\"printtopic\" class=\"task\" title=\"Printing a topic\"><!--BTASK=\"Printing\"-->"
        + "<p>Choose File|Print.</p></div><div id=\"marktopic\" class=\"task\" title=\"Marking a topic\">"
        + "<!--BTASK=\"Bookmarks\"--><p>Choose Bookmarks|Add Bookmark.</p></div></body></html>").getBytes());
    // The leading newline keeps the new entry on a line of its own even if the list does not end
    // with one.
    Files.write(new File(doc, "guide/guide.bfl").toPath(), "\ntasks.html\n".getBytes(), java.nio.file.StandardOpenOption.APPEND);
    // Runs the scanner in its own JVM on the same class path, with error output merged into
    // standard output so one stream carries both.
    Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
        System.getProperty("java.class.path"), "com.borland.primetime.help.scanner.HelpScanner", doc.getPath(),
        "books.xml", "-rebuild", "-datprefix", "jbuilder").redirectErrorStream(true).start();
    InputStream in = p.getInputStream();
    // The output is drained to its end before waiting, so the child cannot stall on a full pipe;
    // exit code 0 is required.
    while (in.read() != -1)
      ;
    assertEquals(0, p.waitFor());
    settings = new File(home, "settings");
    settings.mkdir();
    System.setProperty(ViewerProperties.SETTINGDIR, settings.getPath());
    HelpSystem.setDefaultHelpBase(doc.getPath());
    // The default topic is what HOME_ACTION and an unregistered help context later lead to.
    HelpSystem.setDefaultTopic("guide/usinghelp.html");
    // Kept false for all tests; booksetEncodingFindAndOptions turns it on through the options
    // dialog and sets it back.
    ViewerProperties.getProperties().setDialogOnF1(false);
    // invokeAndWait returns only after showHelp has run, so the window exists when it is looked up
    // on the next line.
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        HelpSystem.showHelp((String) null);
      }
    });
    frame = (ViewerFrame) HtmlBrowser.findHtmlBrowser(null).pane.getTopLevelAncestor();
  }

  /**
   * Climbs from the working directory to the first ancestor holding doc/books.xml, so tests run
   * from either the module or a parent folder; HelpSystemServerTest uses it too. Throws when the
   * root is reached without a match.
   */
  static File findDoc() {
    for (File dir = new File(System.getProperty("user.dir")).getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
      if (new File(dir, "doc/books.xml").exists())
        return new File(dir, "doc");
    }
    throw new IllegalStateException("no doc/books.xml");
  }

  private static void copy(final Path from, final Path to) throws Exception {
    // Files.walk visits a directory before its entries, so each folder is made before the files in
    // it; the first path is the source root itself, which relativizes to an empty path and so
    // creates the target root. The lambda cannot throw checked exceptions, so they are wrapped.
    Files.walk(from).forEach(p -> {
      try {
        Files.copy(p, to.resolve(from.relativize(p).toString()));
      }
      catch (Exception ex) {
        throw new RuntimeException(ex);
      }
    });
  }

  /**
   * The second, empty call waits until anything r posted with invokeLater has run, so the caller
   * then sees the finished result. A failed assertion inside r reaches the caller wrapped in
   * InvocationTargetException and still fails the test.
   */
  static void onEdt(Runnable r) throws Exception {
    SwingUtilities.invokeAndWait(r);
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
      }
    });
  }

  static HtmlBrowser browser() {
    return frame.getActiveBrowser();
  }

  static String page() {
    return browser().getUrlString();
  }

  /**
   * Depth first in component order, descending into a child before its later siblings; returns the
   * first instance of type, or null if there is none.
   */
  static java.awt.Component find(java.awt.Container c, Class type) {
    for (int i = 0; i < c.getComponentCount(); i++) {
      java.awt.Component child = c.getComponent(i);
      if (type.isInstance(child))
        return child;
      if (child instanceof java.awt.Container && find((java.awt.Container) child, type) != null)
        return find((java.awt.Container) child, type);
    }
    return null;
  }

  @Test
  public void opensDefaultTopicAndBrowses() throws Exception {
    onEdt(new Runnable() {
      public void run() {
        browser().performAction(HtmlBrowser.HOME_ACTION);
      }
    });
    // page() is the failure message, so a wrong page shows the URL actually reached.
    assertTrue(page(), page().endsWith("guide/usinghelp.html"));
    assertEquals("Using Help", browser().getDocumentTitle());
    onEdt(new Runnable() {
      public void run() {
        browser().gotoLocation("guide/searching.html");
        browser().performAction(HtmlBrowser.BACK_ACTION);
      }
    });
    assertTrue(page().endsWith("usinghelp.html"));
    onEdt(new Runnable() {
      public void run() {
        browser().performAction(HtmlBrowser.FORWARD_ACTION);
        browser().performAction(HtmlBrowser.ZOOMIN_ACTION);
        browser().performAction(HtmlBrowser.SELECTALL_ACTION);
        browser().performAction(HtmlBrowser.COPY_ACTION);
      }
    });
    assertTrue(page().endsWith("searching.html"));
    // One zoom-in step from normal size gives 120; the test ends by going back to 100 so later
    // tests read pages at normal size.
    assertEquals(120, browser().getZoom());
    // Select-all then copy puts the page's text on the system clipboard, which must contain the
    // document title.
    String copied = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
    assertTrue(copied, copied.indexOf(browser().getDocumentTitle()) != -1);
    assertTrue(browser().getSource().indexOf("<title>") != -1);
    onEdt(new Runnable() {
      public void run() {
        browser().performAction(HtmlBrowser.ZOOMNORMAL_ACTION);
      }
    });
    assertEquals(100, browser().getZoom());
  }

  @Test
  public void contentsIndexSearchAndTasksOpenTheirPages() throws Exception {
    // navPanel is private to ViewerFrame, so it is read through reflection.
    java.lang.reflect.Field navPanel = ViewerFrame.class.getDeclaredField("navPanel");
    navPanel.setAccessible(true);
    final NavPanel nav = (NavPanel) navPanel.get(frame);
    onEdt(new Runnable() {
      public void run() {
        browser().gotoLocation("guide/searching.html");
        // syncToc finds searching.html in the contents; the entry before it is
        // usinghelp.html#index, which previousToc then opens.
        assertTrue(nav.syncToc(true) > 0);
        nav.previousToc();
      }
    });
    assertTrue(page(), page().endsWith("usinghelp.html#index"));
    onEdt(new Runnable() {
      public void run() {
        // The index panel is initialized before its search field is used; showTopic opens the
        // topic for the typed keyword, after which the test moves on to searching.html and starts
        // a search for "reading".
        nav.indexPanel.initialize();
        nav.indexPanel.searchField.setText("keywords");
        nav.indexPanel.showTopic();
        browser().gotoLocation("guide/searching.html");
        nav.search("reading");
      }
    });
    // The search result is given a fixed time to come in, and the empty call after it flushes the
    // page change onto the event queue before page() is read.
    Thread.sleep(1500);
    onEdt(new Runnable() {
      public void run() {
      }
    });
    assertTrue(page(), page().endsWith("usinghelp.html"));
    onEdt(new Runnable() {
      public void run() {
        browser().gotoLocation("guide/usinghelp.html");
        // Opens the task view; the tree's row count grows as rows expand and the loop bound is
        // read again each time, so every group ends up expanded.
        frame.gotoUrl(HelpSystem.PROTOCOL_TASK + "x", null);
        TaskTree tasks = (TaskTree) find(frame, TaskTree.class);
        for (int i = 0; i < tasks.getRowCount(); i++)
          tasks.expandRow(i);
        // The last row is the last task, "Searching for a word" under "Using the help", so
        // selecting it opens searching.html.
        tasks.setSelectionRow(tasks.getRowCount() - 1);
      }
    });
    assertTrue(page(), page().endsWith("searching.html"));
  }

  @Test
  public void eachTaskGroupListsItsOwnTasksAndHowToUseHelpOpens() throws Exception {
    // Collects one line per task group, "group: task task", from the task tree's model in model
    // order.
    final StringBuffer groups = new StringBuffer();
    onEdt(new Runnable() {
      public void run() {
        frame.gotoUrl(HelpSystem.PROTOCOL_TASK + "x", null);
        javax.swing.tree.TreeModel tasks = ((TaskTree) find(frame, TaskTree.class)).getModel();
        Object root = tasks.getRoot();
        for (int i = 0; i < tasks.getChildCount(root); i++) {
          Object group = tasks.getChild(root, i);
          groups.append(group).append(':');
          // The isLeaf check keeps a group with no tasks to just its name and colon.
          for (int j = 0; !tasks.isLeaf(group) && j < tasks.getChildCount(group); j++)
            groups.append(' ').append(tasks.getChild(group, j));
          groups.append('\n');
        }
        // With the frame already open, the help-on-help action goes to guide/usinghelp.html.
        ActionManager.getActionManager().getAction(HelpActions.HELPHELP).actionPerformed(null);
      }
    });
    assertEquals("Bookmarks: Marking a topic\nPrinting: Printing a topic\nUsing the help: Opening the help Searching for a word\n",
                 groups.toString());
    assertTrue(page(), page().endsWith("guide/usinghelp.html"));
  }

  @Test
  public void bookmarksAreEditedAndKept() throws Exception {
    // Adds two bookmarks, the searching page first and then Using Help.
    onEdt(new Runnable() {
      public void run() {
        browser().gotoLocation("guide/searching.html");
        ActionManager.getActionManager().getAction(HelpActions.BOOKMARKADD).actionPerformed(null);
        browser().gotoLocation("guide/usinghelp.html");
        ActionManager.getActionManager().getAction(HelpActions.BOOKMARKADD).actionPerformed(null);
      }
    });
    // Started before the edit action so it can work the editor once it shows, polling every 500 ms
    // and stopping itself after the first hit, even while that action's call has not returned.
    javax.swing.Timer timer = new javax.swing.Timer(500, new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent e) {
        java.awt.Window[] windows = java.awt.Window.getWindows();
        for (int i = 0; i < windows.length; i++) {
          if (windows[i] instanceof BookmarkEditor && windows[i].isShowing()) {
            ((javax.swing.Timer) e.getSource()).stop();
            BookmarkEditor editor = (BookmarkEditor) windows[i];
            // Worked example: rows start as the searching page then Using Help; moving row 0 down
            // gives Using Help then the searching page, which is renamed "Searching" in row 1 and
            // opened with Go To.
            editor.bookmarkTable.setRowSelectionInterval(0, 0);
            editor.moveDownButton.doClick();
            editor.bookmarkTable.getModel().setValueAt("Searching", 1, 0);
            editor.bookmarkTable.setRowSelectionInterval(1, 1);
            editor.gotoButton.doClick();
          }
        }
      }
    });
    timer.start();
    onEdt(new Runnable() {
      public void run() {
        ActionManager.getActionManager().getAction(HelpActions.BOOKMARKEDIT).actionPerformed(null);
      }
    });
    assertTrue(page(), page().endsWith("searching.html"));
    // The bookmark keys come back in the order the editor left them.
    java.util.Enumeration titles = ViewerProperties.getProperties().getBookmarks().keys();
    assertEquals("Using Help", titles.nextElement());
    assertEquals("Searching", titles.nextElement());
    // The settings file is read as written to the settings folder, and must hold the new title.
    String saved = new String(Files.readAllBytes(new File(settings, "HelpProperties.xml").toPath()), "UTF-8");
    assertTrue(saved, saved.indexOf("<Title>Searching</Title>") != -1);
  }

  @Test
  public void textAreasStillTakeEnterAfterADialog() throws Exception {
    onEdt(new Runnable() {
      public void run() {
        // Building and disposing a dialog must not take the plain Enter binding out of a new
        // JTextArea's input map.
        new FontDialog(frame).dispose();
        assertNotNull(new javax.swing.JTextArea().getInputMap().get(
            javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ENTER, 0)));
      }
    });
  }

  @Test
  public void booksetEncodingFindAndOptions() throws Exception {
    final BookSetManager manager = BookSetManager.getBookSetManager();
    Book[] books = manager.getBookset(BookSetManager.ALL_BOOKS).getBooks();
    // A bookset of all the books, registered under the name "Guide only".
    manager.addBookset(new Bookset("Guide only", new Vector(java.util.Arrays.asList(books))));
    onEdt(new Runnable() {
      public void run() {
        manager.setCurrentBookset("Guide only");
        browser().gotoLocation("guide/usinghelp.html");
        browser().setEncoding("ISO-8859-1");
        // The first call must select the text, in any case, and the second, differing only in its
        // first argument, must find nothing.
        assertTrue(browser().find("CONTENTS", false, true, true));
        assertEquals("contents", browser().pane.getSelectedText().toLowerCase());
        assertFalse(browser().find("CONTENTS", true, true, true));
        OptionsDialog options = new OptionsDialog(frame, "Options", false);
        // The panel holding the first check box; its second component is the box the isDialogOnF1
        // assertion below reads back after save.
        java.awt.Container general = find(options.getContentPane(), javax.swing.JCheckBox.class).getParent();
        ((javax.swing.JCheckBox) general.getComponent(1)).setSelected(true);
        options.save();
        options.dispose();
      }
    });
    assertEquals("ISO-8859-1", browser().getEncoding());
    assertTrue(ViewerProperties.getProperties().isDialogOnF1());
    // Restored to the value openViewer set so other tests get the same F1 behaviour.
    ViewerProperties.getProperties().setDialogOnF1(false);
    String saved = new String(Files.readAllBytes(new File(settings, "HelpProperties.xml").toPath()), "UTF-8");
    assertTrue(saved, saved.indexOf("Guide only") != -1);
    onEdt(new Runnable() {
      public void run() {
        // Puts back the default encoding and the full bookset for later tests.
        browser().setEncoding(null);
        manager.setCurrentBookset(BookSetManager.ALL_BOOKS);
      }
    });
  }

  @Test
  public void cancelledFontChangeIsNotKept() throws Exception {
    onEdt(new Runnable() {
      public void run() {
        FontDialog dialog = new FontDialog(frame);
        String language = (String) dialog.languageCombo.getSelectedItem();
        int size = FontManager.getFontManager().getFontSizeFor(language);
        // Picks a size different from the current one, 24 when it is 20 and 20 otherwise, so that
        // cancelling has a real change to drop.
        dialog.sizeCombo.setSelectedItem(size == 20 ? "24" : "20");
        dialog.onCancel(null);
        assertEquals(size, FontManager.getFontManager().getFontSizeFor(language));
      }
    });
  }

  @Test
  public void printSettingsAreSavedUnderTheNameTheyAreReadBy() throws Exception {
    // A save after changing the scale must write an element named by PRINT_SETTING.
    PrintGlobalSetting.getPrintGlobalSetting().setScale(55);
    ViewerProperties.save();
    String saved = new String(Files.readAllBytes(new File(settings, "HelpProperties.xml").toPath()), "UTF-8");
    assertTrue(saved, saved.indexOf("<" + ViewerProperties.PRINT_SETTING + ">") != -1);
  }

  @Test
  public void previewsAndPrintsToFile() throws Exception {
    final File ps = new File(doc, "page.ps");
    onEdt(new Runnable() {
      public void run() {
        browser().gotoLocation("guide/usinghelp.html");
        // The preview page is not laid out in a shown window, so it is given its preferred size
        // before being painted into an image of that size.
        PreviewDialog preview = new PreviewDialog(browser(), frame, "Preview", false);
        PreviewPage page = (PreviewPage) find(preview.getContentPane(), PreviewPage.class);
        BufferedImage image = new BufferedImage(page.getPreferredSize().width, page.getPreferredSize().height,
                                                BufferedImage.TYPE_INT_RGB);
        page.setSize(page.getPreferredSize());
        page.paint(image.getGraphics());
        int dark = 0;
        // Samples every second pixel in both directions, a quarter of them, counting those whose
        // low byte (the blue channel) is under 128; more than 200 such samples counts as printed
        // text.
        for (int y = 0; y < image.getHeight(); y += 2)
          for (int x = 0; x < image.getWidth(); x += 2)
            if ((image.getRGB(x, y) & 0xff) < 128)
              dark++;
        assertTrue("text on the page", dark > 200);
        preview.dispose();
        try {
          // The Runnable cannot throw, so a print failure is wrapped to fail the test.
          browser().getPrinter().printToFile(ps);
        }
        catch (Exception ex) {
          throw new RuntimeException(ex);
        }
      }
    });
    // ISO-8859-1 maps every byte to one character, so the file reads without decoding errors
    // whatever it holds.
    String text = new String(Files.readAllBytes(ps.toPath()), "ISO-8859-1");
    assertTrue(text.startsWith("%!PS"));
  }

  @Test
  public void bookmarkOfAnotherPlaceWithTheSameTitleKeepsBoth() throws Exception {
    final BookmarkTable bookmarks = ViewerProperties.getProperties().getBookmarks();
    // The count before this test's additions; entries beyond it are removed from the end before
    // the assertions, so the shared bookmark list is restored even when an assertion fails.
    int before = bookmarks.size();
    onEdt(new Runnable() {
      public void run() {
        browser().gotoLocation("guide/usinghelp.html");
        ActionManager.getActionManager().getAction(HelpActions.BOOKMARKADD).actionPerformed(null);
        // Same page and title as the bookmark just added, but another location.
        browser().gotoLocation("guide/usinghelp.html#index");
        ActionManager.getActionManager().getAction(HelpActions.BOOKMARKADD).actionPerformed(null);
      }
    });
    StringBuffer locations = new StringBuffer();
    for (int i = 0; i < bookmarks.size(); i++)
      locations.append(bookmarks.get(i)).append('\n');
    while (bookmarks.size() > before)
      bookmarks.remove(bookmarks.size() - 1);
    assertTrue(locations.toString(), locations.indexOf("usinghelp.html\n") != -1);
    assertTrue(locations.toString(), locations.indexOf("usinghelp.html#index\n") != -1);
  }

  @Test
  public void ideShowsRegisteredContextHelp() throws Exception {
    // Registering a topic for this test class makes HelpManager.showHelp with the class open
    // searching.html.
    HelpManager.registerHelpContext(ViewerFrameTest.class, new SimpleHelpTopic("guide/searching.html"));
    onEdt(new Runnable() {
      public void run() {
        browser().gotoLocation("guide/usinghelp.html");
        HelpManager.showHelp(ViewerFrameTest.class);
      }
    });
    assertTrue(page(), page().endsWith("searching.html"));
  }

  @Test
  public void unregisteredContextShowsTheDefaultTopic() throws Exception {
    onEdt(new Runnable() {
      public void run() {
        browser().gotoLocation("guide/searching.html");
        // No topic is registered for String, so the default topic from openViewer is shown.
        HelpManager.showHelp(String.class);
      }
    });
    assertTrue(page(), page().endsWith("usinghelp.html"));
  }

  @Test
  public void missingTopicAndSearchWithoutHitsShowNotFound() throws Exception {
    onEdt(new Runnable() {
      public void run() {
        browser().gotoLocation("guide/nosuch.html");
      }
    });
    // A page that does not exist is shown as a page with the not-found title.
    assertEquals(Res._TopicNotFound, browser().getDocumentTitle());
    onEdt(new Runnable() {
      public void run() {
        browser().gotoLocation("guide/usinghelp.html");
        frame.gotoUrl(HelpSystem.PROTOCOL_SEARCH + "zzzzz", null);
      }
    });
    // Same wait and flush as for the search in contentsIndexSearchAndTasksOpenTheirPages.
    Thread.sleep(1500);
    onEdt(new Runnable() {
      public void run() {
      }
    });
    assertEquals(Res._TopicNotFound, browser().getDocumentTitle());
  }
}
