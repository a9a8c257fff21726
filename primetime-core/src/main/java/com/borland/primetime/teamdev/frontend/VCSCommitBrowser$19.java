/*
 * Caret listener that hands each caret change to the browser's handleCaretEvent, passing the event
 * unchanged.
 */
package com.borland.primetime.teamdev.frontend;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

class VCSCommitBrowser$19
        implements CaretListener {
  private final VCSCommitBrowser browser;

  public void caretUpdate(CaretEvent ce) {
    VCSCommitBrowser.handleCaretEvent(this.browser, ce);
  }

  VCSCommitBrowser$19(VCSCommitBrowser browser) {
    this.browser = browser;
  }
}
