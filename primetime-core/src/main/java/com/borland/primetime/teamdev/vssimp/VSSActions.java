/*
 * Provides the SourceSafe browser actions as shared static instances, each one serving every
 * browser. Each action's update decides whether it is enabled and what its menu text says. Its
 * actionPerformed then does the work through a VSSOperation built for that browser, mostly on a
 * new thread so the event thread is not held while ss.exe runs. FilesAction keeps the URLs that
 * fit from its last update and acts on exactly those, so update has to run before actionPerformed.
 * Outcomes reach the user through report or VSSOperation.showMessage, which move the dialog onto
 * the event thread when called from a worker.
 */
package com.borland.primetime.teamdev.vssimp;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Project;
import com.borland.primetime.teamdev.frontend.RevertProgressWizard;
import com.borland.primetime.teamdev.frontend.VCSIcons;
import com.borland.primetime.teamdev.vcs.CommitAction;
import com.borland.primetime.teamdev.vcs.VCSFileInfo;
import com.borland.primetime.teamdev.vcs.VCSUtils;
import com.borland.primetime.teamdev.vssimp.wizard.CheckoutMultiFilesWizard;
import com.borland.primetime.teamdev.vssimp.wizard.UndoCheckoutFileWizard;
import com.borland.primetime.teamdev.vssimp.wizard.UndoCheckoutMultiFilesWizard;
import com.borland.primetime.teamdev.vssimp.wizard.placeproj.PlaceVSSProjectWizard;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.runner.OutputRunnerListener;
import com.borland.primetime.util.runner.RunnerListenerDialog;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.wizard.WizardDialog;

import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The browser actions of the Visual SourceSafe plug-in, as static singletons. The file actions
 * work on the active node, the others on the files selected in the project pane, and the project
 * actions on the active project.
 */
public class VSSActions
{
  /**
   * Operation codes that steer FilesAction. In fits, CHECKIN, UNDO_CHECKOUT and REVERT share the
   * default rule. In actionPerformed, CHECKOUT, UNDO_CHECKOUT and REVERT return after opening a
   * wizard, so only CHECKIN, ADD and REMOVE reach runOperation.
   */
  static final int CHECKOUT = 0;
  static final int CHECKIN = 1;
  static final int ADD = 2;
  static final int REMOVE = 3;
  static final int UNDO_CHECKOUT = 4;
  static final int REVERT = 5;

  /**
   * Project-pane variants: with fileAction false they work on the selected nodes, and manyText
   * becomes the menu text once more than one node fits.
   */
  public static final BrowserAction ACTION_VSSCheckout = new FilesAction(CHECKOUT, false,
      Res.checkoutText, Res.checkoutOneText, Res.checkoutManyText, Res.checkoutMnemonic, Res.checkoutTip, VCSIcons.VCS_CHECKOUT);
  public static final BrowserAction ACTION_VSSCheckin = new FilesAction(CHECKIN, false,
      Res.checkinText, Res.checkinOneText, Res.checkinManyText, Res.checkinMnemonic, Res.checkinTip, VCSIcons.VCS_CHECKIN);
  public static final BrowserAction ACTION_VSSAdd = new FilesAction(ADD, false,
      Res.addText, Res.addOneText, Res.addManyText, Res.addMnemonic, Res.addTip, VCSIcons.VCS_ADD);
  public static final BrowserAction ACTION_VSSRemove = new FilesAction(REMOVE, false,
      Res.removeText, Res.removeOneText, Res.removeManyText, Res.removeMnemonic, Res.removeTip, VCSIcons.VCS_REMOVE);
  public static final BrowserAction ACTION_VSSUndoCheckout = new FilesAction(UNDO_CHECKOUT, false,
      Res.undoText, Res.undoOneText, Res.undoManyText, Res.undoMnemonic, Res.undoTip, VCSIcons.VCS_UNDO);

