/*
 * Modal dialog that runs a CVS update of the active project's folder against the main branch, a
 * named branch or tag, or a snapshot date. The constructor builds an UpdateSpecialPanel and a
 * progress dialog. The OK handler, UpdateSpecialDialog$2, calls performTask on a background
 * thread. performTask has the panel check the choice and write it into the shared CVSProjectState,
 * schedules this dialog to close and the progress dialog to open, then builds and runs one cvs
 * command line. The exit code decides the result that the handler reports to the progress dialog.
 */
package com.borland.primetime.teamdev.cvsimp.wizard;

import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Project;
import com.borland.primetime.teamdev.cvsimp.CVSCommand;
import com.borland.primetime.teamdev.cvsimp.CVSOperation;
import com.borland.primetime.teamdev.cvsimp.CVSProjectState;
import com.borland.primetime.teamdev.cvsimp.CVSUtils;
import com.borland.primetime.teamdev.vcs.VCSUtils;
import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.ui.MessageLabel;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.TextFile;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.util.runner.CancelListener;
import com.borland.primetime.util.runner.Runner;
import com.borland.primetime.util.runner.RunnerListenerDialog;
import com.borland.primetime.util.runner.SimpleRunnerListener;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Implements CancelListener so that cancelling the progress dialog reaches cancelOperation.
 */
public class UpdateSpecialDialog extends DefaultDialog implements CancelListener
{
  /**
   * One command object serves each run; it is also cast to Runner to set the listener, read the
   * exit code and output, and destroy the process.
   */
  private CVSCommand command;
  /**
   * Package-visible because UpdateSpecialDialog$1 shows it and UpdateSpecialDialog$2 reports the
   * final result to it.
   */
  final RunnerListenerDialog runnerDialog;
  private JButton okButton;
  private JButton helpButton;
  private JButton cancelButton;
  private DateFormat dateFormat;
  private JTextField dateField;
  private JPanel datePanel;
  /**
   * Shared with the settings panel: the constructor receives it, verifySettings writes the branch
   * or date into it, and performTask reads it back.
   */
  private CVSProjectState projectState;
  private Project project;
  private String projectName;
  private Browser browser;
  private String failureMessage;
  private String successMessage;
  private JCheckBox overwriteCheckBox;
  private UpdateSpecialPanel settingsPanel;
  private JPanel contentPanel;
  private MessageLabel messageLabel = new MessageLabel(false);

  /**
   * Static accessors through which UpdateSpecialDialog$2 reads the private messages and project.
   */
  static String getFailureMessage( UpdateSpecialDialog dialog )
  {
    return dialog.failureMessage;
  }

  static String getSuccessMessage( UpdateSpecialDialog dialog )
  {
    return dialog.successMessage;
  }

  static Project getProject( UpdateSpecialDialog dialog )
  {
    return dialog.project;
  }

  protected HelpTopic getHelpTopic()
  {
    return PrimetimeHelp.TOPIC_DCVS_UpdateSpecial;
  }

  /**
   * Reached through the cancel listener set in initialize; it destroys the cvs process started by
   * command.run.
   */
  public void cancelOperation()
  {
    ((Runner)command).destroy();
  }

