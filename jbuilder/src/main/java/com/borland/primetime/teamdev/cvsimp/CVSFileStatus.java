/*
 * Maps a numeric CVS status code to a localized description, an icon, and the actions offered for
 * a file in that state. The constructors store the code in statusIndex and copy it into the
 * inherited status field. getDescription and getStatusIcon read the descriptors table at that
 * index. getVCSFileActions builds a VCSFileActions from three parallel arrays (texts, action IDs,
 * tooltips) and caches it after the first call. The boolean predicates group status codes for
 * callers, and the constructor flag only changes the action order for the new-in-repository
 * status.
 */
package com.borland.primetime.teamdev.cvsimp;

import com.borland.primetime.teamdev.frontend.VCSIcons;
import com.borland.primetime.teamdev.vcs.VCSFileActions;
import com.borland.primetime.teamdev.vcs.VCSFileStatus;

import javax.swing.Icon;

public class CVSFileStatus extends VCSFileStatus {

  /**
   * Each resource text pairs by name with an ACTION_ ID below, and getVCSFileActions places the
   * matching text, ID and tooltip at the same array position.
   */
  public static final String ACTION_TIP_ADD_DIR_TO_WSPACE = Res.actionTipAddDirToWspace;
  public static final String ACTION_TIP_ADD_TO_WSPACE = Res.actionTipAddToWspace;
  public static final String ACTION_TIP_UPDATE_WSPACE = Res.actionTipUpdateWspace;
  public static final String ACTION_TIP_FORCE_CHECKIN = Res.actionTipForceCheckin;
  public static final String ACTION_TIP_REMOVE_FROM_WSPACE = Res.actionTipRemoveFromWspace;
  public static final String ACTION_TIP_MERGE_CHANGES = Res.actionTipMergeChanges;
  public static final String ACTION_TIP_REMOVE_FROM_REPO = Res.actionTipRemoveFromRepo;
  public static final String ACTION_TIP_ADD_TO_REPO = Res.actionTipAddToRepo;
  public static final String ACTION_TIP_UNDO_LOCAL_CHANGES = Res.actionTipUndoLocalChanges;
  public static final String ACTION_TIP_COMMIT_CHANGES = Res.actionTipCommitChanges;
  public static final String ACTION_DESC_ADD_DIR_TO_WSPACE = Res.actionDescAddDirToWspace;
  public static final String ACTION_DESC_ADD_TO_WSPACE = Res.actionDescAddToWspace;
  public static final String ACTION_DESC_UPDATE_WSPACE = Res.actionDescUpdateWspace;
  public static final String ACTION_DESC_FORCE_CHECKIN = Res.actionDescForceCheckin;
  public static final String ACTION_DESC_REMOVE_FROM_WSPACE = Res.actionDescRemoveFromWspace;
  public static final String ACTION_DESC_MERGE_CHANGES = Res.actionDescMergeChanges;
  public static final String ACTION_DESC_REMOVE_FROM_REPO = Res.actionDescRemoveFromRepo;
  public static final String ACTION_DESC_ADD_TO_REPO = Res.actionDescAddToRepo;
  public static final String ACTION_DESC_UNDO_LOCAL_CHANGES = Res.actionDescUndoLocalChanges;
  public static final String ACTION_DESC_COMMIT_CHANGES = Res.actionDescCommitChanges;
  /**
   * These IDs are only handed to VCSFileActions next to their texts; nothing in this class uses
   * them as array indexes.
   */
  public static final int ACTION_ADD_DIR_TO_WSPACE         = 9;
  public static final int ACTION_ADD_TO_WSPACE             = 8;
  public static final int ACTION_UPDATE_WSPACE             = 7;
  public static final int ACTION_FORCE_CHECKIN             = 6;
  public static final int ACTION_REMOVE_FROM_WSPACE        = 5;
  public static final int ACTION_MERGE_CHANGES             = 4;
  public static final int ACTION_REMOVE_FROM_REPO          = 3;
  public static final int ACTION_ADD_TO_REPO               = 2;
  public static final int ACTION_UNDO_LOCAL_CHANGES        = 1;
  public static final int ACTION_COMMIT_CHANGES            = 0;
  /**
   * Status codes run from 0 to 11 without gaps, and each must equal its position in descriptors,
   * because getDescription and getStatusIcon use it directly as the index; a code outside 0..11
   * makes them throw ArrayIndexOutOfBoundsException. STATUS_NEW_DIR_IN_REPOSITORY reuses the
   * new-in-repository text and icon.
   */
  public static final int STATUS_REMOVED_FROM_REPO_NOT_COMMITTED = 11;
  public static final int STATUS_NEW_DIR_IN_REPOSITORY     = 10;
  public static final int STATUS_UNMODIFIED                = 9;
  public static final int STATUS_UNKNOWN                   = 8;
  public static final int STATUS_REMOVED_IN_REPOSITORY     = 7;
  public static final int STATUS_CHANGED_IN_REPOSITORY     = 6;
  public static final int STATUS_NEW_IN_REPOSITORY         = 5;
  public static final int STATUS_CHANGED_IN_WSPACE_AND_REPO = 4;
  public static final int STATUS_HAS_CONFLICTS             = 3;
  public static final int STATUS_ADDED_TO_REPO_NOT_COMMITTED = 2;
  public static final int STATUS_NEW_IN_WSPACE             = 1;
  public static final int STATUS_CHANGED_IN_WSPACE         = 0;
  // Indexed by status value
  private static final StatusDescriptor[] descriptors = new StatusDescriptor[] {
    new StatusDescriptor(STATUS_CHANGED_IN_WSPACE, Res.statusChangedInWspace, VCSIcons.WORKSPACE_CHANGE)
    ,new StatusDescriptor(STATUS_NEW_IN_WSPACE, Res.statusNewInWspace, VCSIcons.FILE_NEW)
    ,new StatusDescriptor(STATUS_ADDED_TO_REPO_NOT_COMMITTED, Res.statusAddedToRepoNotCommitted, VCSIcons.FILE_NEW)
    ,new StatusDescriptor(STATUS_HAS_CONFLICTS, Res.statusHasConflicts, VCSIcons.FILE_HAS_CONFLICTS)
    ,new StatusDescriptor(STATUS_CHANGED_IN_WSPACE_AND_REPO, Res.statusChangedInWspaceAndRepo, VCSIcons.FILE_NEEDS_MERGE)
    ,new StatusDescriptor(STATUS_NEW_IN_REPOSITORY, Res.statusNewInRepository, VCSIcons.FILE_NEEDS_CHECKOUT)
    ,new StatusDescriptor(STATUS_CHANGED_IN_REPOSITORY, Res.statusChangedInRepository, VCSIcons.REPOSITORY_CHANGE)
    ,new StatusDescriptor(STATUS_REMOVED_IN_REPOSITORY, Res.statusRemovedInRepository, VCSIcons.FILE_REMOVED)
    ,new StatusDescriptor(STATUS_UNKNOWN, Res.statusUnknown, VCSIcons.FILE_UNCHANGED)
    ,new StatusDescriptor(STATUS_UNMODIFIED, Res.statusUnmodified, VCSIcons.FILE_UNCHANGED)
    ,new StatusDescriptor(STATUS_NEW_DIR_IN_REPOSITORY, Res.statusNewInRepository, VCSIcons.FILE_NEEDS_CHECKOUT)
    , new StatusDescriptor(STATUS_REMOVED_FROM_REPO_NOT_COMMITTED, Res.statusRemovedFromRepoNotCommitted, VCSIcons.FILE_NEW)
  };
  /**
   * This is filled on the first getVCSFileActions call and never reset, so later changes to
   * statusIndex do not change the returned actions.
   */
  private VCSFileActions cachedActions = null;
  /**
   * This field is public and mutable, but it is copied into the inherited status field only in the
   * constructors.
   */
  public int statusIndex;

