/*
 * Maps a ClearCase file state code to what the version-control UI shows for a file: a status
 * description and icon, a few yes/no queries, and the ordered list of actions offered to the user.
 * The constructors store the code in the inherited status field, plus either the two rename Urls
 * or two ordering flags, and nothing changes them afterwards. getDescription and getStatusIcon
 * read the statusDescs table by status code. getVCSFileActions builds and caches a VCSFileActions
 * from the description, code and tip constants declared here, and the flags decide which of two
 * actions comes first for new files and for files missing from the workspace.
 */
package com.borland.primetime.teamdev.clearcase;

import com.borland.primetime.teamdev.frontend.VCSIcons;
import com.borland.primetime.teamdev.vcs.VCSFileActions;
import com.borland.primetime.teamdev.vcs.VCSFileStatus;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;

import javax.swing.Icon;

/**
 *
 * This class holds the VCS specific file status.
 * In addition, information about available actions to the user is held.
 * The tool-tips used for the diferent actions are also specified here.
 */
class ClearCaseFileStatus extends VCSFileStatus
{
    /**
     * Status codes run from 0 to 9 and double as indexes into statusDescs, so a new code needs the
     * next number and a matching table entry in the same position.
     */
    public static final int STATUS_CHECKED_OUT_MODIFIED_RESERVED = 0;
    public static final int STATUS_CHECKED_OUT_UNMODIFIED_RESERVED = 1;
    public static final int STATUS_CHECKED_OUT_MODIFIED_UNRESERVED = 2;
    public static final int STATUS_CHECKED_OUT_UNMODIFIED_UNRESERVED = 3;
    public static final int STATUS_NEW_IN_WSPACE = 4;
    public static final int STATUS_NOT_IN_WORKSPACE = 5;
    public static final int STATUS_CHANGED_IN_REPOSITORY = 6;
    public static final int STATUS_CHANGED_IN_WSPACE_AND_REPO = 7;
    public static final int STATUS_HIJACKED = 8;
    public static final int STATUS_RENAMED_IN_WSPACE = 9;

    /**
     * Lookups use the status directly as an array index rather than searching for the code stored
     * in each entry, so entry order must follow the status constants. A status outside 0..9 makes
     * getDescription and getStatusIcon throw ArrayIndexOutOfBoundsException.
     */
    private static final StatusDesc[] statusDescs = new StatusDesc[] {
        new StatusDesc(STATUS_CHECKED_OUT_MODIFIED_RESERVED, Res.reservedStatus,
                                VCSIcons.FILE_HAS_CONFLICTS),
        new StatusDesc(STATUS_CHECKED_OUT_UNMODIFIED_RESERVED, Res.reservedUnmodifiedStatus,
                                VCSIcons.FILE_NEEDS_MERGE),
        new StatusDesc(STATUS_CHECKED_OUT_MODIFIED_UNRESERVED, Res.unreservedStatus,
                                VCSIcons.FILE_HAS_CONFLICTS),
        new StatusDesc(STATUS_CHECKED_OUT_UNMODIFIED_UNRESERVED, Res.unreservedUnmodifiedStatus,
                                VCSIcons.FILE_NEEDS_MERGE),
        new StatusDesc(STATUS_NEW_IN_WSPACE, Res.notInRepositoryStatus,
                                VCSIcons.FILE_NEW),
        new StatusDesc(STATUS_NOT_IN_WORKSPACE, Res.notInWorkspaceStatus,
                                VCSIcons.REPOSITORY_CHANGE),
        new StatusDesc(STATUS_CHANGED_IN_REPOSITORY, Res.changedInRepositoryStatus,
                                VCSIcons.REPOSITORY_CHANGE),
        new StatusDesc(STATUS_CHANGED_IN_WSPACE_AND_REPO, Res.needsMergeStatus,
                                VCSIcons.VCS_MERGE_CONFLICT),
        new StatusDesc(STATUS_HIJACKED, Res.hijackedStatus,
                                VCSIcons.FILE_HAS_CONFLICTS),
        new StatusDesc(STATUS_RENAMED_IN_WSPACE, Res.renamedInWorkspaceStatus,
                                VCSIcons.FILE_RENAMED)
    };
    
