/*
 * Drives the whole IDE in-process. start() runs this class's main in a child JVM, which makes and
 * saves a project holding one file. It then starts PrimeTime in this JVM on a free socket port
 * with a.txt on its command line. Every test shares the static browser and dir, and runs its UI
 * work on the event thread through OnEdt so that assertion failures reach JUnit. Results are
 * checked on disk or in the open nodes. Each test writes files under names of its own, since all
 * of them share one IDE and one directory.
 */
package com.borland.primetime;

import com.borland.primetime.editor.BooleanEditorOption;
import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;
import com.borland.primetime.ide.HistoryPropertyGroup;
import com.borland.primetime.ide.ProjectView;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.UrlNode;
import com.borland.primetime.viewer.ImageNodeViewer;
import com.borland.primetime.viewer.TextNodeViewer;
import com.borland.primetime.vfs.Url;

import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The IDE as a user starts it, through PrimeTime.main with a settings folder of
 * its own. A first start, in a JVM of its own, makes a project, adds a file,
 * saves the project and exits; the start in this JVM reopens them and opens the
 * file named on its command line.
 */
public class PrimeTimeTest {
  /**
   * Temporary directory that holds the settings home, the project, the child logs and every file
   * the tests write.
   */
  static File dir;
  /**
   * IDE window captured after the in-JVM start; tests use it from the event thread.
   */
  static Browser browser;
  /**
   * Port handed to the running IDE through the borland.socket property, so that a second start can
   * reach it.
   */
  static int port;

