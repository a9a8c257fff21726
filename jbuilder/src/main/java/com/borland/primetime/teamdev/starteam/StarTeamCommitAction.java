package com.borland.primetime.teamdev.starteam;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.teamdev.vcs.CommitAction;
import com.borland.primetime.teamdev.vcs.VCSFileInfo;
import com.borland.primetime.util.runner.OutputRunnerListener;
import com.caltalix.starteam.Folder;
import com.caltalix.starteam.Item;
import com.caltalix.starteam.ItemList;
import com.caltalix.starteam.View;
import com.caltalix.starteam.gui.basic.CheckinPanel;
import com.caltalix.starteam.gui.basic.ProcessItemSupport;

import java.util.ArrayList;

/**
 * An implementor of the CommitAction method calls, performs commit related
 * operations to a StarTeam project.
 *
 */
class StarTeamCommitAction extends CommitAction {
    private final Browser browser;
    CommitPropertyPage commitPropertyPage;
    OutputRunnerListener runnerListener;
    boolean commitSuccessful;
    /**
     * Volatile, so a cancelOperation() call from another thread is seen by the checks in
     * performAction().
     */
    volatile boolean cancelled;

    CheckinPanel checkinPanel;

    StarTeamCommitAction(Browser aBrowser) {
        super();
        browser = aBrowser;
        cancelled = false;
        // This starts true, so wasCommitSuccessfull() reports success until an operation fails.
        commitSuccessful = true;
        commitPropertyPage = null;
    }

    /**
     * Performs the commit operations to the repository: file deletes,
     * commits, removes, checkouts and renames, stopping at the first
     * failure or cancellation.
     *
     * @param aCommitSet VCSFileInfo[]
     */
    public void performAction(VCSFileInfo[] aCommitSet) {
        String operationResults = "";

        try {
            // The listener is registered only while committing and is cleared again in the finally
            // block.
            StarTeamVCSOperations.setWithinCommitBrowser(runnerListener);

            // Build a set of all items selected to commit.
            ArrayList fileList = new ArrayList();
            // All handlers below receive this same list.
            for (int i = 0; i < aCommitSet.length; i++)
                fileList.add(aCommitSet[i]);

            StarTeamVCSOperations.initCancelOperation(); // Initialize for next cancellation request.
            commitSuccessful = StarTeamVCSOperations.handleFileDeletes(browser,
                    fileList,
                    runnerListener);
            // The steps run in this fixed order: deletes, commits, removes, checkouts, repository
            // renames, workspace renames. Each stops the rest on failure or cancellation.
            if ((!commitSuccessful) || cancelled)
                return;

            commitSuccessful = StarTeamVCSOperations.handleCommits(browser,
                    checkinPanel,
                    fileList,
                    runnerListener);
            if ((!commitSuccessful) || cancelled)
                return;

            commitSuccessful = StarTeamVCSOperations.handleRemoves(browser,
                    fileList,
                    runnerListener);
            if ((!commitSuccessful) || cancelled)
                return;

            commitSuccessful = StarTeamVCSOperations.handleCheckouts(browser,
                    fileList,
                    runnerListener);
            if ((!commitSuccessful) || cancelled)
                return;

            // Handle item renames in repository, if any.
            commitSuccessful = StarTeamVCSOperations.handleRenamesInRepo(browser,
                    fileList,
                    runnerListener);
            if ((!commitSuccessful) || cancelled)
                return;

            // Handle item renames in workspace, if any.
            commitSuccessful = StarTeamVCSOperations.handleRenamesInWspace(browser,
                    fileList,
                    runnerListener);
            if ((!commitSuccessful) || cancelled)
                return;
        }
        finally {
            // Cancellation takes precedence over success or failure when choosing the result
            // message.
            if (cancelled)
                operationResults = Res.commitCancelled;
            else {
                if (commitSuccessful)
                    operationResults = Res.commitSucceeded;
                else
                    operationResults = Res.commitFailed;
            }

            StarTeamVCSOperations.setWithinCommitBrowser(null);
            // This runs on every exit path, so setRunnerListener() must be called before
            // performAction(). The outcome is carried only in the message.
            runnerListener.processFinished(true, operationResults);
            StarTeamVCSUtils.refreshFilesItemsPane(browser);
        }
    }

