/*
 * Shows the project status for one browser and commit action on its own thread, so callers can
 * start it without waiting for the status work. The work happens in run, so it needs start()
 * rather than a direct call.
 */
package com.borland.primetime.teamdev.clearcase;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.teamdev.vcs.CommitAction;
import com.borland.primetime.teamdev.vcs.VCSUtils;

/**
 * Thread that shows the project status.
 */
class ProjectStatusThread2 extends Thread {
  private final CommitAction commitAction;
  private final Browser browser;

  public void run() {
    VCSUtils.showProjectStatus(browser, commitAction);
  }

  ProjectStatusThread2(Browser browser, CommitAction ca) {
    this.browser = browser;
    commitAction = ca;
  }

}