  /**
   * For STATUS_UNKNOWN and STATUS_UNMODIFIED no case matches, so cachedActions stays null and
   * every call returns null.
   */
  public VCSFileActions getVCSFileActions() {
    if (cachedActions != null)
      return cachedActions;

    // In each case the three arrays have the same length, and order sets which action comes first;
    // for example, status 0 gives IDs {0, 1}, meaning commit and then undo local changes.
    switch (statusIndex) {
      case STATUS_CHANGED_IN_WSPACE : {
        String[] actionNames = {ACTION_DESC_COMMIT_CHANGES, ACTION_DESC_UNDO_LOCAL_CHANGES};
        int[] actionIDs = {ACTION_COMMIT_CHANGES, ACTION_UNDO_LOCAL_CHANGES};
        String[] actionHints = {ACTION_TIP_COMMIT_CHANGES , ACTION_TIP_UNDO_LOCAL_CHANGES};
        cachedActions = new VCSFileActions(actionNames, actionIDs, actionHints);
        break;
      }
      // A conflicted file and a file changed on both sides get the same choices: update the
      // workspace first, or undo the local edits.
      case STATUS_HAS_CONFLICTS:
      case STATUS_CHANGED_IN_WSPACE_AND_REPO:{
        String[] actionNames = {ACTION_DESC_UPDATE_WSPACE , ACTION_DESC_UNDO_LOCAL_CHANGES};
        int[] actionIDs = {ACTION_UPDATE_WSPACE , ACTION_UNDO_LOCAL_CHANGES};
        String[] actionHints = {ACTION_TIP_UPDATE_WSPACE , ACTION_TIP_UNDO_LOCAL_CHANGES};
        cachedActions = new VCSFileActions(actionNames, actionIDs, actionHints);
        break;
      }
      case STATUS_CHANGED_IN_REPOSITORY: {
        String[] actionNames = {ACTION_DESC_UPDATE_WSPACE};
        int[] actionIDs = {ACTION_UPDATE_WSPACE};
        String[] actionHints = {ACTION_TIP_UPDATE_WSPACE};
        cachedActions = new VCSFileActions(actionNames, actionIDs, actionHints);
        break;
      }
      case STATUS_NEW_IN_WSPACE: {
        String[] actionNames = {ACTION_DESC_ADD_TO_REPO, ACTION_DESC_REMOVE_FROM_WSPACE};
        int[] actionIDs = {ACTION_ADD_TO_REPO, ACTION_REMOVE_FROM_WSPACE};
        String[] actionHints = {ACTION_TIP_ADD_TO_REPO, ACTION_TIP_REMOVE_FROM_WSPACE};
        cachedActions = new VCSFileActions(actionNames, actionIDs, actionHints);
        break;
      }
      case STATUS_REMOVED_IN_REPOSITORY: {
        String[] actionNames = {ACTION_DESC_REMOVE_FROM_WSPACE};
        int[] actionIDs = {ACTION_REMOVE_FROM_WSPACE};
        String[] actionHints = {ACTION_TIP_REMOVE_FROM_WSPACE};
        cachedActions = new VCSFileActions(actionNames, actionIDs, actionHints);
        break;
      }
      case STATUS_NEW_DIR_IN_REPOSITORY: {
        String[] actionNames = {ACTION_DESC_ADD_DIR_TO_WSPACE };
        int[] actionIDs = {ACTION_ADD_DIR_TO_WSPACE};
        String[] actionHints = {ACTION_TIP_ADD_DIR_TO_WSPACE};
        cachedActions = new VCSFileActions(actionNames, actionIDs, actionHints);
        break;
      }
      // A pending add and a pending removal each take effect only through a commit, so commit is
      // the single action offered.
      case STATUS_ADDED_TO_REPO_NOT_COMMITTED:
      case STATUS_REMOVED_FROM_REPO_NOT_COMMITTED:
      {
        String[] actionNames = {ACTION_DESC_COMMIT_CHANGES};
        int[] actionIDs = {ACTION_COMMIT_CHANGES};
        String[] actionHints = {ACTION_TIP_COMMIT_CHANGES};
        cachedActions = new VCSFileActions(actionNames, actionIDs, actionHints);
        break;
      }

      case STATUS_NEW_IN_REPOSITORY: {
        String[] actionNames, actionHints;
        int[] actionIDs;
        // For example, new CVSFileStatus(5, true) yields IDs {3, 8}, so removal from the
        // repository comes first; with false or the one-argument constructor the result is {8, 3}.
        if (repoRemovalFirst) {
          actionNames = new String[] { ACTION_DESC_REMOVE_FROM_REPO, ACTION_DESC_ADD_TO_WSPACE };
          actionIDs = new int[] { ACTION_REMOVE_FROM_REPO, ACTION_ADD_TO_WSPACE };
          actionHints = new String[] { ACTION_TIP_REMOVE_FROM_REPO, ACTION_TIP_ADD_TO_WSPACE };
          cachedActions = new VCSFileActions(actionNames, actionIDs, actionHints);
        }
        else {
          actionNames = new String[] { ACTION_DESC_ADD_TO_WSPACE, ACTION_DESC_REMOVE_FROM_REPO };
          actionIDs = new int[] { ACTION_ADD_TO_WSPACE, ACTION_REMOVE_FROM_REPO };
          actionHints = new String[] { ACTION_TIP_ADD_TO_WSPACE, ACTION_TIP_REMOVE_FROM_REPO };
          cachedActions = new VCSFileActions(actionNames, actionIDs, actionHints);
        }
        break;
      }
    }//switch

    return cachedActions;
  }//getVCSFileActions

