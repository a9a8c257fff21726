/*
 * Runs the project status view for a browser on its own thread with no commit action; unlike the
 * commit variant, exceptions are not caught.
 */
package com.borland.primetime.teamdev.starteam;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.teamdev.vcs.VCSUtils;

class ProjectStatusThread
    extends Thread
{
    private final Browser browser;

    public void run()
    {
        VCSUtils.showProjectStatus(browser, null);
    }

    ProjectStatusThread(Browser browser)
    {
        this.browser = browser;
    }

}
