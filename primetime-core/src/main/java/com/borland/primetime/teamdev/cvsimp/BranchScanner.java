/*
 * Lists the tag names of a CVS module by running `cvs status -v -l` in the project's target
 * directory and picking names out of lines that carry a "(branch" or "(revision" marker. Each of
 * the three public scans follows the same steps. It resets the cancel flag, queues a modal
 * progress window on the Swing event thread, creates a fresh CVSCommand in the shared field, and
 * then runs its CVS commands in turn from within the method. If the target directory is missing, a
 * non-recursive checkout fills it first, and the whole directory is deleted after the status run.
 * The window's cancel goes to actionPerformed, which sets the shared flag and kills the current
 * process. A scan that sees the flag after a command returns gives back an empty array.
 */
package com.borland.primetime.teamdev.cvsimp;

import com.borland.primetime.teamdev.frontend.ProgressWindow;
import com.borland.primetime.teamdev.frontend.VCSIcons;
import com.borland.primetime.util.ModalTask;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Collects the branch and revision tags of a CVS module.
 */
public class BranchScanner implements ActionListener {

  /**
   * Supplies the target directory, CVS root and module name, which are read fresh at each scan.
   */
  private CVSProjectState projectState;
  /**
   * Set by actionPerformed and reset at the start of each scan. It is only checked after a CVS
   * command has returned, so a cancel that arrives while output is being parsed has no effect.
   */
  private boolean cancelled = false;
  /**
   * Holds the command currently running so that actionPerformed can destroy it. Each scan replaces
   * it with a new instance, and it stays set after the scan ends.
   */
  private CVSCommand command = null;

  public final static int TYPE_REVISIONS_ONLY = 0;
  public final static int TYPE_BRANCHES_ONLY = 1;
  public final static int TYPE_BRANCHES_AND_REVISIONS = 2;

  private ModalTask modalTask = null;

  /**
   * Deletes the children before their directory, because File.delete does not remove a directory
   * that still has entries. A plain file is deleted only if it exists.
   */
  private void deleteRecursively(File targetFile) {
    if (targetFile.isDirectory()) {
      File[] fileList = targetFile.listFiles();
      int nFiles = fileList.length;
      if (nFiles > 0) {
        for (int i = 0; i < nFiles; i++) {
          deleteRecursively(fileList[i]);
        }
      }
      targetFile.delete();
    }
    else if (targetFile.exists())
      targetFile.delete();
  }

