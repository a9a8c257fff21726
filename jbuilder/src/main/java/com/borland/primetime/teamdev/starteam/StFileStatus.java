/*
 * Describes one file's version-control status and maps it to a display label, an icon and the
 * actions a user may take on that file. The status code comes from a constructor, and the class
 * stores it in the inherited status field. getDescription and getStatusIcon look the code up in a
 * static table. getVCSFileActions builds three parallel arrays of descriptions, action ids and
 * tips for the status and keeps the result for later calls. Rename statuses also carry the old and
 * new URLs, and a missing-file status carries a flag that changes the order of the offered
 * actions.
 */
package com.borland.primetime.teamdev.starteam;

import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.teamdev.frontend.VCSIcons;
import com.borland.primetime.teamdev.vcs.VCSFileActions;
import com.borland.primetime.teamdev.vcs.VCSFileStatus;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;

import javax.swing.Icon;

public class StFileStatus extends VCSFileStatus {
    /**
     * Indexed directly by status code, so entry i must describe the status whose constant is i;
     * the entries run 0 through 9 in order. Forward references to the constants compile because
     * they are compile-time constants, which Java inlines. Example: status 3 gives
     * Res.changedInWorkspaceStatus with the WORKSPACE_CHANGE icon.
     */
    private static StatusDesc[] statusDescs = new StatusDesc[] { 
	 new StatusDesc(StFileStatus.STATUS_CURRENT, Res.unmodifiedStatus, VCSIcons.FILE_UNCHANGED), 
	 new StatusDesc(StFileStatus.STATUS_MERGE, Res.changedInBothStatus, VCSIcons.FILE_NEEDS_MERGE), 
	 new StatusDesc(StFileStatus.STATUS_MISSING, Res.notInWorkspaceStatus, VCSIcons.FILE_REMOVED), 
	 new StatusDesc(StFileStatus.STATUS_MODIFIED, Res.changedInWorkspaceStatus, VCSIcons.WORKSPACE_CHANGE), 
	 new StatusDesc(StFileStatus.STATUS_NEW, Res.notInRepositoryStatus, VCSIcons.FILE_NEW), 
	 new StatusDesc(StFileStatus.STATUS_OUTOFDATE, Res.changedInRepositoryStatus, VCSIcons.REPOSITORY_CHANGE),
	 new StatusDesc(StFileStatus.STATUS_UNKNOWN, Res.unknownStatus, VCSIcons.FILE_HAS_CONFLICTS), 
	 new StatusDesc(StFileStatus.STATUS_RENAMED_IN_WSPACE, Res.renamedInWorkspaceStatus,VCSIcons.FILE_RENAMED),
	 new StatusDesc(StFileStatus.STATUS_DELETED_OR_RENAMED_IN_REPO, Res.mm, VCSIcons.FILE_REMOVED),
	 new StatusDesc(StFileStatus.STATUS_MODIFIED_AND_DELETED_OR_RENAMED_IN_REPO, Res.zm,VCSIcons.FILE_REMOVED) };

    /**
     * Status codes 0 to 9 double as indexes into statusDescs, so a new status needs a table entry
     * at its own position. Any value outside this range makes getDescription and getStatusIcon
     * throw ArrayIndexOutOfBoundsException.
     */
    public static final int STATUS_MODIFIED_AND_DELETED_OR_RENAMED_IN_REPO = 9;
    public static final int STATUS_DELETED_OR_RENAMED_IN_REPO = 8;
    public static final int STATUS_RENAMED_IN_WSPACE = 7;
    public static final int STATUS_UNKNOWN            = 6;
    public static final int STATUS_OUTOFDATE          = 5;
    public static final int STATUS_NEW                = 4;
    public static final int STATUS_MODIFIED           = 3;
    public static final int STATUS_MISSING            = 2;
    public static final int STATUS_MERGE              = 1;
    public static final int STATUS_CURRENT            = 0;

