/*
 * Runs an undo-checkout of one file through a VSS operation inside a progress wizard, supplying
 * the wizard's texts, help topic, task and an empty custom panel. performTask hides every open zip
 * index, asks the operation to undo the checkout of the stored URL, and shows the indexes again
 * whatever the outcome. Its boolean result chooses between the fixed success text and the fixed
 * error text.
 */
package com.borland.primetime.teamdev.vssimp.wizard;

import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.teamdev.vssimp.VSSOperation;
import com.borland.primetime.ui.AbstractProgressWizard;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.ZipIndex;
import com.borland.primetime.vfs.Url;

import javax.swing.JPanel;

public class UndoCheckoutFileWizard extends AbstractProgressWizard
{
  private Url url;
  private Browser browser;
  private String errorText;
  private String successText = Res.undoCheckoutSuccessText;

  protected String getWaitText()
  {
    return Res.undoCheckoutWaitText;
  }

  protected String getDoneSuccessText()
  {
    return successText;
  }

  protected String getIntroText()
  {
    // The intro names only the file's own name, taken from the URL's file object, not its full
    // path.
    return Strings.format(Res.undoCheckoutIntroText, url.getFileObject().getName());
  }

  protected String getDoneErrorText()
  {
    return errorText;
  }

  protected javax.swing.JPanel getCustomPanel()
  {
    return null;
  }

  protected boolean performTask() {
    boolean result = false;
    // Hide open zip files while the VSS operation runs
    ZipIndex[] zipIndexes = ZipIndex.getOpenZipIndexes();
    for (int i = 0; i < zipIndexes.length; i++) {
      // The indexes hidden here are shown again in the finally block, so they come back even when
      // undoCheckout throws; in that case result is still false.
      zipIndexes[i].hide();
    }
    try {
      VSSOperation operation = new VSSOperation(browser);
      result = operation.undoCheckout(url, true);
    } catch (Throwable t) {
      // a failed operation is reported through the result
    } finally {
      // Show zip files again
      for (int i = 0; i < zipIndexes.length; i++) {
        zipIndexes[i].show();
      }
    }
    return result;
  }

  protected HelpTopic getHelpTopic() {
    return PrimetimeHelp.TOPIC_DVSSUndoCheckout;
  }

  public UndoCheckoutFileWizard(Browser browser, Url url)
  {
    super(Res.undoCheckoutWizardTitle);
    errorText = Res.undoCheckoutErrorText;
    this.url = url;
    this.browser = browser;
  }
}