    /**
     * Action codes go into the int array of each VCSFileActions, parallel to the description and
     * tip arrays. The two rename codes have no fixed text here because their labels and tips are
     * formatted with file names in getVCSFileActions.
     */
    public static final int ACTION_COMMIT_CHANGES = 0;
    public static final int ACTION_ADD_TO_REPO = 1;
    public static final int ACTION_REMOVE_FROM_REPO = 2;
    public static final int ACTION_MERGE_CHANGES = 3;
    public static final int ACTION_REMOVE_FROM_WSPACE = 4;
    public static final int ACTION_UNDO_CHECKOUT = 5;
    public static final int ACTION_UPDATE_WSPACE = 6;
    public static final int ACTION_ADD_TO_WSPACE = 7;
    public static final int ACTION_REVERT = 8;
    public static final int ACTION_RENAME_IN_REPO = 9;
    public static final int ACTION_RENAME_IN_WSPACE = 10;

    public static final String ACTION_DESC_COMMIT_CHANGES = Res.commitActionText;

    public static final String ACTION_DESC_ADD_TO_REPO = Res.addActionText;
    public static final String ACTION_DESC_REMOVE_FROM_REPO = Res.removeActionText;
    public static final String ACTION_DESC_MERGE_CHANGES = Res.mergeActionText;
    public static final String ACTION_DESC_REMOVE_FROM_WSPACE = Res.deleteActionText;
    public static final String ACTION_DESC_UNDO_CHECKOUT = Res.undoCheckoutActionText;
    public static final String ACTION_DESC_UPDATE_WSPACE = Res.updateActionText;
    public static final String ACTION_DESC_ADD_TO_WSPACE = Res.getActionText;
    public static final String ACTION_DESC_REVERT = Res.revertActionText;

    /**
     * Each VCSFileActions built below keeps a description, a code and one of these tips at the
     * same index, so all three arrays must list actions in the same order.
     */
    public static final String ACTION_TIP_COMMIT_CHANGES = Res.commitActionTip;

    public static final String ACTION_TIP_ADD_TO_REPO = Res.addActionTip;
    public static final String ACTION_TIP_REMOVE_FROM_REPO = Res.removeActionTip;
    public static final String ACTION_TIP_MERGE_CHANGES = Res.mergeActionTip;
    public static final String ACTION_TIP_REMOVE_FROM_WSPACE = Res.deleteActionTip;
    public static final String ACTION_TIP_UNDO_CHECKOUT = Res.undoCheckoutActionTip;
    public static final String ACTION_TIP_UPDATE_WSPACE = Res.updateActionTip;
    public static final String ACTION_TIP_ADD_TO_WSPACE = Res.getActionTip;
    public static final String ACTION_TIP_REVERT = Res.revertActionTip;

    //
    // Stores the possible actions.
    //
    private VCSFileActions fileActions = null;
    // Used for renamed files, store the new and the original file.
    private Url renamedTo = null;
    /**
     * Both rename Urls are set only by the Url constructor; the other constructors leave them
     * null.
     */
    private Url renamedFrom = null;
    /** If true, RemoveFromRepo should be the first action for a file not in the workspace */
    private boolean inDeleteList = false;
    /** If true, RemoveFromWorkspace should be the first action for a new file */
    private boolean removeFirst = false;

