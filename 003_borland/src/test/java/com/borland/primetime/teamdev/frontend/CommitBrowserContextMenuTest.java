package com.borland.primetime.teamdev.frontend;

import static org.junit.Assert.assertEquals;

import com.borland.primetime.PrimeTime;
import com.borland.primetime.teamdev.cvsimp.CVSCommand;
import com.borland.primetime.teamdev.vcs.CommitAction;
import com.borland.primetime.teamdev.vcs.VCSFileInfo;
import com.borland.primetime.util.runner.OutputRunnerListener;

import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The commit browser of a CVS project opened in the IDE: its context menu
 * runs the chosen action on the selected row, with the file's comment merged
 * with the summary, and then drops the row.
 */
public class CommitBrowserContextMenuTest {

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

  static void cvs(File cwd, String args) {
    CVSCommand command = new CVSCommand();
    command.setDirectory(cwd);
    command.run(args);
    assertEquals(0, command.getExitCode());
  }

  @Test
  public void aSummaryTemplateWithoutASummaryKeepsTheFileComment() throws Exception {
    File dir = Files.createTempDirectory("commit").toFile();
    String root = ":local:" + new File(dir, "repo").getAbsolutePath();
    cvs(dir, "-d " + root + " init");
    File src = new File(dir, "src");
    src.mkdirs();
    write(new File(src, "A.java"), "a\n");
    cvs(src, "-Q -d " + root + " import -m\"import\" mod v start");
    cvs(dir, "-Q -d " + root + " checkout -d w mod");
    File work = new File(dir, "w");
    write(new File(work, "A.java"), "changed\n");
    write(new File(work, "p.ptp"), "<?xml version=\"1.0\"?>\n<project><file path=\"A.java\"/></project>\n");
    write(new File(work, "p.ptp.local"), "team.ActiveVCS := CVS\n");
    System.setProperty("user.home", new File(dir, "home").getAbsolutePath());
    PrimeTime.main(new String[] {new File(work, "p.ptp").getPath()});

    final VCSCommitBrowser[] browser = new VCSCommitBrowser[1];
    final RecordingAction action = new RecordingAction();
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        browser[0] = new VCSCommitBrowser();
        browser[0].showBrowser(action);
        JDialog dialog = new JDialog();
        dialog.getContentPane().add(browser[0]);
        dialog.pack();
        dialog.setVisible(true);
        VCSCommitBrowser.fileTableOf(browser[0]).setRowSelectionInterval(0, 0);
        VCSCommitBrowser.summaryAreaOf(browser[0]).setText("");
        VCSCommitBrowser.tableModelOf(browser[0]).getElementAt(0).setComment("<summary>fix");
        browser[0].makeTableContextMenu(new MouseEvent(VCSCommitBrowser.fileTableOf(browser[0]),
            MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, true));
      }
    });
    synchronized (action) {
      new TableContextMenuAction(browser[0], 0).actionPerformed(null);
      action.wait(10000);
    }
    assertEquals("A.java", action.performed[0].getName());
    assertEquals("fix", action.performed[0].getComment());
    for (int i = 0; i < 100 && VCSCommitBrowser.tableModelOf(browser[0]).getRowCount() > 0; i++) {
      Thread.sleep(50);
    }
    assertEquals(0, VCSCommitBrowser.tableModelOf(browser[0]).getRowCount());
  }
}