  /**
   * Retrieves the branches and revisions of the module in the project state passed
   * to the constructor. If the target directory does not exist yet, a temporary
   * checkout is made there and deleted afterwards.
   */
  public String[] getBranchesAndRevisions(final Dialog parent) {
    // Cleared here so that a cancel from an earlier scan does not end this one at once.
    cancelled = false;

    // Passing this scanner as the listener lets the window's cancel reach actionPerformed.
    final ProgressWindow window = new ProgressWindow(parent, this);

    // use swing to show the progress window.
    SwingUtilities.invokeLater(new Runnable() {
      // Runs later on the event thread, so the modal show does not hold up the CVS commands that
      // follow in this method.
      public void run() {
        window.setText(Res.progressText);
        window.setModal(true);
        window.setIcon(VCSIcons.BUSY_ANIMATION);
        window.setOperationText(Res.scanRevisionsOperation);
        window.show();

      }
    });

    command = new CVSCommand();

    File targetDir = projectState.getTargetDirectoryFileObject();

    // Recorded before mkdirs, so that only a directory this scan created is deleted afterwards.
    boolean targetExists = targetDir.exists();

    if (!targetExists) {
      // Make a temporary checkout of the module so its tags can be read; it is deleted afterwards.
      targetDir.mkdirs();

      // Points the command at the target directory and CVS root. The same call is repeated before
      // the status run.
      CVSUtils.setRunOptions(command, targetDir, projectState.getCVSRoot());
      String cmdLine = "-d " + projectState.getCVSRoot().getCVSRootString() + " checkout -l " +
          projectState.getModule();
      command.run(cmdLine);

      if (cancelled) {
        if (!targetExists)
          deleteRecursively(targetDir);
        window.dispose();
        return new String[0];
      }
    }

    CVSUtils.setRunOptions(command, targetDir, projectState.getCVSRoot());

    // The -v option lists every tag of each file and -l keeps the run to the top directory only.
    // The -q and -Q options suppress informational messages, so stdout holds mostly the per-file
    // reports.
    String status = "-d " + projectState.getCVSRoot().getCVSRootString() + " -q -Q status " + "-v -l";

    command.run(status);

    // The temporary checkout is removed before the cancel check, so it is gone whether the status
    // run finished or was cancelled.
    if (!targetExists)
      deleteRecursively(targetDir);

    if (cancelled) {
      window.dispose();
      return new String[0];
    }

    // Each element is one output line and is cast to String below.
    List lines = command.getStdout();

    ArrayList branches = new ArrayList();
    for (int i = 0; i < lines.size(); i++) {
      String line = (String) lines.get(i);
      // Example: for a tag line "REL_1_0 (branch: 1.2.2)", branchIndex points at the '('. The
      // substring up to the space before it, once trimmed, is REL_1_0.
      int branchIndex = line.indexOf("(branch");
      if (branchIndex != -1) {
        String branchName = line.substring(0, branchIndex - 1).trim();
        // Lines whose name part starts with "sticky" in any case, such as the sticky tag line of
        // status output, are skipped. The contains test drops a tag already seen in another file's
        // report and keeps names in the order they first appear.
        if (!branchName.toLowerCase().startsWith("sticky") && !branches.contains(branchName))
          branches.add(branchName);
      }

      // A line is checked for both markers, but the contains test keeps a name from being added
      // twice.
      int revisionIndex = line.indexOf("(revision");
      if (revisionIndex != -1) {
        String branchName = line.substring(0, revisionIndex - 1).trim();
        if (!branchName.toLowerCase().startsWith("sticky") && !branches.contains(branchName))
          branches.add(branchName);
      }
    }

    // Disposed before the message box, so the modal progress window no longer covers it.
    window.dispose();

    // An empty result is reported to the user and is still returned as a zero-length array.
    if (branches.size() == 0) {
      JOptionPane.showMessageDialog(parent, Res.noBranchesOrRevisionsMessage, Res.noBranchesOrRevisionsTitle, JOptionPane.INFORMATION_MESSAGE);
    }

    return (String[]) branches.toArray(new String[0]);
  }

