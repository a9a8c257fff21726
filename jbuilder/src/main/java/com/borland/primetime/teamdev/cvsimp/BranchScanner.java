/*
 * Lists CVS tag names for the project's module by running the cvs client and parsing the output of
 * a verbose status command. Each public getter opens a ProgressWindow with this object as its
 * listener, makes sure the target directory holds at least a local checkout of the module, runs
 * "status -v -l" there, and keeps the text in front of each "(revision" or "(branch" marker. The
 * command and cancelled fields are shared between the running scan and actionPerformed, so a scan
 * checks cancelled after each command returns. A target directory that this scan had to create is
 * deleted again once status has run.
 */
package com.borland.primetime.teamdev.cvsimp;

import com.borland.primetime.teamdev.frontend.ProgressWindow;
import com.borland.primetime.util.ModalTask;
import com.borland.primetime.util.runner.Runner;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class BranchScanner implements ActionListener {
  public static final int TYPE_REVISIONS_ONLY = 0;
  public static final int TYPE_BRANCHES_ONLY = 1;
  public static final int TYPE_BRANCHES_AND_REVISIONS = 2;

  private CVSProjectState projectState;
  private ModalTask task = null;
  /**
   * Holds the command that is running now, so actionPerformed can destroy it. Each scan replaces
   * it with a new CVSCommand.
   */
  private CVSCommand command = null;
  /**
   * Each scan resets this to false first and then tests it after each command.run. When it is set,
   * the scan returns an empty array.
   */
  private boolean cancelled = false;


  /**
   * Returns each distinct tag name whose status line holds "(revision", in the order first seen.
   * Returns an empty array on cancel, and shows an information dialog when nothing is found.
   */
  public String[] getRevisionsOnly(Dialog owner) {
    cancelled = false;
    ProgressWindow progress = new ProgressWindow(owner, this);
    // Queues work for the progress window on the Swing event thread. The commands below do not
    // wait for that work to run.
    SwingUtilities.invokeLater(new md(progress));

    command = new CVSCommand();
    File targetDirectory = projectState.getTargetDirectoryFileObject();
    // This is recorded before mkdirs, so the end of the method knows whether this scan created the
    // directory and must delete it.
    boolean alreadyExists = targetDirectory.exists();
    if (!alreadyExists) {
      targetDirectory.mkdirs();
      CVSUtils.setRunOptions(command, targetDirectory, projectState.getCVSRoot());
      // A "checkout -l" fetches only the module's top directory, without recursion, so the later
      // status command has files to report on.
      String optionsString = "-d " + projectState.getCVSRoot().getCVSRootString() + " checkout -l " + projectState.getModule();
      command.run(optionsString);

      // The directory did not exist before this scan, so on cancel it is removed in full.
      if (cancelled) {
        if (targetDirectory.exists()) {
          deleteRecursively(targetDirectory);
        }
        progress.dispose();
        return new String[]{};
      }
    } else {
      // An existing but empty directory also gets a checkout. A non-empty directory is used as it
      // stands.
      if (targetDirectory.listFiles().length == 0) {
        CVSUtils.setRunOptions(command, targetDirectory, projectState.getCVSRoot());
        String optionsString = "-d " + projectState.getCVSRoot().getCVSRootString() + " checkout -l " + projectState.getModule();
        command.run(optionsString);
        if (cancelled) {
          if (targetDirectory.exists()) {
            deleteRecursively(targetDirectory);
            // The directory is recreated after the delete, so a directory that existed before the
            // scan is left in place, empty.
            targetDirectory.mkdirs();
          }
          progress.dispose();
          return new String[]{};
        }
      }
    }

    CVSUtils.setRunOptions(command, targetDirectory, projectState.getCVSRoot());
    // "-q -Q" makes the cvs output quiet, "-v" adds the list of existing tags to each file's
    // status, and "-l" keeps the command to this one directory. A tag line reads like "REL_1_0
    // (revision: 1.2)".
    String optionsString = "-d " + projectState.getCVSRoot().getCVSRootString() + " -q -Q status -v -l";
    command.run(optionsString);

    // This delete runs before the cancel check, so a directory created by this scan is removed
    // whether or not the scan was cancelled.
    if (!alreadyExists) {
      // delete new directory...
      deleteRecursively(targetDirectory);
    }

    if (cancelled) {
      progress.dispose();
      return new String[]{};
    }

    List status = ((Runner)command).getStdout();
    // look for revisions:  look in status
    String searchStringRevisions = "(revision";
    ArrayList results = new ArrayList();
    for (int i=0; i<status.size(); i++) {
      String line = (String)status.get(i);
      int idx;

      if ((idx=line.indexOf(searchStringRevisions)) != -1) {
        // For the line "\tREL_1_0 (revision: 1.2)", idx points at "(". The substring ends just
        // before the space at idx-1, and trim drops the tab, which leaves "REL_1_0".
        String revisionStr = line.substring(0, idx - 1).trim();
        // This skips the "Sticky ..." lines, which can hold the same markers. The contains test
        // drops a tag that is listed again for another file.
        if (!revisionStr.toLowerCase().startsWith("sticky") && !results.contains(revisionStr)) {
          results.add(revisionStr);
        }
      }
    }
    progress.dispose();
    if (results.size() == 0)
      JOptionPane.showMessageDialog(owner, Res.noRevisionsMessage, Res.noRevisionsTitle, JOptionPane.INFORMATION_MESSAGE);

    return (String[])results.toArray(new String[]{});
  }

  /**
   * Follows the same flow as getRevisionsOnly, but puts the names from both "(branch" and
   * "(revision" lines into one list.
   */
  public String[] getBranchesAndRevisions(Dialog owner) {
    cancelled = false;
    ProgressWindow progress = new ProgressWindow(owner, this);
    SwingUtilities.invokeLater(new od(progress));

    command = new CVSCommand();
    File targetDirectory = projectState.getTargetDirectoryFileObject();
    boolean alreadyExists = targetDirectory.exists();

    if (!alreadyExists) {
      targetDirectory.mkdirs();
      CVSUtils.setRunOptions(command, targetDirectory, projectState.getCVSRoot());
      String optionsString = "-d " + projectState.getCVSRoot().getCVSRootString() + " checkout -l " + projectState.getModule();
      command.run(optionsString);
      if (cancelled) {
        if (targetDirectory.exists())
          deleteRecursively(targetDirectory);
        progress.dispose();
        return new String[]{};
      }
    } else {
      if (targetDirectory.listFiles().length == 0) {
        CVSUtils.setRunOptions(command, targetDirectory, projectState.getCVSRoot());
        String optionsString = "-d " + projectState.getCVSRoot().getCVSRootString() + " checkout -l " + projectState.getModule();
        command.run(optionsString);
        if (cancelled) {
          if (targetDirectory.exists()) {
            deleteRecursively(targetDirectory);
            targetDirectory.mkdirs();
          }
          progress.dispose();
          return new String[]{};
        }
      }
    }

    CVSUtils.setRunOptions(command, targetDirectory, projectState.getCVSRoot());
    String optionsString = "-d " + projectState.getCVSRoot().getCVSRootString() + " -q -Q status -v -l";
    command.run(optionsString);

    if (!alreadyExists) {
      // delete new directory...
      deleteRecursively(targetDirectory);
    }

    if (cancelled) {
      progress.dispose();
      return new String[]{};
    }

    List status = ((Runner)command).getStdout();

    // look for both revisions and branches:  look in status
    String searchStringRevisions = "(revision";
    String searchStringBranches = "(branch";
    ArrayList results = new ArrayList();
    for (int i=0; i<status.size(); i++) {
      String line = (String)status.get(i);
      int idx;

      // Each line is tested for both markers. Names are added in scan order, and a name already in
      // the list is skipped whichever kind found it first.
      if ((idx=line.indexOf(searchStringBranches)) != -1) {
        String branchStr = line.substring(0, idx - 1).trim();
        if (!branchStr.toLowerCase().startsWith("sticky") && !results.contains(branchStr)) {
          results.add(branchStr);
        }
      }

      if ((idx=line.indexOf(searchStringRevisions)) != -1) {
        String revisionStr = line.substring(0, idx - 1).trim();
        if (!revisionStr.toLowerCase().startsWith("sticky") && !results.contains(revisionStr)) {
          results.add(revisionStr);
        }
      }
    }

    progress.dispose();
    if (results.size() == 0)
      JOptionPane.showMessageDialog(owner, Res.noBranchesOrRevisionsMessage, Res.noBranchesOrRevisionsTitle, JOptionPane.INFORMATION_MESSAGE);

    return (String[])results.toArray(new String[]{});
  }

  /**
   * Follows the same flow as getRevisionsOnly, but keeps only the names from "(branch" lines.
   */
  public String[] getBranchesOnly(Dialog owner) {
    cancelled = false;
    ProgressWindow progress = new ProgressWindow(owner, this);
    SwingUtilities.invokeLater(new id(progress));

    command = new CVSCommand();
    File targetDirectory = projectState.getTargetDirectoryFileObject();
    boolean alreadyExists = targetDirectory.exists();

    if (!alreadyExists) {
      targetDirectory.mkdirs();
      CVSUtils.setRunOptions(command, targetDirectory, projectState.getCVSRoot());
      String optionsString = "-d " + projectState.getCVSRoot().getCVSRootString() + "  checkout -l " + projectState.getModule();
      command.run(optionsString);
      if (cancelled) {
        if (targetDirectory.exists()) {
          deleteRecursively(targetDirectory);
        }
        progress.dispose();
        return new String[]{};
      }
    } else {
      if (targetDirectory.listFiles().length == 0) {
        CVSUtils.setRunOptions(command, targetDirectory, projectState.getCVSRoot());
        String optionsString = "-d " + projectState.getCVSRoot().getCVSRootString() + "  checkout -l " + projectState.getModule();
        command.run(optionsString);
        if (cancelled) {
          if (targetDirectory.exists()) {
            deleteRecursively(targetDirectory);
          }
          progress.dispose();
          targetDirectory.mkdirs();
          return new String[]{};
        }
        // If the directory already exists, mkdirs leaves it unchanged.
        targetDirectory.mkdirs();
      }
    }

    CVSUtils.setRunOptions(command, targetDirectory, projectState.getCVSRoot());
    String optionsString = "-d " + projectState.getCVSRoot().getCVSRootString() + " -q -Q status -v -l";
    command.run(optionsString);

    if (!alreadyExists) {
      if (!alreadyExists) {
        // delete new directory...
        deleteRecursively(targetDirectory);
      }
    }

    if (cancelled) {
      progress.dispose();
      return new String[]{};
    }

    List status = ((Runner)command).getStdout();

    // look for branches:  look in status
    String searchStringBranches = "(branch";
    ArrayList results = new ArrayList();
    for (int i=0; i<status.size(); i++) {
      String line = (String)status.get(i);
      int idx;

      if ((idx=line.indexOf(searchStringBranches)) != -1) {
        String branchStr = line.substring(0, idx - 1).trim();
        if (!branchStr.toLowerCase().startsWith("sticky") && !results.contains(branchStr)) {
          results.add(branchStr);
        }
      }
    }

    progress.dispose();
    if (results.size() == 0)
      JOptionPane.showMessageDialog(owner, Res.noBranchesMessage, Res.noBranchesTitle, JOptionPane.INFORMATION_MESSAGE);

    return (String[])results.toArray(new String[]{});
  }


  /**
   * Deletes depth first, removing the children before their directory, because File.delete does
   * not remove a directory that still has entries. A plain file is deleted only if it exists.
   */
  private void deleteRecursively(File deleteFile) {
    if (deleteFile.isDirectory()) {
      File[] files = deleteFile.listFiles();
      int len = files.length;
      if (len > 0) {
        for (int i=0; i<len; i++) {
          deleteRecursively(files[i]);
        }
      }
      deleteFile.delete();
    } else {
      if (deleteFile.exists()) {
        deleteFile.delete();
      }
    }
  }

  /**
   * The project state supplies the target directory, the CVS root and the module name for every
   * scan.
   */
  public BranchScanner(CVSProjectState projectState) {
    this.projectState = projectState;
  }


  /**
   * Runs as the ActionListener passed to each ProgressWindow. It sets the flag and asks the
   * running command to destroy itself, so the scan that is waiting in command.run can return and
   * then see cancelled.
   */
  public void actionPerformed(ActionEvent e) {
    cancelled = true;
    if (command != null) {
      ((Runner)command).destroy();
    }
  }
}
