/*
 * Turns an integer status code for a file into display text, an icon, status tests and the actions
 * a user may take on that file. Each constructor builds an eight-row table in code order, and
 * getDescription and getStatusIcon read it by position. getVCSFileActions switches on the same
 * code to build matching arrays of descriptions, ACTION_* ids and tips. It uses repoOnly to order
 * the actions for a missing file and the two rename URLs to format the rename texts. The inherited
 * status field is assigned in every constructor and never changed afterwards here.
 */
package com.borland.primetime.teamdev.starteam;

import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.teamdev.frontend.VCSIcons;
import com.borland.primetime.teamdev.vcs.VCSFileActions;
import com.borland.primetime.teamdev.vcs.VCSFileStatus;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;

import javax.swing.Icon;

/**
 * File status with a status code from 0 to 7 (the STATUS_* values). Any other code makes
 * getDescription and getStatusIcon throw ArrayIndexOutOfBoundsException and leaves
 * getVCSFileActions returning null.
 */
public class StFileStatus extends VCSFileStatus
{
  /**
   * These codes are both the row positions in statusDescs and the case labels in
   * getVCSFileActions, so renumbering one requires reordering the table rows and the switch cases
   * to match.
   */
  public static final int STATUS_RENAMED_IN_WSPACE = 7;
  public static final int STATUS_UNKNOWN = 6;
  public static final int STATUS_OUTOFDATE = 5;
  public static final int STATUS_NEW = 4;
  public static final int STATUS_MODIFIED = 3;
  public static final int STATUS_MISSING = 2;
  public static final int STATUS_MERGE = 1;
  public static final int STATUS_CURRENT = 0;
  /**
   * Each tip and description is read from Res when the class initialises, and getVCSFileActions
   * places a tip and its description at the same array position.
   */
  public static final String ACTION_TIP_HANDLE_INDIVIDUALLY = Res.handleIndividuallyTip;
  public static final String ACTION_TIP_ADD_TO_WSPACE = Res.addToWorkspaceTip;
  public static final String ACTION_TIP_UPDATE_WSPACE = Res.updateWorkspaceTip;
  public static final String ACTION_TIP_UNDO_CHECKOUT = Res.undoCheckoutTip;
  public static final String ACTION_TIP_REMOVE_FROM_WSPACE = Res.removeFromWorkspaceTip;
  public static final String ACTION_TIP_MERGE_CHANGES = Res.mergeChangesTip;
  public static final String ACTION_TIP_REMOVE_FROM_REPO = Res.removeFromRepositoryTip;
  public static final String ACTION_TIP_ADD_TO_REPO = Res.addToRepositoryTip;
  public static final String ACTION_TIP_COMMIT_CHANGES = Res.commitChangesTip;

  public static final String ACTION_DESC_HANDLE_INDIVIDUALLY = Res.handleIndividuallyDescription;
  public static final String ACTION_DESC_ADD_TO_WSPACE = Res.addToWorkspaceDescription;
  public static final String ACTION_DESC_UPDATE_WSPACE = Res.updateWorkspaceDescription;
  public static final String ACTION_DESC_UNDO_CHECKOUT = Res.undoCheckoutDescription;
  public static final String ACTION_DESC_REMOVE_FROM_WSPACE = Res.removeFromWorkspaceDescription;
  public static final String ACTION_DESC_MERGE_CHANGES = Res.mergeChangesDescription;
  public static final String ACTION_DESC_REMOVE_FROM_REPO = Res.removeFromRepositoryDescription;
  public static final String ACTION_DESC_ADD_TO_REPO = Res.addToRepositoryDescription;
  public static final String ACTION_DESC_COMMIT_CHANGES = Res.commitChangesDescription;
  /**
   * getVCSFileActions writes these ids as literal numbers, for example 5 for undo checkout, so
   * each literal there must match its constant. The two rename ids have no fixed tip or
   * description constants, because case 7 formats those texts from the rename URLs.
   */
  public static final int ACTION_HANDLE_INDIVIDUALLY = 10;
  public static final int ACTION_RENAME_IN_WSPACE = 9;
  public static final int ACTION_RENAME_IN_REPO = 8;
  public static final int ACTION_ADD_TO_WSPACE = 7;
  public static final int ACTION_UPDATE_WSPACE = 6;
  public static final int ACTION_UNDO_CHECKOUT = 5;
  public static final int ACTION_REMOVE_FROM_WSPACE = 4;
  public static final int ACTION_MERGE_CHANGES = 3;
  public static final int ACTION_REMOVE_FROM_REPO = 2;
  public static final int ACTION_ADD_TO_REPO = 1;
  public static final int ACTION_COMMIT_CHANGES = 0;
  /**
   * Each instance builds its own eight-row table. It is indexed directly by status, so the row
   * order is the contract.
   */
  private StatusDesc[] statusDescs;
  /**
   * Only the three-argument constructor sets this URL. It is read by case 7 and by
   * getRenamedToUrl.
   */
  private Url renamedToUrl;
  private Url renamedFromUrl;
  /**
   * Only the two-argument constructor sets this flag, and only case 2 of getVCSFileActions reads
   * it.
   */
  private boolean repoOnly = false;