    /**
     * Builds the action list on the first call and caches it in fileActions. The status and both
     * flags are set only by constructors, so the cached list stays valid. The first entry in each
     * list is the action offered first. A status with no case leaves fileActions null, so the
     * method returns null and tries again on every call.
     */
    public VCSFileActions getVCSFileActions()
    {
        if (fileActions != null) {
            return fileActions;
        } else {
            switch (status) {
                case STATUS_CHECKED_OUT_MODIFIED_RESERVED:
                case STATUS_CHECKED_OUT_MODIFIED_UNRESERVED:
                    // Modified checkouts, reserved or not, offer commit first and undo checkout
                    // second.
                    fileActions = new VCSFileActions(new String[] {ACTION_DESC_COMMIT_CHANGES,
                                ACTION_DESC_UNDO_CHECKOUT},
                                new int[] {ACTION_COMMIT_CHANGES,
                                ACTION_UNDO_CHECKOUT},
                                new String[] {ACTION_TIP_COMMIT_CHANGES,
                                ACTION_TIP_UNDO_CHECKOUT});
                    break;
                case STATUS_CHECKED_OUT_UNMODIFIED_RESERVED:
                case STATUS_CHECKED_OUT_UNMODIFIED_UNRESERVED:
                    // An unmodified checkout has nothing to commit, so undo checkout is the only
                    // action.
                    fileActions = new VCSFileActions(new String[] {ACTION_DESC_UNDO_CHECKOUT},
                                new int[] {ACTION_UNDO_CHECKOUT},
                                new String[] {ACTION_TIP_UNDO_CHECKOUT});
                    break;
                case STATUS_CHANGED_IN_WSPACE_AND_REPO:
                    // For a file changed both locally and in the repository, merge is listed
                    // before undoing the checkout.
                    fileActions = new VCSFileActions(new String[] {ACTION_DESC_MERGE_CHANGES,
                                ACTION_DESC_UNDO_CHECKOUT},
                                new int[] {ACTION_MERGE_CHANGES,
                                ACTION_UNDO_CHECKOUT},
                                new String[] {ACTION_TIP_MERGE_CHANGES,
                                ACTION_TIP_UNDO_CHECKOUT});
                    break;
                case STATUS_NEW_IN_WSPACE:
                    // removeFirst only swaps the order of the same two actions. It is set only by
                    // the three-argument boolean constructor; every other constructor leaves it
                    // false, which puts add to repository first.
                    if (removeFirst) {
                        fileActions = new VCSFileActions(new String[] {ACTION_DESC_REMOVE_FROM_WSPACE,
                                ACTION_DESC_ADD_TO_REPO},
                                new int[] {ACTION_REMOVE_FROM_WSPACE,
                                ACTION_ADD_TO_REPO},
                                new String[] {ACTION_TIP_REMOVE_FROM_WSPACE,
                                ACTION_TIP_ADD_TO_REPO});
                    } else {
                        fileActions = new VCSFileActions(new String[] {ACTION_DESC_ADD_TO_REPO,
                                ACTION_DESC_REMOVE_FROM_WSPACE},
                                new int[] {ACTION_ADD_TO_REPO,
                                ACTION_REMOVE_FROM_WSPACE},
                                new String[] {ACTION_TIP_ADD_TO_REPO,
                                ACTION_TIP_REMOVE_FROM_WSPACE});
                    }
                    break;
                case STATUS_RENAMED_IN_WSPACE:
                    // Needs an instance from the Url constructor, because both renamedTo and
                    // renamedFrom are dereferenced here and a null one throws
                    // NullPointerException. For a rename from A.java to B.java, the first label is
                    // formatted with B.java and the second with A.java, while both tips get A.java
                    // then B.java as arguments.
                    String desc1 = Strings.format(Res.renameToActionFormat,
                                renamedTo.getName());
                    String desc2 = Strings.format(Res.renameBackActionFormat,
                                renamedFrom.getName());
                    fileActions = new VCSFileActions(new String[] {desc1, desc2},
                            new int[] {ACTION_RENAME_IN_REPO, ACTION_RENAME_IN_WSPACE},
                            new String[] {
                            Strings.format(Res.renameInRepositoryTipFormat,
                                renamedFrom.getName(), renamedTo.getName()),
                            Strings.format(Res.renameBackInWorkspaceTipFormat,
                                renamedFrom.getName(), renamedTo.getName())
                            } );
                    break;
                case STATUS_NOT_IN_WORKSPACE:
                    // inDeleteList is set by both boolean constructors. For example, an instance
                    // built with (STATUS_NOT_IN_WORKSPACE, true) lists remove from repository
                    // first and add to workspace second; with false the order is reversed.
                    if (inDeleteList) {
                        fileActions = new VCSFileActions(new String[] {ACTION_DESC_REMOVE_FROM_REPO,
                                ACTION_DESC_ADD_TO_WSPACE},
                                new int[] {ACTION_REMOVE_FROM_REPO,
                                ACTION_ADD_TO_WSPACE},
                                new String[] {ACTION_TIP_REMOVE_FROM_REPO,
                                ACTION_TIP_ADD_TO_WSPACE});
                    } else {
                        fileActions = new VCSFileActions(new String[] {ACTION_DESC_ADD_TO_WSPACE,
                                ACTION_DESC_REMOVE_FROM_REPO},
                                new int[] {ACTION_ADD_TO_WSPACE,
                                ACTION_REMOVE_FROM_REPO},
                                new String[] {ACTION_TIP_ADD_TO_WSPACE,
                                ACTION_TIP_REMOVE_FROM_REPO});
                    }
                    break;
                case STATUS_CHANGED_IN_REPOSITORY:
                    // A file changed only in the repository gets a single update action.
                    fileActions = new VCSFileActions(new String[] {ACTION_DESC_UPDATE_WSPACE},
                                new int[] {ACTION_UPDATE_WSPACE},
                                new String[] {ACTION_TIP_UPDATE_WSPACE});
                    break;
                case STATUS_HIJACKED:
                    fileActions = new VCSFileActions(new String[] {ACTION_DESC_REVERT},
                                new int[] {ACTION_REVERT},
                                new String[] {ACTION_TIP_REVERT});
                    // Of all the cases, only hijacked files get setIgnored, called on the new list
                    // before it is cached and returned.
                    fileActions.setIgnored();
                    break;
            }
            return fileActions;
        }
    }

