/*
 * Holds one CVS file state as an index into the STATUS_ constants. From that index it derives the
 * text and icon shown for the file, a set of yes/no queries, and the list of actions offered for
 * it. Description and icon come from statusDescs, an array looked up by that index, so the
 * constants and the array must stay in the same order. getVCSFileActions builds parallel arrays of
 * descriptions, action codes and tips for the state and caches the first non-null result. The
 * inRepository flag only changes the order of the two actions offered for a file that is new in
 * the repository.
 */
package com.borland.primetime.teamdev.cvsimp;

import com.borland.primetime.teamdev.frontend.VCSIcons;
import com.borland.primetime.teamdev.vcs.VCSFileActions;
import com.borland.primetime.teamdev.vcs.VCSFileStatus;

import javax.swing.Icon;

public class CVSFileStatus extends VCSFileStatus {
  /**
   * Set only by the two-argument constructor; the one-argument constructor leaves it false.
   */
  private boolean inRepository = false;

  /**
   * The state of the file, one of the STATUS_ constants.
   */

  public int statusIndex;

  /**
   * Action codes handed to VCSFileActions. Each code pairs with the ACTION_DESC_ and ACTION_TIP_
   * strings of the same name, placed at the same array position.
   */
  public static final int ACTION_COMMIT_CHANGES = 0;
  public static final int ACTION_UNDO_LOCAL_CHANGES = 1;
  public static final int ACTION_ADD_TO_REPO = 2;
  public static final int ACTION_REMOVE_FROM_REPO = 3;
  public static final int ACTION_MERGE_CHANGES = 4;
  public static final int ACTION_REMOVE_FROM_WSPACE = 5;
  public static final int ACTION_FORCE_CHECKIN = 6;
  public static final int ACTION_UPDATE_WSPACE = 7;
  public static final int ACTION_ADD_TO_WSPACE = 8;
  public static final int ACTION_ADD_DIR_TO_WSPACE = 9;


  /**
   * The values 0 to 10 double as positions in statusDescs, so a new state needs an entry added
   * there at the matching index.
   */
  public static final int STATUS_CHANGED_IN_WSPACE = 0;
  public static final int STATUS_NEW_IN_WSPACE = 1; // We have added this file but have not put it in the repository yet
  public static final int STATUS_ADDED_TO_REPO_NOT_COMMITTED = 2;
  public static final int STATUS_HAS_CONFLICTS = 3;
  public static final int STATUS_CHANGED_IN_WSPACE_AND_REPO = 4;
  public static final int STATUS_NEW_IN_REPOSITORY = 5;
  public static final int STATUS_CHANGED_IN_REPOSITORY = 6;
  public static final int STATUS_REMOVED_IN_REPOSITORY = 7;
  public static final int STATUS_UNKNOWN = 8;
  public static final int STATUS_UNMODIFIED = 9;
  public static final int STATUS_NEW_DIR_IN_REPOSITORY = 10; // directory needs to be created in wspace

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
   * Cache for getVCSFileActions. It stays null until a state that has a case in the switch has
   * been asked for.
   */
  private VCSFileActions vcsFileActions = null;

