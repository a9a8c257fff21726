/*
 * Carries out a batch of ClearCase actions chosen for project files, and works out the per-file
 * statuses that such batches start from. runActions copies the requested infos into one shared
 * list and passes it through ten stage methods in a fixed order. Each stage removes the entries
 * whose current action ID it handles, runs ClearCase helper commands and reports through the
 * listener, so an entry is handled by the first stage that takes it. getFileStatuses and
 * getVcsRootUrls list the files under the project's ClearCase roots, skip excluded paths, and
 * group a status for each file under a key for its parent folder. When the clearcase-enabled
 * property is off, runActions runs no stage and both lookups return empty results.
 */
package com.borland.primetime.teamdev.clearcase;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.ProjectView;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.InfoBooleanProperty;
import com.borland.primetime.teamdev.vcs.RevisionInfo;
import com.borland.primetime.teamdev.vcs.VCSDeleteNotifier;
import com.borland.primetime.teamdev.vcs.VCSFileInfo;
import com.borland.primetime.teamdev.vcs.VCSRenameNotifier;
import com.borland.primetime.teamdev.vcs.VCSUtils;
import com.borland.primetime.util.ModalTask;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.runner.OutputRunnerListener;
import com.borland.primetime.vfs.Buffer;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.SwingUtilities;

class ClearCaseActionRunner {
  /**
   * Switch read by runActions, getFileStatuses and getVcsRootUrls; when it is false, each of them
   * discards its collected work before acting or returning.
   */
  private static final InfoBooleanProperty enabledProperty =
      new InfoBooleanProperty("TeamDev", "clearcase-enabled");

  /**
   * Clearing the list when disabled still lets the refresh and the finished report run, so the
   * listener gets the completed message with nothing done.
   */
  static void runActions(VCSFileInfo[] fileInfos, OutputRunnerListener listener) {
    boolean success = true;

    ArrayList actions = new ArrayList();
    for (int i = 0; i < fileInfos.length; i++)
      actions.add(fileInfos[i]);

    // if VCSed by CC was not enabled then don't do anything
    if (!enabledProperty.getBoolean())
      actions.clear();

    // Entries whose action ID is outside 0 to 10 set the failure flag and are reported, but they
    // stay in the list, and no stage below selects them.
    for (VCSFileInfo vcsFileInfo : (ArrayList<VCSFileInfo>) actions) {
      int vcsActionID = ((ClearCaseFileStatus) vcsFileInfo.getStatus()).
                                               getVCSFileActions().getCurrentActionID();
      switch (vcsActionID) {
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
        case 9:
        case 10:
          break;
        default:
          success = fail();
          listener.stderrText("Action not yet implemented: " +
                              ((ClearCaseFileStatus) vcsFileInfo.getStatus()).getDescription());
          break;
      }
    }

    // Order matters because each stage removes what it takes from the shared list: mergeFiles and
    // checkinFiles both select IDs 0 and 3, so merge must run first and checkin only sees the
    // entries merge left behind. Every stage runs even after an earlier one fails.
    if (!addFiles(actions, listener)) success = false;
    if (!deleteFiles(actions, listener)) success = false;
    if (!moveFiles(actions, listener)) success = false;
    if (!applyRenamesBack(actions, listener)) success = false;
    if (!undoCheckoutFiles(actions, listener)) success = false;
    if (!updateFiles(actions, listener)) success = false;
    if (!revertFiles(actions, listener)) success = false;
    if (!mergeFiles(actions, listener)) success = false;
    if (!checkinFiles(actions, listener)) success = false;
    if (!removeNameFiles(actions, listener)) success = false;

    // The tree is refreshed whether or not any stage failed.
    refreshProjectView();

    if (success)
      listener.processFinished(true, Res.actionsCompleted);
    else
      listener.processFinished(false, Res.actionsFailed);
  }

  /**
   * Takes entries with action ID 2 and runs one remove-name call per file, so each file carries
   * its own comment; a true result from the helper is counted as a failure.
   */
  private static boolean removeNameFiles(ArrayList actions,
                                                 OutputRunnerListener listener) {
    boolean success = true;

    ArrayList removeNameFiles = new ArrayList();
    for (Iterator it = actions.iterator(); it.hasNext(); ) {
      VCSFileInfo info = (VCSFileInfo) it.next();
      int vcsActionID = ((ClearCaseFileStatus) info.getStatus()).
                                               getVCSFileActions().getCurrentActionID();
      if (vcsActionID == 2) {
        it.remove();
        removeNameFiles.add(info);
      }
    }

    if (removeNameFiles.size() > 0) {
      listener.stdoutText(Res.removingNames);
      ClearCaseHelper.CCRemoveNameFiles removeFiles =
          new ClearCaseHelper.CCRemoveNameFiles(listener);
      for (int i = 0; i < removeNameFiles.size(); i++) {
        VCSFileInfo info = (VCSFileInfo) removeNameFiles.get(i);
        removeFiles.setComment(info.getComment());
        if (removeFiles.removeNameFiles(new Url[] {info.getUrl()})) {
          success = fail();
        }
      }
    }

    return success;
  }

