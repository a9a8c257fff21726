/*
 * List selection listener that passes every selection change, adjusting ones included, on to the
 * browser's handleSelectionEvent.
 */
package com.borland.primetime.teamdev.frontend;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class VCSCommitBrowser$20
        implements ListSelectionListener {
  private final VCSCommitBrowser browser;

  public void valueChanged(ListSelectionEvent listSelectionEvent) {
    VCSCommitBrowser.handleSelectionEvent(this.browser, listSelectionEvent);
  }

  VCSCommitBrowser$20(VCSCommitBrowser browser) {
    this.browser = browser;
  }
}