    /**
     * Tooltip strings that getVCSFileActions pairs with the descriptions and ids below, one
     * position per action.
     */
    public static final String ACTION_TIP_READD_OR_LOCATE_IN_REPO_AND_RENAME_IN_WSPACE = Res.vm;
    public static final String ACTION_TIP_HANDLE_INDIVIDUALLY = Res.handleIndividuallyTip;
    public static final String ACTION_TIP_ADD_TO_WSPACE = Res.addToWorkspaceTip;
    public static final String ACTION_TIP_UPDATE_WSPACE = Res.updateWorkspaceTip;
    public static final String ACTION_TIP_UNDO_CHECKOUT = Res.undoCheckoutTip;
    public static final String ACTION_TIP_REMOVE_FROM_WSPACE = Res.removeFromWorkspaceTip;
    public static final String ACTION_TIP_MERGE_CHANGES = Res.mergeChangesTip;
    public static final String ACTION_TIP_REMOVE_FROM_REPO = Res.removeFromRepositoryTip;
    public static final String ACTION_TIP_ADD_TO_REPO = Res.addToRepositoryTip;
    public static final String ACTION_TIP_COMMIT_CHANGES = Res.commitChangesTip;
    
    /**
     * Unlike its neighbours, this description is a fixed literal rather than a Res value.
     */
    public static final String ACTION_DESC_READD_OR_LOCATE_IN_REPO_AND_RENAME_IN_WSPACE = "Locate in repository and rename in workspace"; 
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
     * Action ids share values with the status codes but are a separate numbering.
     * getVCSFileActions places them in its id arrays, and the two rename ids are used only in the
     * workspace-rename case.
     */
    public static final int ACTION_READD_OR_LOCATE_IN_REPO_AND_RENAME_IN_WSPACE = 11;
    public static final int ACTION_HANDLE_INDIVIDUALLY    = 10;
    public static final int ACTION_RENAME_IN_WSPACE       = 9;
    public static final int ACTION_RENAME_IN_REPO         = 8;
    public static final int ACTION_ADD_TO_WSPACE          = 7;
    public static final int ACTION_UPDATE_WSPACE          = 6;
    public static final int ACTION_UNDO_CHECKOUT          = 5;
    public static final int ACTION_REMOVE_FROM_WSPACE     = 4;
    public static final int ACTION_MERGE_CHANGES          = 3;
    public static final int ACTION_REMOVE_FROM_REPO       = 2;
    public static final int ACTION_ADD_TO_REPO            = 1;
    public static final int ACTION_COMMIT_CHANGES         = 0;
    
    
    /**
     * Set only by the URL constructor. The STATUS_RENAMED_IN_WSPACE case reads both URLs without a
     * null check.
     */
    private Url renamedToUrl;
    private Url renamedFromUrl;
    private boolean preferRepoRemoval = false;//when missing locally, offer removal from the repository first

    /**
     * Use this constructor for STATUS_RENAMED_IN_WSPACE, passing both URLs non-null, or
     * getVCSFileActions throws NullPointerException on getName.
     */
    public StFileStatus(int status, Url renamedFromUrl, Url renamedToUrl){
        super.status = status;
        this.renamedFromUrl = renamedFromUrl;
        this.renamedToUrl = renamedToUrl;
    }
    
    /**
     * The flag only affects STATUS_MISSING, where it decides which of the two actions comes first.
     */
    public StFileStatus(int status, boolean preferRepoRemoval) {
        super.status = status;
        this.preferRepoRemoval = preferRepoRemoval;
    }
    
    /**
     * Leaves both rename URLs null and preferRepoRemoval false.
     */
    public StFileStatus(int status) {
        super.status = status;
    }

    /**
     * Built lazily by getVCSFileActions and reused afterwards, so later calls return the same
     * object.
     */
    private VCSFileActions fileActions = null;
    
