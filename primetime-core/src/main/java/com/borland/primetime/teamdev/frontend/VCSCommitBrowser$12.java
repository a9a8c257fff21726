/*
 * Clears the browser's comment area; as a Runnable it can be posted to the Swing event thread.
 */
package com.borland.primetime.teamdev.frontend;

class VCSCommitBrowser$12
        implements Runnable {
  private final VCSCommitBrowser browser;

  public void run() {
    VCSCommitBrowser.commentAreaOf(this.browser).setText("");
  }

  VCSCommitBrowser$12(VCSCommitBrowser browser) {
    this.browser = browser;
  }
}
