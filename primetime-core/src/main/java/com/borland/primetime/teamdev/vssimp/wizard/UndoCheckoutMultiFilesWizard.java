/*
 * Undoes the checkout of several files in one progress wizard and shows their names in a read-only
 * list as the custom panel. The constructor stores the URLs and builds that list. performTask
 * later walks the URLs in order, with open zip indexes hidden for the whole loop, and records
 * failures in result and errorText, which getDoneErrorText returns.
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

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class UndoCheckoutMultiFilesWizard extends AbstractProgressWizard
{
  private Browser browser;
  private String errorText = Res.undoCheckoutFilesErrorText;
  private String successText = Res.undoCheckoutFilesSuccessText;
  /**
   * Four rows by 25 columns; buildFileList sizes the scroll pane from this before any text is
   * added, so the list keeps that size however many names follow.
   */
  private JTextArea fileListArea = new JTextArea(4, 25);
  private JScrollPane scrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                                                   JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
  private JPanel customPanel = new JPanel();
  private Url[] urls;

  protected HelpTopic getHelpTopic() {
    return PrimetimeHelp.TOPIC_DVSSUndoCheckout;
  }

  protected boolean performTask()
  {
    VSSOperation operation = new VSSOperation(browser);
    // Starts true, so an empty URL array counts as success; each failed URL turns it false.
    boolean result = true;
    // Hide open zip files while the VSS operation runs
    ZipIndex[] zipIndexes = ZipIndex.getOpenZipIndexes();
    for (int i = 0; i < zipIndexes.length; i++) {
      zipIndexes[i].hide();
    }
    try {
      // A false return does not stop the loop; only an exception ends it early and leaves the
      // remaining URLs untouched.
      for (int i = 0; i < urls.length; i++)
        if (!operation.undoCheckout(urls[i], true)) {
          result = false;
          // Overwritten on every failure, so with URLs a, b and c where a and c fail, the message
          // names c only.
          errorText = Strings.format(Res.undoCheckoutFileErrorText, urls[i]);
        }
    } catch (Throwable t) {
      // stop at the first exception and report the failure
      result = false;
    } finally {
      // Show zip files again
      for (int i = 0; i < zipIndexes.length; i++) {
        zipIndexes[i].show();
      }
    }
    return result;
  }

  protected String getWaitText()
  {
    return Res.undoCheckoutFilesWaitText;
  }

  protected JPanel getCustomPanel()
  {
    return customPanel;
  }

  protected String getDoneErrorText()
  {
    return errorText;
  }

  protected String getDoneSuccessText()
  {
    return successText;
  }

  protected String getIntroText()
  {
    return Res.undoCheckoutFilesIntroText;
  }

  /**
   *  Create a list of the URLs passed into this wizard
   */
  private void buildFileList()
  {
    scrollPane.getViewport().add(fileListArea);
    scrollPane.setPreferredSize(fileListArea.getPreferredSize());

    customPanel.setLayout(new BorderLayout());
    customPanel.add(scrollPane, BorderLayout.CENTER);

    StringBuffer msg = new StringBuffer();
    for (int i = 0; i < urls.length; i++)
      msg.append(urls[i].getFileObject().getName()).append('\n');

    fileListArea.setBackground(new Color(206, 206, 206));
    fileListArea.setText(msg.toString());
    fileListArea.setEditable(false);
  }

  public UndoCheckoutMultiFilesWizard(Browser browser, Url[] urls)
  {
    super(Res.undoCheckoutWizardTitle);
    this.browser = browser;
    // The title changes only when there is more than one URL; a single URL keeps the wizard title
    // passed to super.
    if(urls.length > 1)
      setTitle(Res.undoCheckoutFilesTitle);
    
    this.urls = urls;
    buildFileList();
  }
}
