/*
 * Defines the IDE's StarTeam version-control commands as static BrowserAction and UpdateAction
 * objects, all built in one static initializer when the class loads. Most actions pair an update
 * method with an actionPerformed method. The update method enables the action and sets its menu
 * text from the logon state, the active project and the current selection. The actionPerformed
 * method hands the active file node or the selected nodes to StarTeamVCSOperations, or opens a
 * wizard, dialog or thread. Most action bodies catch exceptions and pass them to
 * StarTeamVCSUtils.showErrorMessage. Private helpers at the end test the selection, and
 * launchStarTeam shows the StarTeam client frame on a background thread that a small monitor keeps
 * alive until the frame is hidden.
 */
package com.borland.primetime.teamdev.starteam;

import com.borland.primetime.actions.UpdateAction;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.InfoBooleanProperty;
import com.borland.primetime.teamdev.starteam.ui.ItemNode;
import com.borland.primetime.teamdev.starteam.ui.StarTeamNode;
import com.borland.primetime.teamdev.starteam.utils.UI;
import com.borland.primetime.teamdev.starteam.utils.VCSIcons;
import com.borland.primetime.teamdev.starteam.wizard.PullProjectFileWizard;
import com.borland.primetime.teamdev.starteam.wizard.placeproj.PlaceStProjectWizard;
import com.borland.primetime.teamdev.starteam.wizard.pullproj.PullStProjectWizard;
import com.borland.primetime.teamdev.vcs.VCSFactory;
import com.borland.primetime.teamdev.vcs.VCSUtils;
import com.borland.primetime.util.Strings;
import com.borland.primetime.wizard.Wizard;
import com.borland.primetime.wizard.WizardAction;
import com.borland.primetime.wizard.WizardDialog;
import com.caltalix.starteam.Folder;
import com.caltalix.starteam.Item;
import com.caltalix.starteam.ItemList;
import com.caltalix.starteam.Server;
import com.caltalix.starteam.gui.StarTeamFrame;
import com.caltalix.starteam.gui.ViewFrame;
import com.caltalix.starteam.gui.basic.DialogDisplayUtils;
import com.caltalix.starteam.gui.basic.EditUtils;
import com.caltalix.starteam.gui.basic.ProcessItemSupport;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;
import java.lang.reflect.InvocationTargetException;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Has no instance state; every field and method is static, and all actions exist as soon as the
 * class is initialised.
 */
public class Actions {
    /**
     * Boolean property in group "TeamDev" with key "starteam-enabled"; no code in this class reads
     * it, and other code reaches it only through the package-private getter below.
     */
    private static final InfoBooleanProperty starTeamEnabledProperty = new InfoBooleanProperty("TeamDev", "starteam-enabled");

    static InfoBooleanProperty getStarTeamEnabledProperty() {
        return starTeamEnabledProperty;
    }

    /**
     * The action fields are public statics filled in by the static initializer below; those not
     * declared final can be reassigned by any class after loading.
     */
    public static UpdateAction DownloadServer;

    public static UpdateAction StarteamLaunch;

    /**
     * These four package-private predicates are thin wrappers over the private helpers at the end
     * of the class, and the anonymous update methods call them to decide enablement.
     */
    static boolean isStarTeamSelectionValid() {
        return hasSelectedFilesInStarTeam();
    }

    static boolean isSelectionInProjectDirectory() {
        return areSelectedFilesInProjectDirectory();
    }

    static boolean isActiveFileUnderVcs() {
        return isActiveFileUnderVcsRoot();
    }

    static boolean isActiveNodeInProjectDirectory() {
        return isActiveNodeInProjectDir();
    }

    public static BrowserAction StarteamAbout;

    public static BrowserAction StarteamPersonalOptions;

    public static BrowserAction ServerLogonLogoff;

    /**
     * Because it is final, the static initializer must assign it exactly once, as it must each
     * final ACTION_StarTeamFile field below.
     */
    public static final BrowserAction ProjectCommitBrowser;

    public static BrowserAction ProjectBrowseChanges;

    public static BrowserAction StarTeamClearActivePI;

    public static BrowserAction EditItemUsingDialog;

    public static BrowserAction StarTeamSetActivePI;

    public static BrowserAction StarTeamRemoveShortCut;

    public static BrowserAction ProjectFilePost;

    public static BrowserAction ProjectFilePull;

    public static WizardAction ProjectPullWizardForGallery;

    public static WizardAction ProjectPullWizard;
    public static BrowserAction ProjectPlace;

    public static BrowserAction ProjectDisconnect;

    public static UpdateAction ACTION_StarTeamRefresh;

    public static UpdateAction ACTION_StarTeamDiff;

    public static UpdateAction ACTION_StarTeamLockUnlock;

    public static UpdateAction ACTION_StarTeamCheckout;

    public static UpdateAction ACTION_StarTeamCheckin;

    public static UpdateAction ACTION_StarTeamRemove;

    public static UpdateAction ACTION_StarTeamAdd;

    /**
     * The seven final ACTION_StarTeamFile actions work on the browser's single active file node
     * from VCSUtils.getBrowserActiveNode, not on the project-view selection.
     */
    public static final BrowserAction ACTION_StarTeamFileLockUnLock;

    public static final BrowserAction ACTION_StarTeamFileMyDiff;

    public static final BrowserAction ACTION_StarTeamFileDiff;

    public static final BrowserAction ACTION_StarTeamFileRemove;

    public static final BrowserAction ACTION_StarTeamFileCheckOut;

    public static final BrowserAction ACTION_StarTeamFileCheckIn;

