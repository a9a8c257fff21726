package com.borland.primetime.teamdev.cvsimp;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Project;
import com.borland.primetime.teamdev.cvsimp.wizard.AddFileWizard;
import com.borland.primetime.teamdev.cvsimp.wizard.AddMultiFilesWizard;
import com.borland.primetime.teamdev.cvsimp.wizard.AddProjectWizard;
import com.borland.primetime.teamdev.cvsimp.wizard.AddVersionLabelWizard;
import com.borland.primetime.teamdev.cvsimp.wizard.CommitFileWizard;
import com.borland.primetime.teamdev.cvsimp.wizard.CommitMultiFilesWizard;
import com.borland.primetime.teamdev.cvsimp.wizard.CreateBranchWizard;
import com.borland.primetime.teamdev.cvsimp.wizard.DeleteVersionLabelDialog;
import com.borland.primetime.teamdev.cvsimp.wizard.MergeDialog;
import com.borland.primetime.teamdev.cvsimp.wizard.MoveVersionLabelDialog;
import com.borland.primetime.teamdev.cvsimp.wizard.PostProjectWizard;
import com.borland.primetime.teamdev.cvsimp.wizard.PullProjectWizard;
import com.borland.primetime.teamdev.cvsimp.wizard.RemoveFileWizard;
import com.borland.primetime.teamdev.cvsimp.wizard.RemoveMultiFilesWizard;
import com.borland.primetime.teamdev.cvsimp.wizard.UpdateFileWizard;
import com.borland.primetime.teamdev.cvsimp.wizard.UpdateMultiFilesWizard;
import com.borland.primetime.teamdev.cvsimp.wizard.UpdateProjectWizard;
import com.borland.primetime.teamdev.cvsimp.wizard.UpdateSpecialDialog;
import com.borland.primetime.teamdev.frontend.RevertProgressWizard;
import com.borland.primetime.teamdev.vcs.VCSUtils;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.util.runner.Runner;
import com.borland.primetime.vfs.Url;

import java.awt.Dialog;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Runs one CVS operation of the CVS menus off the event thread.  The scope
 * tells which files it works on: 0 the active node (CVS.activeNode), 1 the
 * files selected in the project pane, 2 the project, 3 the project file.
 * <p>
 * The operations: 0 commit, 3 status, 5 update, 8 add, 9 remove,
 * 10 version label, 11/12 watch add/remove, 13/14 edit/unedit, 16 status
 * browser, 17 pull project file, 18 post project file, 19 add project file,
 * 20 branch, 21 update special, 22 merge, 23 move version label, 24 revert,
 * 25 delete version label.  Most open their wizard or dialog on the event
 * thread; status, watches and edits run cvs here.
 */
public class CVSRunner extends Thread {
  private final Browser browser;
  private final int scope;
  private final int op;

  public CVSRunner(Browser browser, int scope, int op) {
    this.browser = browser;
    this.scope = scope;
    this.op = op;
  }

  /**
   * Checks that the active project has complete CVS settings, taking them
   * from its CVS folder when it can; if not, says so and opens the project
   * properties on the Team page.
   */
  public static boolean checkForCvsProperties(Browser browser) {
    if (CVSUtils.checkForCvsProperties(browser))
      return true;
    JOptionPane.showMessageDialog(browser, Res.propertiesIncomplete, Res.warningTitle,
                                  JOptionPane.WARNING_MESSAGE);
    VCSUtils.showVcsConfigurationDialog();
    return false;
  }

  /**
   * Saves the modified files of the active project before a CVS operation:
   * silently when the project autosaves for CVS, otherwise letting the user
   * choose what to save.
   */
  public static void saveOpenProjectFiles(Browser browser) {
    Project project = browser.getActiveProject();
    if (project == null)
      return;
    try {
      browser.doSaveAll(new Project[] {project},
                        !new CVSProjectState(project).isAutosaveEnabled());
    }
    catch (VetoException ex) {
    }
  }