  /**
   * Active-node variants: they test a single node, and a null manyText keeps the text naming that
   * file.
   */
  public static final BrowserAction ACTION_VSSFileCheckout = new FilesAction(CHECKOUT, true,
      Res.fileCheckoutText, Res.fileCheckoutOneText, null, Res.checkoutMnemonic, Res.fileCheckoutTip, VCSIcons.VCS_CHECKOUT);
  public static final BrowserAction ACTION_VSSFileCheckin = new FilesAction(CHECKIN, true,
      Res.fileCheckinText, Res.fileCheckinOneText, null, Res.checkinMnemonic, Res.fileCheckinTip, VCSIcons.VCS_CHECKIN);
  public static final BrowserAction ACTION_VSSFileAdd = new FilesAction(ADD, true,
      Res.fileAddText, Res.fileAddOneText, null, Res.addMnemonic, Res.fileAddTip, VCSIcons.VCS_ADD);
  public static final BrowserAction ACTION_VSSFileRemove = new FilesAction(REMOVE, true,
      Res.fileRemoveText, Res.fileRemoveOneText, null, Res.removeMnemonic, Res.fileRemoveTip, VCSIcons.VCS_REMOVE);
  public static final BrowserAction ACTION_VSSFileUndoCheckout = new FilesAction(UNDO_CHECKOUT, true,
      Res.fileUndoText, Res.fileUndoOneText, null, Res.undoMnemonic, Res.fileUndoTip, VCSIcons.VCS_UNDO);
  public static final BrowserAction ACTION_VSSFileRevert = new FilesAction(REVERT, true,
      Res.revertText, Res.revertOneText, null, Res.revertMnemonic, Res.revertTip, VCSIcons.VCS_REVERT_TO_TIP);

  public static final BrowserAction ACTION_ProjectBrowseChanges = new ProjectAction(
      Res.browseChangesText, Res.browseChangesMnemonic, Res.browseChangesTip, VCSIcons.VCS_BROWSE_PRJ) {
    public void actionPerformed(final Browser browser) {
      // Shows the project status on a worker thread with no commit action, unlike
      // ACTION_ProjectCheckin, which passes a VSSCommitAction.
      new Thread() {
        public void run() {
          VCSUtils.showProjectStatus(browser, null);
        }
      }.start();
    }
  };

  public static final BrowserAction ACTION_ProjectCheckin = new ProjectAction(
      Res.commitText, Res.commitMnemonic, Res.commitTip, VCSIcons.VCS_COMMIT_PRJ) {
    public void actionPerformed(final Browser browser) {
      // The login check runs ss.exe Dir on the database and, given the browser, shows what is
      // wrong. The save comes second, and a failed autosave also stops the commit.
      if (!new VSSOperation(browser).isLoginSettingsCorrect(browser))
        return;
      if (!saveFilesOk(browser))
        return;
      new Thread() {
        public void run() {
          VCSUtils.showProjectStatus(browser, new VSSCommitAction(browser));
        }
      }.start();
    }
  };

  public static final BrowserAction ACTION_PullProjectFile = new ProjectAction(
      Res.pullFileText, Res.pullFileMnemonic, Res.pullFileTip, VCSIcons.VCS_VSS_PULL_LATEST) {
    public void actionPerformed(final Browser browser) {
      // The project is read now on the event thread, so the worker pulls into this project even if
      // another one becomes active meanwhile.
      final Project project = browser.getActiveProject();
      new Thread() {
        public void run() {
          report(browser, Res.pullFileText, new VSSOperation(browser).pullProjectFile(project));
        }
      }.start();
    }

    public void update(Browser browser) {
      super.update(browser);
      // While enabled the text names the project file, for example pullFileOneText formatted with
      // the project file's name; otherwise it falls back to the plain text.
      if (isEnabled())
        setShortText(Strings.format(Res.pullFileOneText, browser.getActiveProject().getUrl().getName()));
      else
        setShortText(Res.pullFileText);
    }
  };