  /**
   * Stays null until getVCSFileActions meets a code from 0 to 7. For any other code it stays null,
   * so every later call runs the switch again.
   */
  private VCSFileActions fileActions = null;

  /**
   * Built on the first call and cached, so later calls return the same object even if status
   * changes. Within each case the three arrays are matched by position, and the ids are ACTION_*
   * values. For example, {3, 5} is merge changes, then undo checkout.
   */
  public VCSFileActions getVCSFileActions()
  {
    // Once built, the cached actions are returned without looking at status again.
    if (this.fileActions != null) {
      return this.fileActions;
    }

    // The case labels are the raw STATUS_* numbers, for example case 0 is STATUS_CURRENT and case
    // 5 is STATUS_OUTOFDATE.
    switch (this.status)
    {
    case 0:
      // The three arrays are declared in this first case only. Later cases assign to the same
      // locals, because every case of a switch shares one scope.
      String[] actionDescs = { 
        ACTION_DESC_UNDO_CHECKOUT };

      int[] actionIds = {5 };

      String[] actionTips = {ACTION_TIP_UNDO_CHECKOUT };

      // The three arrays go in as parallel arrays, with one action per index.
      this.fileActions = new VCSFileActions(actionDescs, actionIds, actionTips);
      break;
    case 1:
      actionDescs = new String[] { 
        ACTION_DESC_MERGE_CHANGES, 
        ACTION_DESC_UNDO_CHECKOUT };

      actionIds = new int[] {
        3, 5 };

      actionTips = new String[] { 
        ACTION_TIP_MERGE_CHANGES, 
        ACTION_TIP_UNDO_CHECKOUT };

      this.fileActions = new VCSFileActions(actionDescs, actionIds, actionTips);
      break;
    case 2:
      // Both branches offer the same two actions. Only their order differs.
      if (this.repoOnly)
      {
        // With repoOnly set, removing from the repository comes first, giving ids {2, 7}.
        // Otherwise adding back to the workspace leads, giving {7, 2}.
        actionDescs = new String[] { 
          ACTION_DESC_REMOVE_FROM_REPO, 
          ACTION_DESC_ADD_TO_WSPACE };

        actionIds = new int[] {
          2, 7 };

        actionTips = new String[] { 
          ACTION_TIP_REMOVE_FROM_REPO, 
          ACTION_TIP_ADD_TO_WSPACE };

        this.fileActions = new VCSFileActions(actionDescs, actionIds, actionTips);
      }
      else
      {
        actionDescs = new String[] { 
          ACTION_DESC_ADD_TO_WSPACE, 
          ACTION_DESC_REMOVE_FROM_REPO };

        actionIds = new int[] {
          7, 2 };

        actionTips = new String[] { 
          ACTION_TIP_ADD_TO_WSPACE, 
          ACTION_TIP_REMOVE_FROM_REPO };

        this.fileActions = new VCSFileActions(actionDescs, actionIds, actionTips);
      }

      break;
    case 3:
      // A file changed in the workspace can be committed (0) or have its checkout undone (5).
      actionDescs = new String[] { 
        ACTION_DESC_COMMIT_CHANGES, 
        ACTION_DESC_UNDO_CHECKOUT };

      actionIds = new int[] {
        0, 5 };

      actionTips = new String[] { 
        ACTION_TIP_COMMIT_CHANGES, 
        ACTION_TIP_UNDO_CHECKOUT };

      this.fileActions = new VCSFileActions(actionDescs, actionIds, actionTips);
      break;
    // A file that is not yet in the repository can be added to it (1) or removed from the
    // workspace (4).
    case 4:
      actionDescs = new String[] { 
        ACTION_DESC_ADD_TO_REPO, 
        ACTION_DESC_REMOVE_FROM_WSPACE };

      actionIds = new int[] {
        1, 4 };

      actionTips = new String[] { 
        ACTION_TIP_ADD_TO_REPO, 
        ACTION_TIP_REMOVE_FROM_WSPACE };

      this.fileActions = new VCSFileActions(actionDescs, actionIds, actionTips);
      break;
    case 5:
      // A file changed only in the repository is offered a single action, updating the workspace
      // (6).
      actionDescs = new String[] { ACTION_DESC_UPDATE_WSPACE };

      actionIds = new int[] { 6 };

      actionTips = new String[] { ACTION_TIP_UPDATE_WSPACE };

      this.fileActions = new VCSFileActions(actionDescs, actionIds, actionTips);
      break;
    case 6:
      // An unknown state offers three actions, {10, 3, 5}, with handling the file individually
      // listed ahead of merge and undo checkout.
      actionDescs = new String[] { 
        ACTION_DESC_HANDLE_INDIVIDUALLY, 
        ACTION_DESC_MERGE_CHANGES, 
        ACTION_DESC_UNDO_CHECKOUT };

      actionIds = new int[] {
        10, 3, 5 };

      actionTips = new String[] { 
        ACTION_TIP_HANDLE_INDIVIDUALLY, 
        ACTION_TIP_MERGE_CHANGES, 
        ACTION_TIP_UNDO_CHECKOUT };

      this.fileActions = new VCSFileActions(actionDescs, actionIds, actionTips);
      break;
    // Needs both rename URLs, and only the three-argument constructor sets them. With either one
    // null this case throws NullPointerException. The repository description names the new name,
    // the workspace description names the old one, and both tips get old then new.
    case 7:
      // For a rename from A.java to B.java, the repository description is formatted with B.java
      // and the workspace description with A.java. Both tips receive A.java then B.java.
      String renameInRepoDesc = Strings.format(Res.renameInRepoDescriptionFormat, 
        new Object[] { this.renamedToUrl.getName() });

      String renameInWspaceDesc = Strings.format(Res.renameInWorkspaceDescriptionFormat, 
        new Object[] { this.renamedFromUrl.getName() });

      actionDescs = new String[] { renameInRepoDesc, renameInWspaceDesc };

      actionIds = new int[] {
        8, 9 };

      String renameInRepoTip = Strings.format(Res.renameInRepoTipFormat, 
        new Object[] { this.renamedFromUrl.getName(), this.renamedToUrl.getName() });

      String renameInWspaceTip = Strings.format(Res.renameInWorkspaceTipFormat, 
        new Object[] { this.renamedFromUrl.getName(), this.renamedToUrl.getName() });

      actionTips = new String[] { renameInRepoTip, renameInWspaceTip };

      this.fileActions = new VCSFileActions(actionDescs, actionIds, actionTips);
      break;
    default:
      break;
    }

    return this.fileActions;
  }

