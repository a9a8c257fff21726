/*
 * Runs a wizard with no custom panel, whose task reloads the given project from the repository
 * through ClearCaseHelper. A thrown exception marks the task as failed and its message becomes the
 * error text; otherwise the fixed success text is shown.
 */
package com.borland.primetime.teamdev.clearcase;

import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.node.Project;
import com.borland.primetime.ui.AbstractProgressWizard;
import com.borland.primetime.util.Strings;

import javax.swing.JPanel;

class PullPostWizard extends AbstractProgressWizard {
  // --- Member variables ---
  private Project project;
  private String errorText = Res.pullPostErrorText;

  protected HelpTopic getHelpTopic() {
    return PrimetimeHelp.TOPIC_DCCPullPostJPX;
  }

  protected boolean performTask() {
    try {
      ClearCaseHelper.reloadProjectFromRepository(project);
    } catch (Exception ex) {
      // If the exception has no message, the error text becomes null.
      errorText = ex.getMessage();

      return false;
    }

    return true;
  } // performTask()

  protected JPanel getCustomPanel() {
    return null;
  }

  protected String getDoneErrorText() {
    return errorText;
  }

  protected String getDoneSuccessText() {
    return Res.pullPostSuccessText;
  }

  protected String getWaitText() {
    return Res.pullPostWaitText;
  }

  protected String getIntroText() {
    // The prefix and suffix are joined before formatting, so the placeholder for the project's URL
    // name may sit in either part.
    return Strings.format(Res.pullPostIntroPrefix + Res.pullPostIntroSuffix, project.getUrl().getName());
  }

  public PullPostWizard(Project p) {
    super(Res.pullPostTitle);
    this.project = p;
  }
} // PullPostWizard
