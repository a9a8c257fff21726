/*
 * Creates a CVS branch tag from a name the user types and can list existing branches for
 * reference. The constructor points the project state at the active project's folder and wires the
 * listeners. The name field rejects a leading digit, and Continue is enabled only while the
 * trimmed name is non-blank. The scan button fills the list on a background thread and hands the
 * results to the event thread. performTask builds a quoted "tag -b" command, runs it in the
 * project's parent directory with the project file set aside, and reports success by the exit
 * code.
 */
package com.borland.primetime.teamdev.cvsimp.wizard;

import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.teamdev.cvsimp.BranchScanner;
import com.borland.primetime.teamdev.cvsimp.CVSCommand;
import com.borland.primetime.teamdev.cvsimp.CVSProjectState;
import com.borland.primetime.teamdev.cvsimp.CVSUtils;
import com.borland.primetime.teamdev.vcs.VCSUtils;
import com.borland.primetime.ui.AbstractProgressWizard;
import com.borland.primetime.ui.IgnorableTextField;
import com.borland.primetime.util.TextFile;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * Wizard that creates a CVS branch.
 */
public class CreateBranchWizard extends AbstractProgressWizard {

  private JPanel mainPanel = new JPanel();

  private JLabel nameLabel = new JLabel( Res.message113 );
  private IgnorableTextField nameField;

  private JPanel listPanel = new JPanel();
  private JScrollPane listScroll = new JScrollPane();
  private JList branchList = new JList();
  private JButton scanButton = new JButton(Res.message101);
  private DefaultListModel branchListModel = new DefaultListModel();

  private CVSProjectState projectState;
  private JCheckBox optionCheckBox;

  private Browser browser;

  protected HelpTopic getHelpTopic() {
    return PrimetimeHelp.TOPIC_DCVS_CreateBranch;
  }

  /**
   * Every press starts a new thread, so scans can overlap, and each one clears the list and
   * refills it with its own results when it finishes.
   */
  private void scanBranches() {
    Thread thread = new Thread() {
      public void run() {
        final String[] branches = new BranchScanner(projectState).getBranchesOnly(CreateBranchWizard.this);
        // Changes to the list model are posted to the Swing event thread because the scan result
        // arrives on the worker thread.
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            branchListModel.removeAllElements();
            for (int i=0; i<branches.length; i++)
              branchListModel.addElement(branches[i]);
          }
        });
      }
    };
    thread.start();
  }

  public CreateBranchWizard( Browser browser, CVSProjectState projectState ) {
    super(Res.message109);

    nameField = new IgnorableTextField("", " *'+=.@!$%^&~`\"|\\][{};:/,");
    this.browser = browser;
    optionCheckBox = new JCheckBox(Res.message118);
    optionCheckBox.setMnemonic(Res.message149.charAt(0));
    scanButton.setMnemonic(Res.message131.charAt(0));
    nameLabel.setLabelFor(nameField);
    nameLabel.setDisplayedMnemonic(Res.message130.charAt(0));
    this.projectState = projectState;
    // The target directory comes from the active browser's project, not from the browser passed
    // in, so the two must refer to the same project for the scan and tag to hit the intended
    // folder.
    this.projectState.setTargetDirectory(
        Browser.getActiveBrowser().getActiveProject().getUrl()
            .getParent().getFileObject());
    branchList.setModel(branchListModel);

    setContinueBtnEnabled(false);
    nameField.addCaretListener(new CaretListener() {
      public void caretUpdate(CaretEvent e) {
        // A name with a leading digit is rejected; clearing is deferred so the text doesn't change
        // while this caret event is still being handled.
        if (nameField.getText().length() > 0 && Character.isDigit(nameField.getText().charAt(0))) {
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              nameField.setText("");
            }
          });
          Toolkit.getDefaultToolkit().beep();
        }
        // This check sees the text before the deferred clear, so typing "1" briefly enables
        // Continue; the clear then fires another caret event with empty text, which disables it
        // again.
        if (nameField.getText().trim().equals(""))
          setContinueBtnEnabled(false);
        else
          setContinueBtnEnabled(true);
      }
    });
    scanButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        scanBranches();
      }
    });
  }

  protected JPanel getCustomPanel() {
    // The layout is built on each call, so the same components are added to these panels again
    // every time it runs.
    mainPanel.setLayout(new GridBagLayout());
    listPanel.setBorder(BorderFactory.createTitledBorder(Res.message111));
    listPanel.setLayout(new GridBagLayout());
    listPanel.add(listScroll,
                  new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                                         GridBagConstraints.HORIZONTAL,
                                         new Insets(0, 6, 0, 6), 0, 0) );
    listPanel.add(scanButton,
                  new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST,
                                         GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0) );
    listScroll.getViewport().add(branchList);
    mainPanel.add(nameLabel,
                  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                         GridBagConstraints.NONE, new Insets(0, 6, 6, 6), 0, 0) );
    mainPanel.add(nameField,
                  new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                         GridBagConstraints.HORIZONTAL, new Insets(0, 0, 6, 6), 0, 0) );
    mainPanel.add(listPanel,
                  new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                         GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0) );
    mainPanel.add(optionCheckBox,
                  new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                         GridBagConstraints.HORIZONTAL, new Insets(6, 6, 0, 6), 0, 0) );
    // An empty panel in the last row takes all the extra height, which keeps the other rows at the
    // top.
    mainPanel.add( new JPanel(),
                   new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                                          GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0) );

    return mainPanel;
  }

  protected String getIntroText() {
    return "";
  }

  protected boolean performTask() {
    CVSCommand command = new CVSCommand();
    StringBuffer cmdLine = new StringBuffer("-q tag -b ");
    // The checkbox works in reverse: when it is left unchecked, -c is added, which makes cvs
    // refuse to tag if working files have local changes. Unchecked with name rel1 gives: -q tag -b
    // -c "rel1".
    if (!optionCheckBox.isSelected()) {
      cmdLine.append("-c ");
    }
    cmdLine.append( new StringBuffer("\"").append(nameField.getText()).append("\"") );
    CVSUtils.setRunOptions(command,
                           Browser.getActiveBrowser().getActiveProject().getUrl().getParent().getFileObject(),
                           projectState.getCVSRoot());

    // Save the project
    TextFile prjFile = new TextFile(browser.getActiveProject().getUrl(), "UTF-8");
    // The project file is read as UTF-8 and then deleted, so the tag command runs without it on
    // disk.
    String prjData = prjFile.getContents();
    prjFile.delete();

    command.run(cmdLine.toString()) ;

    // Restore the project
    if (!prjFile.exists())
      prjFile.setContents(prjData);

    // A zero exit code is the only sign of success; the history pane is refreshed so the new
    // branch appears there.
    if (command.getExitCode() == 0) {
      VCSUtils.refreshHistoryPane();
      return true;
    }

    return false;
  }

  protected String getDoneErrorText() {
    return Res.message90;
  }

  protected String getDoneSuccessText() {
    return Res.message103;
  }

  protected String getWaitText() {
    return Res.message112;
  }
}
