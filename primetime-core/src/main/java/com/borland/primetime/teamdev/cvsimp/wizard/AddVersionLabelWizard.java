/*
 * Runs a progress wizard that applies a CVS tag in the active project's directory. The constructor
 * points the shared CVSProjectState at the parent directory of the active project file. It keeps
 * Continue disabled until a valid label is typed and wires a Refresh button that loads existing
 * revisions into a list on a background thread. getCustomPanel lays out the label field, the
 * revision list with its button, and a check box. performTask builds a "-q tag" command line from
 * the label and the check box and runs it in that same directory, deleting the project file
 * beforehand and restoring it afterwards.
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
import com.borland.primetime.vfs.Url;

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

public class AddVersionLabelWizard extends AbstractProgressWizard {
  private CVSProjectState projectState;
  private JCheckBox checkUpToDateBox;
  private JPanel optionsPanel;
  private DefaultListModel listModel;
  private JButton refreshButton;
  private JList revisionList;
  private JScrollPane listScroll;
  private IgnorableTextField labelField;
  private JLabel nameLabel;
  private Browser browser;
  private JPanel panel = new JPanel();

  public AddVersionLabelWizard(Browser browser, CVSProjectState projectState) {
    super(Res.message120);

    nameLabel = new JLabel(Res.message143);
    labelField = new IgnorableTextField("", " *'+=@!$%^&~`.\"|\\][{};:?/,");
    listScroll = new JScrollPane();
    revisionList = new JList();
    refreshButton = new JButton(Res.message101);
    listModel = new DefaultListModel();
    optionsPanel = new JPanel();
    checkUpToDateBox = new JCheckBox(Res.message121);

    this.browser = browser;
    this.projectState = projectState;
    // Uses the static active browser rather than the browser field. The target is the folder that
    // holds the project file, the same folder performTask runs the command in.
    this.projectState.setTargetDirectory(Browser.getActiveBrowser().getActiveProject().getUrl().getParent().
                                         getFileObject());

    // Each mnemonic is the first character of its resource string, so those strings must not be
    // empty.
    checkUpToDateBox.setMnemonic(Res.message140.charAt(0));
    refreshButton.setMnemonic(Res.message131.charAt(0));
    nameLabel.setDisplayedMnemonic(Res.message117.charAt(0));
    nameLabel.setLabelFor(labelField);
    revisionList.setModel(listModel);

    // The label field starts empty, so Continue starts disabled until the caret listener below
    // sees text that is not blank.
    setContinueBtnEnabled(false);

    // Don't allow things to start with digits.
    labelField.addCaretListener(new CaretListener() {
      public void caretUpdate(CaretEvent n) {
        if (labelField.getText().length() > 0) {
          // A leading digit clears the whole field, not just the digit, and beeps. The clear is
          // put on the event queue, so it happens after this caret notification returns.
          if (Character.isDigit(labelField.getText().charAt(0))) {
            SwingUtilities.invokeLater(new Runnable() {
              public void run() {
                labelField.setText("");
              }
            });
            Toolkit.getDefaultToolkit().beep();
          }
        }
        // Whitespace-only text such as "  " trims to empty and keeps Continue disabled.
        if (labelField.getText().trim().equals("")) {
          setContinueBtnEnabled(false);
        } else {
          setContinueBtnEnabled(true);
        }
      }
    });
    refreshButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        loadRevisions();
      }
    });
  }

  protected String getDoneSuccessText() {
    return Res.message0;
  }

  protected String getWaitText() {
    return Res.message27;
  }

  protected String getDoneErrorText() {
    return Res.message78;
  }

  protected String getIntroText() {
    return "";
  }

  protected JPanel getCustomPanel() {
    panel.setLayout(new GridBagLayout());

    optionsPanel.setBorder(BorderFactory.createTitledBorder(Res.message85));
    optionsPanel.setLayout(new GridBagLayout());
    // The revision list spans both columns and stretches only horizontally, with the Refresh
    // button below it on the right.
    optionsPanel.add(listScroll,
                     new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                                            GridBagConstraints.HORIZONTAL,
                                            new Insets(0, 6, 0, 6), 0, 0));
    optionsPanel.add(refreshButton,
                     new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST,
                                            GridBagConstraints.NONE,
                                            new Insets(6, 6, 6, 6), 0, 0));
    listScroll.getViewport().add(revisionList);

    panel.add(nameLabel,
              new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                     GridBagConstraints.NONE,
                                     new Insets(0, 6, 6, 6), 0, 0));
    panel.add(labelField,
              new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                     GridBagConstraints.HORIZONTAL,
                                     new Insets(0, 0, 6, 6), 0, 0));
    panel.add(optionsPanel,
              new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                     GridBagConstraints.HORIZONTAL,
                                     new Insets(6, 6, 6, 6), 0, 0));
    panel.add(checkUpToDateBox,
              new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                     GridBagConstraints.HORIZONTAL,
                                     new Insets(0, 6, 0, 6), 0, 0));
    // Filler
    panel.add(new JPanel(),
              new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0, GridBagConstraints.WEST,
                                     GridBagConstraints.BOTH,
                                     new Insets(0, 0, 0, 0), 0, 0));
    return panel;
  }

  protected boolean performTask() {
    CVSCommand command = new CVSCommand();
    StringBuffer args = new StringBuffer("-q tag ");
    String label;

    // "-c" is added only when the box is unchecked. Checking the box leaves that option out of the
    // command.
    if (checkUpToDateBox.isSelected() == false)
      args.append("-c ");
    label = labelField.getText();
    // The label is wrapped in double quotes. For example, label REL_1 with the box unchecked gives
    // "-q tag -c "REL_1"".
    args.append(new StringBuffer("\"").append(label).append("\"")+"");

    // Runs in the active project's parent directory against the CVS root held in projectState.
    CVSUtils.setRunOptions(command, Browser.getActiveBrowser().getActiveProject().getUrl().getParent().getFileObject(),
                           projectState.getCVSRoot());

    // Save the project file's contents and remove it while the tag command runs
    Url netBeansProjectUrl = browser.getActiveProject().getUrl();
    // The contents are read as UTF-8 before the delete so the same text can be written back after
    // the command.
    TextFile netBeansProjectFile = new TextFile(netBeansProjectUrl,"UTF-8");
    String projectContents = netBeansProjectFile.getContents();
    netBeansProjectFile.delete();

    command.run(args.toString());

    // The contents are written back only if the file is still missing after the run. If the file
    // exists again by then, that version is kept.
    if (netBeansProjectFile.exists() == false) // recreate file
      netBeansProjectFile.setContents(projectContents);

    // Only exit code 0 counts as success. The project file is restored above whatever the exit
    // code is.
    if (command.getExitCode() == 0) {
      // Refresh history pane
      VCSUtils.refreshHistoryPane();
      return true;
    } else {
      return false;
    }
  }

  protected HelpTopic getHelpTopic() {
    return PrimetimeHelp.TOPIC_DCVS_ApplyVersionLabel;
  }

  /**
   * BranchScanner runs on a new thread, and the list is updated back on the event thread. Every
   * Refresh click starts another thread, and whichever thread finishes last decides what the list
   * shows.
   */
  private void loadRevisions() {
    Thread th = new Thread() {
      public void run() {
        final String[] revisions =
            new BranchScanner(projectState).getRevisionsOnly(AddVersionLabelWizard.this);
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            // Clearing first means the list holds only this scan's revisions. An empty array
            // leaves it empty.
            listModel.removeAllElements();
            for (int i = 0; i < revisions.length; i++) {
              listModel.addElement(revisions[i]);
            }
          }
        });
      }
    };
    th.start();
  }
}
