/*
 * Runs a wizard that checks out the files in urls from ClearCase, in reserved or unreserved mode,
 * with an optional comment. getCustomPanel builds the comment, activity, file list and option
 * controls, and checkoutFiles, called through performTask, reads them, so the panel must exist
 * before the task runs. One helper task checks out all the files at once and reports conflicting
 * and failed URLs through overridden callbacks. Those two lists, plus any collected stderr, become
 * resultText for the done page.
 */
package com.borland.primetime.teamdev.clearcase;

import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Project;
import com.borland.primetime.ui.AbstractProgressWizard;
import com.borland.primetime.ui.Util;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class CheckoutFilesWizard extends AbstractProgressWizard {
  // --- Member variables ---
  private Url[] urls = null; //allow multiple selection
  private Project project;
  private boolean ucmEnabled;
  /**
   * Starts as the helper label, and checkoutFiles appends conflict, failure and stderr sections to
   * it.
   */
  private String resultText;
  private ButtonGroup radioGroup = new ButtonGroup();
  /**
   * Created in the constructor and passed to the checkout task; its stderr is added to the report
   * only on failure.
   */
  private CommandOutputCollector outputListener;

  // --- GUI ---
  private JRadioButton reservedRadio = new JRadioButton();
  private JRadioButton unreservedRadio = new JRadioButton();
  /**
   * Can be used only while reservedRadio is selected; the item listener on reservedRadio keeps its
   * enabled state in step.
   */
  private JCheckBox preserveCheckBox = new JCheckBox();

  private CommentPanel commentPanel;
  private CCActivitiesPanel activitiesPanel;
  private FileListPanel fileList;

  protected String getWaitText() {
    return Res.checkoutWaitText;
  }

  protected String getDoneSuccessText() {
    return Res.checkoutSuccessText;
  }

  protected String getDoneErrorText() {
    return resultText;
  }

  protected String getIntroText() {
    if (urls.length == 1)
      return Strings.format(Res.checkoutFileIntroPrefix + Res.checkoutFileIntroSuffix, urls[0].getName());
    else
      return Res.checkoutFilesIntroPrefix + Res.checkoutFilesIntroSuffix;
  }

  protected JPanel getCustomPanel() {
    JPanel p = new JPanel();
    p.setLayout(new GridBagLayout());
    p.setBorder(Util.createDefaultTitledBorder(Res.checkoutOptionsTitle));

    reservedRadio.setText(Res.reservedText);
    reservedRadio.setMnemonic(Res.reservedMnemonic.charAt(0));
    // The listener is registered before the default selection, so selecting reserved below also
    // runs it and enables the checkbox; picking unreserved deselects reserved and disables the
    // checkbox.
    reservedRadio.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        preserveCheckBox.setEnabled(reservedRadio.isSelected());
      }
    });
    radioGroup.add(reservedRadio);

    unreservedRadio.setText(Res.unreservedText);
    unreservedRadio.setMnemonic(Res.unreservedMnemonic.charAt(0));
    radioGroup.add(unreservedRadio);

    preserveCheckBox.setText(Res.preserveText);
    preserveCheckBox.setMnemonic(Res.preserveMnemonic.charAt(0));

    // The defaults are reserved with preserve ticked, which checkoutFiles turns into mode 0.
    reservedRadio.setSelected(true);
    preserveCheckBox.setSelected(true);

    JPanel panelOpts = new JPanel();
    panelOpts.setLayout(new GridBagLayout());
    panelOpts.add(reservedRadio, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 0), 0, 0));
    // The checkbox sits between the two radios and is indented 16 pixels to show that it belongs
    // to the reserved option.
    panelOpts.add(preserveCheckBox, new GridBagConstraints(0, 1, 1, 1, 1.0,
        0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(0, 16, 0, 0), 0, 0));
    panelOpts.add(unreservedRadio, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 0), 0, 0));

    p.add(panelOpts, new GridBagConstraints(0, 0, 1, 1, 1.0, 0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

    JPanel panelComment = new JPanel(new GridBagLayout());

    createCommentPanel();
    createFileList();
    createActivitiesPanel();

    // Rows: comment at 1, activities at 3, file list at 4, options at 5; a panel that is absent
    // leaves its row empty.
    panelComment.add(commentPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, 
    GridBagConstraints.WEST, GridBagConstraints.BOTH,
    new Insets(0, 0, 0, 0), 0, 0));

    if(activitiesPanel != null) {
      panelComment.add(activitiesPanel, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0,
      GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
      new Insets(0, 0, 0, 0), 0, 0));

      // Continue stays disabled until a non-empty activity is chosen, and the change listener
      // keeps it in step afterwards.
      String activity = activitiesPanel.getSelectedActivity();
      setContinueBtnEnabled((activity != null) && (activity.length() > 0));
    }

    if (fileList != null) {
      panelComment.add(fileList, new GridBagConstraints(0, 4, 1, 1, 1.0, 1.0,
      GridBagConstraints.WEST, GridBagConstraints.BOTH,
      new Insets(3, 0, 0, 0), 0, 0));
    }

    panelComment.add(p, new GridBagConstraints(0, 5, 1, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(3, 0, 0, 0), 0, 0));

    return panelComment;
  } // getCustomPanel()

  private void createActivitiesPanel() {
      // Only for projects in a view; otherwise activitiesPanel stays null and checkoutFiles does
      // not read it.
      if(ucmEnabled) {
        activitiesPanel = new CCActivitiesPanel(project);
        activitiesPanel.addChangeListener(new ChangeListener() {
          public void stateChanged(ChangeEvent e) {
            String activity = activitiesPanel.getSelectedActivity();
            setContinueBtnEnabled((activity != null) && (activity.length() > 0));
          }
        });
    }
  } // createActivitiesPanel()

  private void createFileList() {
    // A single file is already named in the intro, so the list appears only for two or more files.
    if (urls.length > 1) {
      fileList = new FileListPanel(Res.checkoutFileListLabel, Res.checkoutFileListMnemonic.charAt(0), urls);
    }
  } // createFileList()

  private void createCommentPanel() {
    commentPanel = new CommentPanel(); 
  }

  private boolean checkoutFiles() {
    // The chosen activity is set on the project before checkout; a null selection skips the call.
    if(ucmEnabled) {
      String selActivity = activitiesPanel.getSelectedActivity();
      if(selActivity != null) {
        ClearCaseHelper.setActivity(project, selActivity);
      }
    }

    //checkout in reserved or unreserved mode
    int mode;

    // The mode comes from the options: reserved with preserve gives 0, reserved without preserve
    // gives 1, and unreserved gives 2.
    if (reservedRadio.isSelected()) {
      mode = (preserveCheckBox.isSelected() ? 0 : 1);
    }
    else {
      mode = 2;
    }

    String comment = commentPanel.getComment();

    // An empty comment goes to the helper as null.
    if (comment.length() == 0) {
      comment = null;
    }

    //checkout
    final ArrayList failedUrls = new ArrayList();
    final ArrayList conflictUrls = new ArrayList();

    // This anonymous subclass routes each conflicting or failed URL into the local lists, which
    // are final so that the callbacks can reach them.
    ClearCaseHelper.CCCheckoutFiles checkoutTask = new ClearCaseHelper.CCCheckoutFiles(outputListener) {
      void onCheckoutConflict(Url url) {
        conflictUrls.add(url);
      }

      void onUrlFailed(Url url) {
        failedUrls.add(url);
      }
    };

    checkoutTask.setComment(comment);
    checkoutTask.setMode(mode);
    // All URLs go to the helper in one call, unlike the per-file loop in the check-in wizard.
    checkoutTask.checkoutFiles(urls);

    boolean result = true;

    // buf keeps every section, so when both lists have entries the failure section follows the
    // conflict section. For one conflict a and one failure b, the text is the label, the conflict
    // header, three spaces and a, the failure header, three spaces and b, and then any stderr
    // section.
    StringBuffer buf = new StringBuffer(resultText);

    if (conflictUrls.size() > 0) { //checkout conflict ...
      result = false;

      buf.append(Res.checkoutConflictHeader);

      for (Iterator iter = conflictUrls.iterator(); iter.hasNext();) {
        Url url = (Url) iter.next();

        buf.append("   " + url.getFullName() + "\n");
      }

      resultText = buf.toString();
    }

    if (failedUrls.size() > 0) { //checkout failed ...
      result = false;

      buf.append(Res.checkoutFailedHeader);

      for (Iterator iter = failedUrls.iterator(); iter.hasNext();) {
        Url url = (Url) iter.next();

        buf.append("   " + url.getFullName() + "\n");
      }

      resultText = buf.toString();
    }

    //add CC output
    if (!result) {
      // Stderr is added only when something failed and there is output.
      String s = outputListener.getStderrText().toString();

      if (s.length() > 0) {
        buf.append(Res.checkoutOutputHeader);
        buf.append(s);
        resultText = buf.toString();
      }
    }

    return result;
  }

  protected boolean performTask() {
    // The finally block drops the panels and the project whether or not the checkout throws;
    // outputListener is kept, but a second run would fail on the nulled commentPanel.
    try {
      return checkoutFiles();
    } finally {
      commentPanel = null;
      fileList = null;
      activitiesPanel = null;
      project = null;
    }
  }

  protected HelpTopic getHelpTopic() {
    return PrimetimeHelp.TOPIC_DCC_CheckoutFiles;
  }

  public CheckoutFilesWizard(Url[] urls) {
    // The collector and label are set before anything runs; the project is taken from the active
    // browser now, and ucmEnabled is fixed from it.
    super(Res.checkoutTitle);
    outputListener = new CommandOutputCollector();
    resultText = ClearCaseHelper.label;

    this.urls = urls;
    project = Browser.getActiveBrowser().getActiveProject();
    ucmEnabled = ClearCaseHelper.isProjectInView(project);
  } // CheckoutFilesWizard()
} // CheckoutFilesWizard
