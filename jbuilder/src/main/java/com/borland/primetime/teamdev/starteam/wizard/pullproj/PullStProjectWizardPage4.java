/*
 * This page lets the user pick the local directory that a StarTeam project is pulled into. Typing
 * in the field or picking a folder with the browse button runs validateDirectory, which sets the
 * status label and turns Finish on only for a usable path. Each time the page is shown, it fills
 * the field with the root folder path looked up from the shared projectState and checks it again.
 * The constructor must run jbInit before the page is activated, because activated uses the field
 * that jbInit creates.
 */
package com.borland.primetime.teamdev.starteam.wizard.pullproj;

import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.teamdev.starteam.StarTeamVCSUtils;
import com.borland.primetime.teamdev.starteam.utils.StProjectState;
import com.borland.primetime.teamdev.starteam.utils.VCSIcons;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ui.UrlChooser;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;
import com.caltalix.starteam.Folder;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class PullStProjectWizardPage4 extends BasicWizardPage {
    private JLabel statusLabel = new JLabel();
    private JTextField directoryField;
    private JButton browseButton;
    private JLabel directoryLabel;
    private StProjectState projectState;
    /**
     * Set to true in jbInit and cleared on the first activated call, so Next is disabled only
     * once.
     */
    private boolean firstActivation;

    // Called by the directory key listener
    void onDirectoryKey(KeyEvent e) {
        // The boolean result is not used; only the changes to the Finish button and status label
        // matter here.
        validateDirectory();
    }

    /**
     * Finish ends up enabled exactly when this returns true: a non-empty path whose parent is
     * writable and which either does not exist yet or is an empty directory.
     */
    private boolean validateDirectory() {
        String path = this.directoryField.getText();
        // An empty field clears the status text instead of showing a message.
        if (path.equalsIgnoreCase("")) {
            getWizardHost().setFinishEnabled(false);
            statusLabel.setText("");
            return false;
        }

        // A bare relative name such as "proj" has no parent File, so it fails the write check
        // below.
        File f = new File(path);

        // Check to see if user has write priviledges for the parent directory.
        boolean hasWritePriviledges;
        try {
            File parent = f.getParentFile();
            // getParentFile gives null for a root or a single-segment relative path.
            if (parent == null) {
                hasWritePriviledges = false;
            }
            else {
                hasWritePriviledges = parent.canWrite();
            }
        } catch (Exception ex) {
            hasWritePriviledges = false;
        }

        if (!hasWritePriviledges) {
            getWizardHost().setFinishEnabled(false);
            statusLabel.setText(Res.q);
            return false;
        }
        else {
            // An existing regular file also reaches this branch; listFiles returns null for it, so
            // it is rejected as not empty.
            if (f.exists()) {
                // An existing directory must be empty
                if (isEmptyDirectory(f))
                {
                    statusLabel.setText("");
                    getWizardHost().setFinishEnabled(true);
                }
                else {
                    getWizardHost().setFinishEnabled(false);
                    statusLabel.setText(Res.p);
                    return false;
                }
            }
            else {
                statusLabel.setText("");
                getWizardHost().setFinishEnabled(true);
            }
        }

        return true;
    }

    /**
     * A null from listFiles (not a directory, or the listing failed) counts as not empty.
     */
    private boolean isEmptyDirectory(File f) {
        File[] files = f.listFiles();
        if (files != null && files.length == 0) {
            return true;
        }

        return false;
    }

    private void chooseDirectory(ActionEvent e) {
        // Null means the dialog was cancelled, so the field is left unchanged.
        Url url = UrlChooser.promptForDir(this, null);
        if (url == null) {
            return;
        }

        // If a file was chosen, its parent directory is used instead; that parent can be null, in
        // which case nothing changes.
        if (!url.getFileObject().isDirectory()) {
            url = url.getParent();
        }

        if (url != null) {
            directoryField.setText(url.getFileObject().getAbsolutePath());
            validateDirectory();
        }
    }

    /**
     * Returns the raw field text, without trimming or checking it again; PullProjectThread passes
     * it to pullProject.
     */
    public String getDirectory() {
        return directoryField.getText();
    }

    public void activated(WizardHost host) {
        super.activated(host);

        if (firstActivation)
        {
            // Disable the next button the first time this panel is displayed.
            getWizardHost().setNextEnabled(false);
            firstActivation = false;
        }

        try {
            // Looks up the root folder from the server, project, view, folder and user values held
            // in the shared projectState.
            Folder root = StarTeamVCSUtils.getStRootFolder(projectState.getVCSServer(),
                                                           projectState.getVCSProject(),
                                                           projectState.getVCSView(),
                                                           projectState.getVCSFolder(),
                                                           projectState.getVCSUser(),
                                                           projectState.getProject());
            // With no root folder, the field and the Finish state keep whatever they had before.
            if (root == null) return;
            String defaultPath = root.getPath();

            // Replaces any text typed on an earlier visit to this page.
            directoryField.setText(defaultPath);
            validateDirectory();
        } catch (Exception e) {
            // Any lookup failure is shown to the user, and the field is left as it was.
            StarTeamVCSUtils.showErrorMessage(e);
        }
    }

    private void jbInit() throws Exception {
        directoryLabel = new JLabel(Res.l);
        directoryField = new JTextField("");
        directoryField.setEditable(true);
        directoryLabel.setLabelFor(directoryField);
        directoryLabel.setDisplayedMnemonic(Res.m.charAt(0));
        browseButton = new JButton();
        firstActivation = true;

        this.setLargeIcon(VCSIcons.LARGE_WIZARD_ICON);
        setPageTitle(Res.g);
        browseButton.setIcon(BrowserIcons.ICON_DOTDOTDOT);
        browseButton.addActionListener(new BrowseButtonListener (this));
        directoryField.addKeyListener(new DirectoryKeyListener(this));
        setInstructions(Res.k);
        this.setLayout(new GridBagLayout());
        // Row 0 holds the label, the field and the button, and only the field takes extra width;
        // the empty panel in row 1 takes the extra height, which pushes the status label to the
        // bottom row.
        this.add(directoryLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                               , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 4, 0), 0, 0));
        this.add(directoryField,      new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 4, 0), 0, 0));
        this.add(browseButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 4, 4, 0), 0, 0));
        this.add(new JPanel(), new GridBagConstraints(0, 1, 3, 1, 1.0, 1.0
                , GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        this.add(statusLabel, new GridBagConstraints(0, 2, 3, 1, 1.0, 0.0
                , GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    }

    public PullStProjectWizardPage4(StProjectState projectState) {
        this.projectState = projectState;

        // A failure here is only printed, so the page is still built even if some controls are
        // missing.
        try {
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    // Lets the browse button listener reach the private handler
    static void handleBrowse(PullStProjectWizardPage4 pullStProjectWizardPage4, ActionEvent e) {
        pullStProjectWizardPage4.chooseDirectory(e);
    }
}
