/*
 * Ends the busy state set up by VCSCommitBrowser$4: closes its busy dialog and re-enables the main
 * tabs, file table and detail tabs with normal cursors.
 */
package com.borland.primetime.teamdev.frontend;

import java.awt.Cursor;

class VCSCommitBrowser$2
        implements Runnable {
  private final VCSCommitBrowser browser;

  public void run() {
    // With no dialog set, only the dialog steps are skipped; the components are re-enabled either
    // way.
    if (VCSCommitBrowser.dialogOf(this.browser) != null) {
      VCSCommitBrowser.dialogOf(this.browser).setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      VCSCommitBrowser.dialogOf(this.browser).dispose();
    }
    VCSCommitBrowser.mainTabsOf(this.browser).setEnabled(true);
    VCSCommitBrowser.fileTableOf(this.browser).setEnabled(true);
    VCSCommitBrowser.detailTabsOf(this.browser).setEnabled(true);
    VCSCommitBrowser.detailTabsOf(this.browser).setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    VCSCommitBrowser.mainTabsOf(this.browser).setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    VCSCommitBrowser.fileTableOf(this.browser).setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
  }

  VCSCommitBrowser$2(VCSCommitBrowser browser) {
    this.browser = browser;
  }
}
