/*
 * Opens a CVS working copy in the running IDE once, then drives the commit browser, merge dialog,
 * history viewer and remove wizard against it. The class setup builds a repository in which the
 * branch br and the trunk change the same line of C.txt, leaves A.java edited but uncommitted,
 * writes a project with team settings, and starts PrimeTime on it. RecordingAction stands in for a
 * real commit, storing the files it receives. Swing work is done through invokeAndWait, and work
 * finished in the background is awaited by polling with short sleeps. All tests share the work
 * folder.
 */
package com.borland.primetime.teamdev.frontend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.borland.primetime.PrimeTime;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.teamdev.cvsimp.CVSCommand;
import com.borland.primetime.teamdev.cvsimp.CVSOperation;
import com.borland.primetime.teamdev.cvsimp.CVSProjectState;
import com.borland.primetime.teamdev.cvsimp.wizard.MergeDialog;
import com.borland.primetime.teamdev.cvsimp.wizard.RemoveMultiFilesWizard;
import com.borland.primetime.ui.AbstractProgressWizard;
import com.borland.primetime.teamdev.vcs.CommitAction;
import com.borland.primetime.teamdev.vcs.VCSFileInfo;
import com.borland.primetime.util.runner.OutputRunnerListener;
import com.borland.primetime.util.runner.RunnerListenerDialog;
import com.borland.primetime.vfs.Url;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Method;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A CVS project opened in the IDE. The commit browser's context menu runs the
 * chosen action on the selected row, with the file's comment merged with the
 * summary, and then drops the row; its source tabs show what their titles say.
 * A merge from a branch that conflicts is reported, and the Merge Conflicts
 * tab's Apply leaves the file as the repository has it.
 */
public class CommitBrowserContextMenuTest {
  /**
   * The checked-out working copy w that the IDE has open and every test edits.
   */
  static File work;

  /**
   * performAction is synchronized and calls notifyAll, so a test waiting on the action wakes once
   * the files are stored; it always reports success and ignores the listener.
   */
  static class RecordingAction extends CommitAction {
    VCSFileInfo[] performed;
    public synchronized void performAction(VCSFileInfo[] files) { performed = files; notifyAll(); }
    public boolean wasCommitSuccessfull() { return true; }
    public String getErrorMessage() { return null; }
    public void setRunnerListener(OutputRunnerListener listener) { }
  }

  static void write(File file, String text) throws Exception {
    FileWriter out = new FileWriter(file);
    out.write(text);
    out.close();
  }

  /**
   * Runs one cvs command in cwd and fails the test unless it exits with 0.
   */
  static void cvs(File cwd, String args) {
    CVSCommand command = new CVSCommand();
    command.setDirectory(cwd);
    command.run(args);
    assertEquals(0, command.getExitCode());
  }

  /**
   * Depth-first search for the first component of the given type; when text is given, the
   * component is cast to AbstractButton to compare its text, so pass text only with button types.
   */
  static Component find(Container parent, Class type, String text) {
    Component[] children = parent.getComponents();
    for (int i = 0; i < children.length; i++) {
      if (type.isInstance(children[i])
          && (text == null || text.equals(((AbstractButton) children[i]).getText()))) {
        return children[i];
      }
      if (children[i] instanceof Container) {
        Component found = find((Container) children[i], type, text);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  @BeforeClass
  public static void openProject() throws Exception {
    File dir = Files.createTempDirectory("commit").toFile();
    String root = ":local:" + new File(dir, "repo").getAbsolutePath();
    cvs(dir, "-d " + root + " init");
    File src = new File(dir, "src");
    src.mkdirs();
    write(new File(src, "A.java"), "a\n");
    write(new File(src, "C.txt"), "one\ntwo\n");
    cvs(src, "-Q -d " + root + " import -m\"import\" mod v start");
    cvs(dir, "-Q -d " + root + " checkout -d w mod");
    work = new File(dir, "w");
    // a branch and the trunk change the same line of C.txt
    cvs(work, "-Q tag -b br");
    // The work copy switches to the branch, commits a change to the second line, returns to the
    // trunk with update -A, and commits a different change to the same line.
    cvs(work, "-Q update -r br");
    write(new File(work, "C.txt"), "one\ntwo on br\n");
    cvs(work, "-Q commit -m br");
    cvs(work, "-Q update -A");
    write(new File(work, "C.txt"), "one\ntwo on trunk\n");
    cvs(work, "-Q commit -m trunk");
    // A.java is left modified but uncommitted, so it is the commit browser's row, showing
    // "changed\n" in the workspace and "a\n" in the repository.
    write(new File(work, "A.java"), "changed\n");
    write(new File(work, "p.ptp"), "<?xml version=\"1.0\"?>\n<project><file path=\"A.java\"/><file path=\"C.txt\"/></project>\n");
    // The local properties set CVS as the active system, local access, the repository path and the
    // module, so the IDE treats w as a CVS project.
    write(new File(work, "p.ptp.local"), "team.ActiveVCS := CVS\nteam.CvsAccessMethod := local\n"
          + "team.CvsRepository := " + new File(dir, "repo").getAbsolutePath() + "\nteam.CvsModule := mod\n");
    // user.home is redirected before PrimeTime.main starts, so the IDE keeps its settings in the
    // temporary folder.
    System.setProperty("user.home", new File(dir, "home").getAbsolutePath());
    PrimeTime.main(new String[] {new File(work, "p.ptp").getPath()});
  }

  /**
   * Builds the commit browser for the action in a new dialog on the event thread and selects the
   * first row before returning.
   */
  static VCSCommitBrowser showBrowser(final CommitAction action) throws Exception {
    final VCSCommitBrowser[] browser = new VCSCommitBrowser[1];
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        browser[0] = new VCSCommitBrowser();
        browser[0].showBrowser(action);
        JDialog dialog = new JDialog();
        dialog.getContentPane().add(browser[0]);
        dialog.pack();
        dialog.setVisible(true);
        VCSCommitBrowser.fileTableOf(browser[0]).setRowSelectionInterval(0, 0);
      }
    });
    return browser[0];
  }