  /**
   * Returns true only when the cvs process exits with code 0.
   */
  protected boolean performTask()
  {
    try
    {
      settingsPanel.verifySettings();
      projectState = settingsPanel.getProjectState();
    }
    catch ( VetoException e )
    {
      // An empty branch or tag name makes verifySettings veto, so the method returns false before
      // any command is built or run.
      return false;
    }
    // The project file's text is read before the update, but only the branch and tag path passes
    // it on, to CVSOperation.getUpdateFiles.
    TextFile tf = new TextFile( project.getUrl(), "UTF-8" );
    String nodeContents = tf.getContents();

    final SimpleRunnerListener otherListener = new SimpleRunnerListener( runnerDialog );

    // cvs runs in the folder that holds the active project's file, the same folder the constructor
    // sets as the target directory.
    final File contextFile = Browser.getActiveBrowser().getActiveProject().getUrl().getParent().getFileObject();

    // verifySettings sets a snapshot date when the date option is selected, and it clears the
    // branch at the same time.
    if ( projectState.getSnapshotDate() != null )
    {
      // Runs on the event thread while cvs runs here: it closes this dialog, and the nested
      // invokeLater shows the progress dialog only after the dispose has finished.
      SwingUtilities.invokeLater( new Runnable()
      {
        public void run()
        {
          UpdateSpecialDialog.this.dispose();
          SwingUtilities.invokeLater( new Runnable()
          {
            public void run()
            {
              runnerDialog.show();
            }
          } );
        }
      } );
      settingsPanel.getDatePicker();
      // Example: with prune enabled and overwrite checked this builds -q update -d -P -D "<date>"
      // -C. The date is quoted because the toGMTString form contains spaces.
      StringBuffer commandLine = new StringBuffer( "-q update -d " );
      if ( projectState.isPruneEmptyDirsEnabled() )
      {
        commandLine.append( "-P " );
      }
      commandLine.append( "-D \"" );
      commandLine.append( projectState.getSnapshotDate() );
      commandLine.append( "\"" );
      if ( overwriteCheckBox.isSelected() )
      {
        commandLine.append( " -C" );
      }
      // Points the command at the working folder and the state's CVS root, and attaches the
      // progress listener, before it runs.
      CVSUtils.setRunOptions( command, contextFile, projectState.getCVSRoot() );
      ((Runner)command).setListener( otherListener );
      command.run( commandLine.toString() );
      // The history pane is refreshed only on exit code 0.
      if ( ((Runner)command).getExitCode() == 0 )
      {
        VCSUtils.refreshHistoryPane();
        return true;
      }
      else
      {
        return false;
      }
    }
    else if ( settingsPanel.isMainBranchSelected() )
    {
      SwingUtilities.invokeLater( new Runnable()
      {
        public void run()
        {
          UpdateSpecialDialog.this.dispose();
          SwingUtilities.invokeLater( new Runnable()
          {
            public void run()
            {
              runnerDialog.show();
            }
          } );
        }
      } );
      // Main branch: -A clears sticky tags and dates so the files go back to the trunk. This path
      // never adds -P, and -C is added only when overwrite is checked.
      String commandLine = "-q update -d -A";
      if ( overwriteCheckBox.isSelected() )
      {
        commandLine = "-q update -d -A -C";
      }
      CVSUtils.setRunOptions( command, contextFile, projectState.getCVSRoot() );
      ((Runner)command).setListener( otherListener );
      command.run( commandLine.toString() );
      if ( ((Runner)command).getExitCode() == 0 )
      {
        VCSUtils.refreshHistoryPane();
        return true;
      }
      else
      {
        return false;
      }
    }
    else
    {
      // Performs the same close-then-show sequence as the other paths, through the
      // UpdateSpecialDialog$1 class.
      SwingUtilities.invokeLater( new UpdateSpecialDialog$1( this ) );
      String branch = projectState.getBranch();
      // The tag option also ends here, because verifySettings stores the tag as the branch.
      // Example: with prune enabled, branch rel_1 and overwrite checked this builds -q update -d
      // -P -r rel_1 -C.
      StringBuffer commandLine = new StringBuffer( "-q update -d " );
      if ( projectState.isPruneEmptyDirsEnabled() )
      {
        commandLine.append( "-P " );
      }
      commandLine.append( "-r " ).append( branch );
      if ( overwriteCheckBox.isSelected() )
      {
        commandLine.append( " -C" );
      }
      CVSUtils.setRunOptions( command, contextFile, projectState.getCVSRoot() );
      ((Runner)command).setListener( otherListener );
      command.run( commandLine.toString() );
      // Passes the cvs stdout, stderr and the saved project text to CVSOperation.getUpdateFiles
      // before the exit code is checked.
      CVSOperation cvsOperation = new CVSOperation( browser, projectState );
      cvsOperation.getUpdateFiles( project, ((Runner)command).getStdout(), ((Runner)command).getStderr(), nodeContents );
      if ( ((Runner)command).getExitCode() == 0 )
      {
        VCSUtils.refreshHistoryPane();
        return true;
      }
      else
      {
        return false;
      }
    }
  }

