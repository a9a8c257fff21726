package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.teamdev.vcs.RevisionInfo;
import com.borland.primetime.teamdev.vcs.VCSUtils;
import com.borland.primetime.ui.AbstractProgressWizard;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Buffer;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Displays the progress of the "Revert" VCS operation.
 */
public class RevertProgressWizard extends AbstractProgressWizard {
  /** Holds an error message when there has been an error */
  String errorMessage = Res.revertProblemMessage;
  // info about the revision the file will be reverted to
  private RevisionInfo revision;

  /**
   * Reverts the content of the active node to the selected revision.
   * If it returns false, getDoneErrorText() holds the error message.
   * @return boolean
   */
  protected boolean performTask() {
    // Reverts the buffer of whichever node is active in the browser when the task runs, not a node
    // fixed at construction.
    FileNode node = VCSUtils.getBrowserActiveNode();
    Url url = node.getUrl();
    // This fills the revision field, so after the task runs getIntroText() and getHelpTopic() take
    // their with-revision branches.
    if (revision == null) {
      // no revision given: use the working revision
      Vector revisions = VCSUtils.getActiveVCS().getRevisions(url);
      for (int i = 0; i < revisions.size(); i++) {
        RevisionInfo aux = (RevisionInfo) revisions.get(i);
        if (aux.isWorkingRevision()) {
          revision = aux;
          break;
        }
      }
      // without a working revision there is nothing to revert to
      if (revision == null) {
        return false;
      }
    }

    // The write check comes before any content change, so a read-only file leaves the buffer
    // untouched. This replaces the error text instead of appending to it.
    if (!url.getFileObject().canWrite()) {
      errorMessage = Res.revertReadOnlyMessage;
      return false;
    }

    if (!revision.isUnderVCS()) {
      // get the revision from the backups folder or take the file
      // itself if the FILE_REVISION was selected
      Url vcsUrl = null;
      // FILE_REVISION means the file's own on-disk content is loaded back into its buffer.
      if (revision.getRevisionNumber().getRevisionString().equals(RevisionInfo.FILE_REVISION)) {
        vcsUrl = url;
      }
      else {
        // The revision string is appended straight onto the backup path with no separator. For
        // example, a backup path ending "A.java~" and revision "2" give "A.java~2".
        String localRev = VCSUtils.getBackupUrl(url).getFileObject().getAbsolutePath() +
            revision.getRevisionNumber().getRevisionString();
        vcsUrl = new Url(new File(localRev));
      }

      // When the backup file is missing, nothing is changed and the task still returns true.
      if (vcsUrl.getFileObject().exists()) {
        try {
          // only set content if the file exists
          Buffer buffer = VFS.getBuffer(vcsUrl);
          node.getBuffer().setContent(buffer.getContent());
        }
        catch (Exception ex) {
          ex.printStackTrace();
          // The exception text goes on a new line after the existing error text.
          errorMessage += "\n" + ex.getMessage();
          return false;
        }
      }
    }
    else {
      try {
        node.getBuffer().setContent(VCSUtils.getActiveVCS().getSource(node.getUrl(), revision));
      }
      catch (IOException ex) {
        ex.printStackTrace();
        errorMessage += "\n" + ex.getMessage();
        return false;
      }
    }
    return true;
  }

  /**
   * Get the "start" intro text.
   * @return String
   */
  protected String getIntroText() {
    String intro = null;
    // A null revision gets a different leading text with nothing formatted in. Otherwise the
    // revision string fills the format placeholder.
    if (revision == null) {
      intro = Res.revertToWorkingPrompt + Res.revertLoseBufferPrompt + Res.revertNotRemotePrompt + Res.revertNotRemotePromptEnd + Res.revertContinuePrompt;
    }
    else {
      intro = Strings.format(Res.revertToRevisionPromptFormat + Res.revertLoseBufferPrompt + Res.revertNotRemotePrompt + Res.revertNotRemotePromptEnd + Res.revertContinuePrompt,
                             revision.getRevisionNumber().getRevisionString());
    }
    return intro;
  }

  /**
   * Gets the "running" intro text.
   * @return String
   */
  protected String getWaitText() {
    return Res.revertWaitText;
  }

  /**
   * Gets the "completed successfully" intro text.
   * @return String
   */
  protected String getDoneSuccessText() {
    return Res.revertDoneText;
  }

  /**
   * Gets the "completed with error" intro text.
   * @return String
   */
  protected String getDoneErrorText() {
    return errorMessage;
  }

  protected JPanel getCustomPanel() {
    return null;
  }

  protected HelpTopic getHelpTopic() {
    if (revision == null)
      return PrimetimeHelp.TOPIC_DRevertToTip;
    else
      return PrimetimeHelp.TOPIC_DRevert;
  }

  /**
   * Creates a RevertProgressWizard object.
   * @param revision a RevisionInfo object containing information about the revision to revert to
   */
  public RevertProgressWizard(RevisionInfo revision) {
    super(Res.revertConfirmationTitle);
    this.revision = revision;
  }

}