  public ActionGroup getActions()
  {
    return null;
  }

  public boolean isNew() {
    // True only for STATUS_NEW (4). Its table row reads as not in the repository.
    return this.status == 4;
  }

  public boolean isModifiedInVCS() {
    // True only for STATUS_OUTOFDATE (5). Its table row reads as changed in the repository.
    return this.status == 5;
  }

  /**
   * True for modified (3), unknown (6) and merge (1).
   */
  public boolean isModifiedLocally() {
    return (this.status == 3) || (this.status == 6) || (this.status == 1);
  }

  /**
   * Looks up by position in statusDescs, not by StatusDesc.status. The array order must therefore
   * match the STATUS_* values.
   */
  public String getDescription() {
    return this.statusDescs[this.status].desc;
  }

  public Icon getStatusIcon() {
    // Uses the same positional lookup as getDescription, returning the icon from the row at index
    // status.
    return this.statusDescs[this.status].icon;
  }

  /**
   * Returns null unless the three-argument constructor was given a URL.
   */
  public Url getRenamedToUrl()
  {
    return this.renamedToUrl;
  }

  public Url getRenamedFromUrl() {
    return this.renamedFromUrl;
  }

  /**
   * repoOnly keeps its default of false here, so a status of 2 built this way lists adding back to
   * the workspace first.
   */
  public StFileStatus(int status, Url renamedFromUrl, Url renamedToUrl) {
    // The same table is built in all three constructors. Keep them identical and in STATUS_*
    // order.
    this.statusDescs = new StatusDesc[] { 
      new StatusDesc(0, Res.unmodifiedStatus, VCSIcons.FILE_UNCHANGED), 
      new StatusDesc(1, Res.changedInBothStatus, VCSIcons.FILE_NEEDS_MERGE), 
      new StatusDesc(2, Res.notInWorkspaceStatus, VCSIcons.FILE_REMOVED), 
      new StatusDesc(3, Res.changedInWorkspaceStatus, VCSIcons.WORKSPACE_CHANGE), 
      new StatusDesc(4, Res.notInRepositoryStatus, VCSIcons.FILE_NEW), 
      new StatusDesc(5, Res.changedInRepositoryStatus, VCSIcons.REPOSITORY_CHANGE), 
      new StatusDesc(6, Res.unknownStatus, VCSIcons.FILE_HAS_CONFLICTS), 
      new StatusDesc(7, Res.renamedInWorkspaceStatus, VCSIcons.FILE_RENAMED) };

    // The code is stored without a range check. An out-of-range value only shows up later, when
    // the table or the switch uses it.
    this.status = status;
    this.renamedFromUrl = renamedFromUrl;
    this.renamedToUrl = renamedToUrl;
  }