    public static final BrowserAction ACTION_StarTeamFileAdd;

    static {
        // Adds the active file to StarTeam; the node is wrapped in a one-element array so the
        // array-based saveFiles and addFiles calls can be reused.
        ACTION_StarTeamFileAdd = new BrowserAction(Res.fileAddText, Res.fileAddMnemonic.charAt(0), Res.fileAddDescription, VCSIcons.VCS_ADD) {
            public void actionPerformed(Browser browser) {
                try {
                    FileNode fileNode = VCSUtils.getBrowserActiveNode();
                    Node[] nodes = {fileNode};
                    // The add runs only when saveFiles returns true; on false nothing is sent and
                    // no message is shown here.
                    if (StarTeamVCSUtils.saveFiles(nodes) == true)
                        StarTeamVCSOperations.addFiles(nodes);
                } catch (Exception e) {
                    StarTeamVCSUtils.showErrorMessage(e);
                }
            }


            public void update(Browser browser) {
                Project project = browser.getActiveProject();
                FileNode activeNode = VCSUtils.getBrowserActiveNode();

                // Enabled only for a logged-on project whose active file lies in the project
                // directory and is not yet under version control. The || chain short-circuits, so
                // the null test guards the later tests, which fetch the active node again
                // themselves.
                if (activeNode == null ||
                        !StarTeamVCSUtils.isLogonToStServer(project) ||
                        !isActiveNodeInProjectDirectory() ||
                        isActiveFileUnderVcs()) {
                    setEnabled(false);
                    // Restoring the plain text matters because an earlier enabled update may have
                    // left a file name in the short text.
                    setShortText(Res.fileAddText);
                    return;
                }

                setEnabled(true);
                // Strings.format fills Res.fileAddFormat with the node's display name, so the menu
                // entry names the file it will act on.
                setShortText(Strings.format(Res.fileAddFormat, activeNode.getDisplayName()));
            }
        };


        // Uses the same save-then-operate flow as add, but update inverts the last test: the file
        // must already be under version control.
        ACTION_StarTeamFileCheckIn = new BrowserAction(Res.fileCheckInText, Res.fileCheckInMnemonic.charAt(0), Res.fileCheckInDescription, VCSIcons.VCS_CHECKIN) {
            public void actionPerformed(Browser browser) {
                try {
                    FileNode fileNode = VCSUtils.getBrowserActiveNode();
                    Node[] nodes = {fileNode};
                    if (StarTeamVCSUtils.saveFiles(nodes) == true)
                        StarTeamVCSOperations.checkin(nodes);
                } catch (Exception e) {
                    StarTeamVCSUtils.showErrorMessage(e);
                }
            }

            public void update(Browser browser) {
                Project project = browser.getActiveProject();
                FileNode activeNode = VCSUtils.getBrowserActiveNode();

                if (activeNode == null ||
                        !StarTeamVCSUtils.isLogonToStServer(project) ||
                        !isActiveNodeInProjectDirectory() || !isActiveFileUnderVcs()) {
                    setEnabled(false);
                    setShortText(Res.fileCheckInText);
                    return;
                }

                setEnabled(true);
                setShortText(Strings.format(Res.fileCheckInFormat, activeNode.getDisplayName()));
            }
        };


        // Unlike add and check-in, checkout has no save step and passes the node straight to
        // StarTeamVCSOperations.checkout.
        ACTION_StarTeamFileCheckOut = new BrowserAction(Res.fileCheckOutText, Res.fileCheckOutMnemonic.charAt(0), Res.fileCheckOutDescription, VCSIcons.VCS_CHECKOUT) {
            public void actionPerformed(Browser browser) {
                try {
                    FileNode node = VCSUtils.getBrowserActiveNode();
                    StarTeamVCSOperations.checkout(new Node[]{node});
                } catch (Exception e) {
                    StarTeamVCSUtils.showErrorMessage(e);
                }
            }

            public void update(Browser browser) {
                Project project = browser.getActiveProject();
                FileNode activeNode = VCSUtils.getBrowserActiveNode();

                if ((activeNode == null) ||
                        !StarTeamVCSUtils.isLogonToStServer(project) ||
                        !isActiveNodeInProjectDirectory() || !isActiveFileUnderVcs()) {
                    setEnabled(false);
                    setShortText(Res.fileCheckOutText);
                    return;
                }

                setEnabled(true);
                setShortText(Strings.format(Res.fileCheckOutFormat, activeNode.getDisplayName()));
            }
        };


        // Remove passes the active project along with the node, which the other file operations do
        // not.
        ACTION_StarTeamFileRemove = new BrowserAction(Res.fileRemoveText, Res.fileRemoveMnemonic.charAt(0), Res.fileRemoveDescription, VCSIcons.VCS_REMOVE) {
            public void actionPerformed(Browser browser) {
                try {
                    Project project = browser.getActiveProject();
                    FileNode node = VCSUtils.getBrowserActiveNode();
                    StarTeamVCSOperations.removeFiles(new Node[]{node}, project);
                } catch (Exception e) {
                    StarTeamVCSUtils.showErrorMessage(e);
                }
            }

            public void update(Browser browser) {
                Project project = browser.getActiveProject();
                FileNode activeNode = VCSUtils.getBrowserActiveNode();

                if (activeNode == null ||
                        !StarTeamVCSUtils.isLogonToStServer(project) ||
                        !isActiveNodeInProjectDirectory() || !isActiveFileUnderVcs()) {
                    setEnabled(false);
                    setShortText(Res.fileRemoveText);
                    return;
                }

                setEnabled(true);
                setShortText(Strings.format(Res.fileRemoveFormat, activeNode.getDisplayName()));
            }
        };


        // The result of saveFile does not gate anything here; the diff runs right after it,
        // whereas add, check-in and lock test saveFiles first.
        ACTION_StarTeamFileDiff = new BrowserAction(Res.fileDiffText, Res.fileDiffMnemonic.charAt(0), Res.fileDiffDescription, VCSIcons.VCS_ARB_DIFF) {
            public void actionPerformed(Browser browser) {
                try {
                    FileNode fileNode = VCSUtils.getBrowserActiveNode();
                    StarTeamVCSUtils.saveFile(fileNode);
                    StarTeamVCSOperations.diff(fileNode);
                } catch (Exception e) {
                    StarTeamVCSUtils.showErrorMessage(e);
                }
            }

            public void update(Browser browser) {
                Project project = browser.getActiveProject();
                FileNode activeNode = VCSUtils.getBrowserActiveNode();
                if (activeNode == null ||
                        !StarTeamVCSUtils.isLogonToStServer(project) ||
                        !isActiveNodeInProjectDirectory() || !isActiveFileUnderVcs()) {
                    setEnabled(false);
                    setShortText(Res.fileDiffText);
                    return;
                }

                setEnabled(true);
                setShortText(Strings.format(Res.fileDiffFormat, activeNode.getDisplayName()));
            }
        };


        // Same flow as the file diff above, but it calls StarTeamVCSOperations.myDiff.
        ACTION_StarTeamFileMyDiff = new BrowserAction(Res.fileMyDiffText, Res.fileMyDiffMnemonic.charAt(0), Res.fileMyDiffDescription, VCSIcons.VCS_MY_DIFF) {
            public void actionPerformed(Browser browser) {
                try {
                    FileNode fileNode = VCSUtils.getBrowserActiveNode();
                    StarTeamVCSUtils.saveFile(fileNode);
                    StarTeamVCSOperations.myDiff(fileNode);
                } catch (Exception e) {
                    StarTeamVCSUtils.showErrorMessage(e);
                }
            }

            public void update(Browser browser) {
                Project project = browser.getActiveProject();
                FileNode activeNode = VCSUtils.getBrowserActiveNode();

                // The action is disabled first and re-enabled only in the else branch, which gives
                // the same states as the early-return form used by the other file actions.
                setEnabled(false);
                if (activeNode == null ||
                        !StarTeamVCSUtils.isLogonToStServer(project) ||
                        !isActiveNodeInProjectDirectory() || !isActiveFileUnderVcs())
                    setShortText(Res.fileMyDiffText);
                else {
                    setEnabled(true);
                    setShortText(Strings.format(Res.fileMyDiffFormat, activeNode.getDisplayName()));
                }
            }
        };


        // Lock/unlock is gated on saveFiles returning true, like add and check-in.
        ACTION_StarTeamFileLockUnLock = new BrowserAction(Res.fileLockUnlockText, Res.fileLockUnlockMnemonic.charAt(0), Res.fileLockUnlockDescription, VCSIcons.VCS_LOCK) {
            public void actionPerformed(Browser browser) {
                try {
                    FileNode fileNode = VCSUtils.getBrowserActiveNode();
                    Node[] nodes = {fileNode};
                    if (StarTeamVCSUtils.saveFiles(nodes) == true)
                        StarTeamVCSOperations.lockUnLock(nodes);
                } catch (Exception e) {
                    StarTeamVCSUtils.showErrorMessage(e);
                }
            }

            public void update(Browser browser) {
                Project project = browser.getActiveProject();
                FileNode activeNode = VCSUtils.getBrowserActiveNode();

                if (activeNode == null ||
                        !StarTeamVCSUtils.isLogonToStServer(project) ||
                        !isActiveNodeInProjectDirectory() || !isActiveFileUnderVcs()) {
                    setEnabled(false);
                    setShortText(Res.fileLockUnlockText);
                    return;
                }

                setEnabled(true);
                setShortText(Strings.format(Res.fileLockUnlockFormat, activeNode.getDisplayName()));
            }
        };


        // Selection-based add sends every node in the project-view selection to addFiles, with no
        // save step.
        ACTION_StarTeamAdd = new BrowserAction(Res.addText, Res.addMnemonic.charAt(0), Res.addDescription, VCSIcons.VCS_ADD) {
            public void actionPerformed(Browser browser) {
                try {
                    StarTeamVCSOperations.addFiles(browser.getProjectView().getSelectedNodes());
                } catch (Exception e) {
                    StarTeamVCSUtils.showErrorMessage(e);
                }
            }

            public void update(Browser browser) {
                // Enabled when the project is logged on, every selected node is a file in the
                // project directory, and the selection is not fully in StarTeam. Example: if
                // A.java is tracked and B.java is not, hasSelectedFilesInStarTeam returns false at
                // B, so Add is enabled and both nodes go to addFiles.
                setEnabled(StarTeamVCSUtils.isLogonToStServer(browser.getActiveProject()) && isSelectionInProjectDirectory() && !isStarTeamSelectionValid());
            }
        };


        // The selection-based remove, check-in, checkout, lock, diff and refresh are plain
        // UpdateActions with no Browser argument, so they reach the browser through
        // StarTeamVCSUtils.getActiveBrowser.
        ACTION_StarTeamRemove = new UpdateAction(Res.removeText, Res.removeMnemonic.charAt(0), Res.removeDescription, VCSIcons.VCS_REMOVE) {
            public void actionPerformed(ActionEvent event) {
                try {
                    Browser browser = StarTeamVCSUtils.getActiveBrowser();
                    Project project = browser.getActiveProject();
                    StarTeamVCSOperations.removeFiles(browser.getProjectView().getSelectedNodes(), project);
                } catch (Exception e) {
                    StarTeamVCSUtils.showErrorMessage(e);
                }
            }

            public void update(Object arg) {
                Project project = StarTeamVCSUtils.getActiveBrowser().getActiveProject();
                // Requires every selected file to have a StarTeam file, which is the opposite of
                // the Add test.
                setEnabled(StarTeamVCSUtils.isLogonToStServer(project) && isStarTeamSelectionValid());
            }
        };

        // Checks in every selected node with no save step, unlike the single-file check-in.
        ACTION_StarTeamCheckin = new UpdateAction(Res.checkinText, Res.checkinMnemonic.charAt(0), Res.checkinDescription, VCSIcons.VCS_CHECKIN) {
            public void actionPerformed(ActionEvent event) {
                try {
                    StarTeamVCSOperations.checkin(StarTeamVCSUtils.getActiveBrowser().getProjectView().getSelectedNodes());
                } catch (Exception e) {
                    StarTeamVCSUtils.showErrorMessage(e);
                }
            }

            public void update(Object arg) {
                Project project = StarTeamVCSUtils.getActiveBrowser().getActiveProject();
                setEnabled(StarTeamVCSUtils.isLogonToStServer(project) &&
                        isStarTeamSelectionValid());
            }
        };

        // Checks out the whole selection; enablement matches check-in and remove.
        ACTION_StarTeamCheckout = new UpdateAction(Res.checkoutText, Res.checkoutMnemonic.charAt(0), Res.checkoutDescription, VCSIcons.VCS_CHECKOUT) {
            public void actionPerformed(ActionEvent event) {
                try {
                    StarTeamVCSOperations.checkout(StarTeamVCSUtils.getActiveBrowser().getProjectView().getSelectedNodes());
                } catch (Exception e) {
                    StarTeamVCSUtils.showErrorMessage(e);
                }
            }

            public void update(Object arg) {
                Project project = StarTeamVCSUtils.getActiveBrowser().getActiveProject();
                setEnabled(StarTeamVCSUtils.isLogonToStServer(project) &&
                        isStarTeamSelectionValid());
            }
        };

        // Toggles locks on the whole selection, again without the save gate the single-file
        // variant uses.
        ACTION_StarTeamLockUnlock = new UpdateAction(Res.lockUnlockText, Res.lockUnlockMnemonic.charAt(0), Res.lockUnlockDescription, VCSIcons.VCS_LOCK) {
            public void actionPerformed(ActionEvent event) {
                try {
                    StarTeamVCSOperations.lockUnLock(StarTeamVCSUtils.getActiveBrowser().getProjectView().getSelectedNodes());
                } catch (Exception e) {
                    StarTeamVCSUtils.showErrorMessage(e);
                }
            }

            public void update(Object arg) {
                Project project = StarTeamVCSUtils.getActiveBrowser().getActiveProject();
                setEnabled(StarTeamVCSUtils.isLogonToStServer(project) &&
                        isStarTeamSelectionValid());
            }
        };

        ACTION_StarTeamDiff = new UpdateAction(Res.diffText, Res.diffMnemonic.charAt(0), Res.diffDescription, VCSIcons.VCS_ARB_DIFF) {
            public void actionPerformed(ActionEvent event) {
                try {
                    // Only the first selected node is diffed; update enables the action only when
                    // exactly one node is selected.
                    StarTeamVCSOperations.diff(StarTeamVCSUtils.getActiveBrowser().getProjectView().getSelectedNodes()[0]);
                } catch (Exception e) {
                    StarTeamVCSUtils.showErrorMessage(e);
                }
            }

            public void update(Object arg) {
                Node[] nodes = StarTeamVCSUtils.getActiveBrowser().getProjectView().getSelectedNodes();
                // The logon test uses the selected node's own project, not the browser's active
                // project as elsewhere. Short-circuiting ensures nodes[0] is read only after the
                // length is known to be 1.
                setEnabled((nodes != null) && (nodes.length == 1) && StarTeamVCSUtils.isLogonToStServer(nodes[0].getProject()) && isStarTeamSelectionValid());
            }

        };


        ACTION_StarTeamRefresh = new UpdateAction(Res.refreshText, Res.refreshMnemonic.charAt(0), Res.refreshDescription) {
            public void actionPerformed(ActionEvent event) {
                try {
                    StarTeamVCSOperations.refresh(StarTeamVCSUtils.getActiveBrowser().getProjectView().getSelectedNodes());
                } catch (Exception e) {
                    StarTeamVCSUtils.showErrorMessage(e);
                }
            }

            public void update(Object arg) {
                Browser browser = StarTeamVCSUtils.getActiveBrowser();
                Project project = browser.getActiveProject();
                Node[] nodes = browser.getProjectView().getSelectedNodes();

                // Needs a non-empty selection, a logged-on active project, and every selected file
                // mapped to StarTeam.
                setEnabled((nodes != null) && (nodes.length > 0) && StarTeamVCSUtils.isLogonToStServer(project) && isStarTeamSelectionValid());
            }
        };


        // Disconnects the active project from StarTeam after a confirmation dialog.
        ProjectDisconnect = new BrowserAction(Res.disconnectText, Res.disconnectMnemonic.charAt(0), Res.disconnectDescription,  VCSIcons.VCS_DISCONNECT) {
            public void actionPerformed(Browser browser) {
                Project p = browser.getActiveProject();
                // Only an explicit Cancel aborts; OK or closing the dialog goes ahead with the
                // disconnect.
                int answer = JOptionPane.showConfirmDialog(browser, UI.wrapText(Res.disconnectConfirmMessage), Res.disconnectConfirmTitle, JOptionPane.OK_CANCEL_OPTION);
                if (answer == JOptionPane.CANCEL_OPTION) {
                    return;
                }
                // Order of teardown: log the project off the server, then clear the StarTeam
                // properties on its nodes, then remove the StarTeam node from the project.
                StarTeamVCSUtils.logProjectOffServer(p);
                StarTeamVCSUtils.clearProjectNodesProperties(p);
                StarTeamVCSUtils.removeStarTeamNode(p);
            }

            public void update(Browser browser) {
                // Enabled for any project associated with StarTeam, with no offline test. The
                // Browser argument is ignored in favour of getActiveBrowser.
                setEnabled(StarTeamVCSUtils.isAssociatedWithStarTeam(StarTeamVCSUtils.getActiveBrowser().getActiveProject()));
            }
        };



        // Place and both pull wizards use action classes defined elsewhere. The gallery pull
        // passes true, a gallery page and no mnemonic ('\000'); the menu pull passes false and
        // null.
        ProjectPlace = new PlaceStProjectAction(Res.placeProjectText, Res.placeProjectMnemonic.charAt(0), Res.placeProjectDescription, VCSIcons.VCS_PLACE_PRJ);


        ProjectPullWizard = new PullStProjectPlainAction(Res.pullProjectText, Res.pullProjectMnemonic.charAt(0), Res.pullProjectDescription, VCSIcons.VCS_PULL_PRJ, VCSIcons.VCS_PULLFROMSTARTEAMSVR, false, null);

        ProjectPullWizardForGallery = new PullStProjectAction(Res.pullProjectGalleryText, '\000', Res.pullProjectGalleryDescription, VCSIcons.VCS_PULL_PRJ, VCSIcons.VCS_PULLFROMSTARTEAMSVR, true, Res.pullProjectGalleryPage);


        // Opens the wizard that pulls the project file from StarTeam.
        ProjectFilePull = new BrowserAction(Res.pullProjectFileText, Res.pullProjectFileMnemonic.charAt(0), Res.pullProjectFileDescription,  VCSIcons.VCS_PULL_PRJFILE) {
            public void actionPerformed(Browser browser) {
                String wizard = Res.pullProjectFileWizardText;
                String dialog = Res.pullProjectFileDialogText;

                // Re-checks the association when the action runs, and returns silently when the
                // project has no StarTeam root folder.
                if (!isProjectAssociatedWithStarTeam(browser.getActiveProject())) {
                    return;
                }

                PullProjectFileWizard pullProjectFileWizard = new PullProjectFileWizard(browser);
                // invokeLater queues the wizard display on the Swing event thread, so
                // actionPerformed returns before the wizard appears.
                SwingUtilities.invokeLater(new PullWizardShowRunnable(pullProjectFileWizard));
            }

            public void update(Browser browser) {
                Project p = browser.getActiveProject();

                // Offline or unassociated projects disable the action. When it is enabled, the
                // short text names the project file taken from the project URL.
                if (StarTeamVCSUtils.isProjectOffLine(p) || !StarTeamVCSUtils.isAssociatedWithStarTeam(p)) {
                    setEnabled(false);
                } else {
                    setEnabled(true);
                    setShortText(Strings.format(Res.pullProjectFileFormat, browser.getActiveProject().getUrl().getName()));
                }
            }
        };


        // Posts the project file to StarTeam, with the same association check and enablement as
        // the pull above.
        ProjectFilePost = new BrowserAction(Res.postProjectFileText, Res.postProjectFileMnemonic.charAt(0), Res.postProjectFileDescription,  VCSIcons.VCS_POST_PRJFILE) {
            public void actionPerformed(Browser browser) {
                try {
                    if (!isProjectAssociatedWithStarTeam(browser.getActiveProject())) {
                        return;
                    }
                    StarTeamVCSOperations.postProjectFile(browser.getActiveProject());
                } catch (Exception e) {
                    StarTeamVCSUtils.showErrorMessage(e);
                }
            }

            public void update(Browser browser) {
                Project p = browser.getActiveProject();

                if (StarTeamVCSUtils.isProjectOffLine(p) || !StarTeamVCSUtils.isAssociatedWithStarTeam(p)) {
                    setEnabled(false);
                } else {
                    setEnabled(true);
                    setShortText(Strings.format(Res.postProjectFileFormat, browser.getActiveProject().getUrl().getName()));
                }
            }
        };



        // Removes the selected shortcut nodes from the project's StarTeam node.
        StarTeamRemoveShortCut = new BrowserAction(Res.removeShortcutText, Res.removeShortcutMnemonic.charAt(0), Res.removeShortcutDescription) {
            public void actionPerformed(Browser browser) {
                Node[] nodes = browser.getProjectView().getSelectedNodes();

                StarTeamNode starTeamNode = StarTeamVCSUtils.getStarTeamNode(browser.getActiveProject());

                for (int i = 0; i < nodes.length; i++) {
                    // Every selected node is cast to ItemNode, so this expects a selection made
                    // only of ItemNode instances.
                    starTeamNode.removeNode((ItemNode) nodes[i]);
                }

                // The node list is written once, after all removals.
                starTeamNode.writeNodes();
            }

            public void update(Browser browser) {
                setEnabled(true);
            }
        };


        // Makes the selected item the active process item.
        StarTeamSetActivePI = new BrowserAction(Res.setActiveProcessItemText, Res.setActiveProcessItemMnemonic.charAt(0), Res.setActiveProcessItemDescription) {
            public void actionPerformed(Browser browser) {
                try {
                    Project p = browser.getActiveProject();
                    ItemNode node = (ItemNode) browser.getProjectView().getSelectedNodes()[0];
                    Item item = StarTeamVCSUtils.getStItem(node);

                    // An item whose state fails getValidProcessItemState is reported with
                    // Global.errBadProcessItem and not set. Item nodes are refreshed in both
                    // cases.
                    if (!ProcessItemSupport.getValidProcessItemState(item)) {
                        StarTeamVCSUtils.showErrorMessage(browser, Global.errBadProcessItem);
                    } else {
                        ProcessItemSupport.setProcessItem(item);
                    }

                    StarTeamVCSUtils.updateItemNodes(p);
                } catch (Exception e) {
                    StarTeamVCSUtils.showErrorMessage(e);
                }
            }

            public void update(Browser browser) {
                Node[] selectedNodes = browser.getProjectView().getSelectedNodes();

                // Only the first selected node is examined. Here the item's type decides
                // enablement, and its state is checked later in actionPerformed.
                ItemNode node = (ItemNode) selectedNodes[0];
                Item item = StarTeamVCSUtils.getStItem(node);

                setEnabled(ProcessItemSupport.getValidProcessItemType(item));
            }
        };


        EditItemUsingDialog = new BrowserAction(Res.editItemText, Res.editItemMnemonic.charAt(0), Res.editItemDescription) {
            public void actionPerformed(Browser browser) {
                try {
                    ItemNode node = (ItemNode) browser.getProjectView().getSelectedNodes()[0];
                    Item item = StarTeamVCSUtils.getStItem(node);
                    // EditUtils.editItems takes a list, so the single item is wrapped in an
                    // ItemList and index 0 selects it.
                    ItemList items = new ItemList();
                    items.addItem(item);

                    EditUtils.editItems(browser, items, 0, false);
                } catch (Exception e) {
                    StarTeamVCSUtils.showErrorMessage(e);
                }
            }

            public void update(Browser browser) {
                setEnabled(true);
            }
        };


        StarTeamClearActivePI = new BrowserAction(Res.clearActiveProcessItemText, Res.clearActiveProcessItemMnemonic.charAt(0), Res.clearActiveProcessItemDescription) {
            public void actionPerformed(Browser browser) {
                try {
                    Project p = browser.getActiveProject();

                    // The process item is cleared on the view of the project's StarTeam root
                    // folder, and item nodes are then refreshed to match.
                    Folder folder = StarTeamVCSUtils.getStRootFolder(p);
                    ProcessItemSupport.clearProcessItem(folder.getView());
                    StarTeamVCSUtils.updateItemNodes(p);
                } catch (Exception e) {
                    StarTeamVCSUtils.showErrorMessage(e);
                }
            }

            public void update(Browser browser) {
                setEnabled(true);
            }
        };


        ProjectBrowseChanges = new BrowserAction(Res.browseChangesText, Res.browseChangesMnemonic.charAt(0), Res.browseChangesDescription,VCSIcons.VCS_BROWSE_PRJ) {
            public void actionPerformed(Browser browser) {
                // When saveAllModifiedFiles returns false, the action stops before the status
                // thread starts.
                if (StarTeamVCSUtils.saveAllModifiedFiles() == false) {
                    return;
                }

                (new ProjectStatusThread(browser)).start();
            }

            public void update(Browser browser) {
                Project p = browser.getActiveProject();

                setEnabled(!StarTeamVCSUtils.isProjectOffLine(p) && StarTeamVCSUtils.isAssociatedWithStarTeam(p));
            }
        };



        ProjectCommitBrowser = new BrowserAction(Res.commitBrowserText, Res.commitBrowserMnemonic.charAt(0), Res.commitBrowserDescription, VCSIcons.VCS_COMMIT_PRJ) {
            public void actionPerformed(Browser browser) {
                Browser projectBrowser = browser;
                // The commit action is built before the save check and handed to the status
                // thread, which is started only if saving succeeds.
                StarTeamCommitAction commitAction = new StarTeamCommitAction(projectBrowser);

                if (StarTeamVCSUtils.saveAllModifiedFiles() == false) {
                    return;
                }

                (new ProjectStatusCommitThread(projectBrowser, commitAction)).start();
            }

            public void update(Browser browser) {
                Project p = browser.getActiveProject();

                setEnabled(!StarTeamVCSUtils.isProjectOffLine(p) && StarTeamVCSUtils.isAssociatedWithStarTeam(p));
            }

        };


        // Logon/logoff uses a dedicated action class, created with the place-project icon.
        ServerLogonLogoff = new StarTeamLogOnOffAction(Res.logonLogoffText, Res.logonLogoffMnemonic.charAt(0), Res.logonLogoffDescription,  VCSIcons.VCS_PLACE_PRJ);


        // Has no update override, so its enablement follows BrowserAction's default.
        StarteamPersonalOptions = new BrowserAction(Res.personalOptionsText, Res.personalOptionsMnemonic.charAt(0), Res.personalOptionsDescription, VCSIcons.VCS_STARTEAM_PERSONALOPTIONS) {
            public void actionPerformed(Browser browser) {
                DialogDisplayUtils.showPersonalOptionsDialog(browser, Res.personalOptionsDialogTitle);
            }
        };


        StarteamAbout = new BrowserAction(Res.aboutText, Res.aboutMnemonic.charAt(0), Res.aboutDescription,  VCSIcons.VCS_STARTEAM_ABOUT_SMALL) {
            public void actionPerformed(Browser browser) {
                DialogDisplayUtils.showAboutDialog(browser, Res.aboutDialogTitle, Global.aboutDescription);
            }

            public void update(Browser obj) {
                setEnabled(true);
            }
        };


        StarteamLaunch = new UpdateAction(Res.launchText, Res.launchMnemonic.charAt(0), Res.launchDescription, VCSIcons.VCS_STARTEAM_CLIENT_SMALL) {
            public void actionPerformed(ActionEvent event) {
                // Passing true asks launchStarTeam to select the project's root folder in the
                // client.
                launchStarTeam(true);
            }

            public void update(Object arg) {
                Project p = StarTeamVCSUtils.getActiveBrowser().getActiveProject();

                // Offered only for a project that is online and associated with StarTeam, like
                // browse changes and commit.
                setEnabled(!StarTeamVCSUtils.isProjectOffLine(p) && StarTeamVCSUtils.isAssociatedWithStarTeam(p));
            }
        };


        DownloadServer = new UpdateAction(Res.downloadServerText, Res.downloadServerMnemonic.charAt(0), Res.downloadServerDescription, VCSIcons.VCS_STARTEAM_SERVER_SMALL) {
            public void actionPerformed(ActionEvent event) {
                // Opens the server download dialog over the active browser; update keeps this
                // action always enabled.
                StDownloadDialog downloadDialog = new StDownloadDialog(StarTeamVCSUtils.getActiveBrowser());
                downloadDialog.show();
            }

            public void update(Object arg) {
                setEnabled(true);
            }
        };
    }