  @Test
  public void aSummaryTemplateWithoutASummaryKeepsTheFileComment() throws Exception {
    final RecordingAction action = new RecordingAction();
    final VCSCommitBrowser[] browser = {showBrowser(action)};
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        // With an empty summary, a comment of "<summary>fix" is expected to reach the action as
        // "fix".
        VCSCommitBrowser.summaryAreaOf(browser[0]).setText("");
        VCSCommitBrowser.tableModelOf(browser[0]).getElementAt(0).setComment("<summary>fix");
        // The menu is built from a release event at 5,5 with one click that is a popup trigger.
        browser[0].makeTableContextMenu(new MouseEvent(VCSCommitBrowser.fileTableOf(browser[0]),
            MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, true));
      }
    });
    // Holding the lock means a call to performAction from another thread cannot notify before wait
    // releases it; the wait is bounded at 10 s.
    synchronized (action) {
      new TableContextMenuAction(browser[0], 0).actionPerformed(null);
      action.wait(10000);
    }
    assertEquals("A.java", action.performed[0].getName());
    assertEquals("fix", action.performed[0].getComment());
    // The row is dropped after the action, possibly later, so this polls up to 100 times at 50 ms.
    for (int i = 0; i < 100 && VCSCommitBrowser.tableModelOf(browser[0]).getRowCount() > 0; i++) {
      Thread.sleep(50);
    }
    assertEquals(0, VCSCommitBrowser.tableModelOf(browser[0]).getRowCount());
  }

  @Test
  public void theSourceTabsShowTheWorkspaceFileAndTheRepositoryRevision() throws Exception {
    VCSCommitBrowser browser = showBrowser(new RecordingAction());
    final JTabbedPane tabs = VCSCommitBrowser.detailTabsOf(browser);
    // The Runnable reads the title from the array, so changing title[0] makes the same Runnable
    // select another tab.
    final String[] title = {"Workspace Source"};
    Runnable select = new Runnable() {
      public void run() {
        tabs.setSelectedIndex(tabs.indexOfTab(title[0]));
      }
    };
    SwingUtilities.invokeAndWait(select);
    assertEquals("changed\n", VCSCommitBrowser.revisionViewOf(browser).getEditorPane().getText());
    title[0] = "Repository Source";
    SwingUtilities.invokeAndWait(select);
    RevEditorView repository = VCSCommitBrowser.localRevViewOf(browser);
    // The repository revision is fetched in the background, so this polls up to 5 s until the tabs
    // are enabled again and the text has arrived.
    for (int i = 0; i < 100 && !(tabs.isEnabled() && "a\n".equals(repository.getEditorPane().getText())); i++) {
      Thread.sleep(50);
    }
    assertEquals("a\n", repository.getEditorPane().getText());
    // the browser is busy only while it fetches the revision
    assertTrue(tabs.isEnabled());
  }

  @Test
  public void aConflictingMergeIsReportedAndApplyLeavesTheFileAsInTheRepository() throws Exception {
    final Browser browser = Browser.getActiveBrowser();
    final FileNode node = (FileNode) browser.getActiveProject().getNode(new Url(new File(work, "C.txt")));
    final HistoryViewerComponent[] history = new HistoryViewerComponent[1];
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        try {
          browser.setActiveNode(node, true);
          // The branch br is typed into the dialog's combo, and OK is enabled by hand before the
          // click, which starts the merge.
          MergeDialog merge = new MergeDialog(browser, new CVSProjectState(browser.getActiveProject()));
          ((JComboBox) find(merge, JComboBox.class, null)).addItem("br");
          AbstractButton ok = (AbstractButton) find(merge, AbstractButton.class, "OK");
          ok.setEnabled(true);
          ok.doClick();
        }
        catch (Exception ex) {
          throw new RuntimeException(ex);
        }
        // The history viewer is built after the merge has started, and its conflict panel is used
        // below.
        history[0] = new HistoryViewerComponent(node);
      }
    });
    // the merge runs on its own thread and posts its messages on the event thread
    for (int i = 0; i < 200 && new String(node.getBuffer().getContent()).indexOf("<<<<<<< C.txt") == -1; i++) {
      Thread.sleep(50);
    }
    // An empty task on the event thread runs only after the events queued before it, so the
    // merge's messages are in the view before the check.
    SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
    assertTrue(browser.getMessageView().hasMessages(CVSOperation.CVS_UPDATES_MESSAGE_CATEGORY));
    // the open editor has the merged text
    assertTrue(new String(node.getBuffer().getContent()).indexOf("<<<<<<< C.txt") != -1);

    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        // The editor contents are loaded into the conflict panel before Apply, and any
        // RunnerListenerDialog it opens is disposed so no window stays behind.
        history[0].mergeConflictPanel.loadEditorContents(history[0]);
        ((AbstractButton) find(history[0].mergeConflictPanel, AbstractButton.class, "Apply")).doClick();
        Window[] windows = Window.getWindows();
        for (int i = 0; i < windows.length; i++) {
          if (windows[i] instanceof RunnerListenerDialog) {
            windows[i].dispose();
          }
        }
      }
    });
    // keeping the workspace side gives the trunk's revision, line ends and all
    node.save();
    CVSCommand status = new CVSCommand();
    status.setDirectory(work);
    status.run("-n -q update C.txt");
    assertEquals(0, status.getStdout().size());
  }

  @Test
  public void removingFilesOneOfWhichIsNotInCvsDeletesNone() throws Exception {
    final Browser browser = Browser.getActiveBrowser();
    final Project project = browser.getActiveProject();
    // A.java is under CVS and N.txt is not, so the remove covers one known file and one unknown
    // one.
    final File a = new File(work, "A.java"), fresh = new File(work, "N.txt");
    write(fresh, "new\n");
    final RemoveMultiFilesWizard[] wizard = new RemoveMultiFilesWizard[1];
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        browser.getProjectView().setSelectedNodes(project, new Node[] {project.getNode(new Url(a))});
        wizard[0] = new RemoveMultiFilesWizard(browser, new Url[] {new Url(a), new Url(fresh)});
      }
    });
    // performTask is not public, so it is called by reflection; it runs on this thread and returns
    // the task's result.
    Method performTask = AbstractProgressWizard.class.getDeclaredMethod("performTask");
    performTask.setAccessible(true);
    try {
      assertEquals(Boolean.FALSE, performTask.invoke(wizard[0]));
      // The wizard fails as a whole and A.java is left in place: when one file is not in CVS, none
      // is deleted.
      assertTrue(a.exists());
    }
    finally {
      // N.txt is deleted even if an assertion fails, so no stray file stays in the shared copy.
      fresh.delete();
    }
  }

  @Test
  public void aRemoveWhoseCommitFailsIsReportedAsFailed() throws Exception {
    // E.txt is changed in another checkout and here, so its commit fails the up-to-date check
    File e = new File(work, "E.txt"), other = new File(work.getParentFile(), "other");
    write(e, "e\n");
    cvs(work, "-Q add E.txt");
    cvs(work, "-Q commit -m e E.txt");
    // A second checkout next to w commits a change to E.txt, so the local edit below is no longer
    // up to date.
    cvs(work.getParentFile(), "-Q -d :local:" + new File(work.getParentFile(), "repo").getAbsolutePath()
        + " checkout -d other mod");
    write(new File(other, "E.txt"), "other\n");
    cvs(other, "-Q commit -m other E.txt");
    write(e, "here\n");
    final RemoveMultiFilesWizard[] wizard = new RemoveMultiFilesWizard[1];
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        wizard[0] = new RemoveMultiFilesWizard(Browser.getActiveBrowser(), new Url[] {new Url(e)});
      }
    });
    Method performTask = AbstractProgressWizard.class.getDeclaredMethod("performTask");
    performTask.setAccessible(true);
    try {
      // The remove's commit fails, and the wizard must report that as false.
      assertEquals(Boolean.FALSE, performTask.invoke(wizard[0]));
    }
    finally {
      // update -C discards the local edit, so E.txt is left as the repository has it.
      cvs(work, "-Q update -C E.txt");
    }
  }
}