  /**
   * Same steps as getBranchesAndRevisions, but keeps only names from lines with a "(revision"
   * marker and shows the no-revisions message when none are found.
   */
  public String[] getRevisionsOnly(final Dialog parent) {
    cancelled = false;

    final ProgressWindow window = new ProgressWindow(parent, this);

    // use swing to show the progress window.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        window.setText(Res.progressText);
        window.setModal(true);
        window.setIcon(VCSIcons.BUSY_ANIMATION);
        window.setOperationText(Res.scanRevisionsOperation);
        window.show();

      }
    });

    command = new CVSCommand();

    File targetDir = projectState.getTargetDirectoryFileObject();

    boolean targetExists = targetDir.exists();

    if (!targetExists) {
      // Make a temporary checkout of the module so its tags can be read; it is deleted afterwards.
      targetDir.mkdirs();

      CVSUtils.setRunOptions(command, targetDir, projectState.getCVSRoot());
      String cmdLine = "-d " + projectState.getCVSRoot().getCVSRootString() + " checkout -l " +
          projectState.getModule();
      command.run(cmdLine);

      if (cancelled) {
        if (!targetExists)
          deleteRecursively(targetDir);
        window.dispose();
        return new String[0];
      }
    }

    CVSUtils.setRunOptions(command, targetDir, projectState.getCVSRoot());

    String status = "-d " + projectState.getCVSRoot().getCVSRootString() + " -q -Q status " + "-v -l";

    command.run(status);

    if (!targetExists)
      deleteRecursively(targetDir);

    if (cancelled) {
      window.dispose();
      return new String[0];
    }

    List lines = command.getStdout();

    ArrayList branches = new ArrayList();
    for (int i = 0; i < lines.size(); i++) {
      String line = (String) lines.get(i);

      int revisionIndex = line.indexOf("(revision");
      if (revisionIndex != -1) {
        String branchName = line.substring(0, revisionIndex - 1).trim();
        if (!branchName.toLowerCase().startsWith("sticky") && !branches.contains(branchName))
          branches.add(branchName);
      }
    }

    window.dispose();

    if (branches.size() == 0) {
      JOptionPane.showMessageDialog(parent, Res.noRevisionsMessage, Res.noRevisionsTitle, JOptionPane.INFORMATION_MESSAGE);
    }

    return (String[]) branches.toArray(new String[0]);
  }

  /**
   * Called when the progress window is cancelled, and kills the running CVS process. The flag is
   * checked after the checkout and status steps.
   */
  public void actionPerformed(ActionEvent e) {
    cancelled = true;
    if (command != null)
      command.destroy();
  }

  /**
   * Same steps as getBranchesAndRevisions, but keeps only names from "(branch" lines and uses the
   * branch-scan operation text and the no-branches message.
   */
  public String[] getBranchesOnly(final Dialog parent) {
    cancelled = false;

    final ProgressWindow window = new ProgressWindow(parent, this);

    // use swing to show the progress window.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        window.setText(Res.progressText);
        window.setModal(true);
        window.setIcon(VCSIcons.BUSY_ANIMATION);
        window.setOperationText(Res.scanBranchesOperation);
        window.show();

      }
    });

    command = new CVSCommand();

    File targetDir = projectState.getTargetDirectoryFileObject();

    boolean targetExists = targetDir.exists();

    if (!targetExists) {
      // Make a temporary checkout of the module so its tags can be read; it is deleted afterwards.
      targetDir.mkdirs();

      CVSUtils.setRunOptions(command, targetDir, projectState.getCVSRoot());
      String cmdLine = "-d " + projectState.getCVSRoot().getCVSRootString() + "  checkout -l " +
          projectState.getModule();
      command.run(cmdLine);

      if (cancelled) {
        if (!targetExists)
          deleteRecursively(targetDir);
        window.dispose();
        return new String[0];
      }
    }

    CVSUtils.setRunOptions(command, targetDir, projectState.getCVSRoot());

    String status = "-d " + projectState.getCVSRoot().getCVSRootString() + " -q -Q status " + "-v -l";

    command.run(status);

    if (!targetExists && !targetExists)
      deleteRecursively(targetDir);

    if (cancelled) {
      window.dispose();
      return new String[0];
    }

    List lines = command.getStdout();

    ArrayList branches = new ArrayList();
    for (int i = 0; i < lines.size(); i++) {
      String line = (String) lines.get(i);
      int branchIndex = line.indexOf("(branch");
      if (branchIndex != -1) {
        String branchName = line.substring(0, branchIndex - 1).trim();
        if (!branchName.toLowerCase().startsWith("sticky") && !branches.contains(branchName))
          branches.add(branchName);
      }

    }

    window.dispose();

    if (branches.size() == 0) {
      JOptionPane.showMessageDialog(parent, Res.noBranchesMessage, Res.noBranchesTitle, JOptionPane.INFORMATION_MESSAGE);
    }

    return (String[]) branches.toArray(new String[0]);
  }

  /**
   * Stores the state only; no CVS command runs until one of the scan methods is called.
   */
  public BranchScanner(CVSProjectState projectState) {
    this.projectState = projectState;

  }
}
