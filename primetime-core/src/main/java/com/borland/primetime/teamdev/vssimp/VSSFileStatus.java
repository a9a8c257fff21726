/*
 * Describes one file's VSS state as an integer code from 0 to 8, stored in the inherited status
 * field by the constructors. getDescription and getStatusIcon turn the code into a label and an
 * icon by indexing statusDescs. getVCSFileActions maps the code to the commands a user may run,
 * pairing each with an ACTION_ id and a tooltip, and caches that set. The three constructors
 * differ in the extra data they record: rename source and target URLs, or whether the file exists
 * only in the repository. isNew, isModifiedInVCS, isModifiedLocally and isCommentRequired classify
 * the code for callers.
 */
package com.borland.primetime.teamdev.vssimp;

import com.borland.primetime.teamdev.frontend.VCSIcons;
import com.borland.primetime.teamdev.vcs.VCSFileActions;
import com.borland.primetime.teamdev.vcs.VCSFileStatus;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;

import javax.swing.Icon;

/**
 * Represents the status of a VCS file from the perspective of the VCS repository (i.e. VSS)
 */
public class VSSFileStatus extends VCSFileStatus {
  /**
   * One row of statusDescs; its status field is stored, but lookups go by array position rather
   * than by this value.
   */
  static class StatusDesc {
    public int status;
    public Icon icon;
    public String desc;

    public StatusDesc( int status, String desc, Icon icon )
    {
      this.status = status;
      this.desc = desc;
      this.icon = icon;
    }
  }

  /**
   * Status codes double as indexes into statusDescs, so they must stay contiguous from 0 and match
   * that array's order.
   */
  public static final int STATUS_RENAMED_IN_WSPACE = 8;
  public static final int STATUS_CHANGED_IN_WSPACE_AND_REPO = 7;
  public static final int STATUS_CHANGED_IN_REPOSITORY = 6;
  public static final int STATUS_NOT_IN_WORKSPACE = 5;
  public static final int STATUS_NEW_IN_WSPACE = 4;
  public static final int STATUS_CHECKED_OUT_UNMODIFIED = 3;
  public static final int STATUS_CHECKED_OUT_MODIFIED = 2;
  public static final int STATUS_UNMODIFIED = 1;
  public static final int STATUS_UNKNOWN = 0;

  /**
   * Action IDs specific for this VCS.
   */
  public static final int ACTION_COMMIT_CHANGES = 0;
  public static final int ACTION_ADD_TO_REPO = 1;
  public static final int ACTION_REMOVE_FROM_REPO = 2;
  public static final int ACTION_MERGE_CHANGES = 3;
  public static final int ACTION_REMOVE_FROM_WSPACE = 4;
  public static final int ACTION_UNDO_CHECKOUT = 5;
  public static final int ACTION_UPDATE_WSPACE = 6;
  public static final int ACTION_ADD_TO_WSPACE = 7;
  /**
   * Ids 8 and 9 have no description or tip constants because getVCSFileActions builds their text
   * from the rename URLs.
   */
  public static final int ACTION_RENAME_IN_REPO = 8;
  public static final int ACTION_RENAME_IN_WSPACE = 9;


  public static final String ACTION_DESC_COMMIT_CHANGES = Res.commitActionText;
  public static final String ACTION_DESC_ADD_TO_REPO = Res.addActionText;
  public static final String ACTION_DESC_REMOVE_FROM_REPO = Res.removeActionText;
  public static final String ACTION_DESC_MERGE_CHANGES = Res.mergeActionText;
  public static final String ACTION_DESC_REMOVE_FROM_WSPACE = Res.deleteActionText;
  public static final String ACTION_DESC_UNDO_CHECKOUT = Res.undoCheckoutActionText;
  public static final String ACTION_DESC_UPDATE_WSPACE = Res.updateActionText;
  public static final String ACTION_DESC_ADD_TO_WSPACE = Res.getActionText;

  public static final String ACTION_TIP_COMMIT_CHANGES = Res.commitActionTip;
  public static final String ACTION_TIP_ADD_TO_REPO = Res.addActionTip;
  public static final String ACTION_TIP_REMOVE_FROM_REPO = Res.removeActionTip;
  public static final String ACTION_TIP_MERGE_CHANGES = Res.mergeActionTip;
  public static final String ACTION_TIP_REMOVE_FROM_WSPACE = Res.deleteActionTip;
  public static final String ACTION_TIP_UNDO_CHECKOUT = Res.undoCheckoutActionTip;
  public static final String ACTION_TIP_UPDATE_WSPACE = Res.updateActionTip;
  public static final String ACTION_TIP_ADD_TO_WSPACE = Res.getActionTip;

