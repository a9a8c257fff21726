/*
 * Lets the user pick a version label of the active project and delete it from the CVS repository.
 * The refresh button starts a RevisionLoader, which fills the label combo on the event thread and
 * then enables it and the OK button, both disabled until then. OK disposes the dialog and calls
 * performTask on a new thread. performTask runs the tag deletion while a RunnerListenerDialog
 * shows progress, and its boolean result picks the success or failure message shown there.
 * Cancelling the progress dialog reaches cancelOperation, which destroys the running command.
 */
package com.borland.primetime.teamdev.cvsimp.wizard;

import com.borland.primetime.help.HelpManager;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Project;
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

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class DeleteVersionLabelDialog extends DefaultDialog implements CancelListener {

    private JCheckBox ignoreModifiedCheck;
    private JPanel optionsPanel;
    private JButton okButton;
    private JButton helpButton;
    private JButton cancelButton;
    private String projectName;
    private Project project;
    private MessageLabel messageLabel;
    private String failureMessage;
    private String successMessage;
    private JButton refreshButton;
    private JComboBox revisionCombo;
    private JLabel revisionLabel;
    private ButtonGroup buttonGroup;
    /**
     * One CVSCommand per dialog. performTask sets its run options and listener before each run,
     * and cancelOperation destroys it.
     */
    private CVSCommand command;
    private CVSProjectState projectState;
    private Browser browser;
    /**
     * Created by the field initializer, so it exists before the constructor body runs, with this
     * dialog as its owner.
     */
    final RunnerListenerDialog runnerDialog = new RunnerListenerDialog(this, Res.message88, Res.message106);

    /**
     * These static accessors let RevisionLoader, which runs outside this class, reach the private
     * OK button, combo and project state.
     */
    static JButton getOkButton(DeleteVersionLabelDialog dialog) {
        return dialog.okButton;
    }

    static JComboBox getRevisionCombo(DeleteVersionLabelDialog dialog) {
        return dialog.revisionCombo;
    }

    static CVSProjectState getProjectState(DeleteVersionLabelDialog dialog) {
        return dialog.projectState;
    }

    /**
     * Initializes a new instance of this class.
     */
    public DeleteVersionLabelDialog(Browser browser, CVSProjectState projectState) {
        super(browser, Res.message93, true, true);
        command = new CVSCommand();
        buttonGroup = new ButtonGroup();
        revisionLabel = new JLabel();
        revisionCombo = new JComboBox();
        refreshButton = new JButton(Res.message101);
        successMessage = Res.message104;
        failureMessage = Res.message99;
        messageLabel = new MessageLabel(false);
        optionsPanel = new JPanel();
        ignoreModifiedCheck = new JCheckBox(Res.message122);

        this.browser = browser;
        this.projectState = projectState;
        // The target directory is the folder holding the active project's file, taken from the
        // global active browser rather than the browser argument. performTask uses the same folder
        // as its working directory.
        this.projectState.setTargetDirectory(
                Browser.getActiveBrowser().getActiveProject()
                .getUrl().getParent().getFileObject()
                );

        // If building the UI throws, the stack trace is printed and the constructor still returns,
        // with the controls possibly only partly set up.
        try {
            initComponents();
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Runs the CVS command that deletes the selected version label.
     */
    protected boolean performTask() {

        SimpleRunnerListener listener = new SimpleRunnerListener(runnerDialog);

        //get the working dir of the selected project
        File workDir = Browser.getActiveBrowser().getActiveProject().getUrl().
                getParent().getFileObject();

        //get selected tagname
        String tagname = (String)revisionCombo.getSelectedItem();
        //get delete command
        String command;
        // With the check box cleared, -c is added, so cvs tag first checks that the working files
        // are unmodified. The box starts selected, so by default a label REL_1 gives "-q tag -d
        // REL_1"; with the box cleared it gives "-q tag -c -d REL_1".
        if (ignoreModifiedCheck.isSelected() == false) {
            command = "-q tag -c -d " + tagname;
        } else {
            command = "-q tag -d " + tagname;
        }

        // The working directory and CVSROOT must be set before run. The CVSROOT comes from the
        // project state passed to the constructor.
        CVSUtils.setRunOptions(this.command, workDir, projectState.getCVSRoot());

        this.command.setListener(listener);

        // The project file is read into memory and removed before the tag command runs.
        // Afterwards, if it is still absent, it is written back from that in-memory copy, so its
        // text is restored once the command ends.
        TextFile tf = new TextFile(project.getUrl(), "UTF-8"); // NOI18N

        //makes a temporary copy of the file in memory
        String tfContents = tf.getContents();
        tf.delete();

        // This is queued to the event thread. When called from the OK handler, the progress dialog
        // is shown on the event thread while this method continues on the worker thread.
        SwingUtilities.invokeLater(new Runnable() {
            private final DeleteVersionLabelDialog dialog;
            {
                dialog =  DeleteVersionLabelDialog.this;
            }

            public void run() {
                dialog.runnerDialog.show();
            }
        });

        // Runs on the calling thread. From the OK handler that is the worker thread, so the event
        // thread stays free to show runnerDialog.
        this.command.run(command);

        if (!tf.exists()) {
            tf.setContents(tfContents);
        }

        // Exit code 0 counts as success: the history pane is refreshed and true is returned. Any
        // other code returns false without a refresh.
        if (this.command.getExitCode() == 0) {
            VCSUtils.refreshHistoryPane();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Signals that the command should be aborted.
     */
    public void cancelOperation() {
        // Reached through runnerDialog's cancel listener, which initComponents sets to this
        // dialog.
        command.destroy();
    }

    /**
     * Loads up all revisions from the repository. This is run from a separate
     * thread so it needs to use invokeLater() to update the UI.
     */
    private void loadRevisions() {
        // Each call starts a new RevisionLoader thread. Two quick refreshes run two scans, and
        // each one repopulates the combo when it finishes.
        new RevisionLoader(this).start();
    }

    /**
     * Initializes the UI controls and event listeners.
     */
    private void initComponents() throws Exception {
        // Registering this dialog lets the progress dialog's cancel action reach cancelOperation.
        runnerDialog.setCancelListener(this);

        refreshButton.setMnemonic(Res.message153.charAt(0));

        revisionLabel.setText(Res.message126);
        ignoreModifiedCheck.setMnemonic(Res.message152.charAt(0));

        revisionLabel.setDisplayedMnemonic(Res.message125.charAt(0));
        revisionLabel.setLabelFor(revisionCombo);
        // Fixes the combo's preferred width at 200 pixels and keeps its natural height.
        revisionCombo.setPreferredSize(new Dimension(200,
                revisionCombo.getPreferredSize().height));

        // Selected by default, so performTask leaves out -c unless the user clears the box.
        ignoreModifiedCheck.setSelected(true);

        project = browser.getActiveProject();
        projectName = project.getDisplayName();
        String mess = Res.message127;
        messageLabel.setText(mess);

        // The combo and the OK button stay disabled until RevisionLoader has filled the list.
        revisionCombo.setEditable(false);
        revisionCombo.setEnabled(false);

        ButtonStrip btnStrip = new ButtonStrip(false);
        okButton = btnStrip.createOkButton(true);
        cancelButton = btnStrip.createCancelButton(true);
        helpButton = btnStrip.createHelpButton(true);
        okButton.setEnabled(false);

        cancelButton.addActionListener(new ActionListener() {
            private final DeleteVersionLabelDialog dialog;
            {
                dialog =  DeleteVersionLabelDialog.this;
            }

            public void actionPerformed(ActionEvent e) {
                dialog.dispose();
            }
        });

        helpButton.addActionListener(new ActionListener() {
            private final DeleteVersionLabelDialog dialog;
            {
                dialog =  DeleteVersionLabelDialog.this;
            }

            public void actionPerformed(ActionEvent e) {
                HelpManager.showHelp(PrimetimeHelp.TOPIC_DCVS_DeleteVersionLabel,
                        helpButton);
            }
        });
        okButton.addActionListener(new ActionListener() {
            private final DeleteVersionLabelDialog dialog;
            {
                dialog =  DeleteVersionLabelDialog.this;
            }

            // The dialog is disposed first, and the command then runs on a worker thread. The
            // boolean result picks the success or failure message.
            public void actionPerformed(ActionEvent e) {
                // dispose runs on the event thread before the worker starts. performTask still
                // reads the selected label and the check box from this dialog's components.
                dialog.dispose();
                new Thread() {
                    public void run() {
                        final boolean ok = dialog.performTask();
                        // processFinished is queued back to the event thread, so the progress
                        // dialog is updated there.
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                if (ok) {
                                    dialog.runnerDialog.processFinished(true, successMessage);
                                } else {
                                    dialog.runnerDialog.processFinished(false, failureMessage);
                                }
                            }
                        });
                    }
                }.start();
            }
        });
        refreshButton.addActionListener(new ActionListener() {
            private final DeleteVersionLabelDialog dialog;
            {
                dialog =  DeleteVersionLabelDialog.this;
            }

            public void actionPerformed(ActionEvent e) {
                dialog.loadRevisions();
            }
        });

        //
        // --- layout the options panel
        //
        optionsPanel.setLayout(new GridBagLayout());
        // Row 0 holds the label, the combo and the refresh button. Only the combo has horizontal
        // weight, so it takes any extra width.
        optionsPanel.add(revisionLabel, new GridBagConstraints(0, 0, 1, 1, 0.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 8, 6, 0), 0, 0));
        optionsPanel.add(revisionCombo, new GridBagConstraints(1, 0, 1, 1, 1.0,
                0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 4, 6, 6), 0, 0));
        optionsPanel.add(refreshButton, new GridBagConstraints(2, 0, 1, 1, 0.0,
                0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(0, 0, 6, 6), 0, 0));
        // The check box spans all three columns in row 3; rows 1 and 2 are empty.
        optionsPanel.add(ignoreModifiedCheck, new GridBagConstraints(0, 3, 3, 1,
                0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(6, 6, 0, 6), 0, 0));
        // An empty panel with full weight in both directions takes up spare space and keeps the
        // controls at the top left.
        optionsPanel.add(new JPanel(), new GridBagConstraints(0, 4, 3, 1, 1.0,
                1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));

        //
        // layout the dialog
        //
        getContentPane().setLayout(new GridBagLayout());
        getContentPane().add(messageLabel, new GridBagConstraints(0, 0, 1, 1,
                0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(6, 6, 12, 6), 0, 0));
        // Only the options panel grows vertically; the message label and the button strip keep
        // their preferred heights.
        getContentPane().add(optionsPanel, new GridBagConstraints(0, 1, 1, 1,
                1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));
        getContentPane().add(btnStrip, new GridBagConstraints(0, 2, 1, 1, 1.0,
                0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 6, 6, 6), 0, 0));
        pack();
        setAutoCenter(true);
    }
}
