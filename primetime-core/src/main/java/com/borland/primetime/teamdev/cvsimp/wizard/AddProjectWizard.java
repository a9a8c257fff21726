/*
 * Runs a progress wizard with no custom panel and no help topic. It adds the active project's
 * settings through CVSOperation.addProjectSettings. performTask reports success unless that call
 * throws.
 */
package com.borland.primetime.teamdev.cvsimp.wizard;

import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.teamdev.cvsimp.CVSOperation;
import com.borland.primetime.ui.AbstractProgressWizard;
import com.borland.primetime.util.Strings;

import javax.swing.JPanel;

public class AddProjectWizard extends AbstractProgressWizard {
  private Browser browser;
  private String errorText;

  public AddProjectWizard(Browser browser) {
    super(Res.message67);
    this.errorText = Res.message19;
    this.browser = browser;
  }

  protected HelpTopic getHelpTopic() {
    return null;
  }

  protected boolean performTask() {
    CVSOperation cvsOp = new CVSOperation(browser);
    try {
      // Any exception aborts the task, and its message, if it has one, becomes the done text.
      cvsOp.addProjectSettings(browser.getActiveProject());
    } catch (Exception e) {
      if (e.getMessage() != null)
        this.errorText = e.getMessage();
      return false;
    }
    return true;
  }

  protected JPanel getCustomPanel() {
    return null;
  }

  protected String getDoneErrorText() {
    return errorText;
  }

  protected String getDoneSuccessText() {
    return Res.message82;
  }

  protected String getWaitText() {
    return Res.message41;
  }

  protected String getIntroText() {
    // Reads the name from the active project's Url, so a project must be active whenever the intro
    // text is requested.
    return Strings.format(Res.message34,
                          browser.getActiveProject().getUrl().getName());
  }

}