  /**
   * Entry i must describe status code i. For example, status 3 reads
   * Res.checkedOutUnmodifiedStatus with the FILE_NEEDS_MERGE icon. Codes 0 and 1 share
   * FILE_UNCHANGED, and codes 5 and 6 share REPOSITORY_CHANGE.
   */
  private static final StatusDesc[] statusDescs = {
                                                  new StatusDesc( STATUS_UNKNOWN,
                                                                  Res.unknownStatus,
                                                                  VCSIcons.FILE_UNCHANGED ),
                                                  new StatusDesc( STATUS_UNMODIFIED,
                                                                  Res.unmodifiedStatus,
                                                                  VCSIcons.FILE_UNCHANGED ),
                                                  new StatusDesc( STATUS_CHECKED_OUT_MODIFIED,
                                                                  Res.checkedOutStatus,
                                                                  VCSIcons.FILE_HAS_CONFLICTS),
                                                  new StatusDesc( STATUS_CHECKED_OUT_UNMODIFIED,
                                                                  Res.checkedOutUnmodifiedStatus,
                                                                  VCSIcons.FILE_NEEDS_MERGE ),
                                                  new StatusDesc( STATUS_NEW_IN_WSPACE,
                                                                  Res.notInRepositoryStatus,
                                                                  VCSIcons.FILE_NEW ),
                                                  new StatusDesc( STATUS_NOT_IN_WORKSPACE,
                                                                  Res.notInWorkspaceStatus,
                                                                  VCSIcons.REPOSITORY_CHANGE ),
                                                  new StatusDesc( STATUS_CHANGED_IN_REPOSITORY,
                                                                  Res.changedInRepositoryStatus,
                                                                  VCSIcons.REPOSITORY_CHANGE ),
                                                  new StatusDesc( STATUS_CHANGED_IN_WSPACE_AND_REPO,
                                                                  Res.needsMergeStatus,
                                                                  VCSIcons.VCS_MERGE_CONFLICT),
                                                  new StatusDesc( STATUS_RENAMED_IN_WSPACE,
                                                                  Res.renamedInWorkspaceStatus,
                                                                  VCSIcons.FILE_RENAMED)
  };

  /**
   * Filled on the first call that yields a non-null set and returned unchanged afterward; since it
   * is never cleared, the set reflects status as it was at that first call.
   */
  private VCSFileActions fileActions = null;
  private Url renamedFromUrl;
  private Url renamedToUrl;
  /**
   * Consulted only for STATUS_NOT_IN_WORKSPACE, where it decides which of the same two commands
   * comes first.
   */
  private boolean inRepoOnly = false;