    /**
     * Returns the cached set if present; otherwise it builds one from the status and stores it. A
     * status with no matching case leaves the cache null, so null is returned and the switch runs
     * again on each call.
     */
    public VCSFileActions getVCSFileActions() {
      if (fileActions != null){
          return fileActions;
      }
      // In every case the three arrays have the same length, and position i in each describes the
      // same action.
      switch (super.status) {
          case STATUS_CURRENT: {
              String[] validActionDescs = {ACTION_DESC_UNDO_CHECKOUT};
              int[] validActionIds = {ACTION_UNDO_CHECKOUT};
              String[] validActionTips = {ACTION_TIP_UNDO_CHECKOUT};
              fileActions = new VCSFileActions(validActionDescs, validActionIds, validActionTips);
              break;
          }
          case STATUS_MERGE: {
              String[] validActionDescs = {ACTION_DESC_MERGE_CHANGES, ACTION_DESC_UNDO_CHECKOUT};
              int[] validActionIds = {ACTION_MERGE_CHANGES, ACTION_UNDO_CHECKOUT};
              String[] validActionTips = {ACTION_TIP_MERGE_CHANGES, ACTION_TIP_UNDO_CHECKOUT};
              fileActions = new VCSFileActions(validActionDescs, validActionIds, validActionTips);
              break;
          }
          case STATUS_MISSING: {
              // WORKSPACE MISSING - default behavior READD, else remove in repo
              if (preferRepoRemoval) {
                  // Example: with preferRepoRemoval true the ids come out {2, 7}, removing from
                  // the repository before re-adding to the workspace; with false they come out {7,
                  // 2}.
                  String[] actionDescs = new String[] { ACTION_DESC_REMOVE_FROM_REPO, ACTION_DESC_ADD_TO_WSPACE };
                  int[] actionIds = new int[] { ACTION_REMOVE_FROM_REPO, ACTION_ADD_TO_WSPACE };
                  String[] actionTips = new String[] { ACTION_TIP_REMOVE_FROM_REPO, ACTION_TIP_ADD_TO_WSPACE };
                  fileActions = new VCSFileActions(actionDescs, actionIds, actionTips);
              } else {
                  String[] actionDescs = new String[] { ACTION_DESC_ADD_TO_WSPACE, ACTION_DESC_REMOVE_FROM_REPO };
                  int[] actionIds = new int[] { ACTION_ADD_TO_WSPACE, ACTION_REMOVE_FROM_REPO };
                  String[] actionTips = new String[] { ACTION_TIP_ADD_TO_WSPACE, ACTION_TIP_REMOVE_FROM_REPO };            
                  fileActions = new VCSFileActions(actionDescs, actionIds, actionTips);
              }
              break;
          }
          case STATUS_MODIFIED: {
              String[] validActionDescs = {ACTION_DESC_COMMIT_CHANGES, ACTION_DESC_UNDO_CHECKOUT};
              int[] validActionIds = {ACTION_COMMIT_CHANGES, ACTION_UNDO_CHECKOUT};
              String[] validActionTips = {ACTION_TIP_COMMIT_CHANGES, ACTION_TIP_UNDO_CHECKOUT};
              fileActions = new VCSFileActions(validActionDescs, validActionIds, validActionTips);
              break;
          }
          // A file present only locally can be added to the repository or removed from the
          // workspace.
          case STATUS_NEW: {
              String[] validActionDescs = {ACTION_DESC_ADD_TO_REPO, ACTION_DESC_REMOVE_FROM_WSPACE};
              int[] validActionIds = {ACTION_ADD_TO_REPO, ACTION_REMOVE_FROM_WSPACE};
              String[] validActionTips = {ACTION_TIP_ADD_TO_REPO, ACTION_TIP_REMOVE_FROM_WSPACE};
              fileActions = new VCSFileActions(validActionDescs, validActionIds, validActionTips);
              break;
          }
          // An out-of-date file offers only one action, updating the workspace.
          case STATUS_OUTOFDATE: {
              String[] actionDescs = new String[] { ACTION_DESC_UPDATE_WSPACE };
              int[] actionIds = new int[] { ACTION_UPDATE_WSPACE };
              String[] actionTips = new String[] { ACTION_TIP_UPDATE_WSPACE };        
              fileActions = new VCSFileActions(actionDescs, actionIds, actionTips);
              break;
          }
          case STATUS_UNKNOWN: {//local conflicts
              // Three choices here, with handling individually listed ahead of merging and undoing
              // the checkout.
              String[] validActionDescs = {ACTION_DESC_HANDLE_INDIVIDUALLY, ACTION_DESC_MERGE_CHANGES, ACTION_DESC_UNDO_CHECKOUT};
              int[] validActionIds = {ACTION_HANDLE_INDIVIDUALLY, ACTION_MERGE_CHANGES, ACTION_UNDO_CHECKOUT};
              String[] validActionTips = {ACTION_TIP_HANDLE_INDIVIDUALLY, ACTION_TIP_MERGE_CHANGES, ACTION_TIP_UNDO_CHECKOUT};
              fileActions = new VCSFileActions(validActionDescs, validActionIds, validActionTips);
              break;
          }
          case STATUS_RENAMED_IN_WSPACE: {
              // Repository-rename text names the new file, taken from renamedToUrl.
              // Workspace-rename text names the old file, taken from renamedFromUrl, so each
              // option says which name the file will end up with.
              String tDesc =  Strings.format(Res.renameInRepoDescriptionFormat, renamedToUrl.getName());
              String rDesc = Strings.format(Res.renameInWorkspaceDescriptionFormat, renamedFromUrl.getName());
              String[] validActionDescs = {tDesc, rDesc};
              int[] validActionIds = {ACTION_RENAME_IN_REPO, ACTION_RENAME_IN_WSPACE};
              // Both tips receive the old name first and the new name second, whichever direction
              // the rename goes.
              String tTip = Strings.format(Res.renameInRepoTipFormat, renamedFromUrl.getName(), renamedToUrl.getName());
              String rTip = Strings.format(Res.renameInWorkspaceTipFormat, renamedFromUrl.getName(), renamedToUrl.getName());
              String[] validActionTips = new String[] {tTip, rTip};
              fileActions = new VCSFileActions(validActionDescs, validActionIds, validActionTips);
              break;
          }
          case STATUS_DELETED_OR_RENAMED_IN_REPO: {
              // Removing from the workspace is listed ahead of adding back to the repository.
              String[] actionDescs = new String[] { ACTION_DESC_REMOVE_FROM_WSPACE, ACTION_DESC_ADD_TO_REPO };
              int[] actionIds = new int[] { ACTION_REMOVE_FROM_WSPACE, ACTION_ADD_TO_REPO };
              String[] actionTips = new String[] { ACTION_TIP_REMOVE_FROM_WSPACE, ACTION_TIP_ADD_TO_REPO };        
              fileActions = new VCSFileActions(actionDescs, actionIds, actionTips);
              break;
          }
          case STATUS_MODIFIED_AND_DELETED_OR_RENAMED_IN_REPO: {
              // Same pair as the previous case, with the locate-and-rename action placed in front
              // of them.
              String[] actionDescs = new String[] { ACTION_DESC_READD_OR_LOCATE_IN_REPO_AND_RENAME_IN_WSPACE, ACTION_DESC_REMOVE_FROM_WSPACE, ACTION_DESC_ADD_TO_REPO };
              int[] actionIds = new int[] { ACTION_READD_OR_LOCATE_IN_REPO_AND_RENAME_IN_WSPACE, ACTION_REMOVE_FROM_WSPACE, ACTION_ADD_TO_REPO };
              String[] actionTips = new String[] { ACTION_TIP_READD_OR_LOCATE_IN_REPO_AND_RENAME_IN_WSPACE, ACTION_TIP_REMOVE_FROM_WSPACE, ACTION_TIP_ADD_TO_REPO };        
              fileActions = new VCSFileActions(actionDescs, actionIds, actionTips);
              break;            
          }
      }
      // May return null, as described above for unmatched statuses.
      return fileActions;
    }