  public void run() {
    final Project project = browser.getActiveProject();
    if (project == null)
      return;
    if (!onEventThread(new Task() {
      boolean perform() {
        if (!checkForCvsProperties(browser))
          return false;
        if (op != 24)
          saveOpenProjectFiles(browser);
        return true;
      }
    }))
      return;
    final CVSProjectState state = new CVSProjectState(project);
    if (!CVSUtils.cvsLogin(state, browser))
      return;
    final Url[] urls = getUrls(project);
    switch (op) {
      case 3:
        showStatus(urls);
        return;
      case 11:
        runOnFiles(urls, "watch add");
        return;
      case 12:
        runOnFiles(urls, "watch remove");
        return;
      case 13:
        if (confirm(Res.confirmEditPrompt, Res.confirmEditTitle))
          runOnFiles(urls, "edit");
        return;
      case 14:
        if (urls.length > 0 && confirm(Strings.format(Res.revertConfirmMessage, names(urls)),
                                       Res.revertConfirmTitle))
          runOnFiles(urls, "unedit");
        return;
      case 16:
        VCSUtils.showProjectStatus(browser, null);
        return;
      case 24:
        if (urls.length == 1 && confirm(Strings.format(Res.revertConfirmMessage, names(urls)),
                                        Res.revertConfirmTitle))
          show(new RevertProgressWizard(null));
        return;
    }
    onEventThread(new Task() {
      boolean perform() {
        Dialog dialog = createDialog(project, state, urls);
        if (dialog != null)
          dialog.show();
        return true;
      }
    });
  }

  /**
   * @return the wizard or dialog of a file or project operation, or null
   *   when there is no file to work on
   */
  private Dialog createDialog(Project project, CVSProjectState state, Url[] urls) {
    switch (op) {
      case 0:
        return urls.length == 1 ? (Dialog) new CommitFileWizard(browser, urls[0]) :
            urls.length > 1 ? new CommitMultiFilesWizard(browser, urls) : null;
      case 5:
        if (scope >= 2)
          return new UpdateProjectWizard(browser);
        return urls.length == 1 ? (Dialog) new UpdateFileWizard(browser, urls[0]) :
            urls.length > 1 ? new UpdateMultiFilesWizard(browser, urls) : null;
      case 8:
        return urls.length == 1 ? (Dialog) new AddFileWizard(browser, urls[0]) :
            urls.length > 1 ? new AddMultiFilesWizard(browser, urls) : null;
      case 9:
        return urls.length == 1 ? (Dialog) new RemoveFileWizard(browser, urls[0]) :
            urls.length > 1 ? new RemoveMultiFilesWizard(browser, urls) : null;
      case 10:
        return new AddVersionLabelWizard(browser, state);
      case 17:
        return new PullProjectWizard(browser);
      case 18:
        return new PostProjectWizard(browser);
      case 19:
        return new AddProjectWizard(browser);
      case 20:
        return new CreateBranchWizard(browser, state);
      case 21:
        return new UpdateSpecialDialog(browser, state);
      case 22:
        return new MergeDialog(browser, state);
      case 23:
        return new MoveVersionLabelDialog(browser, state);
      case 25:
        return new DeleteVersionLabelDialog(browser, state);
    }
    return null;
  }

  /**
   * @return the files of the scope: the active node, the selected files in
   *   the project directory, or the project file
   */
  private Url[] getUrls(Project project) {
    ArrayList urls = new ArrayList();
    if (scope == 0) {
      if (CVS.activeNode != null)
        urls.add(CVS.activeNode.getUrl());
    }
    else if (scope == 1) {
      FileNode[] nodes = VCSUtils.getSelectedNodesInProjectPane();
      for (int i = 0; i < nodes.length; i++) {
        if (!((Object) nodes[i] instanceof Project) &&
            VCSUtils.isInProjectDirectory(nodes[i].getUrl()))
          urls.add(nodes[i].getUrl());
      }
    }
    else {
      urls.add(project.getUrl());
    }
    return (Url[]) urls.toArray(new Url[urls.size()]);
  }

  /**
   * Shows the CVS status and the watch status of each file in one message.
   */
  private void showStatus(Url[] urls) {
    CVSOperation operation = new CVSOperation(browser);
    final StringBuffer text = new StringBuffer();
    for (int i = 0; i < urls.length; i++) {
      if (text.length() > 0)
        text.append("\n\n");
      text.append(urls[i].getName()).append(":\n");
      text.append(getStatusText(operation.getStatus(urls[i])));
      if (CVSUtils.isFileUnderCVS(urls[i]))
        text.append("\n").append(getWatchStatusText(operation.getWatchStatus(urls[i])));
    }
    onEventThread(new Task() {
      boolean perform() {
        JOptionPane.showMessageDialog(browser, text.toString(), Res.statusTitle,
                                      JOptionPane.INFORMATION_MESSAGE);
        return true;
      }
    });
  }

