/*
 * Pulls the active project's settings from CVS inside a progress wizard. performTask hands the
 * project to a fresh CVSOperation and returns false on any exception, and getDoneErrorText then
 * returns the stored message. The intro text is Res.message25 formatted with the project file's
 * name.
 */
package com.borland.primetime.teamdev.cvsimp.wizard;

import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.teamdev.cvsimp.CVSOperation;
import com.borland.primetime.ui.AbstractProgressWizard;
import com.borland.primetime.util.Strings;

import javax.swing.JPanel;

/**
 * Wizard that pulls the active project's settings from CVS. When pulling throws, the exception
 * message, if any, replaces the default error text.
 */
public class PullProjectWizard extends AbstractProgressWizard {
  private String errorMessage = Res.message33;
  private Browser browser;
  protected HelpTopic getHelpTopic()
  {
    return PrimetimeHelp.TOPIC_DVSSPullPostJPX;
  }

  protected boolean performTask()
  {
    CVSOperation op = new CVSOperation(browser);
    try
    {
      op.pullProjectSettings(browser.getActiveProject());
    }
    catch (Exception e)
    {
      if (e.getMessage() != null) errorMessage = e.getMessage();
      return false;
    }
    return true;
  }

  protected JPanel getCustomPanel()
  {
    return null;
  }

  protected String getDoneErrorText()
  {
    return errorMessage;
  }

  protected String getDoneSuccessText()
  {
    return Res.message66;
  }

  protected String getWaitText()
  {
    return Res.message14;
  }

  protected String getIntroText()
  {
    return Strings.format(Res.message25,browser.getActiveProject().getUrl().getName());
  }


  public PullProjectWizard(Browser b)
  {
    super(Res.message32);
    browser = b;
    // Made non-modal after the superclass constructor, so the rest of the IDE stays usable while
    // the wizard is open.
    this.setModal(false);
  }
}