  /**
   * The first non-null result is reused, so a later change to the public statusIndex does not
   * change the actions returned.
   */
  public VCSFileActions getVCSFileActions() {
    if (vcsFileActions != null)
      return vcsFileActions;

    String descriptions[];
    int actions[];
    String tips[];

    // STATUS_UNKNOWN, STATUS_UNMODIFIED and any out-of-range index have no case. For these the
    // method returns null and tries again on the next call.
    switch (statusIndex) {
      case STATUS_CHANGED_IN_WSPACE:
        // The three arrays are parallel: index 0 holds commit with its description and tip, and
        // index 1 holds undo.
        descriptions = new String[]{ACTION_DESC_COMMIT_CHANGES, ACTION_DESC_UNDO_LOCAL_CHANGES};
        actions = new int[]{ACTION_COMMIT_CHANGES, ACTION_UNDO_LOCAL_CHANGES};
        tips = new String[]{ACTION_TIP_COMMIT_CHANGES, ACTION_TIP_UNDO_LOCAL_CHANGES};
        vcsFileActions = new VCSFileActions(descriptions, actions, tips);
        break;

      case STATUS_NEW_IN_WSPACE:
        descriptions = new String[]{ACTION_DESC_ADD_TO_REPO, ACTION_DESC_REMOVE_FROM_WSPACE};
        actions = new int[]{ACTION_ADD_TO_REPO, ACTION_REMOVE_FROM_WSPACE};
        tips = new String[]{ACTION_TIP_ADD_TO_REPO, ACTION_TIP_REMOVE_FROM_WSPACE};
        vcsFileActions = new VCSFileActions(descriptions, actions, tips);
        break;

      case STATUS_ADDED_TO_REPO_NOT_COMMITTED:
        descriptions = new String[]{ACTION_DESC_COMMIT_CHANGES};
        actions = new int[]{ACTION_COMMIT_CHANGES};
        tips = new String[]{ACTION_TIP_COMMIT_CHANGES};
        vcsFileActions = new VCSFileActions(descriptions, actions, tips);
        break;

      case STATUS_HAS_CONFLICTS:
        descriptions = new String[]{ACTION_DESC_UPDATE_WSPACE, ACTION_DESC_UNDO_LOCAL_CHANGES};
        actions = new int[]{ACTION_UPDATE_WSPACE, ACTION_UNDO_LOCAL_CHANGES};
        tips = new String[]{ACTION_TIP_UPDATE_WSPACE, ACTION_TIP_UNDO_LOCAL_CHANGES};
        vcsFileActions = new VCSFileActions(descriptions, actions, tips);
        break;

      // Offers the same update-and-undo pair as the conflict case.
      case STATUS_CHANGED_IN_WSPACE_AND_REPO:
        descriptions = new String[]{ACTION_DESC_UPDATE_WSPACE, ACTION_DESC_UNDO_LOCAL_CHANGES};
        actions = new int[]{ACTION_UPDATE_WSPACE, ACTION_UNDO_LOCAL_CHANGES};
        tips = new String[]{ACTION_TIP_UPDATE_WSPACE, ACTION_TIP_UNDO_LOCAL_CHANGES};
        vcsFileActions = new VCSFileActions(descriptions, actions, tips);
        break;

      case STATUS_CHANGED_IN_REPOSITORY:
        descriptions = new String[]{ACTION_DESC_UPDATE_WSPACE};
        actions = new int[]{ACTION_UPDATE_WSPACE};
        tips = new String[]{ACTION_TIP_UPDATE_WSPACE};
        vcsFileActions = new VCSFileActions(descriptions, actions, tips);
        break;

      case STATUS_NEW_IN_REPOSITORY:
        // With inRepository true the remove-from-repository action comes first; otherwise adding
        // to the workspace comes first. The same two actions are offered either way.
        if (inRepository) {
          descriptions = new String[]{ACTION_DESC_REMOVE_FROM_REPO, ACTION_DESC_ADD_TO_WSPACE};
          actions = new int[]{ACTION_REMOVE_FROM_REPO, ACTION_ADD_TO_WSPACE};
          tips = new String[]{ACTION_TIP_REMOVE_FROM_REPO, ACTION_TIP_ADD_TO_WSPACE};
        } else {
          descriptions = new String[]{ACTION_DESC_ADD_TO_WSPACE, ACTION_DESC_REMOVE_FROM_REPO};
          actions = new int[]{ACTION_ADD_TO_WSPACE, ACTION_REMOVE_FROM_REPO};
          tips = new String[]{ACTION_TIP_ADD_TO_WSPACE, ACTION_TIP_REMOVE_FROM_REPO};
        }
        vcsFileActions = new VCSFileActions(descriptions, actions, tips);
        break;

      case STATUS_NEW_DIR_IN_REPOSITORY:
                descriptions = new String[] {ACTION_DESC_ADD_DIR_TO_WSPACE};
                actions = new int[] {ACTION_ADD_DIR_TO_WSPACE};
                tips = new String[] {ACTION_TIP_ADD_DIR_TO_WSPACE};
                vcsFileActions = new VCSFileActions(descriptions, actions, tips);
                break;

      case STATUS_REMOVED_IN_REPOSITORY:
        descriptions = new String[]{ACTION_DESC_REMOVE_FROM_WSPACE};
        actions = new int[]{ACTION_REMOVE_FROM_WSPACE};
        tips = new String[]{ACTION_TIP_REMOVE_FROM_WSPACE};
        vcsFileActions = new VCSFileActions(descriptions, actions, tips);
        break;

    }
    return vcsFileActions;
  }

