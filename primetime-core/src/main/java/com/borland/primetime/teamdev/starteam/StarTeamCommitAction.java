/*
 * Commit action that lets the user review modified items and then applies the commit in six
 * ordered steps. getPropertyPage builds the check-in panel once there is something to commit, and
 * performAction later hands that panel to the commit step. performAction runs deletes, commits,
 * removes, checkouts, repository renames and workspace renames in that order. It stops at the
 * first step that fails or once cancelOperation has set the cancel flag. Whatever happens, the
 * finally block reports a cancelled, succeeded or failed message to the runner listener and
 * refreshes the browser's file pane.
 */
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
import com.caltalix.starteam.gui.basic.CheckinPanel;
import com.caltalix.starteam.gui.basic.ProcessItemSupport;

import java.util.ArrayList;

class StarTeamCommitAction
    extends CommitAction
{

    private final Browser browser;

    /**
     * Created lazily by getPropertyPage; stays null when there is nothing to commit or the panel
     * could not be built.
     */
    CommitPropertyPage propertyPage;

    /**
     * Must be set through setRunnerListener before performAction, since the finally block always
     * reports to it.
     */
    OutputRunnerListener runnerListener;
    /**
     * Starts true and holds the result of the most recent step that ran.
     */
    boolean commitSuccessful;
    /**
     * Volatile because cancelOperation may be called from another thread while performAction runs;
     * each step's result check reads it.
     */
    volatile boolean cancelled;
    /**
     * Built by getPropertyPage and passed to the commit step; null if the page was never built.
     */
    CheckinPanel checkinPanel;

    public void performAction(VCSFileInfo[] fileInfos)
    {
        try
        {
            // Registers the listener for the duration of the commit; the finally block clears it
            // again.
            StarTeamVCSOperations.setWithinCommitBrowser(runnerListener);
            // The steps take a list, so the array is copied into one, keeping its order.
            ArrayList infos = new ArrayList();
            for (int cnt = 0; cnt < fileInfos.length; cnt++)
            {
                infos.add(fileInfos[cnt]);
            }
            StarTeamVCSOperations.initCancelOperation();

            commitSuccessful = StarTeamVCSOperations.handleFileDeletes(browser,
                infos,
                runnerListener);
            // After each step, a false result or a cancel request skips all later steps; the
            // finally block still runs.
            if (commitSuccessful == false || cancelled == true)
            {
                return;
            }
            commitSuccessful = StarTeamVCSOperations.handleCommits(browser,
                checkinPanel, infos, runnerListener);
            if (commitSuccessful == false || cancelled == true)
            {
                return;
            }
            commitSuccessful = StarTeamVCSOperations.handleRemoves(browser,
                infos, runnerListener);
            if (commitSuccessful == false || cancelled == true)
            {
                return;
            }
            commitSuccessful = StarTeamVCSOperations.handleCheckouts(browser, infos, runnerListener);
            if (commitSuccessful == false || cancelled == true)
            {
                return;
            }
            commitSuccessful = StarTeamVCSOperations.handleRenamesInRepo(browser,
                infos,
                runnerListener);
            if (commitSuccessful == false || cancelled == true)
            {
                return;
            }
            commitSuccessful = StarTeamVCSOperations.handleRenamesInWspace(
                browser,
                infos,
                runnerListener);
        }
        finally
        {
            String sMessage;
            // Cancellation takes priority over the success flag, so a cancel after a successful
            // step still reports as cancelled.
            if (cancelled == true)
            {
                sMessage = Res.commitCancelled;
            }
            else if (commitSuccessful == true)
            {
                sMessage = Res.commitSucceeded;
            }
            else
            {
                sMessage = Res.commitFailed;
            }
            StarTeamVCSOperations.setWithinCommitBrowser(null);
            runnerListener.processFinished(true, sMessage);
            // The file pane is refreshed even when the commit failed or was cancelled, since
            // earlier steps may already have changed files.
            StarTeamVCSUtils.refreshFilesItemsPane(browser);
        }


    }

    public void setRunnerListener(OutputRunnerListener listener)
    {
        this.runnerListener = listener;
    }

    public PropertyPage getPropertyPage()
    {
        // Built only once. When nothing is committable, the page stays null and the check is
        // repeated on the next call.
        if (propertyPage == null)
        {
            boolean canBeCommitted = false;
            Project project = browser.getActiveProject();
            Folder rootFolder = StarTeamVCSUtils.getStRootFolder(project);
            //check if there are anyfiles can be committed to the project
            if (rootFolder == null)
            {
                // Without a root folder for the active project there is nothing to compare, so no
                // page is offered.
                return null;
            }
            com.caltalix.starteam.View view = ( (Item) rootFolder).getView();
            com.caltalix.starteam.Project stProject = view.getProject();
            ItemList itemsToBeCommitted = new ItemList();
            // Fills the list with modified items under the root folder; if it stays empty, the
            // project can still be committed when at least one file is not in the view.
            StarTeamVCSUtils.getModifiedItems(rootFolder, itemsToBeCommitted);
            int cnt = itemsToBeCommitted.size();
            if (cnt > 0)
            {
                canBeCommitted = true;
            }
            else
            {
                canBeCommitted = StarTeamVCSUtils.isAtLeastOneFileNotInView(project);
            }
            if (canBeCommitted == true)
            {
                try
                {
                    checkinPanel = new CheckinPanel(null, view,
                                                    StarTeamVCSUtils.getProcessItem(
                                                        view),
                                                    itemsToBeCommitted, true,
                                                    FileMethods.getClientCheckinEOL(),
                                                    FileMethods.
                                                    getDefaultCheckinLock(),
                                                    ProcessItemSupport.
                                                    requiresProcessRules(
                                                        stProject),
                                                    FileMethods.
                                                    requiresCheckinComment(
                                                        stProject));

                    // The comment panel is removed before the panel is wrapped in the property
                    // page.
                    checkinPanel.removeCommentPanel();
                    propertyPage = new CommitPropertyPage(checkinPanel);
                }
                catch (Exception ex)
                {
                    // A failed panel build is shown to the user and leaves the page null.
                    StarTeamVCSUtils.showErrorMessage(ex);
                }

            }

        }
        return propertyPage;
    }

    public boolean wasCommitSuccessfull()
    {
        return commitSuccessful;
    }

    public void cancelOperation()
    {
        // Cancellation goes to the running operations first, then sets the flag that performAction
        // checks between steps.
        StarTeamVCSOperations.cancelOperation();
        cancelled = true;
    }

    public boolean isCancellable()
    {
        return true;
    }

    public String getErrorMessage()
    {
        // Only a cancel yields a message; any other outcome gives an empty string.
        return cancelled ? Res.commitCancelledMessage : "";
    }

    StarTeamCommitAction(Browser browser)
    {
        this.browser = browser;
        cancelled = false;
        commitSuccessful = true;
        propertyPage = null;

    }

}