    public ActionGroup getActions() {
        // Actions for this status are exposed through getVCSFileActions, not through an
        // ActionGroup.
        return null;//not implemented
    }

    /**
     * True only for a file that exists locally but not in the repository.
     */
    public boolean isNew() {
        return super.status == STATUS_NEW;
    }

    /**
     * True only for STATUS_OUTOFDATE; the repository-delete statuses 8 and 9 are not counted here.
     */
    public boolean isModifiedInVCS() {
        return super.status == STATUS_OUTOFDATE;
    }

    public boolean isModifiedLocally() {
        // Counts three statuses as local change: workspace edits, merge-needed and unknown.
        // STATUS_MODIFIED_AND_DELETED_OR_RENAMED_IN_REPO is not among them.
        return super.status == STATUS_MODIFIED || super.status == STATUS_UNKNOWN || super.status == STATUS_MERGE;
    }

    public String getDescription() {
        // Looks the label up directly by status code, relying on the table order described at
        // statusDescs.
        return statusDescs[super.status].desc;
    }

    public Icon getStatusIcon() {
        // Same indexing as getDescription, so the icon and label always come from the same table
        // entry.
        return statusDescs[super.status].icon;
    }

    /**
     * Null unless the URL constructor supplied it.
     */
    public Url getRenamedToUrl() {
      return renamedToUrl;
    }
    
    /**
     * Null unless the URL constructor supplied it.
     */
    public Url getRenamedFromUrl(){
      return renamedFromUrl;
    }

    /**
     * One row of the status table, bundling the localized label and icon for a status code.
     */
    private static class StatusDesc {
        public Icon icon;
        public String desc;
        /**
         * Stores the code the row was created for. Lookups go by array position, so this value
         * must equal the row's index.
         */
        public int status;

        public StatusDesc(int status, String desc, Icon icon) {
            this.status = status;
            this.desc = desc;
            this.icon = icon;
        }
    }
}