  public static final BrowserAction ACTION_PostProjectFile = new ProjectAction(
      Res.postFileText, Res.postFileMnemonic, Res.postFileTip, VCSIcons.VCS_VSS_POST_CURRENT) {
    public void actionPerformed(final Browser browser) {
      final Project project = browser.getActiveProject();
      // The project is saved first because postProjectFile checks the saved file on disk into
      // SourceSafe. A failed save shows its message and posts nothing.
      try {
        browser.doSave(project);
      }
      catch (Exception ex) {
        VSSOperation.showMessage(browser, Res.confirmSaveTitle,
                                 Strings.format(Res.saveFailedText, project.getUrl().getName(), ex.getMessage()),
                                 JOptionPane.ERROR_MESSAGE);
        return;
      }
      new Thread() {
        public void run() {
          report(browser, Res.postFileText, new VSSOperation(browser).postProjectFile(project));
        }
      }.start();
    }

    public void update(Browser browser) {
      super.update(browser);
      if (isEnabled())
        setShortText(Strings.format(Res.postFileOneText, browser.getActiveProject().getUrl().getName()));
      else
        setShortText(Res.postFileText);
    }
  };

  /**
   * Offered while the active project is not in SourceSafe yet.
   */
  public static final BrowserAction ACTION_PlaceProjectInVSS = new BrowserAction(
      Res.placeText, Res.placeMnemonic.charAt(0), Res.placeTip, VCSIcons.VCS_PLACE_PRJ) {
    public void actionPerformed(Browser browser) {
      new WizardDialog(browser, new PlaceVSSProjectWizard()).show();
    }

    public void update(Browser browser) {
      // The reverse of ProjectAction.update: it needs an active project that is not under
      // SourceSafe yet.
      setEnabled(browser.getActiveProject() != null && !VSSUtils.isCurrentProjectUnderVSS());
    }
  };

  public static final BrowserAction ACTION_ProjectAddLabel = new ProjectAction(
      Res.labelText, Res.labelMnemonic, Res.labelTip, VCSIcons.VCS_CREATE_LABEL) {
    public void actionPerformed(final Browser browser) {
      final String label = JOptionPane.showInputDialog(browser, Res.labelPrompt, Res.labelText,
                                                        JOptionPane.QUESTION_MESSAGE);
      // Cancel returns null and stops, and so does a label of only spaces. The label is trimmed
      // before ss.exe gets it.
      if (label == null || label.trim().length() == 0)
        return;
      new Thread() {
        public void run() {
          report(browser, Res.labelText, new VSSOperation(browser).label(label.trim()));
        }
      }.start();
    }
  };

  public static final BrowserAction ACTION_VSSExplorer = new BrowserAction(
      Res.explorerText, Res.explorerMnemonic.charAt(0), Res.explorerTip, VCSIcons.VCS_VSS) {
    public void actionPerformed(Browser browser) {
      // No thread here, because launchExplorer starts ssexp.exe on its own thread.
      new VSSOperation(browser).launchExplorer();
    }
  };

  /**
   * Saves the open files before an operation when the project asks for it.
   */
  static void saveFiles(Browser browser)
  {
    // The same as saveFilesOk, for callers that go on whether or not saving failed.
    saveFilesOk(browser);
  }

  /**
   * Saves the open files when the project asks for it, and tells whether nothing failed.
   */
  private static boolean saveFilesOk(Browser browser)
  {
    // Needs an active project. Saving happens only when the project's team property VSSAutosave is
    // exactly "1"; any other value, or none, returns true without saving.
    if ("1".equals(browser.getActiveProject().getAutoProperty("team", "VSSAutosave")))
    {
      try {
        browser.doSaveAll(false);
      }
      catch (Exception ex) {
        // An exception with no message is shown with the generic failure text instead.
        VSSOperation.showMessage(browser, Res.confirmSaveTitle, ex.getMessage() != null ? ex.getMessage() : Res.failedText,
                                 JOptionPane.ERROR_MESSAGE);
        return false;
      }
    }
    return true;
  }

