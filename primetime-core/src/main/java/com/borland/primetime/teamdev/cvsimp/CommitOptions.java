package com.borland.primetime.teamdev.cvsimp;

import com.borland.primetime.teamdev.vcs.CommitAction;
import com.borland.primetime.teamdev.vcs.VCSFileInfo;
import com.borland.primetime.util.runner.OutputRunnerListener;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The commit action of the CVS commit browser: it runs the actions chosen
 * for the files through CVSActions.commitChanges.
 */
class CommitOptions extends CommitAction {
  private OutputRunnerListener listener;
  private boolean successful = true;
  private String errorMessage = "";

  /**
   * Commits, adds, updates and removes the files as their chosen actions
   * say.  The outcome that commitChanges reports to the listener is kept for
   * wasCommitSuccessfull and getErrorMessage.
   */
  public void performAction(VCSFileInfo[] files) {
    successful = true;
    errorMessage = "";
    final OutputRunnerListener target = listener;
    OutputRunnerListener tracker = new OutputRunnerListener() {
      public void stdoutText(String text) {
        if (target != null)
          target.stdoutText(text);
      }

      public void stderrText(String text) {
        if (target != null)
          target.stderrText(text);
      }

      public void processFinished(boolean success, String message) {
        successful = success;
        if (!success)
          errorMessage = message;
        if (target != null)
          target.processFinished(success, message);
      }

      public StringBuffer getStdoutText() {
        return target != null ? target.getStdoutText() : new StringBuffer();
      }

      public StringBuffer getStderrText() {
        return target != null ? target.getStderrText() : new StringBuffer();
      }
    };
    CVSActions.commitChanges(new ArrayList(Arrays.asList(files)), tracker);
  }

  public boolean wasCommitSuccessfull() {
    return successful;
  }

  public String getErrorMessage() {
    return errorMessage;
  }

  public void setRunnerListener(OutputRunnerListener listener) {
    this.listener = listener;
  }

  /**
   * Stops the commit pipeline at its next step.
   */
  public void cancelOperation() {
    CVSActions.cancelCommits = true;
  }

  public boolean isCancellable() {
    return true;
  }
}