  /**
   * Takes the ID 0 and 3 entries that mergeFiles did not claim and checks them in one at a time,
   * each with its own stored comment; a true helper result marks failure.
   */
  private static boolean checkinFiles(ArrayList actions, OutputRunnerListener listener) {
    boolean success = true;
    String comment = "";
    ArrayList checkinFiles = new ArrayList();

    for (Iterator it = actions.iterator(); it.hasNext(); ) {
      VCSFileInfo info = (VCSFileInfo) it.next();
      int vcsActionID = ((ClearCaseFileStatus) info.getStatus()).
                                               getVCSFileActions().getCurrentActionID();
      if (vcsActionID == 0 ||
          vcsActionID == 3) {
        it.remove();
        comment = info.getComment();
        checkinFiles.add(info);
      }
    }

    if (checkinFiles.size() > 0) {
      listener.stdoutText(Res.checkingIn);
      ClearCaseHelper.CCCheckinFiles checkin =
          new ClearCaseHelper.CCCheckinFiles(listener);
      for (int i = 0; i < checkinFiles.size(); i++) {
        VCSFileInfo info = (VCSFileInfo) checkinFiles.get(i);
        checkin.setComment(info.getComment());
        if (checkin.checkinFiles(new Url[] {info.getUrl()})) {
          success = fail();
        }
      }
    }

    return success;
  }

  /**
   * Takes IDs 6 and 7. Each file is either undone from checkout or re-fetched from the view, and
   * when neither route applies the file is reported as not revertible.
   */
  private static boolean revertFiles(ArrayList actions, OutputRunnerListener listener) {
    boolean success = true;
    ArrayList revertFiles = new ArrayList();

    for (Iterator it = actions.iterator(); it.hasNext(); ) {
      VCSFileInfo info = (VCSFileInfo) it.next();
      int vcsActionID = ((ClearCaseFileStatus) info.getStatus()).
                                               getVCSFileActions().getCurrentActionID();
      if (vcsActionID == 6 ||
          vcsActionID == 7) {
        it.remove();
        revertFiles.add(info);
      }
    }

    if (revertFiles.size() > 0) {
      VCSFileInfo[] revertFilesArray = (VCSFileInfo[])
                                       revertFiles.toArray(new VCSFileInfo[0]);

      listener.stdoutText(Res.reverting);
      // Confirmation is answered yes without asking, and overwrite is turned off on the next line.
      ClearCaseHelper.CCUpdateFiles update = new ClearCaseHelper.CCUpdateFiles(listener) {
        boolean confirmFiles(Url[] urls) {
          return true;
        }
      };
      update.setOverwrite(false);
      ClearCaseHelper.CCUndoCheckoutFiles undoCheckout =
          new ClearCaseHelper.CCUndoCheckoutFiles(listener) {
        boolean confirmUndo(Url[] urls) {
          return true;
        }
      };

      // Looked up once per batch from the active browser's project, so every file in the batch
      // uses the same view-root answer.
      boolean hasViewRoot = ClearCaseHelper.hasViewRoot(Browser.getActiveBrowser()
                                                        .getActiveProject());
      for (int i = 0; i < revertFiles.size(); i++) {
        VCSFileInfo info = (VCSFileInfo) revertFiles.get(i);
        ClearCaseFileStatus status = (ClearCaseFileStatus) info.getStatus();

        // Undo checkout is chosen only for ID 7 files that are in a view or in the delete list and
        // for which lscheckout reports a checkout; every other file falls back to an update when a
        // view root exists.
        if (status.getVCSFileActions().getCurrentActionID() == 7 &&
             (hasViewRoot || ((ClearCaseFileStatus) info.getStatus()).isInDeleteList()) &&
            isReserved(info.getUrl())) {
          if (undoCheckout.undoCheckout(new Url[] {info.getUrl()})) {
            success = fail();
          }
        } else if (hasViewRoot) {
          if (update.updateFiles(new Url[] {info.getUrl()})) {
            success = fail();
          }
        } else {
          if (listener != null) {
            listener.stderrText(Strings.format(Res.cannotRevertFile, info.getUrl().getFile()));
          }
          success = fail();
        }
      }
    }

    return success;
  }

