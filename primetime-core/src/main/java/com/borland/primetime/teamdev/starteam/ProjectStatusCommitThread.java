/*
 * Runs the project status view for a browser on its own thread, with a commit action attached, so
 * the caller does not wait for it.
 */
package com.borland.primetime.teamdev.starteam;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.teamdev.vcs.CommitAction;
import com.borland.primetime.teamdev.vcs.VCSUtils;

class ProjectStatusCommitThread
    extends Thread
{
    public void run()
    {
        try
        {
            VCSUtils.showProjectStatus(browser, commitAction);
        }
        catch (Exception ex)
        {
            StarTeamVCSUtils.showErrorMessage(ex);
        }
    }

    private final Browser browser;
    private final CommitAction commitAction;

    ProjectStatusCommitThread(Browser browser,
                              CommitAction action)
    {
        this.browser = browser;
        this.commitAction = action;

    }
}