  /**
   * The first start: opens the new project named by args[0], adds the file
   * args[1], saves the project and exits the IDE.
   */
  public static void main(final String[] args) throws Exception {
    // The IDE's UI objects are reached through the event thread, so opening, saving and exiting
    // are queued there once main has returned.
    PrimeTime.main(new String[] {args[0]});
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        try {
          Browser b = Browser.getActiveBrowser();
          Project project = b.getActiveProject();
          // The file is opened with the project as context, so
          // nextStartReopensTheProjectAndItsFiles can find it among the project's open nodes after
          // the save.
          b.doOpen(new Url(new File(args[1])), project, true);
          project.save();
          // After this exit, the parent waits for this process and requires exit value 0.
          Browser.exit();
        }
        catch (Exception ex) {
          ex.printStackTrace();
          // A non-zero exit code lets the parent see the failure through its exitValue check.
          System.exit(2);
        }
      }
    });
  }

  /**
   * Writes text into a new file in dir using the platform default encoding and returns the file.
   */
  static File write(String name, String text) throws Exception {
    File file = new File(dir, name);
    FileWriter out = new FileWriter(file);
    out.write(text);
    out.close();
    return file;
  }

  /**
   * Opens the file without a project, then returns whatever node the browser reports as active
   * afterwards.
   */
  static Node open(File file) throws Exception {
    Url url = new Url(file);
    browser.doOpen(url, null, false);
    return browser.getActiveNode();
  }

  /**
   * Concatenates the text of every JLabel in the component tree, depth-first and with no
   * separators, so a test can search the status bar for a substring.
   */
  static String statusText(Container c) {
    String text = "";
    for (int i = 0; i < c.getComponentCount(); i++) {
      Component child = c.getComponent(i);
      if (child instanceof JLabel && ((JLabel)child).getText() != null)
        text += ((JLabel)child).getText();
      if (child instanceof Container)
        text += statusText((Container)child);
    }
    return text;
  }

  /** Runs the body on the event thread and rethrows what it throws. */
  static abstract class OnEdt implements Runnable {
    /**
     * Set by run() when body throws, then read back by go() on the calling thread.
     */
    Throwable failure;

    abstract void body() throws Exception;

    /**
     * Throwable is caught so that an AssertionError is kept here instead of escaping on the event
     * thread, where JUnit would not see it.
     */
    public void run() {
      try {
        body();
      }
      catch (Throwable t) {
        failure = t;
      }
    }

    void go() throws Throwable {
      // invokeAndWait blocks until run has finished, so failure is already set when it is checked.
      SwingUtilities.invokeAndWait(this);
      if (failure != null)
        throw failure;
    }
  }

  @BeforeClass
  public static void start() throws Exception {
    // createTempFile reserves a unique name; deleting that file and making a directory at the same
    // path gives a fresh temp directory.
    dir = File.createTempFile("primetime", "");
    dir.delete();
    dir.mkdirs();
    String home = new File(dir, "home").getPath();
    // Points this JVM's home into dir before PrimeTime starts here, matching the -Duser.home given
    // to the child, so both starts share one settings folder.
    System.setProperty("user.home", home);
    write("notes.txt", "notes\n");
    // Runs this class's main in a separate JVM with the same class path, passing the project path
    // and the file path; its output goes to first.log.
    Process first = new ProcessBuilder(new String[] {
        new File(System.getProperty("java.home"), "bin/java").getPath(), "-Duser.home=" + home,
        "-cp", System.getProperty("java.class.path"), PrimeTimeTest.class.getName(),
        new File(dir, "demo.ptp").getPath(), new File(dir, "notes.txt").getPath()})
        .redirectErrorStream(true).redirectOutput(new File(dir, "first.log")).start();
    // waitFor returns false when the 180-second timeout passes, which fails here.
    assertTrue(first.waitFor(180, TimeUnit.SECONDS));
    assertEquals(0, first.exitValue());

    // Binding port 0 lets the system pick a free port, which is released at once so the IDE can
    // use it.
    ServerSocket free = new ServerSocket(0);
    port = free.getLocalPort();
    free.close();
    // Set before PrimeTime.main so that the IDE started here uses this port, the one
    // aSecondStartHandsItsFileToTheRunningIde targets.
    System.setProperty("borland.socket", String.valueOf(port));
    PrimeTime.main(new String[] {write("a.txt", "text\n").getPath()});
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        // Read on the event thread after main returns, then kept for all tests.
        browser = Browser.getActiveBrowser();
      }
    });
  }

  @Test
  public void startsWithMenusAndTheFileNamedOnTheCommandLine() throws Throwable {
    new OnEdt() {
      void body() {
        assertEquals("File", browser.getJMenuBar().getMenu(0).getText());
        assertTrue(browser.getProjectView().isShowing());
        Node[] open = Browser.getAllOpenNodes();
        boolean found = false;
        // Searches all open nodes by display name, because other tests may already have opened
        // files and changed the active one.
        for (int i = 0; i < open.length; i++)
          found |= open[i].getDisplayName().equals("a.txt");
        assertTrue(found);
      }
    }.go();
  }

  @Test
  public void nextStartReopensTheProjectAndItsFiles() throws Throwable {
    new OnEdt() {
      void body() throws Exception {
        Project project = Project.getProject(new Url(new File(dir, "demo.ptp")));
        // The project the first start saved must be among this start's open roots, with its single
        // file reopened.
        assertTrue(java.util.Arrays.asList(ProjectView.getOpenRoots()).contains(project));
        Node[] open = Browser.getAllOpenNodes(project);
        assertEquals(1, open.length);
        assertEquals("notes.txt", open[0].getDisplayName());
      }
    }.go();
  }

  @Test
  public void editedTextIsSaved() throws Throwable {
    final File file = write("edit.txt", "one\n");
    new OnEdt() {
      void body() throws Exception {
        Node node = open(file);
        // Picks the text viewer among the node's viewers; the edit goes through its editor's
        // document.
        TextNodeViewer viewer = (TextNodeViewer)browser.getViewerOfType(node, TextNodeViewer.class);
        viewer.getEditor().getDocument().insertString(0, "zero ", null);
        browser.doSave((UrlNode)node);
      }
    }.go();
    // Read after go() returns, so the save made on the event thread has finished.
    assertEquals("zero one\n", new String(java.nio.file.Files.readAllBytes(file.toPath())));
  }

  static void insert(Node node, String text) throws Exception {
    ((TextNodeViewer)browser.getViewerOfType(node, TextNodeViewer.class)).getEditor().getDocument()
        .insertString(0, text, null);
  }

  static String read(File file) throws Exception {
    return new String(java.nio.file.Files.readAllBytes(file.toPath()));
  }

  @Test
  public void saveAllSavesEveryModifiedFile() throws Throwable {
    final File one = write("one.txt", "1\n");
    final File two = write("two.txt", "2\n");
    new OnEdt() {
      void body() throws Exception {
        insert(open(one), "+");
        insert(open(two), "+");
        // Save All is invoked directly, with the browser as its argument.
        Browser.ACTION_NodeSaveAll.actionPerformed(browser);
      }
    }.go();
    assertEquals("+1\n", read(one));
    assertEquals("+2\n", read(two));
  }

  @Test
  public void leadingTabsBecomeSpacesOnSaveAndTheRestOfTheLineIsKept() throws Throwable {
    final File file = write("tabs.txt", "one\n");
    // The option is global editor state, so the finally block resets it even if the save throws.
    final BooleanEditorOption unTab = (BooleanEditorOption)EditorManager.getEditorOption("removeLeadingTabs");
    new OnEdt() {
      void body() throws Exception {
        Node node = open(file);
        insert(node, "\tx\ty\n");
        unTab.setBoolean(true);
        try {
          browser.doSave((UrlNode)node);
        }
        finally {
          unTab.setBoolean(false);
        }
      }
    }.go();
    // Builds tab-size spaces: a new char array of that length is all '\0', and each is replaced by
    // ' '; a tab size of 4 gives four spaces.
    String indent = new String(new char[EditorManager.getTabSize()]).replace('\0', ' ');
    // Only the leading tab turns into spaces; the tab between x and y is kept.
    assertEquals(indent + "x\ty\none\n", read(file));
  }

  @Test
  public void aRenamedFileIsStillEditedAndSaved() throws Throwable {
    final File file = write("old.txt", "one\n");
    final File renamed = new File(dir, "new.txt");
    new OnEdt() {
      void body() throws Exception {
        // The same node object is edited and saved after the rename, so the text must end up in
        // new.txt and old.txt must be gone.
        UrlNode node = (UrlNode)open(file);
        browser.doRenameUrlNode(node, new Url(renamed));
        insert(node, "zero ");
        browser.doSave(node);
      }
    }.go();
    assertFalse(file.exists());
    assertEquals("zero one\n", read(renamed));
  }

  @Test
  public void imageOpensInItsViewer() throws Throwable {
    final File file = new File(dir, "red.png");
    // Writes a real 4x3 PNG so that open has an image file to pick a viewer for.
    ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", file);
    new OnEdt() {
      void body() throws Exception {
        Node node = open(file);
        assertTrue(browser.getActiveViewer(node) instanceof ImageNodeViewer);
      }
    }.go();
  }

  @Test
  public void aSecondStartHandsItsFileToTheRunningIde() throws Throwable {
    File second = write("second.txt", "second\n");
    // Starts a plain PrimeTime in another JVM with the same port; it must exit with 0, and the
    // running IDE must then make second.txt active.
    Process start = new ProcessBuilder(new String[] {
        new File(System.getProperty("java.home"), "bin/java").getPath(), "-Dborland.socket=" + port,
        "-cp", System.getProperty("java.class.path"), PrimeTime.class.getName(), second.getPath()})
        .redirectErrorStream(true).redirectOutput(new File(dir, "second.log")).start();
    assertTrue(start.waitFor(60, TimeUnit.SECONDS));
    assertEquals(0, start.exitValue());
    final Url url = new Url(second);
    // Polls up to 100 times at 100 ms, about 10 seconds in all, because the handed file reaches
    // this IDE asynchronously.
    for (int i = 0; i < 100 && !url.equals(activeUrl()); i++)
      Thread.sleep(100);
    assertEquals(url, activeUrl());
  }

  /**
   * Reads the active node's Url on the event thread and returns null when that node is not a
   * UrlNode; the one-element array lets the Runnable hand back the result.
   */
  static Url activeUrl() throws Exception {
    final Url[] url = new Url[1];
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        Node node = browser.getActiveNode();
        url[0] = node instanceof UrlNode ? ((UrlNode)node).getUrl() : null;
      }
    });
    return url[0];
  }

  @Test
  public void reopeningAFileThatIsGoneSaysSoOnTheStatusLine() throws Throwable {
    new OnEdt() {
      void body() throws Exception {
        Node before = browser.getActiveNode();
        // Pushes a never-written path onto the reopen history, so that the first reopen action
        // targets a missing file.
        HistoryPropertyGroup.pushReopenUrl(new Url(new File(dir, "gone.txt")));
        ((BrowserAction)HistoryPropertyGroup.GROUP_ReopenFiles.getActions()[0]).actionPerformed(browser);
        assertTrue(statusText(browser.getStatusView()).indexOf("gone.txt") >= 0);
        // A failed reopen must leave the active node unchanged.
        assertSame(before, browser.getActiveNode());
      }
    }.go();
  }
}