  /**
   * True for every state except changed-in-repository and new-directory-in-repository, including
   * the unknown and unmodified states.
   */
  public boolean isCommentRequired() {
    return statusIndex != STATUS_CHANGED_IN_REPOSITORY &&
        statusIndex != STATUS_NEW_DIR_IN_REPOSITORY;
  }

  public boolean isNew() {
    return statusIndex == STATUS_NEW_IN_WSPACE;
  }

  /**
   * A conflict counts both as a repository change and as a local change, as does a file changed in
   * both places.
   */
  public boolean isModifiedInVCS() {
    if (statusIndex == STATUS_CHANGED_IN_WSPACE_AND_REPO ||
        statusIndex == STATUS_HAS_CONFLICTS ||
        statusIndex == STATUS_CHANGED_IN_REPOSITORY) {
      return true;
    }

    return false;
  }

  public boolean isModifiedLocally() {
    if (statusIndex == STATUS_CHANGED_IN_WSPACE ||
        statusIndex == STATUS_CHANGED_IN_WSPACE_AND_REPO ||
        statusIndex == STATUS_HAS_CONFLICTS) {
      return true;
    }
    return false;
  }

  /**
   * Indexes statusDescs directly, so a statusIndex outside 0 to 10 throws
   * ArrayIndexOutOfBoundsException here and in getStatusIcon.
   */
  public String getDescription() {
    return statusDescs[statusIndex].desc;
  }

  public Icon getStatusIcon() {
    return statusDescs[statusIndex].icon;
  }

  /**
   * Writes the index both to statusIndex and to the inherited status field, keeping the two in
   * step.
   */
  public CVSFileStatus(int stateIndex, boolean inRepository) {
    this.inRepository = inRepository;
    this.statusIndex = stateIndex;
    this.status = stateIndex;
  }

  /**
   * One row of the description table: the state value, its display text and its icon.
   */
  static class StatusDesc {
    public int status;
    public String desc;
    public Icon icon;

    public StatusDesc(int statusIndex,String description, Icon statusIcon) {
      status = statusIndex;
      desc = description;
      icon = statusIcon;
    }
  }

  /**
   * Entry n must describe state n. The new-directory state reuses the text and icon of
   * new-in-repository, and the unknown state shares the unchanged icon with unmodified.
   */
  private final static StatusDesc[] statusDescs = new StatusDesc[] {
      new StatusDesc(STATUS_CHANGED_IN_WSPACE, Res.statusChangedInWspace, VCSIcons.WORKSPACE_CHANGE),
      new StatusDesc(STATUS_NEW_IN_WSPACE, Res.statusNewInWspace, VCSIcons.FILE_NEW),
      new StatusDesc(STATUS_ADDED_TO_REPO_NOT_COMMITTED, Res.statusAddedToRepoNotCommitted, VCSIcons.FILE_NEW),
      new StatusDesc(STATUS_HAS_CONFLICTS, Res.statusHasConflicts, VCSIcons.FILE_HAS_CONFLICTS),
      new StatusDesc(STATUS_CHANGED_IN_WSPACE_AND_REPO, Res.statusChangedInWspaceAndRepo, VCSIcons.FILE_NEEDS_MERGE),
      new StatusDesc(STATUS_NEW_IN_REPOSITORY, Res.statusNewInRepository, VCSIcons.FILE_NEEDS_CHECKOUT),
      new StatusDesc(STATUS_CHANGED_IN_REPOSITORY, Res.statusChangedInRepository, VCSIcons.REPOSITORY_CHANGE),
      new StatusDesc(STATUS_REMOVED_IN_REPOSITORY, Res.statusRemovedInRepository, VCSIcons.FILE_REMOVED),
      new StatusDesc(STATUS_UNKNOWN, Res.statusUnknown, VCSIcons.FILE_UNCHANGED),
      new StatusDesc(STATUS_UNMODIFIED, Res.statusUnmodified, VCSIcons.FILE_UNCHANGED),
      new StatusDesc(STATUS_NEW_DIR_IN_REPOSITORY, Res.statusNewInRepository, VCSIcons.FILE_NEEDS_CHECKOUT)
  };


  /**
   * Leaves inRepository false, so a file that is new in the repository offers add-to-workspace
   * first.
   */
  public CVSFileStatus(int stateIndex) {
    this.statusIndex = stateIndex;
    this.status = stateIndex;
  }
}