  /**
   * A comment is required for every status except the two that only bring repository content into
   * the workspace, including UNKNOWN and UNMODIFIED.
   */
  public boolean isCommentRequired() {
    return statusIndex != STATUS_CHANGED_IN_REPOSITORY && statusIndex != STATUS_NEW_DIR_IN_REPOSITORY;
  }

  /**
   * Only status 1 counts as new; a file added but not yet committed (status 2) returns false.
   */
  public boolean isNew() {
    return  statusIndex == STATUS_NEW_IN_WSPACE;
  }

  /**
   * This is true for statuses 3, 4 and 6, where the repository copy has changed; a file that is
   * new in the repository (status 5) is not included.
   */
  public boolean isModifiedInVCS(){
    return  statusIndex == STATUS_CHANGED_IN_WSPACE_AND_REPO  ||
                 statusIndex == STATUS_HAS_CONFLICTS ||
                 statusIndex == STATUS_CHANGED_IN_REPOSITORY;
  }

  /**
   * Statuses 3 and 4 count as both local and repository modification, so they satisfy this method
   * and isModifiedInVCS.
   */
  public boolean isModifiedLocally() {
    return  statusIndex == STATUS_CHANGED_IN_WSPACE  ||
                  statusIndex == STATUS_CHANGED_IN_WSPACE_AND_REPO ||
                  statusIndex == STATUS_HAS_CONFLICTS;
  }

