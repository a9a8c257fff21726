/*
 * Runs a wizard with no custom panel and no help topic, whose task adds the given project to the
 * repository through ClearCaseHelper. Any exception turns the task into a failure, and its message
 * replaces the default error text shown on the done page.
 */
package com.borland.primetime.teamdev.clearcase;

import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.node.Project;
import com.borland.primetime.ui.AbstractProgressWizard;
import com.borland.primetime.util.Strings;

import javax.swing.JPanel;

class ProjectUpdateWizard extends AbstractProgressWizard {
  // --- Member variables ---
  private Project project;
  private String errorText = Res.projectUpdateErrorText;

  protected HelpTopic getHelpTopic() {
    return null;
  }

  protected boolean performTask() {
    try {
      ClearCaseHelper.addProjectToRepository(project);
    } catch (Exception ex) {
      // If the exception carries no message, the error text becomes null.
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
    return Res.projectUpdateSuccessText;
  }

  protected String getWaitText() {
    return Res.projectUpdateWaitText;
  }

  protected String getIntroText() {
    // The name of the project's URL is formatted into the intro text.
    return Strings.format(Res.projectUpdateIntro, project.getUrl().getName());
  }

  public ProjectUpdateWizard(Project p) {
    super(Res.projectUpdateTitle);
    this.project = p;
  }
} // ProjectUpdateWizard
