/*
 * Lets the user pick a version label and have CVS move it onto the directory of the active
 * project. The constructor builds the widgets and calls initComponents, which wires the buttons.
 * Refresh runs loadBranches on a background thread to fill the label list. OK closes this dialog
 * and runs performTask on another thread; performTask builds the tag command, shows runnerDialog,
 * runs the command and reports success through the exit code. The OK handler then passes the
 * success or failure text to runnerDialog, and Cancel on runnerDialog reaches cancelOperation,
 * which destroys the running command.
 */
package com.borland.primetime.teamdev.cvsimp.wizard;

import com.borland.primetime.help.HelpManager;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Project;
import com.borland.primetime.teamdev.cvsimp.BranchScanner;
import com.borland.primetime.teamdev.cvsimp.CVSCommand;
import com.borland.primetime.teamdev.cvsimp.CVSProjectState;
import com.borland.primetime.teamdev.cvsimp.CVSUtils;
import com.borland.primetime.teamdev.vcs.VCSUtils;
import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.ui.MessageLabel;
import com.borland.primetime.util.TextFile;
import com.borland.primetime.util.runner.CancelListener;
import com.borland.primetime.util.runner.RunnerListenerDialog;
import com.borland.primetime.util.runner.SimpleRunnerListener;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class MoveVersionLabelDialog extends DefaultDialog implements CancelListener
{
  /**
   * One command object per dialog is shared by performTask, which runs it, and cancelOperation,
   * which destroys it from the progress dialog.
   */
  private CVSCommand command = new CVSCommand();
  final RunnerListenerDialog runnerDialog = new RunnerListenerDialog(this, Res.message88, Res.message106);

  protected boolean performTask()
  {
    SimpleRunnerListener listener = new SimpleRunnerListener( runnerDialog );
    File targetFile = null;

    // The command runs in the directory holding the active project's file, so the tag covers that
    // directory.
    targetFile = (Browser.getActiveBrowser().getActiveProject().getUrl()).getParent().getFileObject();

    String tagName = (String) labelComboBox.getSelectedItem();
    String tagCmd = "";
    // With force unchecked the command gets -c, so CVS checks that working files are unmodified
    // before tagging; -F, which moves an existing tag, is sent either way. For a label REL_1 left
    // unforced the command is "-q tag -c -F REL_1".
    if( !forceCheckBox.isSelected()  )
      tagCmd = "-q tag -c -F " + tagName;
    else
      tagCmd = "-q tag -F " + tagName;


    // Sets the working directory and projectState's CVS root on the command; this has to happen
    // before command.run.
    CVSUtils.setRunOptions( command, targetFile, projectState.getCVSRoot() );

    command.setListener( listener );

    // The whole project file is read as UTF-8 and kept in memory, so it can be written back if
    // tagging leaves it missing.
    TextFile projectFile = new TextFile(project.getUrl(), "UTF-8");
    String projectBackup = projectFile.getContents();
    projectFile.delete();
    // performTask is called off the event thread, so showing the progress dialog is queued onto
    // the event thread rather than done here.
    SwingUtilities.invokeLater(new Runnable(){
      public void run() {
        MoveVersionLabelDialog.this.runnerDialog.show();        
      }
    });
    command.run( tagCmd );

    //The project file is deleted before tagging.
    //The following lines restore it if it is still missing.

    if(!projectFile.exists()) projectFile.setContents(projectBackup);

    // Only exit code 0 counts as success, and only then is the history pane refreshed.
    if (command.getExitCode() == 0)
    {
      VCSUtils.refreshHistoryPane();
      return true;
    }
    else
      return false;
  }


  public void cancelOperation()
  {
    command.destroy();
  }

  private void loadBranches()
  {
    Thread thread = new Thread()
    {
      public void run()
      {
        // The scan runs on this worker thread, and only the resulting array is handed to the event
        // thread, where Swing components must be changed.
        final String revisionsOnly[] = new BranchScanner(projectState).getRevisionsOnly(MoveVersionLabelDialog.this);
        SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          {
              // The old entries are cleared first, so a repeated refresh does not duplicate
              // labels.
              labelComboBox.removeAllItems();

              for (int i = 0; i < revisionsOnly.length; i++)
                labelComboBox.addItem(revisionsOnly[i]);

              labelComboBox.setEnabled(true);

              // When the scan finds no revisions, the box is made editable so that a label can
              // still be typed in.
              if (0 == revisionsOnly.length)
              {
                 labelComboBox.setEditable(true);
              }
          }
        });
      }
    };
    thread.start();
  }

  private void initComponents() throws Exception
  {
    // Registering this dialog as the cancel listener routes a cancel on the progress dialog to
    // cancelOperation.
    runnerDialog.setCancelListener( this );
    tagLabel.setText( Res.message119 );
    forceCheckBox.setMnemonic( Res.message146.charAt(0) );
    forceCheckBox.setSelected( false );

    project = browser.getActiveProject();
    projectName = project.getDisplayName();

    String message = Res.message124;
    messageLabel.setText(message);
    labelComboBox.setEditable(true);

    ButtonStrip buttonStrip = new ButtonStrip(false);
    okButton = buttonStrip.createOkButton(true);
    cancelButton14 = buttonStrip.createCancelButton(true);
    helpButton = buttonStrip.createHelpButton(true);

    cancelButton14.addActionListener(new java.awt.event.ActionListener(){
      public void actionPerformed(ActionEvent e) {
        dispose();
      }
    });

    helpButton.addActionListener(new java.awt.event.ActionListener(){
      public void actionPerformed(ActionEvent e) {
         HelpManager.showHelp( PrimetimeHelp.TOPIC_DCVS_MoveVersionLabel, helpButton );
      }
    });

    // performTask runs on a worker thread, and its result chooses the text
    // shown on the progress dialog.
    okButton.addActionListener(new java.awt.event.ActionListener(){
      public void actionPerformed(ActionEvent e) {
        // Nothing is selected until a refresh fills the list or a label is typed, so OK then
        // leaves this dialog open and starts no task.
        if (labelComboBox.getSelectedItem() == null)
          return;
        // The dialog closes first; from here on only runnerDialog is shown.
        dispose();
        new Thread() {
          public void run() {
            final boolean ok = performTask();
            SwingUtilities.invokeLater(new Runnable() {
              public void run() {
                if (ok) {
                 runnerDialog.processFinished(true, successText );
                }
                else
                {
                 runnerDialog.processFinished(false, failureText );
                }
              }
            });
          }
        }.start();
      }
    });

    refreshButton.addActionListener(new java.awt.event.ActionListener(){
       public void actionPerformed(ActionEvent e) {
        loadBranches();
      }
    });
    refreshButton.setMnemonic( Res.message131.charAt(0) );
    tagLabel.setLabelFor(labelComboBox);
    labelComboBox.setEditable(false);
    // The box starts disabled and non-editable, so no label can be chosen before Refresh loads the
    // list.
    labelComboBox.setEnabled(false);
    tagLabel.setDisplayedMnemonic( Res.message144.charAt(0) );
    optionsPanel.setLayout(new GridBagLayout());
    optionsPanel.add(tagLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 8, 6, 0), 0, 0));
    optionsPanel.add(labelComboBox, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 6, 6), 0, 0));
    optionsPanel.add(refreshButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 6, 6), 0, 0));
    optionsPanel.add(forceCheckBox, new GridBagConstraints(0, 3, 3, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));

    // An empty panel with both weights at 1.0 takes the spare space below the checkbox, which
    // keeps the rows above it at the top.
    optionsPanel.add(new JPanel(), new GridBagConstraints(0, 4, 3, 1, 1.0, 1.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

    // ** Main Dialog
    getContentPane().setLayout(new GridBagLayout());

    getContentPane().add(messageLabel,  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 6, 12, 6), 0, 0));

    getContentPane().add(optionsPanel,  new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 6, 0), 0, 0));

    getContentPane().add(buttonStrip,   new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 6, 6, 6), 0, 0));

    pack();
    this.setAutoCenter(true);
  }

  private String projectName;
  private Project project;
  private MessageLabel messageLabel;
  private JButton okButton;
  private JButton cancelButton14;
  private JButton helpButton;
  private JComboBox labelComboBox;
  private JLabel tagLabel;
  private JButton refreshButton;
  private ButtonGroup buttonGroup = new ButtonGroup();
  private CVSProjectState projectState;
  private Browser browser;
  private JCheckBox forceCheckBox;

  private String successText = Res.message114;
  private String failureText = Res.message110;


  private JPanel optionsPanel;
  public MoveVersionLabelDialog(Browser b, CVSProjectState projState)
  {
    super(b, Res.message92, true, true);
    tagLabel = new JLabel();
    labelComboBox = new JComboBox();
    refreshButton = new JButton( Res.message101 );
    messageLabel = new MessageLabel( false );
    optionsPanel = new JPanel();
    forceCheckBox = new JCheckBox( Res.message123 );
    browser = b;
    projectState = projState;
    // The target directory is set on projectState before initComponents runs and before any label
    // scan uses projectState.
    projectState.setTargetDirectory(Browser.getActiveBrowser().getActiveProject().getUrl().getParent().getFileObject());

    try
    {
      // Any exception while building the layout is only printed, so the dialog is still created,
      // possibly incomplete.
      initComponents();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