  /**
   * Called once from the constructor after every field exists. It wires the cancel listener,
   * builds the message, options panel, overwrite box and buttons, then hands the shared state to
   * the panel.
   */
  private void initialize() throws Exception
  {
    runnerDialog.setCancelListener( this );
    project = browser.getActiveProject();
    projectName = project.getDisplayName();
    overwriteCheckBox.setMnemonic( Res.overwriteChangesMnemonic.charAt( 0 ) );
    String message = Strings.format( Res.updateProjectMessage, projectName );
    messageLabel.setText( message );
    datePanel.setLayout( new GridBagLayout() );
    dateField.setHorizontalAlignment( SwingConstants.CENTER );
    datePanel.add( dateField, new GridBagConstraints( 0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 6, 0 ), 0, 0 ) );
    dateField.setEditable( false );
    dateField.setText( dateFormat.format( new Date() ) );
    // Strips the extension, so Demo.jpx becomes Demo. The message text was already built above, so
    // it keeps the full display name.
    int index = projectName.indexOf( "." );
    if ( index != -1 )
    {
      projectName = projectName.substring( 0, index );
    }
    settingsPanel.setBorder( BorderFactory.createTitledBorder( Res.updateOptionsTitle ) );
    contentPanel.setLayout( new GridBagLayout() );
    contentPanel.add( messageLabel, new GridBagConstraints( 0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( 6, 6, 6, 6 ), 0, 0 ) );
    contentPanel.add( settingsPanel, new GridBagConstraints( 0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets( 4, 6, 6, 6 ), 0, 0 ) );
    contentPanel.add( overwriteCheckBox, new GridBagConstraints( 0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( 6, 6, 6, 6 ), 0, 0 ) );
    // An empty filler panel with both weights at 1.0 absorbs spare space, which keeps the rows
    // above it at the top.
    contentPanel.add( new JPanel(), new GridBagConstraints( 0, 3, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
    ButtonStrip buttonStrip = new ButtonStrip( false );
    okButton = buttonStrip.createOkButton( true );
    cancelButton = buttonStrip.createCancelButton( true );
    helpButton = buttonStrip.createHelpButton( true );
    // Cancel cancels the progress dialog and closes this dialog.
    cancelButton.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        runnerDialog.cancel();
        UpdateSpecialDialog.this.dispose();
      }
    } );
    // OK starts the update on a background thread through UpdateSpecialDialog$2.
    okButton.addActionListener( new UpdateSpecialDialog$2( this ) );
    getContentPane().setLayout( new GridBagLayout() );
    getContentPane().add( contentPanel, new GridBagConstraints( 0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets( 6, 6, 0, 6 ), 0, 0 ) );
    getContentPane().add( buttonStrip, new GridBagConstraints( 0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( 6, 6, 6, 6 ), 0, 0 ) );
    // Comes after the layout is built; the panel hides or shows its main branch option depending
    // on the state's export flag.
    settingsPanel.setProjectState( projectState );
    pack();
    setAutoCenter( true );

  }

  public UpdateSpecialDialog( Browser browser, CVSProjectState aProjectState )
  {
    super( browser, Res.updateSpecialTitle, true, true );
    contentPanel = new JPanel();
    settingsPanel = new UpdateSpecialPanel();
    overwriteCheckBox = new JCheckBox( Res.overwriteChanges );
    successMessage = Res.updateSucceeded;
    failureMessage = Res.updateFailed;
    datePanel = new JPanel();
    dateField = new JTextField();
    dateFormat = DateFormat.getDateInstance( DateFormat.LONG );
    runnerDialog = new RunnerListenerDialog( this, Res.updateProgressTitle, Res.updateProgressMessage );
    command = new CVSCommand();
    this.browser = browser;
    projectState = aProjectState;
    // Sets the target directory on the caller's state object to the folder holding the active
    // project's file.
    projectState.setTargetDirectory( Browser.getActiveBrowser().getActiveProject().getUrl().getParent().getFileObject() );
    // If setup throws, the stack trace is printed and the dialog is still returned, possibly only
    // partly built.
    try
    {
      initialize();
    }
    catch ( Exception e )
    {
      e.printStackTrace();
    }
  }
}