  static void report(Browser browser, String title, boolean success)
  {
    // The title is the action's text, and the message type matches the outcome: information on
    // success, error on failure.
    VSSOperation.showMessage(browser, title, success ? Res.doneText : Res.failedText,
                             success ? JOptionPane.INFORMATION_MESSAGE : JOptionPane.ERROR_MESSAGE);
  }

  /**
   * An action on the active project, offered while it is in SourceSafe.
   */
  abstract static class ProjectAction extends BrowserAction
  {
    ProjectAction(String text, String mnemonic, String tip, Icon icon)
    {
      // Only the first character of the mnemonic string is used, so it must not be empty.
      super(text, mnemonic.charAt(0), tip, icon);
    }

    public void update(Browser browser)
    {
      setEnabled(VSSUtils.isCurrentProjectUnderVSS());
    }
  }

  /**
   * An operation on files: the active node for a file action, else the files selected in the
   * project pane. Its text names the one file it works on, or tells that it works on several.
   */
  static class FilesAction extends BrowserAction
  {
    private int operation;
    private boolean fileAction;
    private String text;
    private String oneText;
    private String manyText;
    /**
     * Starts empty, so actionPerformed does nothing before the first update. Each update replaces
     * the whole array.
     */
    private Url[] urls = new Url[0];

    FilesAction(int operation, boolean fileAction, String text, String oneText, String manyText,
                String mnemonic, String tip, Icon icon)
    {
      super(text, mnemonic.charAt(0), tip, icon);
      this.operation = operation;
      this.fileAction = fileAction;
      this.text = text;
      this.oneText = oneText;
      this.manyText = manyText;
    }

    /**
     * Whether the operation fits a file: a checkout fits files in SourceSafe that are read-only,
     * an add files not in SourceSafe, the others writable files in SourceSafe.
     */
    boolean fits(VSSOperation op, FileNode node)
    {
      // Null nodes, the project node and files outside the project folder are rejected before
      // isUnderVCS runs ss.exe Dir on the parent folder (listings are reused for two seconds).
      // Then checkout needs a read-only file in SourceSafe, add needs a writable file not in it,
      // remove needs any file in it, and the rest need a writable file in it.
      if (node == null || (Object) node instanceof Project || !VCSUtils.isInProjectDirectory(node.getUrl()))
        return false;
      boolean under = op.isUnderVCS(node.getUrl());
      switch (operation)
      {
        case CHECKOUT:
          return under && node.isReadOnly();
        case ADD:
          return !under && !node.isReadOnly();
        case REMOVE:
          return under;
        default:
          return under && !node.isReadOnly();
      }
    }

    public void update(Browser browser)
    {
      // name keeps the display name of the last node that fits. It is shown only when one node
      // fits or manyText is null. Example: A.java fits and B.java does not, so urls has length 1
      // and the text is oneText formatted with "A.java".
      ArrayList list = new ArrayList();
      String name = "";
      if (VSSUtils.isCurrentProjectUnderVSS())
      {
        VSSOperation op = new VSSOperation(browser);
        FileNode[] nodes = fileAction ? new FileNode[] {VCSUtils.getBrowserActiveNode()}
            : VCSUtils.getSelectedNodesInProjectPane();
        for (int i = 0; i < nodes.length; i++)
        {
          if (fits(op, nodes[i]))
          {
            list.add(nodes[i].getUrl());
            name = nodes[i].getDisplayName();
          }
        }
      }
      urls = (Url[]) list.toArray(new Url[list.size()]);
      setEnabled(urls.length > 0);
      if (urls.length == 0)
        setShortText(text);
      else if (urls.length == 1 || manyText == null)
        setShortText(Strings.format(oneText, name));
      else
        setShortText(manyText);
    }

