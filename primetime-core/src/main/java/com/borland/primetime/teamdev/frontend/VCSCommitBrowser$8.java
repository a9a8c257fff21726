/*
 * Enables every element of the commit browser's table model. Its update keeps the action disabled
 * once areAllFilesSelected already reports true, since there is nothing left to enable.
 */
package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.actions.UpdateAction;

import java.awt.event.ActionEvent;

class VCSCommitBrowser$8 extends UpdateAction {
  private final VCSCommitBrowser browser;

  public void actionPerformed(ActionEvent event) {
    VCSCommitBrowser.tableModelOf(browser).setEnableElements(true);
  }

  public void update(Object arg) {
    setEnabled(!VCSCommitBrowser.tableModelOf(browser).areAllFilesSelected());
  }

  VCSCommitBrowser$8(VCSCommitBrowser browser, String name, char mnemonic, String description) {
    super(name, mnemonic, description);
    this.browser = browser;
  }
}
