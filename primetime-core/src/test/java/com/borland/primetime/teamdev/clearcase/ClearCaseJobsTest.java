/*
 * Exercises the plug-in's ClearCase job classes (add, checkout, checkin, undo checkout, hijack and
 * update, merge, commit and VOB creation) against the stub cleartool, inside a real IDE browser.
 * The class setup builds a throwaway settings folder, starts the open tools, opens a Browser on
 * the event thread, then makes a VOB and a snapshot view and mounts the VOB. Every test shares the
 * resulting vobDir, so each one uses its own file names. The job methods return false when they
 * succeed and true when a file fails. State is read back through ClearCase.getInstance() and the
 * file cache after flushState.
 */
package com.borland.primetime.teamdev.clearcase;

import com.borland.primetime.PrimeTime;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.properties.InfoBooleanProperty;
import com.borland.primetime.properties.Property;
import com.borland.primetime.teamdev.vcs.RevisionInfo;
import com.borland.primetime.teamdev.vcs.VCSFileInfo;
import com.borland.primetime.util.runner.OutputRunnerListener;
import com.borland.primetime.vfs.Url;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The ClearCase jobs, run through the plug-in's own operation classes against the cleartool of
 * stubs/bin, which the test run puts first on the PATH.
 */
public class ClearCaseJobsTest {
  /**
   * Folder of the mounted VOB inside the snapshot view, set once by the setup; all test files are
   * created here.
   */
  private static File vobDir;
  /**
   * Temporary root holding the IDE settings, the VOB storage files and every view the tests make.
   */
  private static File tmp;

