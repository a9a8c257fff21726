/*
 * Shows a dialog for updating the active project from CVS in one of three modes: to a snapshot
 * date, back to the main branch, or to a branch tag, optionally asking for clean copies.
 * initDialog lays out a message, the settings panel, a checkbox and an OK/Cancel/Help strip, and
 * fills the settings panel from the CVSProjectState given to the constructor. performTask
 * validates the panel, takes its project state, builds one cvs argument string for the chosen mode
 * and runs it through a shared CVSCommand in the project's parent directory. Meanwhile a runner
 * dialog shows progress and can stop the command through cancelOperation. A zero exit code
 * refreshes the history pane and counts as success.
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
import com.borland.primetime.ui.DatePicker;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.ui.MessageLabel;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.TextFile;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.util.runner.CancelListener;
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
import javax.swing.SwingUtilities;

public class UpdateSpecialDialog extends DefaultDialog implements CancelListener {

    private JPanel contentPanel = new JPanel();
    /**
     * Supplies the chosen mode, date and branch; performTask replaces projectState with the
     * panel's state after verification.
     */
    private UpdateSpecialPanel settingsPanel = new UpdateSpecialPanel();
    /**
     * When checked, every mode appends -C, which makes cvs replace locally modified files with
     * clean repository copies.
     */
    private JCheckBox cleanCopyBox = new JCheckBox(Res.message108);
    private String successText = Res.message74;
    private String failureText = Res.message21;
    private Browser browser;
    private Project project;
    private String projectName;
    private JPanel datePanel = new JPanel();
    private JTextField dateField = new JTextField();
    private DateFormat dateFormat = DateFormat.
                                    getDateInstance(DateFormat.LONG);
    private JButton helpButton, okButton, cancelButton;
    private CVSProjectState projectState;
    /**
     * Owned by this dialog; initDialog registers this dialog as its cancel listener, and
     * performTask queues its display before running a command.
     */
    final RunnerListenerDialog runnerDialog = new RunnerListenerDialog(this,
        Res.message88, Res.message106);
    /**
     * One command object serves every run; cancelOperation destroys it, and its exit code and
     * output are read after run returns.
     */
    private CVSCommand cvsCommand = new CVSCommand();
    private MessageLabel messageLabel = new MessageLabel(false);

    /**
     * Package-level static accessors for the dialog's private failure text, success text and
     * project.
     */
    static String getFailureMessage(UpdateSpecialDialog dialog) {
        return dialog.failureText;
    }

    static String getSuccessMessage(UpdateSpecialDialog dialog) {
        return dialog.successText;
    }

    static Project getProject(UpdateSpecialDialog dialog) {
        return dialog.project;
    }

    /**
     * Get the help topic to display
     *
     * @return HelpTopic
     */
    protected HelpTopic getHelpTopic() {
        return PrimetimeHelp.TOPIC_DCVS_UpdateSpecial;
    }

    /**
     * Implements CancelListener
     *
     * Stops the running CVS command
     */
    public void cancelOperation() {
        // Reached through the cancel listener that initDialog registers on the runner dialog.
        cvsCommand.destroy();
    }

    /**
     * Perform the task.
     *
     * @return boolean
     */
    protected boolean performTask() {

        try {
            // A VetoException from verification ends the task with false before any command is
            // built or run.
            settingsPanel.verifySettings();
            projectState = settingsPanel.getProjectState();
        } catch (VetoException ex) {
            return false;
        }

        // The project file's text is read before the update; only the branch-tag mode uses it,
        // passing it to getUpdateFiles.
        TextFile startup = new TextFile(project.getUrl(), "UTF-8");
        String tfContents = startup.getContents();
        String branch;

        SimpleRunnerListener listener = new SimpleRunnerListener(runnerDialog);
        // Commands run in the parent directory of the active project's file, the same directory
        // the constructor sets as the target directory.
        File checkoutDir = Browser.getActiveBrowser().getActiveProject().getUrl()
                   .getParent().getFileObject();

        //is the project tracking a date?
        if (projectState.getSnapshotDate() != null) {
            DatePicker datePicker = settingsPanel.getDatePicker();

            // -q keeps cvs output quiet and -d creates directories that are missing locally; -P,
            // which prunes empty directories, is added only when enabled.
            StringBuffer tagBuffer = new StringBuffer("-q update -d ");
            if (projectState.isPruneEmptyDirsEnabled())
                tagBuffer.append("-P ");

            tagBuffer.append("-D \"");
            Date d = datePicker.getSelectedDate();
            // Date.getDate gives the day of the month, 1 to 31, and getMonth a zero-based month
            // index, 0 to 11, which matches the months array; day 5 becomes 05, and index 2 maps
            // to Mar.
            String day = Integer.toString(d.getDate());

            if (day.length() == 1)
                tagBuffer.append("0");

            tagBuffer.append(day).append(" ");
            String[] months = new String[] {
                "Jan", "Feb", "Mar", "Apr",
                "May", "Jun", "Jul", "Aug", "Sep",
                "Oct", "Nov", "Dec"
            };
            tagBuffer.append(months[d.getMonth()]).append(" ");
            // The year is taken from the date picker rather than from d.
            tagBuffer.append(Integer.toString(datePicker.getSelectedYear()));
            tagBuffer.append("\"");

            if (cleanCopyBox.isSelected())
                tagBuffer.append(" -C");

            CVSUtils.setRunOptions(cvsCommand, checkoutDir,
                                   projectState.getCVSRoot());
            cvsCommand.setListener(listener);
            // The runner dialog is queued for display before the command runs, so its Cancel can
            // stop it. The exit code is read immediately after run.
            SwingUtilities.invokeLater(new Runnable() {
               public void run() {
                   runnerDialog.show();
               }
            });
            cvsCommand.run(tagBuffer.toString());
            // Only a zero exit code counts as success, and only then is the history pane
            // refreshed.
            if (cvsCommand.getExitCode() == 0) {
                VCSUtils.refreshHistoryPane();
                return true;
            }
            else
                return false;
        }
        //is the project tracking the main branch?
        else if (settingsPanel.isMainBranchSelected()) {
            // -A clears sticky tags and dates so the working copy follows the main line; the prune
            // option is not applied in this mode.
            String tagString = "-q update -d -A";
            if (cleanCopyBox.isSelected())
                tagString = "-q update -d -A -C";

            CVSUtils.setRunOptions(cvsCommand, checkoutDir,
                                   projectState.getCVSRoot());
            cvsCommand.setListener(listener);
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    runnerDialog.show();
                }
            });
            cvsCommand.run(tagString);
            if (cvsCommand.getExitCode() == 0) {
                VCSUtils.refreshHistoryPane();
                return true;
            }
            else {
              return false;
            }
        }
        //using a branch tag
        else {
            // The tag comes from the verified project state; for a tag B with pruning enabled the
            // arguments are -q update -d -P -r B.
            branch = projectState.getBranch();
            StringBuffer buffer = new StringBuffer("-q update -d ");

            if (projectState.isPruneEmptyDirsEnabled())
                buffer.append("-P ");

            buffer.append("-r ").append(branch);

            if (cleanCopyBox.isSelected())
                buffer.append(" -C");

            CVSUtils.setRunOptions(cvsCommand, checkoutDir,
                                   projectState.getCVSRoot());
            cvsCommand.setListener(listener);
            SwingUtilities.invokeLater(new UpdateSpecialDialog$1(this));
            cvsCommand.run(buffer.toString());
            // Only this mode passes cvs's stdout and stderr, plus the project text captured
            // earlier, to getUpdateFiles; it does so before the exit code is checked, so it also
            // runs when the update failed.
            CVSOperation cvsOp = new CVSOperation(browser, projectState);
            cvsOp.getUpdateFiles(project, cvsCommand.getStdout(),
                                 cvsCommand.getStderr(), tfContents);
            if (cvsCommand.getExitCode() == 0) {
                VCSUtils.refreshHistoryPane();
                return true;
            }
            else
                return false;
        }
    }

    private void initDialog() throws Exception {

        // Registering this dialog lets a cancel in the runner dialog reach cancelOperation.
        runnerDialog.setCancelListener(this);

        // Project and name come from the browser passed in, while the constructor and performTask
        // use Browser.getActiveBrowser().
        project = browser.getActiveProject();
        projectName = project.getDisplayName();
        cleanCopyBox.setMnemonic(Res.message137.charAt(0));
        // The label is formatted with the full display name, before the extension is cut off
        // below.
        String text = Strings.format(Res.message147, projectName);
        messageLabel.setText(text);
        datePanel.setLayout(new GridBagLayout());
        dateField.setHorizontalAlignment(JTextField.CENTER);
        datePanel.add(dateField,
                      new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                      GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                      new Insets(0, 0, 6, 0), 0, 0));
        dateField.setEditable(false);
        // Read-only, showing the current date in the locale's long format.
        dateField.setText(dateFormat.format(new Date()));
        // Cuts at the first dot, unlike the project wizard: a.b.jpx becomes a.
        int idx = projectName.indexOf(".");
        if (idx != -1)
            projectName = projectName.substring(0, idx);

        settingsPanel.setBorder(BorderFactory.
                                createTitledBorder(Res.message142));

        contentPanel.setLayout(new GridBagLayout());
        contentPanel.add(messageLabel,
                      new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                                       GridBagConstraints.NORTHWEST,
                                       GridBagConstraints.HORIZONTAL,
                                       new Insets(6, 6, 6, 6), 0, 0));


        contentPanel.add(settingsPanel,
                         new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                                          GridBagConstraints.SOUTHWEST,
                                          GridBagConstraints.HORIZONTAL,
                                          new Insets(4, 6, 6, 6), 0, 0));

        contentPanel.add(cleanCopyBox,
                         new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                                          GridBagConstraints.NORTHWEST,
                                          GridBagConstraints.NONE,
                                          new Insets(6, 6, 6, 6), 0, 0));
        // An empty panel with weight 1.0 in both directions absorbs spare space and keeps the rows
        // above it at the top.
        contentPanel.add(new JPanel(),
                 new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0,
                                        GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.BOTH,
                                        new Insets(0, 0, 0, 0), 0, 0));

        ButtonStrip buttonStrip = new ButtonStrip(false);
        okButton = buttonStrip.createOkButton(true);
        cancelButton = buttonStrip.createCancelButton(true);
        helpButton = buttonStrip.createHelpButton(true);

        // Cancel only disposes the dialog and does not touch cvsCommand.
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });

        // OK runs the update on a thread of its own and disposes the dialog. The project file
        // contents are captured first so they can be restored.
        okButton.addActionListener(new UpdateSpecialDialog$2(this));


        getContentPane().setLayout(new GridBagLayout());
        getContentPane().add(contentPanel,
                             new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                              GridBagConstraints.NORTHWEST,
                              GridBagConstraints.BOTH,
                              new Insets(6, 6, 0, 6), 0, 0));
        getContentPane().add(buttonStrip,
                    new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                    new Insets(6, 6, 6, 6), 0, 0));

        // Fills the settings panel from the constructor's state, which already has its target
        // directory set by then.
        settingsPanel.setProjectState(projectState);

        // pack sizes the dialog to its content before auto-centering is turned on.
        pack();
        setAutoCenter(true);
    }

    public UpdateSpecialDialog(Browser browser, CVSProjectState projectState) {
        super(browser, Res.message95, true, true);

        this.browser = browser;
        this.projectState = projectState;
        // The target directory is set on the given state before initDialog passes that state to
        // the settings panel.
        this.projectState.setTargetDirectory(Browser.getActiveBrowser().
                                             getActiveProject().getUrl()
                                             .getParent().getFileObject());
        try {
            initDialog();
        } catch (Exception ex) {
            // A failure in initDialog is only printed, and the dialog object is still constructed.
            ex.printStackTrace();
        }
    }
}