    /**
     * Return true if the renamed file has been removed from the <b>source-control</b>.
     * @return boolean
     */
    public boolean isInDeleteList() {
        return inDeleteList;
    }

    public boolean isNew()
    {
        // A renamed file counts as new, along with a file that is not yet in the repository.
        return ((status == STATUS_NEW_IN_WSPACE) ||
                (status == STATUS_RENAMED_IN_WSPACE));
    }

    public boolean isModifiedInVCS()
    {
        // True only for the two statuses in which the repository copy has changed.
        return ((status == STATUS_CHANGED_IN_REPOSITORY) ||
            (status == STATUS_CHANGED_IN_WSPACE_AND_REPO));
    }

    public boolean isModifiedLocally()
    {
        // A hijacked file counts as locally modified even though it is not checked out.
        return (status == STATUS_CHECKED_OUT_MODIFIED_RESERVED) ||
               (status == STATUS_CHECKED_OUT_MODIFIED_UNRESERVED) ||
               (status == STATUS_HIJACKED);
    }

    public boolean isCommentRequired()
    {
        // Every status except a repository-only change and the two unmodified checkouts needs a
        // comment. For example, STATUS_HIJACKED (8) returns true and STATUS_CHANGED_IN_REPOSITORY
        // (6) returns false.
        return (status != STATUS_CHANGED_IN_REPOSITORY &&
            status != STATUS_CHECKED_OUT_UNMODIFIED_RESERVED &&
            status != STATUS_CHECKED_OUT_UNMODIFIED_UNRESERVED);
    }

    public String getDescription()
    {
        return statusDescs[status].desc;
    }

    public Icon getStatusIcon()
    {
        return statusDescs[status].icon;
    }
    
    /**
     * Get the URL for the file this one was renamed to, if this is a rename.
     * @return Url
     */
    public Url getRenamedToUrl() {
        return renamedTo;
    }

    /**
     * Get the URL for the file this one was renamed from, if this is a rename.
     * @return Url
     */
    public Url getRenamedFromUrl() {
        return renamedFrom;
    }
    
    /**
     * Create an instance of a <b>file-status</b> object.
     * @param aStatus The <b>status</b> of the file.
     * @param aOriginalRenamedFile In case of rename, this is the original renamed file.
     */
    public ClearCaseFileStatus(int aStatus,
                    Url aOriginalRenamedFile,
                    Url aResulitingRenamedFile) {

        // This is the only constructor that sets the rename endpoints, so STATUS_RENAMED_IN_WSPACE
        // instances must be made here for getVCSFileActions to work.
        status = aStatus;
        renamedFrom = aOriginalRenamedFile;
        renamedTo = aResulitingRenamedFile;
    }

    /**
     * Create an instance of a <b>renamed-file-status</b> object.
     * @param aStatus The <b>status</b> of the file.
     * @param aIsOriginalRenamedFile <b>true</b> if RemoveFromRepo should be offered first
     * for a file not in the workspace.
     * @param aIsNewRenamedFile <b>true</b> if RemoveFromWorkspace should be offered first
     * for a new file.
     * The order of the fileActions, as well as the tool-tips, depends on these flags.
     */
    public ClearCaseFileStatus(int aStatus,
                    boolean aIsOriginalRenamedFile,
                    boolean aIsNewRenamedFile) {
        // The two flags only affect action order: removeFirst for new files and inDeleteList for
        // files missing from the workspace.
        status = aStatus;
        this.inDeleteList = aIsOriginalRenamedFile;
        this.removeFirst = aIsNewRenamedFile;
    }

    public ClearCaseFileStatus(int aStatus, boolean aOnly) {
        // Sets only inDeleteList, so removeFirst stays false and a new file offers add to
        // repository first.
        status = aStatus;
        this.inDeleteList = aOnly;
    }

    public ClearCaseFileStatus(int aStatus) {
        // Both flags stay false and the rename Urls stay null, which gives the default action
        // order.
        status = aStatus;
    }

}
