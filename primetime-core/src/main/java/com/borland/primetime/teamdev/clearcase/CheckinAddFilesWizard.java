/*
 * Runs a wizard that either checks in or adds to ClearCase the files in urls, depending on
 * checkinMode, and can check them out again afterwards. The wizard base class asks this class for
 * its intro, panel, wait and done texts, and calls performTask to do the work. getCustomPanel
 * builds the comment, activity, file list and option controls that processFiles later reads, so
 * the panel has to be built before the task runs. Output from the helper tasks collects in
 * outputListener and is folded into errorText, which the done page shows on failure.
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
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class CheckinAddFilesWizard extends AbstractProgressWizard {
  // --- Member variables ---
  private Url[] urls = null;
  /**
   * True selects the check-in texts, the check-in help topic and the prefilled comment; false
   * selects the add variants.
   */
  private boolean checkinMode;
  private Project project;
  /**
   * Set in the constructor from whether the project is in a view; when true, an activity panel is
   * shown and its selection is applied before any file is processed.
   */
  private boolean ucmEnabled;
  /**
   * Starts as the helper label, and processFiles appends the report to it, so the done page shows
   * the label, then a header, then file names.
   */
  private String errorText;
  private ArrayList pendingUrls = new ArrayList();
  /**
   * URLs recorded during processFiles; any entry makes processFiles build errorText from the list
   * and return false.
   */
  private ArrayList processedUrls = new ArrayList();
  /**
   * Shared by the add and check-in tasks so that their stderr can be appended to the error text.
   */
  private CommandOutputCollector outputListener = new CommandOutputCollector();

  // --- GUI ---
  private JRadioButton checkinOnlyRadio = new JRadioButton();
  private JRadioButton checkoutReservedRadio = new JRadioButton();
  private JRadioButton checkoutUnreservedRadio = new JRadioButton();
  private ButtonGroup radioGroup = new ButtonGroup();

  private CommentPanel commentPanel;
  private CCActivitiesPanel activitiesPanel;
  private FileListPanel fileList;

  protected String getWaitText() {
    return checkinMode ? Res.checkinWaitText : Res.addWaitText;
  }

  protected String getDoneSuccessText() {
    return checkinMode ? Res.checkinSuccessText : Res.addSuccessText;
  }

  protected String getDoneErrorText() {
    return errorText;
  }

  protected String getIntroText() {
    if (checkinMode) {
      // With exactly one file, its name is formatted into the single-file text; otherwise the
      // plural text is used unchanged.
      if (urls.length == 1)
        return Strings.format(Res.checkinFileIntroPrefix + Res.checkinFileIntroSuffix, urls[0].getName());
      else
        return Res.checkinFilesIntroPrefix + Res.checkinFilesIntroSuffix;
    }
    else {
      if (urls.length == 1)
        return Strings.format(Res.addFileIntroPrefix + Res.addFileIntroSuffix, urls[0].getName());
      else
        return Res.addFilesIntroPrefix + Res.addFilesIntroSuffix;
    }
  }

  protected JPanel getCustomPanel() {
    JPanel p = new JPanel();
    p.setLayout(new GridBagLayout());
    // Only the box title follows the mode; the three radios are the same in both modes.
    p.setBorder(Util.createDefaultTitledBorder(checkinMode ? Res.checkinOptionsTitle : Res.addOptionsTitle));

    checkinOnlyRadio.setText(Res.checkinOnlyText);
    checkinOnlyRadio.setMnemonic(Res.checkinOnlyMnemonic.charAt(0));
    radioGroup.add(checkinOnlyRadio);

    checkoutReservedRadio.setText(Res.reservedText);
    checkoutReservedRadio.setMnemonic(Res.reservedMnemonic.charAt(0));
    radioGroup.add(checkoutReservedRadio);

    checkoutUnreservedRadio.setText(Res.unreservedText);
    checkoutUnreservedRadio.setMnemonic(Res.unreservedMnemonic.charAt(0));
    radioGroup.add(checkoutUnreservedRadio);

    // Check-in only is the default, so processFiles sees doCheckout as false unless the user picks
    // a checkout option.
    checkinOnlyRadio.setSelected(true);

    JPanel panelOpts = new JPanel();
    panelOpts.setLayout(new GridBagLayout());
    panelOpts.add(checkinOnlyRadio, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0),
        0, 0));
    panelOpts.add(checkoutReservedRadio, new GridBagConstraints(2, 0, 1, 1, 0.0,
        0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(0, 0, 0, 0), 0, 0));
    panelOpts.add(checkoutUnreservedRadio, new GridBagConstraints(3, 0, 1, 1,
        0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
        new Insets(0, 0, 0, 0), 0, 0));

    p.add(panelOpts, new GridBagConstraints(0, 0, 1, 1, 1.0, 0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

    JPanel panelComment = new JPanel(new GridBagLayout());
      // The sub-panels are created here rather than in the constructor, so they exist only after
      // the wizard asks for its custom panel, and processFiles relies on that.
      createCommentPanel();
      createFileList();
      createActivitiesPanel();

      // Rows: comment at 0, activities at 2, file list at 3, options at 4; a panel that is absent
      // just leaves its row empty.
      panelComment.add(commentPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, 
      GridBagConstraints.WEST, GridBagConstraints.BOTH,
      new Insets(0, 0, 0, 0), 0, 0));

      if(activitiesPanel != null) {
        panelComment.add(activitiesPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 0), 0, 0));

        // Continue starts disabled until a non-empty activity is selected, and the listener from
        // createActivitiesPanel keeps it in step afterwards.
        String activity = activitiesPanel.getSelectedActivity();
        setContinueBtnEnabled((activity != null) && (activity.length() > 0));
      }

      if (fileList != null) {
        panelComment.add(fileList, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0,
        GridBagConstraints.WEST, GridBagConstraints.BOTH,
        new Insets(3, 0, 0, 0), 0, 0));
      }

    panelComment.add(p, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(3, 0, 0, 0), 0, 0));

    return panelComment;
  } // getCustomPanel()

  private void createActivitiesPanel() { 
    // Only projects in a view get an activity panel; otherwise activitiesPanel stays null, and
    // processFiles reads it only under the same flag.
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
    // A single file is already named in the intro, so the list is shown only for two or more
    // files.
    if (urls.length > 1) {
      String s;
      char c;

      s = checkinMode ? Res.checkinFileListLabel : Res.addFileListLabel;
      c = checkinMode ? Res.checkinFileListMnemonic.charAt(0) : Res.addFileListMnemonic.charAt(0);
      fileList = new FileListPanel(s, c, urls);
    }
  } // createFileList()

  private void createCommentPanel() {
    commentPanel = new CommentPanel(); 
    // In check-in mode, the comment starts out holding the file names so that the user can edit
    // them.
    if (checkinMode) { //append file names 
      commentPanel.appendFileNames(urls);
    }
  }

  private boolean processFiles() {
    // The selected activity is set on the project before any file is touched; a null selection
    // skips the call.
    if(ucmEnabled) {
      String selActivity = activitiesPanel.getSelectedActivity();
      if(selActivity != null) {
        ClearCaseHelper.setActivity(project, selActivity);
      }
    }

    // doCheckout is true unless check-in only is chosen; mode is 1 for reserved and 2 otherwise.
    boolean doCheckout = !checkinOnlyRadio.isSelected();
    int mode = checkoutReservedRadio.isSelected() ? 1 : 2;

    String comment = commentPanel.getComment();

    // An empty comment is passed on to the helpers as null rather than as an empty string.
    if (comment.length() == 0) {
      comment = null;
    }

    //add and checkin files
    for (int i = 0; i < urls.length; i++) {
      // Each URL is handled on its own: files not under version control are added and the rest are
      // checked in, each with a new helper task that shares outputListener.
      if (!ClearCase.getInstance().isUnderVCS(urls[i])) { //add
        ClearCaseHelper.CCAddFiles addFiles = new ClearCaseHelper.CCAddFiles(outputListener);

        addFiles.setComment(comment);

        if (addFiles.addFiles(new Url[] {urls[i]})) {
          processedUrls.add(urls[i]);
          continue;
        }
      }
      else { //checkin
        ClearCaseHelper.CCCheckinFiles checkinTask = new ClearCaseHelper.CCCheckinFiles(outputListener);

        checkinTask.setComment(comment);

        if (checkinTask.checkinFiles(new Url[] {urls[i]})) {
          processedUrls.add(urls[i]);
          continue;
        }
      }

      //optionally check the file out again
      if (doCheckout) {
        ClearCaseHelper.CCCheckoutFiles checkoutTask = new ClearCaseHelper.CCCheckoutFiles(null);

        checkoutTask.setComment(comment);
        checkoutTask.setMode(mode);

        if (checkoutTask.checkoutFiles(new Url[] {urls[i]})) {
          processedUrls.add(urls[i]);
        }
      }
    } //for

    if (processedUrls.size() > 0) { //status msg
      // The report starts from the current errorText, which on the first run is the helper label.
      StringBuffer buf = new StringBuffer(errorText);

      if (checkinMode) {
        buf.append(Res.checkinFailedHeader);
      }
      else {
        buf.append(Res.addFailedHeader);
      }

      for (Iterator iter = processedUrls.iterator(); iter.hasNext();) {
        Url url = (Url) iter.next();

        buf.append(url.getFullName() + "\n");
      }

      // Stderr from the add and check-in tasks is appended under its own header, but only when
      // there is some.
      String err = outputListener.getStderrText().toString();

      if (err.length() > 0) {
        buf.append(Res.checkinAddOutputHeader);
        buf.append(err);
      }

      errorText = buf.toString();

      return false;
    } //if

    return true;
  } // processFiles()

  protected boolean performTask() {
    // The finally block drops the panels, project and collector whether processing returns or
    // throws, so a second run would fail on the nulled fields.
    try {
      return processFiles();
    } finally {
      commentPanel = null;
      activitiesPanel = null;
      project = null;
      outputListener = null;
    }
  } // performTask()

  protected HelpTopic getHelpTopic() {
    return checkinMode ? PrimetimeHelp.TOPIC_DCC_CheckinFiles : PrimetimeHelp.TOPIC_DCC_AddFiles;
  }

  public CheckinAddFilesWizard(Url[] urls, boolean checkinMode) {
    // The title follows the mode, and the project comes from the active browser at construction
    // time, which fixes ucmEnabled for the life of the wizard.
    super(checkinMode ? Res.checkinTitle : Res.addTitle);
    this.errorText = ClearCaseHelper.label;
    this.urls = urls;
    this.checkinMode = checkinMode;
    project = Browser.getActiveBrowser().getActiveProject();
    ucmEnabled = ClearCaseHelper.isProjectInView(project);
  } // CheckinAddFilesWizard()
} // CheckinAddFilesWizard
