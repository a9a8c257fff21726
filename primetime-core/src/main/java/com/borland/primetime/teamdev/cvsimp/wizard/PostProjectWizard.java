package com.borland.primetime.teamdev.cvsimp.wizard;

import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.teamdev.cvsimp.CVSOperation;
import com.borland.primetime.ui.AbstractProgressWizard;
import com.borland.primetime.util.Strings;

import javax.swing.JPanel;

/**
 * Wizard that posts the active project's settings to CVS. When posting throws, the exception
 * message, if any, replaces the default error text.
 */
public class PostProjectWizard extends AbstractProgressWizard{
  private String errorMessage = Res.message77;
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
      op.postProjectSettings(browser.getActiveProject());
    }
    catch (Exception e)
    {
      // The message of whatever exception was thrown, if it has one, becomes the text shown on failure.
      if (e.getMessage() != null)
        errorMessage = e.getMessage();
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
    return Res.message38;
  }

  protected String getWaitText()
  {
    return Res.message16;
  }

  protected String getIntroText()
  {
    return Strings.format(Res.message39,browser.getActiveProject().getUrl().getName() );
  }


  public PostProjectWizard(Browser b)
  {
    super(Res.message79);
    browser = b;
  }
}
