package com.borland.primetime.teamdev.cvsimp;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.teamdev.vcs.VCSUtils;

/**
 * Opens the commit browser for the active project off the event thread,
 * with the CVS commit action.
 */
class CommitThread extends Thread {
  private final Browser browser;
  private final CommitOptions options;

  CommitThread(Browser browser, CommitOptions options) {
    this.browser = browser;
    this.options = options;
  }

  public void run() {
    VCSUtils.showProjectStatus(browser, options);
  }
}
