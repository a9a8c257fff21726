/*
 * Runs the plug-in's version-control jobs end to end in an open IDE window against a local server
 * whose data lives in a temporary folder. placeProject initialises the IDE, creates a project with
 * five files, shows a Browser, places the project on the server through the configuration page and
 * adds its files; every test then shares that project, working folder and server. Jobs open modal
 * dialogs and finish on threads of their own, so each test starts an answer thread before the call
 * that opens a dialog and polls with waitUntil for the result. Tests that change content mostly
 * use a file of their own, though B.txt is used by several.
 */
package com.borland.primetime.teamdev.starteam;

import com.borland.primetime.PrimeTime;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.LocalProject;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.InfoBooleanProperty;
import com.borland.primetime.properties.Property;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.ide.Context;
import com.borland.primetime.ide.NodeViewer;
import com.borland.primetime.teamdev.starteam.ui.StarTeamFolderNodeViewer;
import com.borland.primetime.teamdev.starteam.ui.ItemNode;
import com.borland.primetime.teamdev.starteam.ui.ItemPropertiesNodeViewerFactory;
import com.borland.primetime.teamdev.starteam.ui.StarTeamFolderNodeViewerFactory;
import com.borland.primetime.teamdev.starteam.utils.StPlaceProjectState;
import com.borland.primetime.teamdev.starteam.utils.StProjectState;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.runner.SimpleRunnerListener;
import com.caltalix.starteam.ChangeRequest;
import com.caltalix.starteam.ConfigFiles;
import com.caltalix.starteam.ServerList;
import com.caltalix.starteam.gui.basic.FolderTree;
import com.borland.primetime.teamdev.vcs.RevisionInfo;
import com.borland.primetime.teamdev.vcs.VCSFileInfo;
import com.borland.primetime.vfs.Url;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The StarTeam jobs, run through the plug-in's own classes in an open IDE window against the
 * stand-in server, whose data the setting "starteam.standin.root" puts in a temporary folder.
 */
public class StarTeamJobsTest {
  /**
   * Working folder of the placed project; url and status resolve file names against it.
   */
  private static File work;
  private static Browser browser;
  private static Project project;