  /**
   * Runs lscheckout on the file's absolute path and returns true when the first output line
   * contains either the reserved or the unreserved marker. Empty output gives false.
   */
  private static boolean isReserved(Url url) {
    String output[] = CommandRunnerThread.runCommand("lscheckout",
        ClearCaseHelper.quoteIfNeeded(url.getFileObject().getAbsolutePath()));

    // parse output
    if (output.length > 0) {
      if (output[0].indexOf("(reserved)") > -1) {
        return true;
      }
      if (output[0].indexOf("(unreserved)") > -1) {
        return true;
      }
    }

    return false;
  }

  /**
   * Works entry by entry instead of collecting a batch: a file is removed from the list only if
   * ClearCaseHelper accepts it as mergeable, and any other ID 0 or 3 entry stays behind for
   * checkinFiles.
   */
  private static boolean mergeFiles(ArrayList actions, OutputRunnerListener listener) {
    boolean success = true;

    for (Iterator it = actions.iterator(); it.hasNext(); ) {
      VCSFileInfo info = (VCSFileInfo) it.next();
      int vcsActionID = ((ClearCaseFileStatus) info.getStatus()).
                                               getVCSFileActions().getCurrentActionID();
      if ((vcsActionID == 0 ||
           vcsActionID == 3)) {
        Url urls[] = new Url[] {
            info.getUrl()};
        urls = ClearCaseHelper.filterMergeableUrls(urls);
        if (urls.length > 0) {
          it.remove();
          listener.stdoutText(Res.merging);
          if (new ClearCaseHelper.CCMergeFile(listener).mergeFile(urls[0])) {
            success = fail();
          }
        }
      }
    }

    return success;
  }

  /**
   * Takes ID 1 entries and adds each file with its own comment. The helper is subclassed so that
   * its createProgressTask yields null for these calls.
   */
  private static boolean addFiles(ArrayList actions, OutputRunnerListener listener) {
    boolean success = true;
    ArrayList addFiles = new ArrayList();

    for (Iterator it = actions.iterator(); it.hasNext(); ) {
      VCSFileInfo info = (VCSFileInfo) it.next();
      int vcsActionID = ((ClearCaseFileStatus) info.getStatus()).
                                               getVCSFileActions().getCurrentActionID();
      if (vcsActionID == 1) {
        it.remove();
        addFiles.add(info);
      }
    }

    if (addFiles.size() > 0) {
      VCSFileInfo[] addFilesArray = (VCSFileInfo[]) addFiles.toArray(new
          VCSFileInfo[0]);

      listener.stdoutText(Res.adding);

      ClearCaseHelper.CCAddFiles add = new ClearCaseHelper.CCAddFiles(listener) {
        ModalTask createProgressTask() {
          return null;
        }
      };
      for (int i = 0; i < addFiles.size(); i++) {
        VCSFileInfo info = (VCSFileInfo) addFiles.get(i);
        add.setComment(info.getComment());
        if (add.addFiles(new Url[] {info.getUrl()})) {
          success = fail();
        }
      }
    }

    return success;
  }

  /**
   * Unlike most stages, all ID 8 files go to the helper in one call, with overwrite forced on and
   * confirmation skipped, so a single true result fails the whole group.
   */
  private static boolean updateFiles(ArrayList actions, OutputRunnerListener listener) {
    boolean success = true;
    ArrayList updateFiles = new ArrayList();

    for (Iterator it = actions.iterator(); it.hasNext(); ) {
      VCSFileInfo info = (VCSFileInfo) it.next();
      int vcsActionID = ((ClearCaseFileStatus) info.getStatus()).
                                               getVCSFileActions().getCurrentActionID();
      if (vcsActionID == 8) {
        it.remove();
        updateFiles.add(info.getUrl());
      }
    }

    if (updateFiles.size() > 0) {
      Url[] updateFilesArray = (Url[]) updateFiles.toArray(new Url[0]);

      listener.stdoutText(Res.updating);
      if (new ClearCaseHelper.CCUpdateFiles(listener) {
        boolean isOverwrite() {
          return true;
        }

        boolean confirmFiles(Url[] urls) {
          return true;
        }
      }.updateFiles(updateFilesArray)) {
        success = fail();
      }
    }

    return success;
  }

  /**
   * All ID 5 files are undone in one helper call with confirmation answered yes.
   */
  private static boolean undoCheckoutFiles(ArrayList actions, OutputRunnerListener listener) {
    boolean success = true;
    ArrayList undoCheckoutFiles = new ArrayList();

    for (Iterator it = actions.iterator(); it.hasNext(); ) {
      VCSFileInfo info = (VCSFileInfo) it.next();
      int vcsActionID = ((ClearCaseFileStatus) info.getStatus()).
                                               getVCSFileActions().getCurrentActionID();
      if (vcsActionID == 5) {
        it.remove();
        undoCheckoutFiles.add(info.getUrl());
      }
    }

    if (undoCheckoutFiles.size() > 0) {
      Url[] undoCheckoutFilesArray = (Url[]) undoCheckoutFiles.toArray(new Url[0]);

      listener.stdoutText(Res.undoingCheckout);
      if (new ClearCaseHelper.CCUndoCheckoutFiles(listener) {
        boolean confirmUndo(Url[] urls) {
          return true;
        }
      }.undoCheckout(undoCheckoutFilesArray)) {
        success = fail();
      }
    }

    return success;
  }

