/*
 * Runs a progress wizard that checks a set of files out of Visual SourceSafe under one comment.
 * The constructor builds the custom panel: a read-only list of the file names above a comment
 * field. The progress framework later calls performTask, which checks each URL out with that
 * comment while open zip indexes are hidden. Failures are gathered into errorText, which
 * getDoneErrorText returns for the done page, while the other getters supply the intro, wait and
 * success texts from the wizard's Res strings.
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

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Progress wizard that checks several files out of VSS with one comment, listing their names in
 * a read-only panel.
 */
public class CheckoutMultiFilesWizard extends AbstractProgressWizard
{
  private Browser browser;
  private String errorText = "";
  private JTextArea fileListArea = new JTextArea(4, 25);
  private JScrollPane scrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                                                   JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
  private JTextField commentField = new JTextField();
  private JPanel customPanel = new JPanel();
  private Url[] urls;

  protected HelpTopic getHelpTopic() {
    return PrimetimeHelp.TOPIC_DVSS_CheckoutFiles;
  }

  /**
   * Checks out every file, and names each one that fails in the error text.
   */
  protected boolean performTask()
  {
    VSSOperation operation = new VSSOperation(browser);
    boolean result = true;
    // Cleared on each run so messages from an earlier attempt are not repeated.
    errorText = "";
    // Hide open zip files while the VSS operation runs
    ZipIndex[] zipIndexes = ZipIndex.getOpenZipIndexes();
    for (int i = 0; i < zipIndexes.length; i++) {
      zipIndexes[i].hide();
    }
    try {
      // A failed file does not stop the loop. With three files of which two fail, all three are
      // attempted, result ends false and errorText holds two lines. An empty array leaves result
      // true.
      for (int i = 0; i < urls.length; i++)
        if (!operation.checkout(urls[i], commentField.getText(), null)) {
          result = false;
          errorText += Strings.format(Res.checkoutFileErrorText, urls[i].getName()) + "\n";
        }
    } finally {
      // Runs in finally so every hidden index is shown again even if a checkout throws.
      for (int i = 0; i < zipIndexes.length; i++) {
        zipIndexes[i].show();
      }
    }
    return result;
  }

  protected String getWaitText()
  {
    return Res.checkoutFilesWaitText;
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
    return Res.checkoutFilesSuccessText;
  }

  protected String getIntroText()
  {
    return Res.checkoutFilesIntroText;
  }

  /**
   *  Lists the names of the files, above the comment field.
   */
  private void buildFileList()
  {
    scrollPane.getViewport().add(fileListArea);
    // The preferred size is taken from the 4-row, 25-column text area before any text is set, so
    // the viewport keeps that size however many files are listed.
    scrollPane.setPreferredSize(fileListArea.getPreferredSize());
    JPanel commentPanel = new JPanel(new BorderLayout(6, 0));
    commentPanel.add(new JLabel(Res.commentLabel), BorderLayout.WEST);
    commentPanel.add(commentField, BorderLayout.CENTER);

    customPanel.setLayout(new BorderLayout(0, 6));
    customPanel.add(scrollPane, BorderLayout.CENTER);
    customPanel.add(commentPanel, BorderLayout.SOUTH);

    StringBuffer msg = new StringBuffer();
    for (int i = 0; i < urls.length; i++)
      msg.append(urls[i].getFileObject().getName()).append('\n');
    fileListArea.setBackground(new Color(206, 206, 206));
    fileListArea.setText(msg.toString());
    fileListArea.setEditable(false);
  }

  public CheckoutMultiFilesWizard(Browser browser, Url[] urls)
  {
    super(Res.checkoutFilesTitle);
    this.browser = browser;
    this.urls = urls;
    // Must follow the field assignments, since buildFileList reads urls.
    buildFileList();
  }
}
