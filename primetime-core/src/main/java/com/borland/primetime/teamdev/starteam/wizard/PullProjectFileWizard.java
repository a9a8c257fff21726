/*
 * Provides a non-modal progress wizard that pulls the project file for a browser through
 * StarTeamVCSOperations and takes its title and status texts from Res.
 */
package com.borland.primetime.teamdev.starteam.wizard;

import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.teamdev.starteam.StarTeamVCSOperations;
import com.borland.primetime.ui.AbstractProgressWizard;

import javax.swing.JPanel;

public class PullProjectFileWizard
    extends AbstractProgressWizard
{
  /**
   * Kept from the constructor and passed to pullProjectFile when the task runs.
   */
  private final Browser browser;

  protected HelpTopic getHelpTopic()
  {
    return PrimetimeHelp.TOPIC_DVSSPullPostJPX;
  }

  protected boolean performTask()
  {
    StarTeamVCSOperations.pullProjectFile(browser);
    // Returns true every time pullProjectFile returns.
    return true;
  }

  protected JPanel getCustomPanel()
  {
    return null;
  }

  /**
   * Copied from Res when each wizard is built, while the other texts are read from Res on each
   * call.
   */
  private String doneErrorText = Res.doneErrorText;

  protected String getDoneErrorText()
  {
    return doneErrorText;
  }

  protected String getDoneSuccessText()
  {
    return Res.doneSuccessText;
  }

  protected String getWaitText()
  {
    return Res.waitText;
  }

  protected String getIntroText()
  {
    return Res.introText;
  }

  public PullProjectFileWizard(Browser browser)
  {
    super(Res.wizardTitle);
    this.browser = browser;
    // Non-modal, so the wizard does not block input to other windows.
    setModal(false);
  }
}
