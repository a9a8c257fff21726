/*
 * Lets the user pick a branch or revision and merge it into the active project's working copy with
 * cvs update -j. The refresh button starts a BranchLoader, which scans the repository on its own
 * thread and hands the result to the event thread; the combo and OK button start disabled. OK
 * disposes the dialog and runs performTask on a new thread. performTask shows a
 * RunnerListenerDialog, runs the merge, collects conflicted files, passes the output to
 * CVSOperation.getUpdateFiles and reports success or failure by exit code. Cancelling the progress
 * dialog destroys the running command through cancelOperation.
 */
package com.borland.primetime.teamdev.cvsimp.wizard;

import com.borland.primetime.help.HelpManager;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Node;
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
import com.borland.primetime.util.runner.CancelListener;
import com.borland.primetime.util.runner.RunnerListenerDialog;
import com.borland.primetime.util.runner.SimpleRunnerListener;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Dialog that merges a selected branch or revision into the project's workspace.
 */
public class MergeDialog extends DefaultDialog implements CancelListener {
    /**
     * One CVSCommand per dialog: performTask configures and runs it, and cancelOperation destroys
     * it.
     */
    private CVSCommand command;
    private JLabel sourceLabel;
    private JComboBox sourceCombo;
    private JButton refreshButton;
    private String failureMessage;
    /**
     * performTask may replace this when the merge reports conflicts. The OK handler reads it only
     * after performTask returns, so the user sees the replacement.
     */
    private String successMessage;
    private JPanel optionsPanel;
    private JButton okButton;
    private JButton helpButton;
    private JButton cancelButton;
    /**
     * Final, and assigned first in the constructor, before initComponents registers this dialog as
     * its cancel listener.
     */
    final RunnerListenerDialog runnerDialog;
    private MessageLabel messageLabel = new MessageLabel(false);
    private CVSProjectState projectState;
    private Project project;
    private String projectName;
    private Browser browser;

    static JButton getOkButton(MergeDialog dialog) {
        return dialog.okButton;
    }

    static JComboBox getSourceCombo(MergeDialog dialog) {
        return dialog.sourceCombo;
    }

    /**
     * BranchLoader uses this to build its BranchScanner; the two accessors above expose the OK
     * button and the combo outside this class.
     */
    static CVSProjectState getProjectState(MergeDialog dialog) {
        return dialog.projectState;
    }