  static String getStatusText(int status) {
    switch (status) {
      case CVSOperation.LOCALLY_CHANGED:
        return Res.statusLocallyChanged;
      case CVSOperation.REPOSITORY_CHANGED:
        return Res.statusRepositoryChanged;
      case CVSOperation.REMOVED:
        return Res.statusRemoved;
      case CVSOperation.UNCHANGED:
        return Res.statusUnchanged;
      case CVSOperation.NOT_UNDER_CVS:
        return Res.statusNotUnderCvs;
      case CVSOperation.LOCALLY_AND_REPOSITORY_CHANGED:
        return Res.statusBothChanged;
      case CVSOperation.CHANGES_CONFLICT_WITH_REPOSITORY:
        return Res.statusConflicts;
    }
    return Res.statusNotApplicable;
  }

  static String getWatchStatusText(int status) {
    switch (status) {
      case CVSOperation.WATCH_STATUS_WATCH_AND_EDIT:
        return Res.watchAndEdit;
      case CVSOperation.WATCH_STATUS_JUST_A_WATCH:
        return Res.justAWatch;
      case CVSOperation.WATCH_STATUS_TEMPORARY_EDIT:
        return Res.temporaryEdit;
    }
    return Res.noWatchesNoEdits;
  }

  /**
   * Runs one cvs command on the files, once per directory, and shows its
   * errors when it fails.  The project tree is refreshed afterwards, since
   * edit and unedit change whether the files are read-only.
   */
  private void runOnFiles(Url[] urls, String command) {
    CVSRoot root = CVSUtils.getCVSRoot(browser);
    final StringBuffer errors = new StringBuffer();
    for (int i = 0; i < urls.length; i++) {
      File dir = urls[i].getFileObject().getParentFile();
      StringBuffer line = new StringBuffer(command);
      List done = new ArrayList();
      for (int j = i; j < urls.length; j++) {
        if (urls[j] != null && urls[j].getFileObject().getParentFile().equals(dir)) {
          line.append(" \"").append(urls[j].getName()).append("\"");
          done.add(urls[j]);
        }
      }
      Runner runner = new CVSCommand();
      CVSUtils.setRunOptions(runner, dir, root);
      runner.run(line.toString());
      if (runner.getExitCode() != 0) {
        List stderr = runner.getStderr();
        for (int k = 0; k < stderr.size(); k++)
          errors.append(stderr.get(k)).append("\n");
      }
      for (int j = i; j < urls.length; j++) {
        if (done.contains(urls[j]))
          urls[j] = null;
      }
      while (i + 1 < urls.length && urls[i + 1] == null)
        i++;
    }
    onEventThread(new Task() {
      boolean perform() {
        VCSUtils.refreshHistoryPane();
        if (errors.length() > 0)
          JOptionPane.showMessageDialog(browser, Res.cvsErrorsHeader + errors, Res.warningTitle,
                                        JOptionPane.WARNING_MESSAGE);
        return true;
      }
    });
  }

  private static String names(Url[] urls) {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < urls.length; i++)
      sb.append(i > 0 ? ", " : "").append(urls[i].getName());
    return sb.toString();
  }

  private boolean confirm(final String message, final String title) {
    return onEventThread(new Task() {
      boolean perform() {
        return JOptionPane.showConfirmDialog(browser, message, title, JOptionPane.YES_NO_OPTION,
                                             JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION;
      }
    });
  }

  private void show(final Dialog dialog) {
    onEventThread(new Task() {
      boolean perform() {
        dialog.show();
        return true;
      }
    });
  }

  /**
   * A step that must run on the event thread, with its outcome.
   */
  private abstract static class Task implements Runnable {
    boolean result;

    abstract boolean perform();

    public void run() {
      result = perform();
    }
  }

  private static boolean onEventThread(Task task) {
    try {
      if (SwingUtilities.isEventDispatchThread())
        task.run();
      else
        SwingUtilities.invokeAndWait(task);
    }
    catch (Exception ex) {
      ex.printStackTrace();
      return false;
    }
    return task.result;
  }
}
