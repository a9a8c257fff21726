/*
 * Change listener that calls the browser's onMainTabChangedOf for each change event, without
 * looking at the event.
 */
package com.borland.primetime.teamdev.frontend;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class VCSCommitBrowser$22
        implements ChangeListener {
  private final VCSCommitBrowser browser;

  public void stateChanged(ChangeEvent e) {
    VCSCommitBrowser.onMainTabChangedOf(this.browser);
  }

  VCSCommitBrowser$22(VCSCommitBrowser browser) {
    this.browser = browser;
  }
}
