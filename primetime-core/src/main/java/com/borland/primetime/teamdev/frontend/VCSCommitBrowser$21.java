/*
 * Change listener that refreshes the browser's personal tree through refreshPersonalTreeOf on
 * every change event it receives.
 */
package com.borland.primetime.teamdev.frontend;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class VCSCommitBrowser$21
        implements ChangeListener {
  private final VCSCommitBrowser browser;

  public void stateChanged(ChangeEvent e) {
    VCSCommitBrowser.refreshPersonalTreeOf(this.browser);
  }

  VCSCommitBrowser$21(VCSCommitBrowser browser) {
    this.browser = browser;
  }
}
