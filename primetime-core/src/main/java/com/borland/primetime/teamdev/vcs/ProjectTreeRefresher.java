package com.borland.primetime.teamdev.vcs;

import com.borland.primetime.ide.Browser;

/**
 * Refreshes the project tree of a browser; queued on the event thread after
 * files are removed.
 */
class ProjectTreeRefresher implements Runnable {
  private final Browser browser;

  ProjectTreeRefresher(Browser browser) {
    this.browser = browser;
  }

  public void run() {
    browser.getProjectView().refreshTree();
  }
}
