package com.borland.primetime.help.viewer;

import com.borland.primetime.help.HelpManager;
import com.borland.primetime.help.SimpleHelpTopic;
import com.borland.primetime.help.common.Book;
import com.borland.primetime.help.common.Bookset;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.image.BufferedImage;
import java.awt.print.Printable;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Vector;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The help viewer on the help book shipped in doc/, its data built by the scanner: the window,
 * its navigation, search, bookmarks, booksets, find and printing, as a user drives them.
 */
public class ViewerFrameTest {
  static File doc;
  static File settings;
  static ViewerFrame frame;

  @BeforeClass
  public static void openViewer() throws Exception {
    File home = Files.createTempDirectory("viewer").toFile();
    doc = new File(home, "doc");
    copy(findDoc().toPath(), doc.toPath());
    Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
        System.getProperty("java.class.path"), "com.borland.primetime.help.scanner.HelpScanner", doc.getPath(),
        "books.xml", "-rebuild", "-datprefix", "jbuilder").redirectErrorStream(true).start();
    InputStream in = p.getInputStream();
    while (in.read() != -1)
      ;
    assertEquals(0, p.waitFor());
    settings = new File(home, "settings");
    System.setProperty(ViewerProperties.SETTINGDIR, settings.getPath());
    HelpSystem.setDefaultHelpBase(doc.getPath());
    HelpSystem.setDefaultTopic("guide/usinghelp.html");
    ViewerProperties.getProperties().setDialogOnF1(false);
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        HelpSystem.showHelp((String) null);
      }
    });
    frame = (ViewerFrame) HtmlBrowser.findHtmlBrowser(null).getPane().getTopLevelAncestor();
  }

  static File findDoc() {
    for (File dir = new File(System.getProperty("user.dir")).getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
      if (new File(dir, "doc/books.xml").exists())
        return new File(dir, "doc");
    }
    throw new IllegalStateException("no doc/books.xml");
  }

  private static void copy(final Path from, final Path to) throws Exception {
    Files.walk(from).forEach(p -> {
      try {
        Files.copy(p, to.resolve(from.relativize(p).toString()));
      }
      catch (Exception ex) {
        throw new RuntimeException(ex);
      }
    });
  }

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
    assertEquals(120, browser().getZoom());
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
    final NavPanel nav = frame.getNavPanel();
    onEdt(new Runnable() {
      public void run() {
        browser().gotoLocation("guide/searching.html");
        assertTrue(nav.syncToc(true) > 0);
        nav.previousToc();
      }
    });
    assertTrue(page(), page().endsWith("usinghelp.html"));
    onEdt(new Runnable() {
      public void run() {
        nav.indexPanel.initialize();
        nav.indexPanel.searchField.setText("keywords");
        nav.indexPanel.showTopic();
        browser().gotoLocation("guide/searching.html");
        nav.search("reading");
      }
    });
    Thread.sleep(1500);
    onEdt(new Runnable() {
      public void run() {
      }
    });
    assertTrue(page(), page().endsWith("usinghelp.html"));
    onEdt(new Runnable() {
      public void run() {
        browser().gotoLocation("guide/searching.html");
        frame.gotoUrl(HelpSystem.PROTOCOL_TASK + "x", null);
        TaskTree tasks = (TaskTree) find(frame, TaskTree.class);
        for (int i = 0; i < tasks.getRowCount(); i++)
          tasks.expandRow(i);
        tasks.setSelectionRow(tasks.getRowCount() - 1);
      }
    });
    System.out.println("TASK " + page() + " " + browser().getDocumentTitle());
    assertFalse(page(), page().endsWith("searching.html"));
  }
}