    /**
     * Initializes a new instance of MergeDialog.
     */
    public MergeDialog(Browser browser, CVSProjectState projectState) {
        super(browser, Res.message138, true, true);
        runnerDialog = new RunnerListenerDialog(this, Res.message88, Res.message106);
        this.optionsPanel = new JPanel();
        this.successMessage = Res.message105;
        this.failureMessage = Res.message100;
        this.refreshButton = new JButton(Res.message101);
        this.sourceCombo = new JComboBox();
        this.sourceLabel = new JLabel();
        this.command = new CVSCommand();

        this.browser = browser;
        this.projectState = projectState;
        // The target directory is the folder holding the active project's file, the same folder
        // performTask uses as its working directory.
        this.projectState.setTargetDirectory(
                Browser.getActiveBrowser().getActiveProject()
                .getUrl().getParent().getFileObject()
                );

        try {
            initComponents();
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Performs the task for which this dialog has been created.
     */
    protected boolean performTask() {
        SimpleRunnerListener listener = new SimpleRunnerListener(runnerDialog);

        //get the working dir of the selected project
        File workDir = Browser.getActiveBrowser().getActiveProject().getUrl().
                getParent().getFileObject();

        //get selected tagname (e.g. HEAD)
        String tagname = (String)sourceCombo.getSelectedItem();
        //get update command
        String command = "-q update -j " + tagname;

        // For a selected tag BR_1 the command is "-q update -j BR_1", which merges the changes
        // from that tag into the working files. The working directory and CVSROOT are set before
        // each run.
        CVSUtils.setRunOptions(this.command, workDir, projectState.getCVSRoot());

        this.command.setListener(listener);

        // The project file's text is kept in memory. If the update removes the file, it is
        // rewritten from that copy, and the same text is passed to getUpdateFiles.
        TextFile tf = new TextFile(project.getUrl(), "UTF-8"); // NOI18N

        //makes a temporary copy of the file in memory
        String tfContents = tf.getContents();

        // This is queued to the event thread. When called from the OK handler, the dialog appears
        // while the merge runs on its own thread.
        SwingUtilities.invokeLater(new Runnable() {
            private final MergeDialog dialog;
            {
                dialog =  MergeDialog.this;
            }

            public void run() {
                dialog.runnerDialog.show();
            }
        });

        // Runs on the calling thread. From the OK handler that is the worker thread, leaving the
        // event thread free to show runnerDialog.
        this.command.run(command);


        if (!tf.exists()) {
            tf.setContents(tfContents);
        }

        // cvs 1.12 prints no "C" line for a file that update -j merged with conflicts, only a
        // warning; a status run names the files in conflict.
        List stdout = this.command.getStdout();
        // When the error output contains the rcsmerge conflict warning, a dry update (-n changes
        // no files) runs in the same directory. Every line it prints that starts with "C ", such
        // as "C src/A.java", is appended to the stdout list, so getUpdateFiles sees the conflicted
        // files.
        if (this.command.getStderr().contains("rcsmerge: warning: conflicts during merge")) {
            // A separate CVSCommand keeps the merge command's output and exit code as they were
            // for the checks below.
            CVSCommand status = new CVSCommand();
            CVSUtils.setRunOptions(status, workDir, projectState.getCVSRoot());
            status.run("-n -q update");
            for (Iterator i = status.getStdout().iterator(); i.hasNext(); ) {
                String line = (String) i.next();
                if (line.startsWith("C ")) {
                    stdout.add(line);
                }
            }
            // Replaces the success text that the OK handler passes to runnerDialog when the exit
            // code is 0; failureMessage is unchanged.
            successMessage = Res.message47;
        }

        // getUpdateFiles receives the merge output including any added conflict lines, the error
        // output and the saved project text.
        new CVSOperation(browser, projectState).getUpdateFiles(
                project, stdout, this.command.getStderr(), tfContents);
        // The open editor of the active file takes the merged text.
        Node activeNode = browser.getActiveNode();
        if (activeNode != null) {
            activeNode.check();
        }

        // Exit code 0 refreshes the history pane and returns true; any other code returns false.
        // Conflicts alone do not change which branch is taken, only the success text.
        if (this.command.getExitCode() == 0) {
            VCSUtils.refreshHistoryPane();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Loads up all branches and revisions from the repository. This is run
     * from a separate thread so it needs to use invokeLater() to update the UI.
     */
    private void loadBranches() {
        (new BranchLoader(this)).start();
    }

    /**
     * Signals that the operation should be stopped.
     */
    public void cancelOperation() {
        // Reached from runnerDialog's cancel action, registered at the start of initComponents.
        command.destroy();
    }

    /**
     * Initializes the UI controls and event listeners for this dialog.
     */
    private void initComponents() throws Exception {
        runnerDialog.setCancelListener(this);
        this.project = this.browser.getActiveProject();
        this.projectName = this.project.getDisplayName();
        // The message names the project by formatting its display name into Res.message86.
        String mess = Strings.format(Res.message86, this.projectName);
        this.messageLabel.setText(mess);
        // The combo starts disabled and not editable, and OK is disabled at the end of this
        // method, so nothing can be chosen until a scan has run.
        this.sourceCombo.setEditable(false);
        this.sourceCombo.setEnabled(false);
        this.refreshButton.setMnemonic(Res.message131.charAt(0));

        this.optionsPanel.setLayout(new GridBagLayout());
        this.sourceLabel.setText(Res.message107);
        this.sourceLabel.setDisplayedMnemonic(Res.message115.charAt(0));
        this.sourceLabel.setLabelFor(sourceCombo);
        // Each press starts a new BranchLoader thread.
        this.refreshButton.addActionListener(new ActionListener() {
            private final MergeDialog dialog;
            {
                dialog =  MergeDialog.this;
            }

            public void actionPerformed(ActionEvent e) {
                dialog.loadBranches();
            }
        });

        ButtonStrip btnStrip = new ButtonStrip(false);
        this.okButton = btnStrip.createOkButton(true);
        this.cancelButton = btnStrip.createCancelButton(true);
        this.helpButton = btnStrip.createHelpButton(true);

        this.cancelButton.addActionListener(new ActionListener() {
            private final MergeDialog dialog;
            {
                dialog =  MergeDialog.this;
            }

            public void actionPerformed(ActionEvent e) {
                dialog.dispose();
            }
        });
        this.helpButton.addActionListener(new ActionListener() {
            private final MergeDialog dialog;
            {
                dialog =  MergeDialog.this;
            }

            public void actionPerformed(ActionEvent e) {
                HelpManager.showHelp(PrimetimeHelp.TOPIC_DCVS_MergeWorkspace, helpButton);
            }
        });
        this.okButton.addActionListener(new ActionListener() {
            private final MergeDialog dialog;
            {
                dialog =  MergeDialog.this;
            }

            public void actionPerformed(ActionEvent e) {
                dialog.dispose();
                // The dialog is disposed before the merge runs on a separate thread. The result
                // selects the message passed to the runner dialog.
                new Thread(new Runnable() {
                    public void run() {
                        // performTask and processFinished both run on this worker thread.
                        // processFinished reads successMessage only after performTask may have
                        // changed it.
                        if (dialog.performTask()) {
                            dialog.runnerDialog.processFinished(true, successMessage);
                        } else {
                            dialog.runnerDialog.processFinished(false, failureMessage);
                        }
                    }
                }).start();
            }
        });

        // The label spans both columns of row 0. Row 1 holds the combo, which takes any extra
        // width, and the refresh button.
        this.optionsPanel.add(sourceLabel, new GridBagConstraints(0, 0, 2, 1,
                0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(6, 6, 2, 0), 0, 0));
        this.optionsPanel.add(sourceCombo, new GridBagConstraints(0, 1, 1, 1,
                1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 6, 6, 0), 0, 0));
        this.optionsPanel.add(refreshButton, new GridBagConstraints(1, 1, 1, 1,
                0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 6, 6, 6), 0, 0));
        // A filler panel with full weight pushes the controls to the top.
        this.optionsPanel.add(new JPanel(), new GridBagConstraints(0, 2, 2, 1,
                1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));

        //
        // layout the dialog
        //
        getContentPane().setLayout(new GridBagLayout());
        getContentPane().add(this.messageLabel, new GridBagConstraints(0, 0, 1,
                1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(6, 6, 10, 6), 0, 0));
        // Only the options panel grows vertically.
        getContentPane().add(this.optionsPanel, new GridBagConstraints(0, 1, 1,
                1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));
        getContentPane().add(btnStrip, new GridBagConstraints(0, 2, 1, 1, 1.0,
                0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 6, 6, 6), 0, 0));

        this.okButton.setEnabled(false);

        pack();
        setAutoCenter(true);
    }
}