    public void actionPerformed(final Browser browser)
    {
      // Copied to a final local so the worker thread keeps the files of this click even if a later
      // update replaces the field.
      final Url[] files = urls;
      if (files.length == 0)
        return;
      // A failed save blocks only checkin and add, which send the local content. The other
      // operations go on.
      if (!saveFilesOk(browser) && (operation == CHECKIN || operation == ADD))
        return;
      // Stays empty for REMOVE, which takes no comment.
      String comment = "";
      switch (operation)
      {
        case CHECKOUT:
          new CheckoutMultiFilesWizard(browser, files).show();
          return;
        case UNDO_CHECKOUT:
          if (files.length == 1)
            new UndoCheckoutFileWizard(browser, files[0]).show();
          else
            new UndoCheckoutMultiFilesWizard(browser, files).show();
          return;
        case REVERT:
          new RevertProgressWizard(null).show();
          return;
        case CHECKIN:
        case ADD:
          // Checkin and add ask for one comment for all files, titled with the current text.
          // Cancel returns null and stops, while an empty comment is accepted.
          comment = JOptionPane.showInputDialog(browser, Res.commentLabel, getShortText(),
                                                JOptionPane.QUESTION_MESSAGE);
          if (comment == null)
            return;
      }
      final String theComment = comment;
      final RunnerListenerDialog dialog = new RunnerListenerDialog(browser, getShortText(), getLongText());
      // The dialog is shown later on the event thread, so this method starts the worker without
      // waiting for show to return.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          dialog.show();
        }
      });
      new Thread() {
        public void run() {
          // Each run makes its own VSSOperation, with the project state read afresh from the
          // active project.
          runOperation(new VSSOperation(browser), files, theComment, dialog);
        }
      }.start();
    }

    /**
     * Runs the operation on each file, and reports the end to the listener.
     */
    boolean runOperation(VSSOperation op, Url[] files, String comment, OutputRunnerListener listener)
    {
      // With &= every file is still tried after a failure, and the result is true only if all
      // succeeded. Example: checking in three files where the second fails still runs the third,
      // returns false and reports failedText.
      boolean success = true;
      for (int i = 0; i < files.length; i++)
      {
        // Anything other than CHECKIN or ADD removes the file, and only REMOVE gets this far.
        if (operation == CHECKIN)
          success &= op.checkin(files[i], comment, listener);
        else if (operation == ADD)
          success &= op.add(files[i], comment, listener);
        else
          success &= op.remove(files[i], listener);
      }
      // Called once after the loop, which ends the progress display with the overall outcome.
      listener.processFinished(success, success ? Res.doneText : Res.failedText);
      return success;
    }
  }

  /**
   * The commit action of the commit browser: it runs the action chosen for each file.
   */
  static class VSSCommitAction extends CommitAction
  {
    /**
     * listener comes from setRunnerListener before performAction; if it was never set, commit gets
     * null and skips its messages. successful starts true, so it reports success until a commit
     * runs.
     */
    private VSSOperation operation;
    private OutputRunnerListener listener;
    private boolean successful = true;

    VSSCommitAction(Browser browser)
    {
      operation = new VSSOperation(browser);
    }

    public void performAction(VCSFileInfo[] files)
    {
      // commit runs the action chosen for each file and stops before the next file once the
      // operation is cancelled.
      successful = operation.commit(files, listener);
    }

    public boolean wasCommitSuccessfull()
    {
      return successful;
    }

    public String getErrorMessage()
    {
      // Always the generic failure text; details of what failed go to the listener during commit.
      return Res.failedText;
    }

    public void setRunnerListener(OutputRunnerListener listener)
    {
      this.listener = listener;
    }

    public void cancelOperation()
    {
      // Sets the volatile flag that runSS polls every 200 ms to destroy the running ss.exe, and
      // that commit checks before each file.
      operation.operationCanceled = true;
    }

    public boolean isCancellable()
    {
      return true;
    }
  }
}