    /**
     * Sets the listener that the operations are being reported to.
     *
     * @param aListener OutputRunnerListener
     */
    public void setRunnerListener(OutputRunnerListener aListener) {
        runnerListener = aListener;
    }

    /**
     * Creates the commit property page, filled with the modified items
     * of the active project.
     *
     * @return PropertyPage, or null if there is nothing to commit
     */
    public PropertyPage getPropertyPage() {
        // The page is built once per action. A null result is not stored, so a later call tries
        // again.
        if (commitPropertyPage == null) {
            View view;
            Folder stRootFolder;
            com.caltalix.starteam.Project stProject;
            ItemList modifiedItems = null;
            boolean notInView = false;

            // Get the item(s) to be committed.
            Project activeProject = browser.getActiveProject();
            stRootFolder = StarTeamVCSUtils.getStRootFolder(activeProject);
            if (stRootFolder == null)
                return null;
            view = ((Item) stRootFolder).getView();
            stProject = view.getProject();

            // A string literal is interned, so this lock is shared with any other code that
            // synchronizes on "".
            synchronized ("") {
                // The cached status is reused only when it belongs to the active project and has
                // items. It is copied into a new list while the lock is held.
                if ((StarTeamVCSUtils.projectStatusUrl != null)
                    && StarTeamVCSUtils.projectStatusUrl.equals(activeProject.getUrl())
                    && (StarTeamVCSUtils.projectStatusModifiedItems.size() > 0)) {
                    modifiedItems = new ItemList();

                    for (int i = 0; i < StarTeamVCSUtils.projectStatusModifiedItems.size(); i++) {
                        modifiedItems.addItem((Item) StarTeamVCSUtils.projectStatusModifiedItems
                                .get(i));
                    }
                    notInView = StarTeamVCSUtils.projectStatusNotInViewFile;
                }
            }

            // Without usable cached status, the modified items are collected from the root folder.
            if (modifiedItems == null) {
                modifiedItems = new ItemList();

                StarTeamVCSUtils.getModifiedItems(stRootFolder, modifiedItems);

                // Not-in-view files are looked for only when no modified item was found.
                if (modifiedItems.size() == 0) {
                    // No item to commit.
                    notInView = StarTeamVCSUtils.isAtLeastOneFileNotInView(activeProject);
                }
            }

            if ((modifiedItems.size() == 0)
                && (!notInView)) {
                // There is no file to be comitted and no 'Not in View' file
                return null;
            }

            try {
                // Package up the selections and start the commit process.
                checkinPanel = new CheckinPanel(null,
                        view,
                        StarTeamVCSUtils.getProcessItem(view),
                        modifiedItems,
                        true,
                        FileMethods.getClientCheckinEOL(),
                        FileMethods.getDefaultCheckinLock(),
                        ProcessItemSupport.requiresProcessRules(stProject),
                        FileMethods.requiresCheckinComment(stProject));

                checkinPanel.removeCommentPanel();
                commitPropertyPage = new CommitPropertyPage(checkinPanel);
            }
            catch (Exception e) {
                // If the panel cannot be built, commitPropertyPage stays null, so null is returned
                // and the next call retries.
                StarTeamVCSUtils.showErrorMessage(e);
            }
        }

        return commitPropertyPage;
    }

    /**
     * Indicates whether the commit operation was performed successfully to the StarTeam server
     * or not.
     *
     * @return boolean
     */
    public boolean wasCommitSuccessfull() {
        return commitSuccessful;
    }

    /**
     * Requests cancellation of the commit; the current operation is
     * terminated and the remaining operations are not processed.
     */
    public void cancelOperation() {
        // The running operation is cancelled before the flag is set, which also stops
        // performAction() at its next check.
        StarTeamVCSOperations.cancelOperation();
        cancelled = true;
    }

    /**
     * Identifies that the performAction operation support cancellation requests from the user.
     *
     * @return boolean true
     */
    public boolean isCancellable() {
        return true;
    }

    /**
     * Returns the cancellation message if the operation was cancelled,
     * otherwise an empty string.
     *
     * @return String
     */
    public String getErrorMessage() {
        // The message is empty unless the commit was cancelled; failures alone give no message
        // here.
        if (cancelled)
            return Res.commitCancelledMessage;
        else
            return "";
    }
}
