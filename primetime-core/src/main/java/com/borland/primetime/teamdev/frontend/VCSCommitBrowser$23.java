/*
 * Change listener that refreshes the browser's detail view through refreshDetailViewOf on every
 * change event, ignoring the event itself.
 */
package com.borland.primetime.teamdev.frontend;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class VCSCommitBrowser$23
        implements ChangeListener {
  private final VCSCommitBrowser browser;

  public void stateChanged(ChangeEvent e) {
    VCSCommitBrowser.refreshDetailViewOf(this.browser);
  }

  VCSCommitBrowser$23(VCSCommitBrowser browser) {
    this.browser = browser;
  }
}