  @BeforeClass
  public static void placeProject() throws Exception {
    File tmp = Files.createTempDirectory("st").toFile();
    // The property must be set before the plug-in is initialised, and the folder it names gets a
    // server list naming the server Local.
    System.setProperty("starteam.standin.root", new File(tmp, "standin").getPath());
    new File(tmp, "standin").mkdirs();
    write(new File(tmp, "standin/servers.txt"), "Local=localhost:49201\n");
    // An edition property that always answers true, installed before the open tools are
    // initialised.
    Browser.setProperty(new InfoBooleanProperty("PrimeTime", "edition") {
      protected boolean findBoolean(Property prop) {
        return true;
      }
    });
    Url settings = new Url(new File(tmp, "settings"));
    // Properties and user-home settings are set up before the Core tools load, properties are read
    // next, and only then are the Node tools, local projects and the version-control plug-in
    // initialised.
    PropertyManager.initializeProperties(settings);
    Project.setApplicationUserHome(settings);
    Browser.setApplicationUserHome(settings);
    PrimeTime.initializeOpenTools("Core");
    PropertyManager.readProperties();
    PrimeTime.initializeOpenTools("Node");
    LocalProject.initOpenTool((byte) 4, (byte) 0);
    Browser.setDefaultProjectUrl(settings.getRelativeUrl("default." + LocalProject.EXTENSION));
    StarTeamVCS.initOpenTool((byte) 4, (byte) 0);
    work = new File(tmp, "work");
    write(new File(work, "src/A.java"), "class A {}\n");
    write(new File(work, "B.txt"), "b\n");
    write(new File(work, "D.txt"), "d\n");
    write(new File(work, "E.txt"), "e\n");
    write(new File(work, "P.txt"), "p\n");
    project = Project.getProject(new Url(new File(work, "Demo." + LocalProject.EXTENSION)));
    project.save();
    // The Browser is created, shown and given the project on the event thread; its checked
    // exception is wrapped so the setup fails visibly.
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        browser = new Browser();
        browser.setVisible(true);
        try {
          browser.setActiveProject(project);
        }
        catch (Exception ex) {
          throw new RuntimeException(ex);
        }
      }
    });
    // The place wizard's location page: pick the server, create the StarTeam project there.
    final ConfigPage page = new ConfigPage(project, true);
    final ConfigPanel panel = page.getConfigPanel();
    // Queued before choosing the server, which opens the logon dialog; the thread types the user
    // and an empty password.
    answer("Log On", new String[] {"tester", ""});
    onEdt(new Runnable() {
      public void run() {
        panel.getComboServer().setSelectedItem("Local");
      }
    });
    // The creation dialog gets the project name and the working folder as its local path, and the
    // button click blocks until it is answered.
    answer("Create StarTeam Project", new String[] {"Demo", work.getPath()});
    onEdt(new Runnable() {
      public void run() {
        panel.createProjectButton.doClick();
      }
    });
    // After creation the panel reports the new project and its folder, both named Demo.
    assertEquals("Demo", panel.getVCSProject());
    assertEquals("Demo", panel.getVCSFolder());
    // The chosen location is written into the project's properties before files are added, since
    // the add works from those settings.
    page.writeProperties();
    // Two answers are queued for the add: its comment dialog, answered with the comment first, and
    // the information message that follows.
    answer("Add Files", new String[] {"first"});
    answer(Global.m_infoMessageTitle, new String[0]);
    StarTeamVCSOperations.addProject(new StPlaceProjectState(), project);
    // The add runs on its own thread; the project file reaching status 0 is the sign that it has
    // finished.
    waitUntil("files added", new java.util.concurrent.Callable() {
      public Object call() throws Exception {
        return Boolean.valueOf(status("Demo." + LocalProject.EXTENSION) == 0);
      }
    });
  }

  /**
   * Parent folders are created and the file made writable before writing, so the helper works both
   * on new paths and on files already in the working folder.
   */
  static void write(File f, String text) throws Exception {
    f.getParentFile().mkdirs();
    f.setWritable(true);
    FileWriter w = new FileWriter(f);
    w.write(text);
    w.close();
  }

  static void onEdt(Runnable r) throws Exception {
    SwingUtilities.invokeAndWait(r);
  }

  /**
   * Answers the next dialog whose title starts with <code>title</code>: types the texts into its
   * text fields in order, then presses its first button (OK or Yes).
   */
  static void answer(final String title, final String[] texts) {
    // A dialog opened by the job blocks the calling thread, so answering happens here on a
    // separate thread that keeps looking for the dialog for up to 20 seconds.
    Thread t = new Thread() {
      public void run() {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
          Window[] ws = Window.getWindows();
          for (int i = 0; i < ws.length; i++) {
            // Only a showing dialog whose title starts with the given text is answered, so a
            // dialog with another title is left alone.
            if (ws[i] instanceof Dialog && ws[i].isShowing() && ((Dialog) ws[i]).getTitle().startsWith(title)) {
              final Container c = (Container) ws[i];
              // Single-element array that lets the event-thread code report back whether it
              // pressed a button.
              final boolean[] clicked = new boolean[1];
              try {
                SwingUtilities.invokeAndWait(new Runnable() {
                  public void run() {
                    List fields = new Vector();
                    List buttons = new Vector();
                    collect(c, fields, buttons);
                    if (buttons.isEmpty()) // a dialog just shown may not show its buttons yet
                      return;
                    // An entry "#n" selects index n in the dialog's first combo box, for example
                    // "#0" picks the first item; every other entry goes into the next editable
                    // text field in order.
                    for (int k = 0, f = 0; k < texts.length; k++) {
                      if (texts[k].startsWith("#"))
                        ((JComboBox) find(c, JComboBox.class)).setSelectedIndex(Integer.parseInt(texts[k].substring(1)));
                      else
                        ((JTextComponent) fields.get(f++)).setText(texts[k]);
                    }
                    clicked[0] = true;
                    ((AbstractButton) buttons.get(0)).doClick();
                  }
                });
              }
              catch (Exception ex) {
              }
              // If the buttons were not ready, the search goes on, and the same dialog is tried
              // again on the next round.
              if (clicked[0])
                return;
            }
          }
          pause(100);
        }
      }
    };
    // Daemon, so a thread still waiting for a dialog that never came cannot keep the JVM alive.
    t.setDaemon(true);
    t.start();
  }

  /**
   * Collects editable text components and showing buttons labelled OK or Yes in depth-first order;
   * the order of fields decides which text answer fills which field.
   */
  static void collect(Container c, List fields, List buttons) {
    Component[] cs = c.getComponents();
    for (int i = 0; i < cs.length; i++) {
      if (cs[i] instanceof JTextComponent && ((JTextComponent) cs[i]).isEditable())
        fields.add(cs[i]);
      else if (cs[i] instanceof AbstractButton && cs[i].isShowing() && ((AbstractButton) cs[i]).getText() != null
               && ((AbstractButton) cs[i]).getText().trim().matches("OK|Yes"))
        buttons.add(cs[i]);
      if (cs[i] instanceof Container)
        collect((Container) cs[i], fields, buttons);
    }
  }

  /**
   * Same depth-first search as in the other tests: the first component of the type, or null.
   */
  static Component find(Container c, Class type) {
    Component[] cs = c.getComponents();
    for (int i = 0; i < cs.length; i++) {
      if (type.isInstance(cs[i]))
        return cs[i];
      Component found = cs[i] instanceof Container ? find((Container) cs[i], type) : null;
      if (found != null)
        return found;
    }
    return null;
  }

  static void pause(long ms) {
    try {
      Thread.sleep(ms);
    }
    catch (InterruptedException ex) {
    }
  }

  /** Waits for an operation the plug-in runs on a thread of its own. */
  static void waitUntil(String what, java.util.concurrent.Callable done) throws Exception {
    // The condition is checked before each pause, so a job already finished ends the wait at once;
    // after 20 seconds the assertion fails with the given description.
    for (long end = System.currentTimeMillis() + 20000; !Boolean.TRUE.equals(done.call()); pause(100))
      assertTrue(what, System.currentTimeMillis() < end);
  }

  static Url url(String name) {
    return new Url(new File(work, name));
  }

  /**
   * The plug-in's status code for a file of the working folder; tests compare these numbers before
   * and after each job.
   */
  static int status(String name) throws Exception {
    return StarTeamVCSUtils.getNodeStatus(url(name), project);
  }

  /**
   * A fresh StarTeamVCS for each call; revisions and sources are read through it.
   */
  static StarTeamVCS vcs() {
    return new StarTeamVCS();
  }

  @Test
  public void placePutsTheProjectFilesOnTheServer() throws Exception {
    assertNotNull(StarTeamVCSUtils.getStFolder(url("src/A.java"), project));
    assertEquals(0, status("P.txt"));
    assertEquals("first", ((RevisionInfo) vcs().getRevisions(url("P.txt")).get(0)).getComment());
  }

  @Test
  public void aSiblingFolderIsNotInsideTheProject() throws Exception {
    // The sibling folder's path starts with the same characters as the working folder, e.g. work2
    // after work, so the project must compare whole folder names, not text prefixes, to find it
    // outside.
    File sibling = new File(work.getPath() + "2", "S.txt");
    write(sibling, "s\n");
    assertNull(StarTeamVCSUtils.getRelativePath(sibling, project));
  }

  static com.caltalix.starteam.File stFile(String name) {
    return StarTeamVCSUtils.getStFile(url(name), project);
  }

  static int revisions(String name) {
    return vcs().getRevisions(url(name)).size();
  }

  @Test
  public void addThenRemoveAFile() throws Exception {
    write(new File(work, "C.java"), "class C {}\n");
    // Queued before the add, which opens the comment dialog that this thread answers with "c".
    answer("Add Files", new String[] {"c"});
    StarTeamVCSOperations.addFiles(new Url[] {url("C.java")}, false, project);
    waitUntil("added", new java.util.concurrent.Callable() {
      public Object call() throws Exception {
        return Boolean.valueOf(status("C.java") == 0);
      }
    });
    answer(Res.removeFilesTitle, new String[0]);
    StarTeamVCSOperations.removeFiles(new Url[] {url("C.java")}, project);
    // Removal is expected to change the status to 4 straight away and to leave the local file in
    // place and writable.
    assertEquals(4, status("C.java"));
    assertTrue(new File(work, "C.java").canWrite());
  }

  @Test
  public void checkInAChangeThenReadItInTheHistory() throws Exception {
    // Changing the content changes the file's status to 3 before the check-in.
    write(new File(work, "src/A.java"), "class A { int a; }\n");
    assertEquals(3, status("src/A.java"));
    answer("Check In", new String[] {"second"});
    StarTeamVCSOperations.checkin(new Url[] {url("src/A.java")}, project);
    waitUntil("checked in", new java.util.concurrent.Callable() {
      public Object call() throws Exception {
        return Boolean.valueOf(revisions("src/A.java") == 2);
      }
    });
    assertEquals(0, status("src/A.java"));
    Vector revs = vcs().getRevisions(url("src/A.java"));
    assertEquals("second", ((RevisionInfo) revs.get(1)).getComment());
    // Revision 0 is the original, so its source is still the text added during setup, while
    // revision 1 carries the new comment.
    assertEquals("class A {}\n", new String(vcs().getSource(url("src/A.java"), (RevisionInfo) revs.get(0))));
  }

  @Test
  public void checkInWithNoChangeMakesNoRevision() throws Exception {
    answer("Check In", new String[] {"nothing"});
    StarTeamVCSOperations.checkin(new Url[] {url("B.txt")}, project);
    // With no change there is no result to poll for, so the test waits a fixed two seconds and
    // then checks that no revision was added.
    pause(2000);
    assertEquals(1, revisions("B.txt"));
    assertEquals(0, status("B.txt"));
  }

  @Test
  public void checkOutBringsBackAMissingFile() throws Exception {
    // Deleting the working file changes its status to 2, and checking out must write back the
    // stored content.
    new File(work, "B.txt").delete();
    assertEquals(2, status("B.txt"));
    answer("Check Out", new String[0]);
    StarTeamVCSOperations.checkout(new Url[] {url("B.txt")}, project);
    waitUntil("checked out", new java.util.concurrent.Callable() {
      public Object call() throws Exception {
        return Boolean.valueOf(new File(work, "B.txt").exists());
      }
    });
    assertEquals("b\n", new String(Files.readAllBytes(new File(work, "B.txt").toPath())));
  }

  @Test
  public void lockThenUnlock() throws Exception {
    answer("Lock/Unlock", new String[0]);
    StarTeamVCSOperations.lockUnLock(new Url[] {url("B.txt")}, project);
    waitUntil("locked", new java.util.concurrent.Callable() {
      public Object call() throws Exception {
        return Boolean.valueOf(stFile("B.txt").getMyLock() == 1);
      }
    });
    // The second lock/unlock dialog gets "#0", choosing the first item of its combo; the lock
    // value then returns from 1 to 0.
    answer("Lock/Unlock", new String[] {"#0"});
    StarTeamVCSOperations.lockUnLock(new Url[] {url("B.txt")}, project);
    waitUntil("unlocked", new java.util.concurrent.Callable() {
      public Object call() throws Exception {
        return Boolean.valueOf(stFile("B.txt").getMyLock() == 0);
      }
    });
  }

  @Test
  public void logOffThenOnAgain() throws Exception {
    assertTrue(StarTeamVCSUtils.isLogonToStServer(project));
    // The action toggles the logon state; update refreshes its label, which must then offer
    // logging on again as the user tester.
    Actions.ServerLogonLogoff.actionPerformed(browser);
    assertFalse(StarTeamVCSUtils.isLogonToStServer(project));
    ((StarTeamLogOnOffAction) Actions.ServerLogonLogoff).update(browser);
    assertEquals(Strings.format(Res.logOnUserFormat, "tester"), Actions.ServerLogonLogoff.getShortText());
    Actions.ServerLogonLogoff.actionPerformed(browser);
    assertTrue(StarTeamVCSUtils.isLogonToStServer(project));
  }

  @Test
  public void aWrongPasswordLeavesTheProjectLoggedOff() throws Exception {
    // Logging off and switching the project's user to "other" makes the next root-folder lookup
    // ask for a logon; the wrong password is typed, the error message is answered, and the lookup
    // returns null.
    StarTeamVCSUtils.logAllProjectsOffThisServer(project, false);
    project.setAutoProperty("team", Global.PROP_VCSUser, "other");
    answer("Log On", new String[] {"tester", "wrong"});
    answer(Global.m_errorMessageTitle, new String[0]);
    assertNull(StarTeamVCSUtils.getStRootFolder(project));
    project.setAutoProperty("team", Global.PROP_VCSUser, "tester");
    // With the user set back, clearing the offline mark lets the next lookup log on and find the
    // root folder again.
    StarTeamVCSUtils.removeProjectAsOffLine(project);
    assertNotNull(StarTeamVCSUtils.getStRootFolder(project));
  }

  @Test
  public void commitBrowserChecksInTheChangedFile() throws Exception {
    write(new File(work, "D.txt"), "d2\n");
    VCSFileInfo changed = null;
    // The project status map holds lists of VCSFileInfo; the loop takes the entry for D.txt, which
    // must have status 3 after the edit.
    Map status = vcs().getProjectStatus(project);
    for (Iterator i = status.values().iterator(); i.hasNext(); ) {
      List infos = (List) i.next();
      for (int k = 0; k < infos.size(); k++)
        if (((VCSFileInfo) infos.get(k)).getFile().getName().equals("D.txt"))
          changed = (VCSFileInfo) infos.get(k);
    }
    assertEquals(3, changed.getStatus().getStatus());
    StarTeamCommitAction commit = new StarTeamCommitAction(browser);
    assertTrue(commit.getPropertyPage() instanceof CommitPropertyPage);
    // The commit runs through performAction with a listener attached; the comment is set on the
    // file info before the call.
    commit.setRunnerListener(new SimpleRunnerListener());
    changed.setComment("commit");
    commit.performAction(new VCSFileInfo[] {changed});
    assertTrue(commit.wasCommitSuccessfull());
    assertEquals(2, revisions("D.txt"));
    assertEquals(0, status("D.txt"));
  }

  @Test
  public void folderNodeViewerShowsTheProjectFolders() throws Exception {
    // Dismisses an error dialog if one appears while the viewer is built; with none it gives up
    // after 20 seconds.
    answer(Global.m_errorMessageTitle, new String[0]);
    NodeViewer viewer = new StarTeamFolderNodeViewerFactory().createNodeViewer(
        new Context(browser, StarTeamVCSUtils.getStarTeamNode(project)));
    // Asking for both components builds the viewer before its folder pane is read.
    viewer.getViewerComponent();
    viewer.getStructureComponent();
    final FolderTree tree = ((StarTeamFolderNodeViewer) viewer).getFolderPane().getFolderTree();
    assertEquals("Demo", tree.getRootFolder().getName());
    // choosing a sub-folder keeps it chosen and shows its items
    onEdt(new Runnable() {
      public void run() {
        // Root folder Demo's first subfolder is src, the only folder created by setup.
        tree.setSelectedFolder(tree.getRootFolder().getSubFolders()[0]);
      }
    });
    assertEquals("src", tree.getSelectedFolder().getName());
    assertEquals("src", ((StarTeamFolderNodeViewer) viewer).getTabbedItemsPane().getSelectedPane().getCurrentFolder().getName());
  }

  /** The first button of the container whose text starts with <code>text</code>. */
  static AbstractButton button(Container c, String text) {
    Component[] cs = c.getComponents();
    for (int i = 0; i < cs.length; i++) {
      if (cs[i] instanceof AbstractButton && ((AbstractButton) cs[i]).getText() != null && ((AbstractButton) cs[i]).getText().startsWith(text))
        return (AbstractButton) cs[i];
      // Searches inside any container child, so a button nested in panels is still found.
      AbstractButton found = cs[i] instanceof Container ? button((Container) cs[i], text) : null;
      if (found != null)
        return found;
    }
    return null;
  }

  @Test
  public void serverManagerKeepsAnAddedServer() throws Exception {
    final ServerManager manager = new ServerManager(browser, Global.m_stServerList, new java.awt.Point());
    // The add-server dialog's three fields get the name, host and port.
    answer("Add Server", new String[] {"Other", "localhost", "49202"});
    onEdt(new Runnable() {
      public void run() {
        button(manager.getContentPane(), "Add").doClick();
      }
    });
    // A new list loaded from the configuration file proves the added server was saved, not only
    // kept in memory.
    ServerList saved = new ServerList();
    saved.loadFrom(ConfigFiles.getServerList());
    assertEquals(49202, saved.find("Other").getPort());
  }

  @Test
  public void editAChangeRequestThroughItsShortcut() throws Exception {
    // A change request in the project's root folder, saved to the server with update before a
    // shortcut is made for it.
    final ChangeRequest cr = new ChangeRequest(StarTeamVCSUtils.getStRootFolder(project));
    cr.setSynopsis("crash");
    cr.update();
    ItemNode node = StarTeamVCSUtils.createShortCutNode(cr, project);
    final NodeViewer viewer = new ItemPropertiesNodeViewerFactory().createNodeViewer(new Context(browser, node));
    onEdt(new Runnable() {
      public void run() {
        Container c = (Container) viewer.getViewerComponent();
        ((JTextField) find(c, JTextField.class)).setText("fixed");
        ((JButton) ((Container) c.getComponent(1)).getComponent(0)).doClick(); // Apply
      }
    });
    // The request is read again from its view by type and item ID, so the assertion checks the
    // stored value.
    assertEquals("fixed", ((ChangeRequest) cr.getView().findItem(cr.getType(), cr.getItemID())).getSynopsis());
    // a shortcut name holding the list's delimiter is stored without it
    StarTeamVCSUtils.createShortCutNode(cr, "Tip: crash", project);
    // The colon in "Tip: crash" becomes a space, giving two spaces in "Tip  crash", and the entry
    // is stored between colons followed by the item ID.
    assertTrue(project.getAutoProperty("team", "CaltalixVCS_Properties_ShortCuts").indexOf(":Tip  crash:" + cr.getItemID() + ":") != -1);
  }

  @Test
  public void postTheProjectFileChecksInItsNewNode() throws Exception {
    // Adding B.txt to the project changes the project file, so posting it makes a second revision
    // whose source lists B.txt.
    project.getNode(url("B.txt")).setParent(project);
    answer("Check In", new String[] {"post"});
    StarTeamVCSOperations.postProjectFile(project);
    waitUntil("posted", new java.util.concurrent.Callable() {
      public Object call() throws Exception {
        return Boolean.valueOf(revisions("Demo." + LocalProject.EXTENSION) == 2);
      }
    });
    Vector revs = vcs().getRevisions(url("Demo." + LocalProject.EXTENSION));
    assertTrue(new String(vcs().getSource(url("Demo." + LocalProject.EXTENSION), (RevisionInfo) revs.get(1))).indexOf("B.txt") != -1);
  }

  @Test
  public void launchShowsTheClientOnTheProjectViewUntilItsExit() throws Exception {
    // The client starts on its own thread, so the test waits until its view frame is shown,
    // expected on the project's root folder Demo.
    Actions.launchStarTeam(true);
    waitUntil("client shown", new java.util.concurrent.Callable() {
      public Object call() throws Exception {
        return Boolean.valueOf(StarTeamVCSUtils.getStViewFrame() != null);
      }
    });
    assertEquals("Demo", StarTeamVCSUtils.getStViewFrame().getCurrentFolder().getName());
    onEdt(new Runnable() {
      public void run() {
        // The first item of the frame's first menu closes the client, after which no view frame is
        // left.
        StarTeamVCSUtils.getStarTeamFrame().getJMenuBar().getMenu(0).getItem(0).doClick();
      }
    });
    assertNull(StarTeamVCSUtils.getStViewFrame());
  }

  @Test
  public void diffShowsTheLocalChange() throws Exception {
    write(new File(work, "E.txt"), "e2\n");
    // The diff window's title holds the file name, and its text shows the old and new lines in
    // either order.
    StarTeamVCSOperations.diff(stFile("E.txt"));
    JTextArea text = null;
    Window[] ws = Window.getWindows();
    for (int i = 0; i < ws.length; i++)
      if (ws[i] instanceof JFrame && ws[i].isShowing() && ((JFrame) ws[i]).getTitle().indexOf("E.txt") != -1)
        text = (JTextArea) find(((JFrame) ws[i]).getContentPane(), JTextArea.class);
    assertTrue(text.getText(), text.getText().indexOf("- e\n+ e2\n") != -1 || text.getText().indexOf("+ e\n- e2\n") != -1);
  }

  @Test
  public void myDiffComparesWithTheRevisionOnDisk() throws Exception {
    write(new File(work, "M.txt"), "m\n");
    answer("Add Files", new String[] {"m"});
    StarTeamVCSOperations.addFiles(new Url[] {url("M.txt")}, false, project);
    waitUntil("added", new java.util.concurrent.Callable() {
      public Object call() throws Exception {
        return Boolean.valueOf(status("M.txt") == 0);
      }
    });
    // another workspace checks in a second revision
    File other = Files.createTempDirectory("other").toFile();
    write(new File(other, "M.txt"), "m\nmore\n");
    // A second session on the same server port as the configured server, acting for another
    // workspace.
    com.caltalix.starteam.Server server = new com.caltalix.starteam.Server("localhost", 49201);
    server.logOn("tester", "");
    com.caltalix.starteam.Folder root = StarTeamVCSUtils.findCorrespondingFolder(StarTeamVCSUtils.getStRootFolder(project),
        server.getProjects()[0].getViews()[0]);
    // Pointing the folder at the other directory makes the check-in read M.txt from there instead
    // of the working folder.
    root.setAlternatePathFragment(other.getPath());
    com.caltalix.starteam.Item[] files = root.getItems("File");
    for (int i = 0; i < files.length; i++)
      if (((com.caltalix.starteam.File) files[i]).getName().equals("M.txt"))
        ((com.caltalix.starteam.File) files[i]).checkin("more", 0, false, false, true);
    // The history now has two revisions although the working folder still holds the first one.
    assertEquals(2, revisions("M.txt"));
    StarTeamVCSOperations.myDiff(project.getNode(url("M.txt")));
    // the local file is compared with its revision, not with the newer one
    String title = Strings.format(Res.diffLabelFormat, "M.txt", "1.0") + " / ";
    boolean shown = false;
    Window[] ws = Window.getWindows();
    for (int i = 0; i < ws.length; i++)
      shown |= ws[i] instanceof JFrame && ws[i].isShowing() && ((JFrame) ws[i]).getTitle().startsWith(title);
    assertTrue(shown);
  }

  @Test
  public void pullCopiesTheProjectIntoANewFolder() throws Exception {
    // The state names the same server, project, folder and user as the placed project, with the
    // view taken from the project's properties.
    StProjectState state = new StProjectState();
    state.setVCSServer("Local");
    state.setVCSProject("Demo");
    state.setVCSView(project.getAutoProperty("team", Global.PROP_VCSView));
    state.setVCSFolder("Demo");
    state.setVCSUser("tester");
    File target = Files.createTempDirectory("pull").toFile();
    try {
      assertTrue(StarTeamVCSOperations.pullProject(new SimpleRunnerListener(), target.getPath(), state));
      assertTrue(new File(target, "Demo." + LocalProject.EXTENSION).isFile());
      assertTrue(new File(target, "P.txt").isFile());
    }
    finally {
      // Makes the shared project active in the browser again, whatever the pull did, because the
      // other tests work through it.
      onEdt(new Runnable() {
        public void run() {
          try {
            browser.setActiveProject(project);
          }
          catch (Exception ex) {
            throw new RuntimeException(ex);
          }
        }
      });
    }
  }
}
