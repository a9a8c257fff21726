/*
 * Runs a progress wizard that adds several files to CVS under one shared comment. The custom panel
 * stacks an editable comment area above a read-only list of the file names, one per line.
 * performTask works in two passes. First it checks every file's status and fails on the first
 * status that is not 6, before any add has run. Then it adds each file with its own CVSOperation,
 * keeps going after a failed add, and returns false if any add failed.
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

public class AddMultiFilesWizard extends AbstractProgressWizard {
  private Browser browser;
  private String errorText;
  private JPanel customPanel;
  private GridBagLayout layout;
  private JScrollPane fileListScroll;
  private JTextArea fileListArea;
  private Url[] urls;
  private JTextArea commentArea;
  private JScrollPane commentScroll = new JScrollPane();

  public AddMultiFilesWizard(Browser browser, Url[] urls) {
    super(Res.message8);
    commentArea = new JTextArea(4, 20);
    fileListArea = new JTextArea(4, 25);
    // The file list scrolls only vertically, so long names get no horizontal scrollbar.
    fileListScroll = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    layout = new GridBagLayout();
    customPanel = new JPanel();
    errorText = Res.message42;
    this.urls = urls;
    this.browser = browser;
    initComponents();
  }

  protected HelpTopic getHelpTopic() {
    return PrimetimeHelp.TOPIC_DCVS_AddFiles;
  }

  protected boolean performTask() {
    CVSOperation cvsOp = new CVSOperation(browser);

    // Check the status of each file first...
    for (int i = 0; i < urls.length; i++) {
      // A single non-6 status aborts the whole task, so no file is added, and the error message
      // names that first failing file.
      if (cvsOp.getStatus(urls[i]) != 6) {
        this.errorText = Strings.format(Res.message20+Res.message72,
                                 urls[i].getFileObject().getName());
        return false;
      }
    }

    CVSOperation cvsOpNext;
    boolean allAdded = true;

    // A failed add does not stop the loop. For example, if the second of three adds fails, the
    // first and third files are still added and the result is false.
    for (int i = 0; i < urls.length; i++) {
      cvsOpNext = new CVSOperation(browser);
      // Every file gets the same comment, read from the area when the task runs.
      if (cvsOpNext.add(urls[i], commentArea.getText()) == false)
        allAdded = false;
    }
    return allAdded;
  }

  protected JPanel getCustomPanel() {
    return customPanel;
  }

  protected String getDoneErrorText() {
    return errorText;
  }

  protected String getDoneSuccessText() {
    return Res.message51;
  }

  protected String getWaitText() {
    return Res.message35;
  }

  protected String getIntroText() {
    return Res.message52;
  }

  void updateContinueButton(CaretEvent ce) {
    if (commentArea.getText().trim().length() == 0)
      setContinueBtnEnabled(false);
    else
      setContinueBtnEnabled(true);
  }

  void initComponents() {
    fileListScroll.getViewport().add(fileListArea);
    // The size is taken before the names are filled in, so it comes from the area's 4 rows and 25
    // columns.
    fileListScroll.setPreferredSize(fileListArea.getPreferredSize());

    commentArea.addCaretListener(new CaretListener() {
        public void caretUpdate(CaretEvent e) {
          updateContinueButton(e);
        }
    });
    commentArea.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent event) {
        // While the shared default text is still there, a click selects all of it so typing
        // replaces it.
        if (commentArea.getText().trim().equals(CommitFileWizard.NO_COMMENT))
          commentArea.selectAll();
      }
    });
    commentArea.setText(CommitFileWizard.NO_COMMENT);
    commentArea.setLineWrap(true);
    commentArea.setWrapStyleWord(!LocaleInfo.JAPANESE);
    commentArea.setMargin(new Insets(0, 4, 0, 4));
    commentArea.selectAll();

    commentScroll.getViewport().add(commentArea);
    commentScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    commentScroll.getVerticalScrollBar().setFocusable(false);

    // Each name is followed by a newline, so the text ends with a line break. An empty urls array
    // leaves the list blank.
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < urls.length; i++)
      sb.append(urls[i].getFileObject().getName()).append('\n');
    fileListArea.setBackground(new Color(206, 206, 206));
    fileListArea.setText(sb.toString());
    fileListArea.setEditable(false);

    customPanel.setLayout(layout);
    // The comment area sits in row 0 and the file list in row 1. The list's larger vertical weight
    // (1.0 against 0.5) gives it more of any extra height.
    customPanel.add(commentScroll, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.5,
                    GridBagConstraints.NORTHWEST,
                    GridBagConstraints.BOTH,
                    new Insets(5, 5, 5, 5), 0, 0));
    customPanel.add(fileListScroll, new GridBagConstraints(0, 1, 1, 1, 0.5, 1.0,
                    GridBagConstraints.NORTHWEST,
                    GridBagConstraints.BOTH,
                    new Insets(5, 5, 5, 5), 0, 0));
    // Continue starts enabled because the default comment is not blank.
    setContinueBtnEnabled(true);
  }
}
