package com.borland.primetime.teamdev.cvsimp.wizard;

import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.teamdev.cvsimp.CVSCommand;
import com.borland.primetime.teamdev.cvsimp.CVSUtils;
import com.borland.primetime.ui.AbstractProgressWizard;
import com.borland.primetime.ui.Util;
import com.borland.primetime.util.runner.Runner;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ui.UrlChooser;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * This class implements a wizard which is used to create a repository
 */
public class CreateRepositoryWizard extends AbstractProgressWizard {

  private JPanel mainPanel = new JPanel();
  private JLabel pathLabel;
  private JTextField pathField;
  private JButton browseButton;
  private JLabel messageLabel;
  private Timer pollTimer;
  private String errorText;


  protected HelpTopic getHelpTopic() {
    return PrimetimeHelp.TOPIC_DCVSCreateRepos;
  }

  /**
   * Continue stays disabled until validatePath accepts a path.
   */
  public CreateRepositoryWizard( String name ) {
    super(name);
    pathLabel = new JLabel(Res.message59);
    pathField = new JTextField("");
    browseButton = Util.createBrowseButton();

    messageLabel = new JLabel();
    setContinueBtnEnabled(false);
  }
  /**
   * Stops the poll timer, if any.
   */
  void stopTimer() {
    if (pollTimer!=null)
      pollTimer.stop();
    pollTimer = null;
  }

  /**
   * Checks the entered path and updates the message label and the
   * Continue button accordingly.
   */
  private void validatePath() {
    if (pathField.getText().equalsIgnoreCase("")) {
      // Two spaces rather than empty text keep the label's height, so the layout does not jump as
      // messages come and go.
      messageLabel.setText("  ");
      setContinueBtnEnabled(false);
      return;
    }

    File file = new File(pathField.getText());
    boolean isWritable = false;
    try {
      // A path with no parent, such as the bare name "repo", makes getParentFile return null. The
      // exception is swallowed and the path is treated as not writable.
      isWritable = file.getParentFile().canWrite();
    }
    catch (Exception ex) {
    };
    if (!isWritable) {
      messageLabel.setText(Res.message15);
      setContinueBtnEnabled(false);
    }
    else if (file.exists()) {
      // An existing path is accepted only if it is an empty directory. A plain file fails
      // isEmptyDirectory and is reported as not empty.
      if (isEmptyDirectory(file)) {
        setContinueBtnEnabled(true);
        messageLabel.setText("  ");
      }
      else {
        setContinueBtnEnabled(false);
        messageLabel.setText(Res.repositoryDirNotEmpty);
      }
    }
    else {
      setContinueBtnEnabled(true);
      messageLabel.setText("  ");
    }
  }

  /**
   * return true if the directory is empty; otherwise false.
   */
  public boolean isEmptyDirectory(File dir) {
    File[] files = dir.listFiles();
    // listFiles returns null for a non-directory or on an I/O error. That is mapped to -1, so only
    // a directory with zero entries counts as empty.
    int length = (files == null) ? -1 : files.length;
    return (length==0)?true:false;
  }

  /**
   * This value is what the progress dialog will show
   * while the repository is being created.
   */
  protected String getWaitText() {
    return Res.message4;
  }

  /**
   * This value is what the progress dialog will show the user
   * if the repository was created.
   */
  protected String getDoneSuccessText() {
    return Res.message80;
  }


  /**
   * Describes the purpose of the wizard.
   */
  protected String getIntroText() {
    return Res.message1;
  }

  /**
   * This value is what the progress dialog will show the user
   * if creating the repository failed.
   */
  protected String getDoneErrorText() {
    return errorText;
  }