  /**
   * Leaves both rename URLs null, so it cannot be used for status 7. repoOnly only changes the
   * action order for status 2.
   */
  public StFileStatus(int status, boolean repoOnly)
  {
    this.statusDescs = new StatusDesc[] { 
      new StatusDesc(0, Res.unmodifiedStatus, VCSIcons.FILE_UNCHANGED), 
      new StatusDesc(1, Res.changedInBothStatus, VCSIcons.FILE_NEEDS_MERGE), 
      new StatusDesc(2, Res.notInWorkspaceStatus, VCSIcons.FILE_REMOVED), 
      new StatusDesc(3, Res.changedInWorkspaceStatus, VCSIcons.WORKSPACE_CHANGE), 
      new StatusDesc(4, Res.notInRepositoryStatus, VCSIcons.FILE_NEW), 
      new StatusDesc(5, Res.changedInRepositoryStatus, VCSIcons.REPOSITORY_CHANGE), 
      new StatusDesc(6, Res.unknownStatus, VCSIcons.FILE_HAS_CONFLICTS), 
      new StatusDesc(7, Res.renamedInWorkspaceStatus, VCSIcons.FILE_RENAMED) };

    this.status = status;
    this.repoOnly = repoOnly;
  }

  /**
   * Leaves repoOnly false and both rename URLs null.
   */
  public StFileStatus(int status) {
    this.statusDescs = new StatusDesc[] { 
      new StatusDesc(0, Res.unmodifiedStatus, VCSIcons.FILE_UNCHANGED), 
      new StatusDesc(1, Res.changedInBothStatus, VCSIcons.FILE_NEEDS_MERGE), 
      new StatusDesc(2, Res.notInWorkspaceStatus, VCSIcons.FILE_REMOVED), 
      new StatusDesc(3, Res.changedInWorkspaceStatus, VCSIcons.WORKSPACE_CHANGE), 
      new StatusDesc(4, Res.notInRepositoryStatus, VCSIcons.FILE_NEW), 
      new StatusDesc(5, Res.changedInRepositoryStatus, VCSIcons.REPOSITORY_CHANGE), 
      new StatusDesc(6, Res.unknownStatus, VCSIcons.FILE_HAS_CONFLICTS), 
      new StatusDesc(7, Res.renamedInWorkspaceStatus, VCSIcons.FILE_RENAMED) };

    this.status = status;
  }

  /**
   * One row of the status table, holding the display text and icon for a status code.
   */
  private class StatusDesc
  {
    /**
     * Repeats the row's position in the table. The lookups in the outer class index by position
     * and never read this field.
     */
    public int status;
    public String desc;
    public Icon icon;

    public StatusDesc(int status, String desc, Icon icon)
    {
      this.status = status;
      this.desc = desc;
      this.icon = icon;
    }
  }
}