  /**
   * For each ID 10 entry, the content at the renamed-to location is copied back over the
   * renamed-from location and checked in there. After a successful checkin, the renamed-to file is
   * closed in every open browser and deleted.
   */
  private static boolean applyRenamesBack(ArrayList actions, OutputRunnerListener listener) {
    boolean success = true;
    ArrayList applyRenamesBack = new ArrayList();

    for (Iterator it = actions.iterator(); it.hasNext(); ) {
      VCSFileInfo info = (VCSFileInfo) it.next();
      int vcsActionID = ((ClearCaseFileStatus) info.getStatus()).
                                               getVCSFileActions().getCurrentActionID();
      if (vcsActionID == 10) {
        it.remove();
        applyRenamesBack.add(info);
      }
    }

    if (applyRenamesBack.size() > 0) {
      VCSFileInfo[] applyRenamesBackArray = (VCSFileInfo[])
                                            applyRenamesBack.toArray(new VCSFileInfo[0]);

      listener.stdoutText(Res.applyingRenamesBack);

      Project project = Browser.getActiveBrowser().getActiveProject();
      Browser[] browsers = Browser.getBrowsers();
      Project[] projectViews = ProjectView.getOpenProjects();

      for (int i = 0; i < applyRenamesBackArray.length; i++) {
        ClearCaseFileStatus status =
            (ClearCaseFileStatus) applyRenamesBackArray[i].getStatus();
        String comment = applyRenamesBackArray[i].getComment();

        Url currentUrl = status.getRenamedFromUrl();
        Url temporyUrl = status.getRenamedToUrl();

        // check out the original file first when the project path is a view root
        if (ClearCaseHelper.isViewRoot(project.getProjectPath())) {
          ClearCaseHelper.CCCheckoutFiles checkout = new ClearCaseHelper.CCCheckoutFiles(listener);
          checkout.setComment(comment);
          checkout.setMode(1);
          checkout.checkoutFiles(new Url[] {currentUrl});
        }

        try {
          // A failed copy skips checkin and cleanup for this file only; the loop continues with
          // the next entry.
          VFS.copy(temporyUrl, currentUrl);
        }
        catch (Exception e) {
          e.printStackTrace();
          listener.stdoutText(Strings.format(Res.copyFailed,
                                             temporyUrl.getFile(), currentUrl.getFile(),
                                             e.toString()));
          success = fail();
          continue;
        }
        ClearCaseHelper.CCCheckinFiles checkin =
            new ClearCaseHelper.CCCheckinFiles(listener);
        checkin.setComment(comment);
        // When checkin reports failure, the copied file at the original location is deleted and
        // the renamed-to file is kept.
        if (checkin.checkinFiles(new Url[] {currentUrl})) {
          success = fail();
          try {
            VFS.delete(currentUrl);
          }
          catch (Exception e) {
            e.printStackTrace();
          }
        } else { // wipe out the temporary file
          FileNode node = project.findNode(temporyUrl);
          if (node != null) { // close the node in each browser
            for (int i1 = 0; i1 < browsers.length; i1++) {
              try {
                final Node f_node = node;
                final Browser f_browser = browsers[i1];
                // closeNode is called directly on the event dispatch thread and through
                // invokeAndWait otherwise, so the node is closed before the file is deleted; any
                // exception from closing is ignored.
                if (SwingUtilities.isEventDispatchThread()) {
                  try {
                    f_browser.closeNode(f_node);
                  }
                  catch (Exception ex2) {
                  }
                } else {
                  SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                      try {
                        f_browser.closeNode(f_node);
                      }
                      catch (Exception ex2) {
                      }
                    }
                  });
                }
              }
              catch (Exception ex1) {
                // ignore
              }
            }
          }
          try {
            // Deleting the renamed-to file is done even when no project node was found for it.
            VFS.delete(temporyUrl);
          }
          catch (Exception e) {
            e.printStackTrace();
            listener.stdoutText(Strings.format(Res.deleteFailed,
                                               temporyUrl.getFullName(), e.toString()));
            success = fail();
          }
        }
      }
    }

    return success;
  }

  /**
   * For each ID 9 entry, the working copy at the renamed-to location is parked at a fresh
   * temporary path, the ClearCase move is run from the renamed-from location, and the parked
   * content is then restored over the moved element and checked in.
   */
  private static boolean moveFiles(ArrayList actions, OutputRunnerListener listener) {
    boolean success = true;
    ArrayList moveFiles = new ArrayList();

    for (Iterator it = actions.iterator(); it.hasNext(); ) {
      VCSFileInfo info = (VCSFileInfo) it.next();
      int vcsActionID = ((ClearCaseFileStatus) info.getStatus()).
                                               getVCSFileActions().getCurrentActionID();
      if (vcsActionID == 9) {
        it.remove();
        moveFiles.add(info);
      }
    }

    if (moveFiles.size() > 0) {
      VCSFileInfo[] moveFilesArray = (VCSFileInfo[]) moveFiles.
                                     toArray(new VCSFileInfo[0]);

      listener.stdoutText(Res.moving);

      Project project = Browser.getActiveBrowser().getActiveProject();
      for (int i = 0; i < moveFilesArray.length; i++) {
        ClearCaseFileStatus status =
            (ClearCaseFileStatus) moveFilesArray[i].getStatus();
        String comment = moveFilesArray[i].getComment();

        Url currentUrl = status.getRenamedFromUrl();
        Url temporyUrl = status.getRenamedToUrl();

        Url parentUrl = temporyUrl.getParent();
        Url tmpDirUrl = null;
        try {
          File tempDirFile = parentUrl.getFileObject();
          // createTempFile reserves a unique name, and deleting the file leaves that path free as
          // a rename target; the parent folder computed above appears only in the error message.
          File file = File.createTempFile("ptcc", null);
          file.delete();
          tmpDirUrl = new Url(file);
        }
        catch (IOException ex) {
          ex.printStackTrace();
          listener.stdoutText(Strings.format(Res.tempFileFailed,
                                             parentUrl.getFullName(), ex.toString()));
          success = fail();
          continue;
        }

        // move the local file to a new temp dir
        try {
          // Parking the file clears the target location so the ClearCase move can create the
          // element there.
          VFS.rename(temporyUrl, tmpDirUrl);
        }
        catch (Exception e) {
          listener.stdoutText(Strings.format(Res.renameFailed, temporyUrl.getFullName(), e.toString()));
          success = fail();
          continue;
        }

        ClearCaseHelper.CCMoveFile move = new ClearCaseHelper.CCMoveFile(listener);
        move.setComment(comment);
        // If the move reports failure, the parked file is renamed back so the working copy returns
        // to where it was.
        if (move.moveFile(currentUrl, temporyUrl)) {
          success = fail();
          try {
            VFS.rename(tmpDirUrl, temporyUrl);
          }
          catch (Exception ex) {
            ex.printStackTrace();
          }
        } else {
          // check out the moved file first when the project is in a view
          if (ClearCaseHelper.hasViewRoot(project)) {
            ClearCaseHelper.CCCheckoutFiles checkout = new ClearCaseHelper.CCCheckoutFiles(listener);
            checkout.setComment(comment);
            checkout.setMode(1);
            checkout.checkoutFiles(new Url[] {temporyUrl});
          }

          try {
            // After the move, whatever sits at temporyUrl is replaced by the parked working copy
            // so local edits are kept. In a view the file is checked out first. If the
            // copy fails, the checkin is skipped and the parked copy stays in the temp location.
            VFS.delete(temporyUrl);
            VFS.copy(tmpDirUrl, temporyUrl);
          }
          catch (Exception e) {
            e.printStackTrace();
            listener.stdoutText(Strings.format(Res.restoreFailed,
                temporyUrl.getFile(), tmpDirUrl.getFile(), e.toString()));
            success = fail();
            continue;
          }

          ClearCaseHelper.CCCheckinFiles checkin = new ClearCaseHelper.CCCheckinFiles(
              listener);
          checkin.setComment(comment);
          if (checkin.checkinFiles(new Url[] {temporyUrl})) {
            success = fail();
          }
        }
      }
    }

    return success;
  }

  /**
   * Takes ID 4 entries. For each file, the open buffer is saved, a backup is made, the project
   * node is closed, and then the file is removed from disk. An exception at any step marks failure
   * and moves on to the next file.
   */
  private static boolean deleteFiles(ArrayList actions, OutputRunnerListener listener) {
    boolean success = true;
    ArrayList deleteFiles = new ArrayList();

    for (Iterator it = actions.iterator(); it.hasNext(); ) {
      VCSFileInfo info = (VCSFileInfo) it.next();
      int vcsActionID = ((ClearCaseFileStatus) info.getStatus()).
                                               getVCSFileActions().getCurrentActionID();
      if (vcsActionID == 4) {
        it.remove();
        deleteFiles.add(info);
      }
    }

    if (deleteFiles.size() > 0) {
      listener.stdoutText(Res.deleting);
      for (int i = 0; i < deleteFiles.size(); i++) {
        VCSFileInfo info = (VCSFileInfo) deleteFiles.get(i);

        try {
          // remove the file physically
          final Url url = info.getUrl();
          Buffer buf = VFS.findBuffer(url);

          if (buf != null) {
            // Saving first means the backup made next holds the latest editor content.
            buf.save(true);
          }

          // keep a backup copy before deleting
          ClearCaseHelper.backupFile(url, listener);

          final Browser activeBrowser = Browser.getActiveBrowser();
          final Project activeProject = activeBrowser.getActiveProject();
          // The node is closed on the event dispatch thread, directly or through invokeAndWait;
          // errors from closeNode are ignored, but an exception from invokeAndWait itself reaches
          // the outer catch.
          if (SwingUtilities.isEventDispatchThread()) {
            try {
              activeBrowser.closeNode(activeProject.getNode(url));
            }
            catch (Exception ex) {
            }
          } else {
            SwingUtilities.invokeAndWait(new Runnable() {
              public void run() {
                try {
                  activeBrowser.closeNode(activeProject.getNode(url));
                }
                catch (Exception ex) {
                }
              }
            });
          }

          listener.stdoutText(Strings.format(Res.deletingFile, url.getFullName()));
          // The return value of File.delete is not checked, so a file that could not be removed is
          // still not counted as a failure here.
          url.getFileObject().delete();
          if (buf != null) {
            // The buffer is checked again after the file is gone, so it can notice the change on
            // disk.
            buf.check();
          }
        }
        catch (Exception ex) {
          ex.printStackTrace();
          success = fail();
        }
      }
    }

    return success;
  }

  /**
   * Always returns false; callers write success = fail() so that every failure point reads the
   * same way.
   */
  private static boolean fail() {
    return false;
  }

  /**
   * Uses the active browser's project and project view; it assumes an active browser with a
   * project exists.
   */
  private static void refreshProjectView() {
    Browser browser = Browser.getActiveBrowser();
    Project project = browser.getActiveProject();
    ProjectView view = browser.getProjectView();
    view.refreshTree(project);
  }

  /**
   * Sets the info's URL to f, replacing any URL it was built with, and appends it to the list
   * stored under a new status-5 info whose URL is f's parent. Files end up sharing one list only
   * if VCSFileInfo's equals and hashCode treat keys with equal parent URLs as the same.
   */
  private static void addInfoToParentGroup(Map parents, VCSFileInfo storedFileInfo,
                                           File f) {
    storedFileInfo.setUrl(new Url(f));

    VCSFileInfo newStatusKey = new VCSFileInfo(new ClearCaseFileStatus(5));
    newStatusKey.setUrl(new Url(f.getParentFile()));

    ArrayList infos = (ArrayList) parents.get(newStatusKey);
    if (infos == null) {
      infos = new ArrayList();
      parents.put(newStatusKey, infos);
    }
    infos.add(storedFileInfo);
  }

  /**
   * Maps each excluded File to its Url, shared paths first and personal paths second, so a
   * personal entry with the same File replaces the shared one.
   */
  private static Map getExcludedPathMap() {
    Map done = new HashMap();
    Url excludedUrl[] = VCSUtils.getExcludedPaths();
    for (int i = 0; i < excludedUrl.length; i++) {
      done.put(excludedUrl[i].getFileObject(), excludedUrl[i]);
    }
    excludedUrl = VCSUtils.getPersonalExcludedPaths();
    for (int i = 0; i < excludedUrl.length; i++) {
      done.put(excludedUrl[i].getFileObject(), excludedUrl[i]);
    }
    return done;
  }

  /**
   * Walks up the parent chain until a match or the root. Example: with /v/build excluded,
   * /v/build/out/X.class checks X.class, then out, then build, and returns true.
   */
  private static boolean isExcludedPath(Map excludedPathMap, File filePath) {
    if (excludedPathMap.containsKey(filePath)) {
      return true;
    }
    filePath = filePath.getParentFile();
    if (filePath != null) {
      return isExcludedPath(excludedPathMap, filePath);
    }
    return false;
  }

  /**
   * Builds a map from parent-folder keys to lists of VCSFileInfo by running ls -recurse on each
   * ClearCase root and classifying every listed file. Delete-list entries that never show up
   * during the scan are added at the end as external deletes, but only when the project has a
   * view. A null project gives an empty map.
   */
  static Map getFileStatuses(Project currentProject) {
    Map fileStatus = new HashMap();
    if (currentProject == null) {
      return fileStatus;
    }

    boolean hasView = ClearCaseHelper.hasViewRoot(currentProject);

    // get all VCS roots in project
    Url rootUrls[] = getVcsRootUrls(currentProject, true);
    // get all VCS excluded paths, regardless of project dependence
    Map excludedPathMap = getExcludedPathMap();
    ArrayList storedInDeleteList = new ArrayList();
    // Working copy of the delete list: each entry the scan explains is removed, and whatever
    // remains is treated as deleted outside the IDE.
    storedInDeleteList.addAll(Arrays.asList(VCSDeleteNotifier.getDeleteList(currentProject)));

    for (int j = 0; j < rootUrls.length; j++) {

      String entries[] = CommandRunnerThread.runCommand("ls -recurse",
          ClearCaseHelper.quoteIfNeeded(rootUrls[j].getFileObject().getAbsolutePath()));

      for (int i = 0; i < entries.length; i++) {
        // strip the version part after @@ to get the file path
        String entryFile = entries[i];
        // The part from @@ on is the version suffix; for example /v/src/A.java@@/main/3 leaves
        // /v/src/A.java.
        int pos = entryFile.indexOf("@@");
        if (pos > -1) {
          entryFile = entryFile.substring(0, pos);
        }
        File entryFileObject = new File(entryFile);

        Url entryUrl = new Url(entryFileObject);

        // Ignore folders entries here, VCS folder changes are dealt at addInfoToParentGroup
        // when child nodes of folder has some VCS status
        if (entryFileObject.isDirectory() ||
            isExcludedPath(excludedPathMap, entryFileObject) ||
            entryUrl.getFileExtension().equals(currentProject.getUrl().getFileExtension()) ||
            VCSUtils.checkProjectLocal(entryUrl) ||
            entryFile.endsWith("~")) {
          // Also skipped: excluded paths, files with the project file's extension, project-local
          // files, and backup names ending in a tilde.
          continue;
        }

        boolean exists = entryFileObject.exists();

        String info = entries[i];
        // The text passed to the file cache starts at the file name, so for /v/src/A.java@@/main/3
        // it becomes A.java@@/main/3.
        pos = info.indexOf(entryFileObject.getName());
        if (pos > -1) {
          info = info.substring(pos);
        }
        boolean storedInDeleteRecord = VCSDeleteNotifier.isInDeleteList(currentProject,
            entryUrl);
        FileDesc fd = ClearCase.getFileCache().describeFile(entryFileObject,
            info);
        // Stays null for a checked-in file that is read-only or lies outside a view, and such a
        // file gets no entry.
        VCSFileInfo storedFileInfo = null;
        if (exists && !fd.underVCS) {
          // file exists but is not under ClearCase: a renamed or a new file
          Url renamedFromUrl = VCSRenameNotifier.getRenameFromUrl(currentProject, entryUrl);
          // A file not under ClearCase counts as a rename only if the rename record names a source
          // that no longer exists. That source is then taken out of the delete list and excluded,
          // so it is not reported again.
          if (renamedFromUrl != null && !VFS.exists(renamedFromUrl)) {
            storedInDeleteList.remove(renamedFromUrl);
            excludedPathMap.put(renamedFromUrl.getFileObject(), renamedFromUrl);
            // --- rename entry to a non-existing entry
            storedFileInfo = new VCSFileInfo(entryUrl, new ClearCaseFileStatus(
                9, renamedFromUrl, entryUrl));
          } else {
            // A file with the keep extension is flagged in its status as having a backup.
            boolean hasBackupKeep = entryUrl.getFileExtension().equals("keep");
            storedFileInfo = new VCSFileInfo(new ClearCaseFileStatus(
                4, false, hasBackupKeep));
          }
        } else if (fd.checkedout) {
          // With no revision history the file counts as changed and not removed; otherwise the
          // newest revision decides both flags, with changed meaning its date differs from the
          // cached timestamp.
          boolean removedExternally = false;
          boolean changedExternally = true;
          // compare the latest revision with the cached state
          Vector revisions = ClearCase.getInstance().getRevisions(new Url(entryFileObject));
          if (revisions.size() > 0) {
            RevisionInfo rev = (RevisionInfo) revisions.get(0);
            removedExternally = !rev.isWorkingRevision();
            changedExternally = rev.getDate() != fd.timeStamp;
          }
          boolean reservedCheckout = ClearCaseHelper.isReservedCheckout(new Url(entryFileObject));

          // A missing checked-out file becomes a move when the rename record points to a target
          // that is not yet under ClearCase; otherwise it becomes status 5, carrying whether it
          // was in the delete record.
          if (!exists) {  // file was removed from local file system
            storedInDeleteList.remove(entryUrl);
            Url renamedToUrl = VCSRenameNotifier.getRenameToUrl(currentProject, entryUrl);
            if (renamedToUrl != null && !ClearCase.getInstance().isUnderVCS(renamedToUrl)) {
              excludedPathMap.put(renamedToUrl.getFileObject(), renamedToUrl);
              storedFileInfo = new VCSFileInfo(renamedToUrl,
                  new ClearCaseFileStatus(9, entryUrl, renamedToUrl));
            } else {
              storedFileInfo = new VCSFileInfo(new ClearCaseFileStatus(
                  5, storedInDeleteRecord));
            }
          } else if (changedExternally) {
            // Changed files get 7 when removed externally, else 0 for a reserved checkout or 2
            // otherwise. Unchanged files get 6 when removed externally, else 1 or 3 by the same
            // reserved test.
            if (removedExternally) {
              storedFileInfo = new VCSFileInfo(new ClearCaseFileStatus(7));
            } else {
              storedFileInfo = new VCSFileInfo(new ClearCaseFileStatus(
                  reservedCheckout ? 0 : 2));
              // keep the checkout comment for the follow-up action
              String commentStored = ClearCaseHelper.getCheckoutComment(new Url(
                  entryFileObject));
              if (commentStored != null) {
                storedFileInfo.setComment(commentStored);
              }
            }
          } else if (removedExternally) {
            storedFileInfo = new VCSFileInfo(new ClearCaseFileStatus(6));
          } else {
            storedFileInfo = new VCSFileInfo(new ClearCaseFileStatus(
                reservedCheckout ? 1 : 3));
          }
        } else if (exists && hasView && !VFS.isReadOnly(new Url(entryFileObject))) {
          // checked-in file that is writable locally
          storedFileInfo = new VCSFileInfo(new ClearCaseFileStatus(8));
        }
        if (storedFileInfo != null) {
          addInfoToParentGroup(fileStatus, storedFileInfo, entryFileObject);
        }
      }
    }
    // Each remaining delete-list URL is grouped under its parent with status 5 and the delete-list
    // flag set.
    if (hasView) {
      // deal with external deletes
      Url extDelUrls[] = (Url[]) storedInDeleteList.toArray(new Url[storedInDeleteList.
          size()]);
      for (int i = 0; i < extDelUrls.length; i++) {
        addInfoToParentGroup(fileStatus,
            new VCSFileInfo(
                new ClearCaseFileStatus(5, true)),
            extDelUrls[i].getFileObject());
      }
    }

    // The scan is still run when disabled; only its result is discarded.
    if (!enabledProperty.getBoolean()) {
      fileStatus.clear();
    }
    return fileStatus;
  }

  /**
   * Adds childUrl as a ClearCase root unless it is missing, already excluded, or covered by a root
   * already collected. When it is under ClearCase, it replaces every collected root for which
   * childUrl.isChild holds; otherwise it is excluded.
   */
  private static void collectUnderVcs(ArrayList vcsRootUrls, Url childUrl, Map excludedPaths) {
    if (childUrl == null || !VFS.exists(childUrl)) return;
    if (excludedPaths.containsValue(childUrl)) return;

    for (int i = 0; i < vcsRootUrls.size(); i++) {
      Url parentUrl = (Url) vcsRootUrls.get(i);
      if (parentUrl.equals(childUrl) || parentUrl.isChild(childUrl)) {
        excludedPaths.put(parentUrl.getFileObject(), parentUrl);
        return;
      }
    }

    // Reached only when no collected root equals or covers the child.
    if (ClearCase.getInstance().isUnderVCS(childUrl)) {
      // if child is under ClearCase then include child
      // and remove any parent entries already added
      for (Iterator it = vcsRootUrls.iterator(); it.hasNext();) {
        Url parent = (Url)it.next();
        if (childUrl.isChild(parent)) it.remove();
      }
      vcsRootUrls.add(childUrl);
    } else {
      excludedPaths.put(childUrl.getFileObject(), childUrl);
    }
  }

  /**
   * Starts with the project path when the project file is under ClearCase, then folds in each
   * source directory through collectUnderVcs. The excluded map is seeded from the shared and
   * personal excluded paths only when getExcludedDirs is true.
   */
  static Url[] getVcsRootUrls(Project project, boolean getExcludedDirs) {
    ArrayList vcsRootUrls = new ArrayList();
    Map excludedPaths;
    if (getExcludedDirs) {
      excludedPaths = getExcludedPathMap();
    } else {
      excludedPaths = new HashMap();
    }

    // if root is in ClearCase add the project
    if (ClearCase.getInstance().isUnderVCS(project.getUrl()))
      vcsRootUrls.add(project.getProjectPath());

    // Source directories are processed in order, so an earlier root can cover a later directory,
    // and a later one can replace earlier roots.
    Url[] rootDirs = project.getSourceDirectories();
    for (int i = 0; i < rootDirs.length; i++) {
      collectUnderVcs(vcsRootUrls, rootDirs[i], excludedPaths);
    }

    if (!enabledProperty.getBoolean()) {
      vcsRootUrls.clear();
    }

    return (Url[]) vcsRootUrls.toArray(new Url[0]);
  }
}
