package com.borland.primetime.teamdev.clearcase;

import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.node.Project;
import com.borland.primetime.ui.AbstractProgressWizard;
import com.borland.primetime.util.Strings;

import javax.swing.JPanel;

//------------------------------------------------------------------------------
/**
 * A progress wizard that updates the project file in the repository.
 */
//------------------------------------------------------------------------------
class ProjectPullWizard extends AbstractProgressWizard {
  /* Miscellaneous data. */
  private Project project;
  /**
   * The default message is replaced only when performTask catches an exception.
   */
  private String errorText = Res.pullErrorText;

  //============================================================================
  //----------------------------------------------------------------------------

  /**
   * Creates a new wizard for the given project.
   * @param project the project whose file is updated
   */
  public ProjectPullWizard(Project project) {
    /* Pass the wizard title. */
    super(Res.pullWizardTitle);

    /* Set the project. */
    this.project = project;
  }

  //============================================================================
  //----------------------------------------------------------------------------

  /**
   * Retrieves the specific help topic for this wizard.
   */
  protected HelpTopic getHelpTopic() {
    return PrimetimeHelp.TOPIC_DCCPullPostJPX;
  }

  /**
   * Updates the project file in the repository, keeping the error message on
   * failure.
   */
  protected boolean performTask() {
    try {
      /* Update the project file in the repository. */
      ClearCaseHelper.updateProjectFileInRepository(project);

      /* Notify done. */
      return true;
    }
    catch(Exception e) {
      // The exception's message replaces the default; it is null when the exception carries none.
      errorText = e.getMessage();
    }

    /* Notify error. */
    return false;
  }

  //============================================================================
  //----------------------------------------------------------------------------

  /**
   * At no time during this wizard are we offering custom panels.
   */
  protected JPanel getCustomPanel() {
    // Null means no custom panel is shown.
    return null;
  }

  /**
   * Offers the error message obtained.
   */
  protected String getDoneErrorText() {
    return errorText;
  }

  /**
   * Offers the <B>processing completed</B> text message.
   */
  protected String getDoneSuccessText() {
    return Res.pullSuccessText;
  }

  /**
   * Offers the text message displayed while waiting for completion.
   */
  protected String getWaitText() {
    return Res.pullWaitText;
  }

  /**
   * Offers the introduction text starting the wizard page.
   */
  protected String getIntroText() {
    // The project file name fills the placeholder in the concatenated intro text.
    return Strings.format(Res.pullIntroStart+Res.pullIntroEnd,
                          project.getUrl().getName());
  }
}
