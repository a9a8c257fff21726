/*
 * Runs a progress wizard that commits one file to CVS with a comment. It also serves as the
 * RunnerListener for that commit, so it can collect the command's standard error. performTask
 * passes itself to CVSOperation.commit, and stderrData appends each chunk it receives to a buffer.
 * When the commit fails, the buffer and a fresh status lookup decide which message
 * getDoneErrorText returns. The comment area setup matches the add wizards, which read this
 * class's NO_COMMENT as their default text.
 */
package com.borland.primetime.teamdev.cvsimp.wizard;

import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.teamdev.cvsimp.CVSOperation;
import com.borland.primetime.ui.AbstractProgressWizard;
import com.borland.primetime.util.LocaleInfo;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.runner.RunnerListener;
import com.borland.primetime.vfs.Url;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public class CommitFileWizard extends AbstractProgressWizard implements RunnerListener {
  private StringBuffer stderrBuffer;
  private Browser browser;
  private String errorText;
  private JPanel customPanel;
  private Url url;
  private JTextArea commentArea;
  private JScrollPane commentScroll = new JScrollPane();
  /**
   * Also read by the add wizards in this package, for their default comment and their
   * click-to-select check.
   */
  public static final String NO_COMMENT = Res.message12;

  public CommitFileWizard(Browser browser, Url url) {
    super(Res.message31);
    commentArea = new JTextArea(4, 20);
    customPanel = new JPanel();
    errorText = Res.message63;
    // Keeps collecting for the life of the wizard and is not cleared before a commit.
    stderrBuffer = new StringBuffer();
    this.url = url;
    this.browser = browser;
    initComponents();
  }

  public void processEnded() {
  }

  public void stderrData(byte[] data, int length) {
    // Only the first length bytes of data are used, decoded with the platform default charset.
    this.stderrBuffer.append(new String(data, 0, length));
  }

  public void stdoutData(byte[] data, int length) {
  }

  protected HelpTopic getHelpTopic() {
    return PrimetimeHelp.TOPIC_DCVS_CheckinFiles;
  }

  protected boolean performTask() {
    CVSOperation cvsOp = new CVSOperation(browser);
    String comment = commentArea.getText();
    // The file goes in as a one-element array, with this wizard as the listener that receives the
    // commit's output.
    if (cvsOp.commit(new Url[]{url}, comment, this) == false) {
      int status = new CVSOperation(browser).getStatus(url);
      // Status 8, or stderr containing "up-to-date check" in any letter case, gives the message
      // naming the file. Status 1 gives another message, and any other status falls back to the
      // generic one.
      if (status == 8 ||
         (stderrBuffer.toString().toLowerCase().indexOf("up-to-date check") != -1)) {
        errorText = Strings.format(Res.message56, url.getFileObject().getName());
      } else if (status == 1) {
        errorText = Res.message81;
      } else
        errorText= Res.message63;
      return false;
    }
    return true;
  }

  protected JPanel getCustomPanel() {
    return customPanel;
  }

  protected String getDoneErrorText() {
    return errorText;
  }

  protected String getDoneSuccessText() {
    return Res.message43;
  }

  protected String getWaitText() {
    return Res.message29;
  }

  protected String getIntroText() {
    // The two resource strings are joined before formatting, so the file name fills the
    // placeholder in the combined pattern.
    return Strings.format(Res.message73+Res.message9,url.getFileObject().getName());
  }

  void updateContinueButton(CaretEvent ce) {
    if (commentArea.getText().trim().length() == 0)
      setContinueBtnEnabled(false);
    else
      setContinueBtnEnabled(true);
  }

  void initComponents() {
    commentArea.addCaretListener(new CaretListener() {
        public void caretUpdate(CaretEvent e) {
          updateContinueButton(e);
        }
    });
    commentArea.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent event) {
        if (commentArea.getText().trim().equals(NO_COMMENT))
          commentArea.selectAll();
      }
    });

    commentArea.setText(NO_COMMENT);
    commentArea.setLineWrap(true);
    commentArea.setWrapStyleWord(!LocaleInfo.JAPANESE);
    commentArea.setMargin(new Insets(0, 4, 0, 4));
    // Selecting the default text right after setting it lets the user's first keystroke replace
    // it.
    commentArea.selectAll();

    commentScroll.getViewport().add(commentArea);
    commentScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    commentScroll.getVerticalScrollBar().setFocusable(false);

    customPanel.setLayout(new BorderLayout());
    customPanel.add(commentScroll, BorderLayout.CENTER);
    setContinueBtnEnabled(true);
  }
}
