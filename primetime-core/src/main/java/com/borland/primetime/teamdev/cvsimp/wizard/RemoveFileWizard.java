/*
 * Removes one file from CVS inside a progress wizard. performTask first asks a CVSOperation for
 * the file's status and stops with an error when it is 6. Otherwise it deletes the file through
 * VCSUtils.removeFile, then asks a new CVSOperation to remove it using the comment area's text,
 * and returns that result as the task result. The comment area starts with a placeholder, and its
 * caret listener keeps Continue enabled only while the text is not blank.
 */
package com.borland.primetime.teamdev.cvsimp.wizard;

import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.teamdev.cvsimp.CVSOperation;
import com.borland.primetime.teamdev.vcs.VCSUtils;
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

public class RemoveFileWizard extends AbstractProgressWizard
{

  private Url url;
  private String errorMessage = Res.message57;
  private Browser browser;
  private JTextArea commentArea = new JTextArea(4,20);
  private JScrollPane scrollPane = new JScrollPane();
  private JPanel customPanel = new JPanel();

  public static final String NO_COMMENT = Res.message12;

  protected boolean removeFile()
  {
    return VCSUtils.removeFile(browser, url);
  }

  protected HelpTopic getHelpTopic()
  {
    return PrimetimeHelp.TOPIC_DCVS_RemoveFiles;
  }

  protected boolean performTask()
  {
    CVSOperation op = new CVSOperation(browser);
    int status = op.getStatus(url);
    // a status of 6 aborts the removal
    if( status == 6)
    {
      // The two resource strings are joined into one pattern before formatting, and the file's
      // name is filled in.
      errorMessage = Strings.format(Res.message71+Res.message75,url.getFileObject().getName());
      return false;
    }

    // A fresh operation is made for the remove after the status call used the first one.
    op = new CVSOperation(browser);
    removeFile();
    boolean isSmooth = op.remove(url,commentArea.getText());
    return isSmooth;
  }

  protected JPanel getCustomPanel()
  {
    return customPanel;
  }

  protected String getDoneErrorText()
  {
    return errorMessage;
  }

  protected String getDoneSuccessText()
  {
    return Res.message61;
  }

  protected String getWaitText()
  {
    return Res.message69;
  }

  protected String getIntroText()
  {
    return Strings.format(Res.message18,url.getFileObject().getName());

  }

  void onCaretMoved(CaretEvent e)
  {
    // Text made only of whitespace counts as empty, so a comment of only spaces disables Continue.
    if( commentArea.getText().trim().length()==0 )
      setContinueBtnEnabled(false);
    else
      setContinueBtnEnabled(true);
  }

  void initComponents()
  {
    commentArea.addCaretListener(new CaretListener()
    {
      public void caretUpdate(CaretEvent e){
        onCaretMoved(e);
      }
    });
    commentArea.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent event)
      {
        // A click while the placeholder is still there selects all of it, so typing replaces it.
        if (commentArea.getText().trim().equals(CommitFileWizard.NO_COMMENT))
        {
          commentArea.selectAll();
        }
      }
    });
    commentArea.setText(CommitFileWizard.NO_COMMENT);
    commentArea.setLineWrap(true);
    // Word-boundary wrapping is turned off for Japanese, where lines then wrap at any character.
    commentArea.setWrapStyleWord(!LocaleInfo.JAPANESE);
    commentArea.setMargin(new Insets(0,4,0,4));
    commentArea.selectAll();
    scrollPane.getViewport().add(commentArea);
    scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    scrollPane.getVerticalScrollBar().setFocusable(false);
    customPanel.setLayout(new BorderLayout());
    customPanel.add(scrollPane, BorderLayout.CENTER);

    // Continue starts enabled because the placeholder text is not blank.
    setContinueBtnEnabled(true);
  }

  public RemoveFileWizard(Browser b, Url u)
  {
    super(Res.message68);
    setModal(false);
    url = u;
    browser = b;
    initComponents();
  }
}