  /**
   * This relies on statusIndex matching a descriptors slot, as set out at the status constants.
   */
  public String getDescription() {
    return descriptors[statusIndex].desc;
  }

  /**
   * The lookup is the same as in getDescription, so unknown and unmodified files share the
   * unchanged icon.
   */
  public Icon getStatusIcon() {
    return descriptors[statusIndex].icon;
  }

  /**
   * This is set only by the two-argument constructor; otherwise it stays false and adding to the
   * workspace is listed first.
   */
  private boolean repoRemovalFirst = false;

  /**
   * Constructor for CVS file status.
   * @param idx index of status.
   * @param useRemoveFromRepoFirst if set to true, the action list for a file
   * new in the repository starts with the delete from repository action
   */
  public CVSFileStatus(int idx, boolean useRemoveFromRepoFirst) {
    // The flag must be in place before the first getVCSFileActions call, because the action list
    // is cached from then on.
    repoRemovalFirst = useRemoveFromRepoFirst;
    this.statusIndex = idx;
    // This mirrors the code into the inherited status field so that VCSFileStatus code sees the
    // same value.
    status = statusIndex;
  }

  /**
   * This leaves repoRemovalFirst false, so a new-in-repository file lists add-to-workspace before
   * removal from the repository.
   */
  public CVSFileStatus(int idx) {
    this.statusIndex = idx;
    status = statusIndex;
  }
}