    /**
     * A one-shot gate. setWaitOnCompletion marks it busy, acquire blocks while it is busy, and
     * completed clears the flag and wakes waiters. All three methods are synchronized on the
     * instance, which wait and notifyAll require.
     */
    private static class Semaphore {
        private boolean busy = false;

        private Semaphore() {
        }

        public synchronized void acquire() throws InterruptedException {
            while (busy) {
                // The 30-second timeout makes the loop re-check busy even without a notify, and
                // the while loop also absorbs spurious wakeups.
                wait(30000L);
            }
        }

        public synchronized void completed() {
            // On an idle gate completed does nothing, so a second call after the first has no
            // further effect.
            if (busy) {
                busy = false;
                notifyAll();
            }
        }

        public synchronized void setWaitOnCompletion() {
            busy = true;
        }
    }

    /**
     * Setup runs on the calling thread: it verifies the server connection, finds the root folder
     * and wires the close handlers. A new thread then shows the frame and waits on the gate until
     * the frame is hidden. The try covers only the setup, so exceptions thrown inside the thread's
     * run never reach showErrorMessage.
     */
    public static void launchStarTeam(boolean launchFrameOnActiveProject) {
        try {
            Project project = StarTeamVCSUtils.getActiveBrowser().getActiveProject();
            StarTeamVCSUtils.verifyServerConnection(project);

            Folder folder = StarTeamVCSUtils.getStRootFolder(project);

            // Without a StarTeam root folder there is no view to open, so the method returns
            // without a message.
            if (folder == null) {
                return;
            }

            // A new gate is made for each launch and shared by the hide runnable and the display
            // thread.
            final Actions.Semaphore semaphore = new Actions.Semaphore();

            final StarTeamFrame starTeamFrame = StarTeamVCSUtils.getStarTeamFrame();
            // The window-close listener and the exit action both run this one runnable, so either
            // path hides the frame and releases the display thread.
            final Runnable hideAction = new Runnable() {

                private final StarTeamFrame frame;
                private final Actions.Semaphore done;

                {
                    this.frame = starTeamFrame;
                    this.done = semaphore;
                }

                public void run() {
                    ((Window) this.frame).hide();
                    this.done.completed();
                }
            };

            starTeamFrame.addWindowListener(new WindowAdapter() {
                private final Runnable action;

                {
                    this.action = hideAction;
                }

                public void windowClosing(WindowEvent e) {
                    this.action.run();
                    // After hiding, the stored view frame is reset to null, the counterpart of
                    // setStViewFrame(frame) in the display thread.
                    StarTeamVCSUtils.setStViewFrame(null);
                }
            });
            // The client's own exit command runs the same hide-and-release path as closing the
            // window.
            starTeamFrame.setExitAction(new AbstractAction() {
                private final Runnable action;

                {
                    this.action = hideAction;
                }

                public void actionPerformed(ActionEvent ev) {
                    this.action.run();
                    StarTeamVCSUtils.setStViewFrame(null);
                }
            });
            JOptionPane optionPane = new JOptionPane(Res.launchingClientMessage);
            optionPane.createDialog(StarTeamVCSUtils.getActiveBrowser(), Global.m_infoMessageTitle);

            (new Thread(new Runnable() {

                private final StarTeamFrame window;
                private final Folder rootFolder;
                private final boolean selectFolder;
                private final Actions.Semaphore done;

                {
                    this.done = semaphore;
                    this.window = starTeamFrame;
                    this.rootFolder = folder;
                    this.selectFolder = launchFrameOnActiveProject;
                }

                public void run() {
                    // busy is set before the frame is shown, so the acquire at the end blocks
                    // until hideAction calls completed.
                    this.done.setWaitOnCompletion();
                    ((Window) this.window).show();
                    // An already open view frame for the root folder's view is reused; otherwise
                    // the view is opened and looked up again.
                    ViewFrame frame = this.window.findViewFrame(((Item) this.rootFolder).getView());

                    if (frame == null) {
                        this.window.openView(((Item) this.rootFolder).getView());
                        frame = this.window.findViewFrame(((Item) this.rootFolder).getView());
                    }

                    StarTeamVCSUtils.setStViewFrame(frame);
                    ((Window) this.window).toFront();
                    frame.getJInternalFrame().moveToFront();

                    // A veto from setMaximum skips setSelected as well; the veto is swallowed and
                    // the frame stays open as it is.
                    try {
                        frame.getJInternalFrame().setMaximum(true);
                        frame.getJInternalFrame().setSelected(true);
                    } catch (PropertyVetoException ex) {
                        // ignored
                    }

                    // The root folder is made current only when the caller passed true, as the
                    // Launch action does.
                    if (this.selectFolder) {
                        frame.setCurrentFolder(this.rootFolder);
                    }

                    try {
                        // invokeAndWait with an empty task returns only after the Swing event
                        // queue has handled everything posted before it, so UI work queued by the
                        // steps above finishes before the wait.
                        SwingUtilities.invokeAndWait(new EmptyRunnable());
                    } catch (InterruptedException ex) {
                        //ignored
                    } catch (InvocationTargetException ex) {
                        //ignored
                    }

                    try {
                        // Blocks this thread for as long as the frame is shown; the timed wait
                        // wakes it every 30 seconds, but it keeps looping while busy stays true.
                        this.done.acquire();
                    } catch (InterruptedException ex) {
                        // ignored
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            )).

                    start();
        } catch (Exception e) {
            StarTeamVCSUtils.showErrorMessage(e);
        }
    }

    /**
     * True exactly when StarTeamVCSUtils finds a StarTeam root folder for the project.
     */
    static boolean isProjectAssociatedWithStarTeam(Project project) {
        Folder folder = StarTeamVCSUtils.getStRootFolder(project);

        if (folder != null) {
            return true;
        }

        return false;
    }

    /**
     * Looks up the VCS registered under Global.m_productName, casts it to StarTeamVCS and asks
     * whether the active node's URL is under it. Any exception, such as a failed cast or a null
     * active node, is shown to the user and gives false.
     */
    private static boolean isActiveFileUnderVcsRoot() {
        try {
            StarTeamVCS st = (StarTeamVCS) VCSFactory.getVCS(Global.m_productName);
            if (st.isUnderVCS(VCSUtils.getBrowserActiveNode().getUrl())) {
                return true;
            }
        } catch (Exception e) {
            StarTeamVCSUtils.showErrorMessage(e);
            return false;
        }

        return false;
    }

    /**
     * False when there is no active file node or when its URL lies outside the project directory.
     */
    private static boolean isActiveNodeInProjectDir() {
        FileNode activeNode = VCSUtils.getBrowserActiveNode();

        if (activeNode == null) {
            return false;
        }

        if (!VCSUtils.isInProjectDirectory(activeNode.getUrl())) {
            return false;
        }

        return true;
    }

    /**
     * True only when the selection has at least one FileNode and every FileNode maps to a StarTeam
     * file; other node types are skipped. Example: [package node, tracked A.java] gives true,
     * [package node] alone gives false, and [tracked A.java, untracked B.java] returns false at B.
     */
    private static boolean hasSelectedFilesInStarTeam() {
        try {
            Node[] nodes = StarTeamVCSUtils.getActiveBrowser().getProjectView().getSelectedNodes();

            boolean containsProperTypes = false;

            for (int i = 0; i < nodes.length; i++) {
                if (nodes[i] instanceof FileNode) {
                    containsProperTypes = true;

                    if (StarTeamVCSUtils.getStFile(nodes[i]) == null) {
                        return false;
                    }
                }
            }

            // Stays false when no FileNode was seen, so a selection without files never counts as
            // valid.
            return containsProperTypes;
        } catch (Exception e) {
            // Errors here are shown to the user and treated as an invalid selection, which
            // disables the depending actions.
            StarTeamVCSUtils.showErrorMessage(e);
            return false;
        }
    }

    /**
     * Stricter than the helper above: any non-FileNode in the selection fails the test, and an
     * empty selection gives false.
     */
    private static boolean areSelectedFilesInProjectDirectory() {
        Node[] nodes = StarTeamVCSUtils.getActiveBrowser().getProjectView().getSelectedNodes();

        if (nodes.length == 0) {
            return false;
        }

        for (int i = 0; i < nodes.length; i++) {
            if (!(nodes[i] instanceof FileNode)) {
                return false;
            }

            if (!VCSUtils.isInProjectDirectory(((FileNode) nodes[i]).getUrl())) {
                return false;
            }
        }

        return true;
    }

    /**
     * Like areSelectedFilesInProjectDirectory, but it also requires each file to exist on disk
     * through its URL's file object, tested before the directory check.
     */
    private static boolean areSelectedFilesExistingInProjectDirectory() {
        Node[] nodes = StarTeamVCSUtils.getActiveBrowser().getProjectView().getSelectedNodes();

        if (nodes.length == 0) {
            return false;
        }

        for (int i = 0; i < nodes.length; i++) {
            if (!(nodes[i] instanceof FileNode)) {
                return false;
            }

            FileNode pFileNode = (FileNode) nodes[i];

            if (!pFileNode.getUrl().getFileObject().exists()) {
                return false;
            }

            if (!VCSUtils.isInProjectDirectory(pFileNode.getUrl())) {
                return false;
            }
        }

        return true;
    }
}
