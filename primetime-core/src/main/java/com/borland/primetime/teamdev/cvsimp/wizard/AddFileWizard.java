/*
 * Runs a progress wizard that adds one file to CVS with a comment the user writes. The constructor
 * puts a comment area in a scroll pane on the custom panel that the base wizard shows. performTask
 * asks CVSOperation for the file's status and adds the file only when that status is 6. Otherwise
 * it stores an error message naming the file, which getDoneErrorText then returns in place of the
 * generic message set in the constructor.
 */
package com.borland.primetime.teamdev.cvsimp.wizard;

import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.teamdev.cvsimp.CVSOperation;
import com.borland.primetime.ui.AbstractProgressWizard;
import com.borland.primetime.util.LocaleInfo;
import com.borland.primetime.util.Strings;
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

public class AddFileWizard extends AbstractProgressWizard {
  private Browser browser;
  private String errorText;
  private JPanel customPanel;
  private Url url;
  private JTextArea commentArea;
  private JScrollPane scrollPane = new JScrollPane();
  /**
   * Built from the same resource as CommitFileWizard.NO_COMMENT, and the listeners below read that
   * CommitFileWizard constant.
   */
  public static final String NO_COMMENT = Res.message12;


  public AddFileWizard(Browser browser, Url url) {
    super(Res.message8);
    commentArea = new JTextArea(4, 20);
    customPanel = new JPanel();
    errorText = Res.message42;
    this.url = url;
    this.browser = browser;
    // initComponents must run after commentArea and customPanel are assigned, because it attaches
    // listeners to them and lays them out.
    initComponents();
  }

  protected HelpTopic getHelpTopic() {
    return PrimetimeHelp.TOPIC_DCVS_AddFiles;
  }

  protected boolean performTask() {
    // Any status other than 6 ends the task before an add is attempted.
    if (new CVSOperation(browser).getStatus(url) != 6) {
      this.errorText = Strings.format(Res.message65+Res.message72,url.getFileObject().getName());
      return false;
    }
    CVSOperation cvsOp = new CVSOperation(browser);
    // The comment goes in exactly as typed, so the default text is used if the user left it
    // unchanged.
    if (cvsOp.add(url, commentArea.getText()) == false) 
      return false;
    return true;
  }

  protected JPanel getCustomPanel() {
    return customPanel;
  }

  protected String getDoneErrorText() {
    return errorText;
  }

  protected String getDoneSuccessText() {
    return Res.message55;
  }

  protected String getWaitText() {
    return Res.message76;
  }

  protected String getIntroText() {
    return Strings.format(Res.message26,url.getFileObject().getName());
  }

  /**
   * Runs on every caret move. A blank or whitespace-only comment, such as "  ", trims to length 0
   * and disables Continue.
   */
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
        // While the default text is still there, a click selects all of it, so the next keystroke
        // replaces it.
        if (commentArea.getText().trim().equals(CommitFileWizard.NO_COMMENT))
          commentArea.selectAll();
      }
    });
    commentArea.setText(CommitFileWizard.NO_COMMENT);
    commentArea.selectAll();
    commentArea.setLineWrap(true);
    // With the Japanese locale flag set, lines wrap at any character instead of at word
    // boundaries.
    commentArea.setWrapStyleWord(!LocaleInfo.JAPANESE);
    commentArea.setMargin(new Insets(0, 4, 0, 4));

    scrollPane.getViewport().add(commentArea);
    scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    scrollPane.getVerticalScrollBar().setFocusable(false);

    customPanel.setLayout(new BorderLayout());
    customPanel.add(scrollPane, BorderLayout.CENTER);
    setContinueBtnEnabled(true);
  }
}