  public VCSFileActions getVCSFileActions() {
    if( fileActions != null ) {
      return fileActions;
    }

    // Codes 0 (unknown) and 1 (unmodified) match no case, so null is returned; because null is not
    // cached, the switch runs again on each later call.
    switch( status ) {

      case STATUS_CHECKED_OUT_MODIFIED: {
          // cmds, ids and tips are parallel arrays: position k of each describes the same command,
          // here commit first, then undo checkout.
          String cmds[] = { ACTION_DESC_COMMIT_CHANGES, ACTION_DESC_UNDO_CHECKOUT };
          int ids[] = { ACTION_COMMIT_CHANGES, ACTION_UNDO_CHECKOUT };
          String tips[] = { ACTION_TIP_COMMIT_CHANGES, ACTION_TIP_UNDO_CHECKOUT };

          fileActions = new VCSFileActions(cmds, ids, tips);
        }
        break;

      case STATUS_CHECKED_OUT_UNMODIFIED: {
          String cmds[] = { ACTION_DESC_UNDO_CHECKOUT };
          int ids[] = { ACTION_UNDO_CHECKOUT };
          String tips[] = { ACTION_TIP_UNDO_CHECKOUT };

          fileActions = new VCSFileActions(cmds, ids, tips);
        }
        break;

      case STATUS_NEW_IN_WSPACE: {
          String cmds[] = { ACTION_DESC_ADD_TO_REPO, ACTION_DESC_REMOVE_FROM_WSPACE };
          int ids[] = { ACTION_ADD_TO_REPO, ACTION_REMOVE_FROM_WSPACE };
          String tips[] = { ACTION_TIP_ADD_TO_REPO, ACTION_TIP_REMOVE_FROM_WSPACE };

          fileActions = new VCSFileActions(cmds, ids, tips);
        }
        break;

      case STATUS_RENAMED_IN_WSPACE: {
          // Needs both rename URLs, which only the three-argument constructor sets; otherwise
          // getName throws NullPointerException. Example: a rename from Old.java to New.java
          // labels both commands with Old.java, while both tips receive Old.java and New.java.
          String cmds[] = { Strings.format(Res.renameFromActionFormat, renamedFromUrl.getName()),
              Strings.format(Res.renameBackActionFormat, renamedFromUrl.getName())};
          int ids[] = { ACTION_RENAME_IN_REPO, ACTION_RENAME_IN_WSPACE };
          String tips[] = { Strings.format(Res.renameInRepositoryTipFormat, renamedFromUrl.getName(),
              renamedToUrl.getName()),
              Strings.format(Res.renameBackInWorkspaceTipFormat, renamedFromUrl.getName(),
              renamedToUrl.getName())
          };

          fileActions = new VCSFileActions(cmds, ids, tips);
        }
        break;

      case STATUS_CHANGED_IN_REPOSITORY: {
          String cmds[] = { ACTION_DESC_UPDATE_WSPACE };
          int ids[] = { ACTION_UPDATE_WSPACE };
          String tips[] = { ACTION_TIP_UPDATE_WSPACE };

          fileActions = new VCSFileActions(cmds, ids, tips);
        }
        break;

      case STATUS_CHANGED_IN_WSPACE_AND_REPO: {
          // A file changed on both sides offers merge or undo checkout, but no commit.
          String cmds[] = { ACTION_DESC_MERGE_CHANGES, ACTION_DESC_UNDO_CHECKOUT };
          int ids[] = { ACTION_MERGE_CHANGES, ACTION_UNDO_CHECKOUT };
          String tips[] = { ACTION_TIP_MERGE_CHANGES, ACTION_TIP_UNDO_CHECKOUT };

          fileActions = new VCSFileActions(cmds, ids, tips);
        }
        break;

      case STATUS_NOT_IN_WORKSPACE: {
          // When true, removing from the repository is listed first; when false, fetching into the
          // workspace is listed first. The same two commands appear either way.
          if (inRepoOnly)
          {
            String cmds[] = { ACTION_DESC_REMOVE_FROM_REPO, ACTION_DESC_ADD_TO_WSPACE };
            int ids[] = { ACTION_REMOVE_FROM_REPO, ACTION_ADD_TO_WSPACE };
            String tips[] = { ACTION_TIP_REMOVE_FROM_REPO, ACTION_TIP_ADD_TO_WSPACE };
            fileActions = new VCSFileActions(cmds, ids, tips);
          }
          else
          {
            String cmds[] = { ACTION_DESC_ADD_TO_WSPACE, ACTION_DESC_REMOVE_FROM_REPO };
            int ids[] = { ACTION_ADD_TO_WSPACE, ACTION_REMOVE_FROM_REPO };
            String tips[] = { ACTION_TIP_ADD_TO_WSPACE, ACTION_TIP_REMOVE_FROM_REPO };
            fileActions = new VCSFileActions(cmds, ids, tips);
          }
        }
        break;
    }

    return fileActions;
  }



  public boolean isNew() {
    // A file renamed in the workspace counts as new, alongside one that is not yet in the
    // repository.
    return(status == STATUS_NEW_IN_WSPACE ||
           status == STATUS_RENAMED_IN_WSPACE );
  }

  public boolean isModifiedInVCS() {
    return(status == STATUS_CHANGED_IN_REPOSITORY ||
           status == STATUS_CHANGED_IN_WSPACE_AND_REPO );
  }

  public boolean isModifiedLocally() {
    return(status == STATUS_CHECKED_OUT_MODIFIED );
  }

  public boolean isCommentRequired() {
    // A comment is required for every code except changed-in-repository and
    // checked-out-unmodified, including unknown and unmodified.
    return( status != STATUS_CHANGED_IN_REPOSITORY &&
            status != STATUS_CHECKED_OUT_UNMODIFIED );
  }

  public String getDescription() {
    // A status outside 0 to 8 makes this lookup, and getStatusIcon, throw
    // ArrayIndexOutOfBoundsException.
    return (statusDescs[status].desc);
  }

  public javax.swing.Icon getStatusIcon() {
    return (statusDescs[status].icon);
  }

  public Url getRenamedToUrl()
  {
    return renamedToUrl;
  }

  public Url getRenamedFromUrl()
  {
    return renamedFromUrl;
  }

  public VSSFileStatus( int status, Url renamedFrom, Url renamedTo )
  {
    super();
    // Required for STATUS_RENAMED_IN_WSPACE, since getVCSFileActions reads both URLs; inRepoOnly
    // stays false.
    this.status = status;
    this.renamedFromUrl = renamedFrom;
    this.renamedToUrl = renamedTo;
  }

  /**
   * @param inRepoOnly boolean  If true file doesn't exist in local workspace
   */
  public VSSFileStatus( int status, boolean inRepoOnly )
  {
    // Leaves both rename URLs null, so this form must not be used with STATUS_RENAMED_IN_WSPACE.
    super();
    this.status = status;
    this.inRepoOnly = inRepoOnly;
  }

  public VSSFileStatus( int status )
  {
    // Both rename URLs stay null and inRepoOnly stays false, so a not-in-workspace file lists
    // fetching into the workspace first.
    super();
    this.status = status;
  }

}
