/*
 * Clicking the summary area selects all of its text while it holds only the no-summary
 * placeholder, so typing replaces the placeholder instead of appending to it.
 */
package com.borland.primetime.teamdev.frontend;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class VCSCommitBrowser$18
        extends MouseAdapter {
  private final VCSCommitBrowser browser;

  public void mouseClicked(MouseEvent e) {
    if (VCSCommitBrowser.summaryAreaOf(this.browser).getText().trim().equals(VCSCommitBrowser.
        NO_SUMMARY_COMMENT)) {
      VCSCommitBrowser.summaryAreaOf(this.browser).selectAll();
    }
  }

  VCSCommitBrowser$18(VCSCommitBrowser browser) {
    this.browser = browser;
  }
}
