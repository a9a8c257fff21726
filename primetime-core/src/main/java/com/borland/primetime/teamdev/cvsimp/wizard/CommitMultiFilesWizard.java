/*
 * Collects a commit comment for a set of files and commits them all to CVS in one operation,
 * showing their names in a read-only list. The constructor stores the URLs and then builds the
 * panel, and the caret listener keeps Continue enabled only while the comment has non-blank text.
 * When the wizard runs performTask, it passes itself to the commit as the runner listener, so
 * stderr output collects in stderrText. On failure, that text and each file's status pick the
 * message that getDoneErrorText later returns.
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

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * This class implements a wizard which the user uses to commit multiple files to a cvs repository.
 */
public class CommitMultiFilesWizard extends AbstractProgressWizard
    implements RunnerListener {

  private JPanel customPanel;
  private JScrollPane listScroll;
  private JTextArea fileList;
  /**
   * Starts as the general failure message and is replaced only when performTask finds a file
   * status or stderr text that explains the failure.
   */
  String errorText;
  /**
   * Holds everything the commit wrote to stderr while this wizard was listening; performTask
   * searches it for an up-to-date check failure.
   */
  private StringBuffer stderrText;
  private Browser browser;
  private JTextArea commentArea = new JTextArea(4, 20);
  private JScrollPane commentScroll = new JScrollPane();

  private GridBagLayout layout = new GridBagLayout();

  private Url[] urls;

  public void stdoutData(byte[] data, int offset) {}
  /**
   * Only stderr is kept; the chunk is decoded from the start of the array with the platform
   * charset and appended, so output from the whole run adds up in one buffer.
   */
  public void stderrData(byte[] data, int offset) { stderrText.append(new String(data, 0, offset)); }
  public void processEnded() {}

  protected HelpTopic getHelpTopic() {
    return PrimetimeHelp.TOPIC_DCVS_CheckinFiles;
  }

  public CommitMultiFilesWizard( Browser browser, Url[] urls ) {
    super(Res.message31);

    listScroll = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                                 JScrollPane.HORIZONTAL_SCROLLBAR_NEVER );
    fileList = new JTextArea( 4, 25 );
    customPanel = new JPanel();
    errorText = Res.message63;
    stderrText = new StringBuffer();

    // The URLs must be stored before layoutComponents runs, because that method reads them to fill
    // the file list.
    this.urls = urls;
    this.browser = browser;
    layoutComponents();
  }

  /**
   * Enables the continue button only when a comment has been entered.
   */
  void updateContinueButton(CaretEvent e) {
    // A comment of only spaces or newlines counts as empty, so it keeps Continue disabled just
    // like no text.
    if (commentArea.getText().trim().length() == 0) {
      setContinueBtnEnabled(false);
    }
    else {
      setContinueBtnEnabled(true);
    }
  }

  void layoutComponents() {
    listScroll.getViewport().add(fileList);
    // Sizing the scroll pane is done before the names are set, so its size comes from the text
    // area's 4 rows by 25 columns rather than from the number of files.
    listScroll.setPreferredSize(fileList.getPreferredSize());

    commentArea.addCaretListener(new CaretListener() {
      public void caretUpdate(CaretEvent e) {
        updateContinueButton(e);
      }
    });
    commentArea.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        // Clicking while the placeholder text is shown selects it all, so the first keystroke
        // replaces it instead of adding to it.
        if (commentArea.getText().trim().equals(CommitFileWizard.NO_COMMENT))
          commentArea.selectAll();
      }
    });
    commentArea.setText(CommitFileWizard.NO_COMMENT);
    commentArea.setLineWrap(true);

    /* Once line wrapping is set other things (like the word-wrap) need to be set up */
    commentArea.setWrapStyleWord(LocaleInfo.JAPANESE ? false : true);
    commentArea.setMargin(new Insets(0, 4, 0, 4));
    // Selecting the placeholder at start lets the user type over it right away.
    commentArea.selectAll();

    commentScroll.getViewport().add(commentArea);
    commentScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    ((JScrollPane)commentScroll).getVerticalScrollBar().setFocusable(false);

    StringBuffer namesBuf = new StringBuffer();
    for (int i=0; i<urls.length; i++) {
              // Only the file names are listed, one per line, so two files with the same name in
              // different folders show up as two identical lines.
              namesBuf.append(urls[i].getFileObject().getName())
              .append('\n');
    }
    fileList.setBackground(new Color(206, 206, 206));
    fileList.setText(namesBuf.toString());
    fileList.setEditable(false);

    customPanel.setLayout(layout);
    customPanel.add( commentScroll,
                     new GridBagConstraints(0, 0, 1, 1, .5, .5,
                                            GridBagConstraints.NORTHWEST,
                                            GridBagConstraints.BOTH,
                                            new Insets(5, 5, 5, 5), 0, 0) );
    // The list row has a vertical weight of 1 against the comment's 0.5, so it gets twice as much
    // of any extra height.
    customPanel.add( listScroll,
                     new GridBagConstraints(0, 1, 1, 1, .5, 1,
                                            GridBagConstraints.NORTHWEST,
                                            GridBagConstraints.BOTH,
                                            new Insets(5, 5, 5, 5), 0, 0) );
    // Continue starts enabled because the placeholder comment is non-blank text.
    setContinueBtnEnabled(true);
  }

  protected boolean performTask() {
    // Passing this wizard as the listener is what fills stderrText, which the failure checks below
    // rely on.
    boolean commitSuccessful = new CVSOperation(browser).commit(urls, commentArea.getText(), this);

    /* If the commit failed, check the file status to find out why. */
    if (!commitSuccessful) {
      // A fresh operation object is used only to query each file's status after the failed commit.
      CVSOperation op = new CVSOperation(browser);
      // The first file with status 7 or 1 decides the message. If stderr mentions an up-to-date
      // check, the first file is named whatever its status is. If no file matches, the method
      // returns false with the general error message.
      for (int i = 0; i < urls.length; i++) {
        int fileStatus = op.getStatus(urls[i]);
        if (fileStatus == 7 ||
            stderrText.toString().toLowerCase().indexOf("up-to-date check") != -1) {
          errorText = Strings.format(Res.message44, urls[i].getFileObject().getName());
          return false;
        }
        else if (fileStatus == 1) {
          errorText = Res.message81;
          return false;
        }
      }
      return false;
    }
    // Success depends only on the commit result; the status loop runs only after a failure.
    return true;
  }

  protected JPanel getCustomPanel() {
    return customPanel;
  }

  protected String getDoneErrorText() {
    return errorText;
  }

  protected String getDoneSuccessText() {
    return Res.message64;
  }

  protected String getWaitText() {
    return Res.message58;
  }

  protected String getIntroText() {
    return Res.message22
      + Res.message9;
  }
}