  @BeforeClass
  public static void makeViewAndVob() throws Exception {
    // The path is relative to the working directory, so the run must start in a folder whose
    // sibling is stubs; otherwise setup stops here with this message.
    assertTrue("stubs/bin must come first on the PATH", new File("../stubs/bin/cleartool").canExecute());
    // Installs an edition property whose findBoolean answers true for any lookup; it is set before
    // any open tool is initialized.
    Browser.setProperty(new InfoBooleanProperty("PrimeTime", "edition") {
      protected boolean findBoolean(Property prop) {
        return true;
      }
    });
    // The settings Url serves as the property root and as the user home of Project and Browser, so
    // nothing is read from or written to the real home folder.
    tmp = Files.createTempDirectory("cc").toFile();
    Url settings = new Url(tmp);
    PropertyManager.initializeProperties(settings);
    Project.setApplicationUserHome(settings);
    Browser.setApplicationUserHome(settings);
    PrimeTime.initializeOpenTools("Core");
    PropertyManager.readProperties();
    PrimeTime.initializeOpenTools("Node");
    // Points the default project into the settings folder, so getDefaultProject below opens or
    // creates it there.
    Browser.setDefaultProjectUrl(settings.getRelativeUrl("default." + Project.getDefaultProjectExtension()));
    // The browser is built on the event thread, and invokeAndWait holds setup until it is active,
    // so later getActiveBrowser calls find it; a failure from setActiveProject is rethrown
    // unchecked and fails the setup.
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        Browser browser = new Browser();
        browser.setVisible(true);
        try {
          browser.setActiveProject(Browser.getDefaultProject());
        }
        catch (Exception ex) {
          throw new RuntimeException(ex);
        }
      }
    });
    // nanoTime keeps the tag unique, so a rerun never clashes with a VOB left by an earlier run.
    String tag = "/vob" + System.nanoTime();
    run("mkvob", "-public -tag " + tag + " -nc -password x " + new File(tmp, "vob.vbs"));
    run("mkview", "-snapshot -tag view" + System.nanoTime() + " " + new File(tmp, "view"));
    run("mount", tag);
    // For a tag of /vob123, substring(1) gives vob123, so the folder is tmp/view/vob123.
    vobDir = new File(new File(tmp, "view"), tag.substring(1));
    assertTrue(vobDir.isDirectory());
  }

  /**
   * Runs one cleartool subcommand and asserts it exited with 0; the message names the command and
   * its arguments, so a failing step is identified. The exit code is read right after the call,
   * before any other command can replace it.
   */
  private static String[] run(String command, String args) {
    String[] out = CommandRunnerThread.runWithErrorFlag(command, args, false);
    assertEquals(command + " " + args, 0, CommandRunnerThread.getCurrentExitCode());
    return out;
  }

  /**
   * Writes the text into vobDir, replacing any file of that name; the file stays view-private
   * until it is added.
   */
  private static Url newFile(String name, String text) throws Exception {
    File f = new File(vobDir, name);
    FileWriter w = new FileWriter(f);
    w.write(text);
    w.close();
    return new Url(f);
  }

  /**
   * Sets the file writable before writing, so the write also works on a file the view left
   * read-only.
   */
  private static void write(Url url, String text) throws Exception {
    url.getFileObject().setWritable(true);
    FileWriter w = new FileWriter(url.getFileObject());
    w.write(text);
    w.close();
  }

  /**
   * Every added file starts as "one\n"; the undo and update tests compare against that text.
   */
  private static Url added(String name) throws Exception {
    Url url = newFile(name, "one\n");
    assertFalse(new ClearCaseHelper.CCAddFiles(null).addFiles(new Url[] {url}));
    return url;
  }

  /**
   * Flushes cached state first, so the answer reflects the job that just ran.
   */
  private static boolean checkedOut(Url url) {
    ClearCaseHelper.flushState();
    return ClearCase.getFileCache().isCheckedOut(url.getFileObject());
  }

  @Test
  public void addPutsFileUnderClearCase() throws Exception {
    Url url = newFile("Add.java", "class Add {}\n");
    // A file that has not been added is view-private and must not count as under ClearCase.
    assertFalse(ClearCase.getInstance().isUnderVCS(url));
    assertFalse(new ClearCaseHelper.CCAddFiles(null).addFiles(new Url[] {url}));
    // Without the flush the cached view-private answer from the check above could be returned.
    ClearCaseHelper.flushState();
    assertTrue(ClearCase.getInstance().isUnderVCS(url));
    assertFalse(ClearCase.getInstance().isBinary(url));
  }

  @Test
  public void aFileBackAfterItWasMissingIsUnderClearCaseAgain() throws Exception {
    Url url = added("Back.java");
    ClearCaseHelper.flushState();
    assertTrue(url.getFileObject().delete());
    // Once the file is deleted it is no longer reported as under ClearCase.
    assertFalse(ClearCase.getInstance().isUnderVCS(url));
    newFile("Back.java", "one\n");
    // No flush happens here, so this checks that the earlier missing answer is not kept once the
    // same name exists again.
    assertTrue(ClearCase.getInstance().isUnderVCS(url));
  }

  @Test
  public void aTextFileWithASpaceInItsNameIsText() throws Exception {
    // The space must survive the command line, and the file must still be under ClearCase and read
    // as text.
    Url url = added("Two Words.java");
    ClearCaseHelper.flushState();
    assertTrue(ClearCase.getInstance().isUnderVCS(url));
    assertFalse(ClearCase.getInstance().isBinary(url));
  }

  @Test
  public void checkoutAndCheckin() throws Exception {
    Url url = added("Edit.java");
    assertFalse(new ClearCaseHelper.CCCheckoutFiles(null).checkoutFiles(new Url[] {url}));
    assertTrue(checkedOut(url));
    assertTrue(url.getFileObject().canWrite());
    write(url, "two\n");
    ClearCaseHelper.CCCheckinFiles checkin = new ClearCaseHelper.CCCheckinFiles(null);
    // The comment is set before checkin and is read back from the newest revision below.
    checkin.setComment("second");
    assertFalse(checkin.checkinFiles(new Url[] {url}));
    assertFalse(checkedOut(url));
    Vector revs = ClearCase.getInstance().getRevisions(url);
    // Two revisions: the one made by the add and the one made by this checkin; element 0 is the
    // newest.
    assertEquals(2, revs.size());
    RevisionInfo newest = (RevisionInfo) revs.get(0);
    assertEquals("second", newest.getComment());
    assertEquals("two\n", new String(ClearCase.getInstance().getSource(url, newest)));
  }

  @Test
  public void undoCheckoutRestoresTheCheckedInText() throws Exception {
    Url url = added("Undo.java");
    assertFalse(new ClearCaseHelper.CCCheckoutFiles(null).checkoutFiles(new Url[] {url}));
    write(url, "changed\n");
    // confirmUndo answers true, so no confirmation is asked for; the override works because the
    // test shares the package.
    ClearCaseHelper.CCUndoCheckoutFiles undo = new ClearCaseHelper.CCUndoCheckoutFiles(null) {
      boolean confirmUndo(Url[] urls) {
        return true;
      }
    };
    assertFalse(undo.undoCheckout(new Url[] {url}));
    assertFalse(checkedOut(url));
    // The working file goes back to the "one\n" written by added.
    assertEquals("one\n", new String(Files.readAllBytes(url.getFileObject().toPath())));
  }

  @Test
  public void updateOverwritesAHijackedFile() throws Exception {
    Url url = added("Hijack.java");
    assertFalse(new ClearCaseHelper.CCHijackFiles(null).hijackFiles(new Url[] {url}));
    write(url, "hijacked\n");
    // confirmFiles answers true so the update runs without a prompt, and setOverwrite(true) lets
    // it replace the hijacked text.
    ClearCaseHelper.CCUpdateFiles update = new ClearCaseHelper.CCUpdateFiles(null) {
      boolean confirmFiles(Url[] urls) {
        return true;
      }
    };
    update.setOverwrite(true);
    assertFalse(update.updateFiles(new Url[] {url}));
    assertEquals("one\n", new String(Files.readAllBytes(url.getFileObject().toPath())));
  }

  @Test
  public void checkinOfAFileNotCheckedOutFails() throws Exception {
    Url url = added("Idle.java");
    final StringBuffer failed = new StringBuffer();
    // onUrlFailed appends the name of each failed file, so the buffer shows exactly which files
    // failed.
    ClearCaseHelper.CCCheckinFiles checkin = new ClearCaseHelper.CCCheckinFiles(null) {
      void onUrlFailed(Url u) {
        failed.append(u.getName());
      }
    };
    // The file was never checked out, so checkin reports failure by returning true.
    assertTrue(checkin.checkinFiles(new Url[] {url}));
    assertEquals("Idle.java", failed.toString());
    // The failed checkin leaves the history at the single revision from the add.
    assertEquals(1, ClearCase.getInstance().getRevisions(url).size());
  }

  /**
   * getDeclaredField looks only at the runtime class, so the field must be declared there and not
   * in a superclass.
   */
  private static Object field(Object o, String name) throws Exception {
    java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
    f.setAccessible(true);
    return f.get(o);
  }

  @Test
  public void startupHookMountsTheConfiguredVobs() throws Exception {
    String tag = "/hook" + System.nanoTime();
    // The VOB is made but not mounted; the startup hook is what must mount it.
    run("mkvob", "-public -tag " + tag + " -nc -password x " + new File(tmp, tag.substring(1)));
    ClearCase.CLEARCASE_GLOBAL_MOUNT.setValues(new String[] {tag});
    // Caches are reset so the hook reads the new mount list rather than an older value.
    ClearCaseHelper.resetCaches();
    CCProjectInit.initOpenTool((byte)4, (byte)0);
    // The view folder is vobDir's parent, so a mounted VOB appears next to vobDir.
    assertTrue(new File(vobDir.getParentFile(), tag.substring(1)).isDirectory());
  }

  @Test
  public void createVobOpensTheDialogThatMakesAndMountsTheVob() throws Exception {
    // The first action of the global menu group is the tools group; the loop keeps the action
    // whose ShortText is Res.serverText, and if none matches, action is null and the wait below
    // ends in assertNotNull failing.
    com.borland.primetime.actions.ActionGroup tools =
        (com.borland.primetime.actions.ActionGroup) ClearCase.getInstance().getVCSGlobalMenuGroup().getAction(0);
    com.borland.primetime.ide.BrowserAction create = null;
    for (int i = 0; i < tools.getActionCount(); i++)
      if (Res.serverText.equals(tools.getAction(i).getValue("ShortText")))
        create = (com.borland.primetime.ide.BrowserAction) tools.getAction(i);
    final com.borland.primetime.ide.BrowserAction action = create;
    // invokeLater leaves this thread free to poll for the dialog while the action runs on the
    // event thread.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        action.actionPerformed(Browser.getActiveBrowser());
      }
    });
    CreateVobDialog dialog = null;
    // Polls up to 100 times at 50 ms, about 5 s, until a CreateVobDialog is showing.
    for (int i = 0; i < 100 && (dialog == null || !dialog.isShowing()); i++) {
      Thread.sleep(50);
      java.awt.Window[] windows = java.awt.Window.getWindows();
      for (int j = 0; j < windows.length; j++)
        if (windows[j] instanceof CreateVobDialog)
          dialog = (CreateVobDialog) windows[j];
    }
    assertNotNull(dialog);
    final String tag = "/made" + System.nanoTime();
    ((JComboBox) field(dialog, "vobCombo")).getEditor().setItem(tag);
    ((JComboBox) field(dialog, "locationCombo")).getEditor().setItem(new File(tmp, tag.substring(1) + ".vbs").getPath());
    ((javax.swing.JPasswordField) field(dialog, "passwordField")).setText("x");
    // OK is clicked on the event thread; this thread then polls up to 200 times at 50 ms, about 10
    // s, for the new VOB's folder.
    final javax.swing.JButton ok = (javax.swing.JButton) field(dialog, "okButton");
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        ok.doClick();
      }
    });
    File mounted = new File(vobDir.getParentFile(), tag.substring(1));
    for (int i = 0; i < 200 && !mounted.isDirectory(); i++)
      Thread.sleep(50);
    assertTrue(mounted.isDirectory());
  }

  @Test
  public void mergeBringsInTheOtherViewsCheckin() throws Exception {
    Url url = added("Merge.java");
    // The second view is rooted at tmp/otherN, and the VOB folder sits inside it under the same
    // name as vobDir.
    File other = new File(new File(tmp, "other" + System.nanoTime()), vobDir.getName());
    run("mkview", "-snapshot -tag " + other.getParentFile().getName() + " " + other.getParent());
    // The checkout in this view is unreserved, so the other view can still check out, change and
    // check in the same file.
    run("checkout", "-unreserved -nc " + url.getFileObject());
    File theirs = new File(other, "Merge.java");
    run("checkout", "-nc " + theirs);
    write(new Url(theirs), "theirs\n");
    run("checkin", "-nc " + theirs);
    // The merge succeeds (false) and brings the other view's "theirs\n" into this view's file.
    assertFalse(new ClearCaseHelper.CCMergeFile(null).mergeFile(url));
    assertEquals("theirs\n", new String(Files.readAllBytes(url.getFileObject().toPath())));
  }

  @Test
  public void commitRunsAddRemoveAndRename() throws Exception {
    // The project file is placed inside the VOB, added and checked out, so the project resolves to
    // exactly one VCS root.
    File projectFile = new File(vobDir, "commit.ptp");
    FileWriter w = new FileWriter(projectFile);
    w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?><project></project>\n");
    w.close();
    final Project project = Project.getProject(new Url(projectFile));
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        try {
          Browser.getActiveBrowser().setActiveProject(project);
        }
        catch (Exception ex) {
          throw new RuntimeException(ex);
        }
      }
    });
    assertFalse(new ClearCaseHelper.CCAddFiles(null).addFiles(new Url[] {project.getUrl()}));
    run("checkout", "-nc " + projectFile);
    assertEquals(1, ClearCaseActionRunner.getVcsRootUrls(project, false).length);
    // Three cases: Fresh is view-private, Gone is added and then deleted, and Old is added and
    // then renamed to Moved.
    Url fresh = newFile("Fresh.java", "new\n");
    Url gone = added("Gone.java");
    Url old = added("Old.java");
    Url moved = new Url(new File(vobDir, "Moved.java"));
    gone.getFileObject().delete();
    assertTrue(old.getFileObject().renameTo(moved.getFileObject()));
    final StringBuffer result = new StringBuffer();
    // Each file is paired with a ClearCaseFileStatus; the rename's status carries both the old and
    // the new Url.
    ClearCaseActionRunner.runActions(new VCSFileInfo[] {
        new VCSFileInfo(fresh, new ClearCaseFileStatus(4, false, false)),
        new VCSFileInfo(gone, new ClearCaseFileStatus(5, true)),
        new VCSFileInfo(moved, new ClearCaseFileStatus(9, old, moved))}, new OutputRunnerListener() {
      public void stdoutText(String text) {}
      public void stderrText(String text) {}
      // Each finished run appends its success flag; exactly "true" means one run finished, and it
      // succeeded.
      public void processFinished(boolean success, String message) {
        result.append(success);
      }
      public StringBuffer getStdoutText() {
        return null;
      }
      public StringBuffer getStderrText() {
        return null;
      }
    });
    assertEquals("true", result.toString());
    ClearCaseHelper.flushState();
    assertTrue(ClearCase.getInstance().isUnderVCS(fresh));
    assertTrue(ClearCase.getInstance().isUnderVCS(moved));
    // Neither the deleted file nor the old name of the renamed file has any revisions left.
    assertEquals(0, ClearCase.getInstance().getRevisions(gone).size());
    assertEquals(0, ClearCase.getInstance().getRevisions(old).size());
  }

  @Test
  public void projectActionsUpdateWithNoActiveProject() throws Exception {
    // Holds any Throwable from the event thread, including a failed assertNull, so it can be
    // checked after invokeAndWait returns.
    final Throwable[] thrown = new Throwable[1];
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        // A fresh Browser has no active project, which is the case the two actions must handle.
        Browser empty = new Browser();
        try {
          assertNull(empty.getActiveProject());
          java.lang.reflect.Field f = ClearCase.class.getDeclaredField("pullProjectAction");
          f.setAccessible(true);
          ((com.borland.primetime.ide.BrowserAction) f.get(null)).update(empty);
          f = ClearCase.class.getDeclaredField("updateProjectAction");
          f.setAccessible(true);
          ((com.borland.primetime.ide.BrowserAction) f.get(null)).update(empty);
        }
        catch (Throwable t) {
          thrown[0] = t;
        }
        // The extra browser is disposed whether or not the updates threw.
        empty.dispose();
      }
    });
    assertNull(thrown[0]);
  }

  @Test
  public void configPageStoresTheConsoleSwitch() throws Exception {
    ClearCaseConfigPage page = new ClearCaseConfigPage();
    // The page is read before the checkbox is changed, so writeProperties stores a complete set of
    // values.
    page.readProperties();
    ((javax.swing.JCheckBox) field(page, "consoleBox")).setSelected(true);
    page.writeProperties();
    // The switch is stored as the string "1" on the active project.
    assertEquals("1", ClearCase.CLEARCASE_SHOW_CONSOLE.getValue(Browser.getActiveBrowser().getActiveProject()));
  }

  @Test
  public void pickingAnActivityTellsTheListeners() throws Exception {
    CCActivitiesPanel panel = new CCActivitiesPanel(Browser.getActiveBrowser().getActiveProject());
    final StringBuffer told = new StringBuffer();
    panel.addChangeListener(new javax.swing.event.ChangeListener() {
      public void stateChanged(javax.swing.event.ChangeEvent e) {
        told.append('x');
      }
    });
    JComboBox combo = (JComboBox) field(panel, "activityComboBox");
    combo.addItem("fix it");
    combo.setSelectedItem("fix it");
    assertEquals("fix it", panel.getSelectedActivity());
    // Selecting the item must notify the listener at least once; more than one event also passes.
    assertTrue(told.length() > 0);
  }
}