  /**
   * Brings up a dialog which lets the user browse for a repository.
   */
  private void browseForRepository() {
    try {
      UrlChooser chooser = new UrlChooser(Browser.getActiveBrowser(),
                                          1, new Url( new File( "/" )));
      chooser.setTitle( Res.message28 );
      chooser.show();
      // A cancelled chooser returns null and leaves the field unchanged. Setting the text also
      // triggers validatePath through the document listener.
      if (chooser.getUrl() != null) {
        pathField.setText(chooser.getUrl().getFullName());
        validatePath();
      }
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns the panel with the path field, the browse button and the
   * message label.
   */
  protected JPanel getCustomPanel() {
    pathLabel.setDisplayedMnemonic(Res.message155.charAt(0));
    pathLabel.setLabelFor(pathField);
    // Validation runs on every insert, removal and attribute change, so the message and Continue
    // track each keystroke.
    pathField.getDocument().addDocumentListener( new DocumentListener() {
      public void changedUpdate(DocumentEvent e) {
        validatePath();
      }
      public void removeUpdate(DocumentEvent e) {
        validatePath();
      }
      public void insertUpdate(DocumentEvent e) {
        validatePath();
      }
    });
    mainPanel.setLayout(new GridBagLayout());
    mainPanel.add(pathLabel,
                  new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                                         GridBagConstraints.NORTHWEST,
                                         GridBagConstraints.HORIZONTAL,
                                         new Insets(5,5,0,5), 0, 0));
    mainPanel.add(pathField,
                  new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                                         GridBagConstraints.NORTHWEST,
                                         GridBagConstraints.HORIZONTAL,
                                         new Insets(1, 5, 5, 5), 0, 0));
    mainPanel.add(browseButton,
                  new GridBagConstraints(1, 1, 1, 1,
                                         0.0, 0.0, GridBagConstraints.NORTHWEST,
                                         GridBagConstraints.NONE,
                                         new Insets(1, 0, 5, 5), 0, 0));
    mainPanel.add(messageLabel,
                  new GridBagConstraints(0, 2, 3, 1,
                                         0.0, 0.0, GridBagConstraints.NORTHWEST,
                                         GridBagConstraints.NONE,
                                         new Insets(5,5,0,5), 0, 0));

    browseButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        browseForRepository();
      }
    });
    return mainPanel;
  }

  /**
   * This method digs for known strings for error messages found in the
   * output error stream and sets a matching error text; otherwise the
   * last error line is used.
   */
  private void parseErrorOutput(Runner runner) {
    // Lines are scanned in order. The first known phrase sets its message and stops the scan;
    // otherwise errorText ends up as the last line. With no stderr lines, errorText keeps its
    // earlier value, which is null before any failure.
    for (String msg : (List<String>)runner.getStderr()) {
      if (msg.indexOf("must be an absolute pathname") != -1) {
        errorText = Res.message17;
        break;
      }
      else if (msg.indexOf("No such file or directory") != -1) {
        errorText = Res.message40;
        break;
      }
      else {
        errorText = msg;
      }
    }
  }

  /**
   * Checks that the parent of the given path is a directory and then
   * runs 'cvs init' with the path.
   */
  protected boolean performTask() {
    File file = new File(pathField.getText());
    // validatePath enables Continue only when the parent is writable. The parent is checked again
    // here because it may have changed since.
    if (!file.getParentFile().isDirectory()) {
      errorText = Res.message84;
      return false;
    }

    Runner cvsProcess = new CVSCommand();
    CVSUtils.setRunOptions(cvsProcess, file.getParentFile(),
                           CVSUtils.getCVSRoot(Browser.findBrowser(this)));
    // For a path of /var/repo this runs: -d ":local:/var/repo" init, from /var/repo's parent
    // directory.
    cvsProcess.run(new StringBuffer().append("-d \":local:")
                                     .append(pathField.getText())
                                     .append("\" init")
                                     .toString());

    if (cvsProcess.getExitCode() != 0){
      errorText = null;
      parseErrorOutput(cvsProcess);
      if (errorText == null)
        errorText = "cvs init exited with code " + cvsProcess.getExitCode();
      return false;
    }
    // The path is added to the local repository history only after cvs init succeeds.
    CVSUtils.addLocalRepositoryHistoryItem(pathField.getText());
    return true;
  }
}
