/*
 * Runs a wizard that undoes ClearCase checkouts for the files in urls. performTask hands all the
 * URLs to one helper task, whose overridden callbacks collect failed URLs and approve the undo.
 * Any failures, plus collected stderr, become errorText for the done page. The custom panel only
 * lists the files, and only when there are two or more.
 */
package com.borland.primetime.teamdev.clearcase;

import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ui.AbstractProgressWizard;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JPanel;

class UndoCheckoutWizard extends AbstractProgressWizard {
  // --- Member variables ---
  private Url[] urls = null;
  private String errorText;
  private CommandOutputCollector outputListener;
  /**
   * Filled by the task's failure callback; any entry makes performTask return false.
   */
  private ArrayList failedUrls;

  // --- GUI ---
  private FileListPanel fileList;

  protected String getWaitText() {
    return Res.undoCheckoutWaitText;
  }

  protected String getDoneSuccessText() {
    return Res.undoCheckoutSuccessText;
  }

  protected String getDoneErrorText() {
    return errorText;
  }

  protected String getIntroText() {
    if (urls.length == 1)
      return Strings.format(Res.undoCheckoutFileIntroPrefix + Res.undoCheckoutFileIntroSuffix, urls[0].getName());
    else
      return Res.undoCheckoutFilesIntroPrefix + Res.undoCheckoutFilesIntroSuffix;
  }

  // --- Custom wizard panel ---
  private JPanel panel = new JPanel();

  protected JPanel getCustomPanel() {
    panel.setLayout(new GridBagLayout());

    createFileList();

    if (fileList != null) {
      panel.add(fileList, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
          GridBagConstraints.WEST, GridBagConstraints.BOTH,
          new Insets(0, 0, 0, 0), 0, 0));
    }

    return panel;
  } // getCustomPanel()

  private void createFileList() {
    if (urls.length > 1) {
      fileList = new FileListPanel(Res.undoCheckoutFileListLabel, Res.undoCheckoutFileListMnemonic.charAt(0), urls);
    }
  } // createFileList()

  protected boolean performTask() {
    ClearCaseHelper.CCUndoCheckoutFiles undoCheckoutTask = new ClearCaseHelper.CCUndoCheckoutFiles(
        outputListener) {
      void onUrlFailed(Url url) {
        failedUrls.add(url);
      }

      // Answers true for any set of URLs, so the helper's confirmation step always goes ahead.
      boolean confirmUndo(Url[] urls) {
        return true;
      }
    };

    undoCheckoutTask.undoCheckout(urls);

    if (failedUrls.size() > 0) {
      // The report is the label, the failure header and one file name per line. errorText is set
      // before stderr is added, so it holds the file list even when there is no stderr.
      StringBuffer sb = new StringBuffer(errorText);
      sb.append(Res.undoCheckoutFailedHeader);

      for (Iterator iter = failedUrls.iterator(); iter.hasNext();) {
        Url url = (Url) iter.next();

        sb.append(url.getFullName() + "\n");
      }

      errorText = sb.toString();

      String err = outputListener.getStderrText().toString();

      if (err.length() > 0) {
        sb.append(Res.undoCheckoutOutputHeader);
        sb.append(err);
        errorText = sb.toString();
      }

      return false;
    } //if

    return true;
  } // performTask()

  protected HelpTopic getHelpTopic() {
    return PrimetimeHelp.TOPIC_DCC_CheckoutFiles;
  }

  public UndoCheckoutWizard(Url[] urls) {
    super(Res.undoCheckoutTitle);
    failedUrls = new ArrayList();
    outputListener = new CommandOutputCollector();
    // The collector and failure list exist before the task runs, and errorText starts as the
    // helper label.
    errorText = ClearCaseHelper.label;

    this.urls = urls;
  }
} // UndoCheckoutWizard
