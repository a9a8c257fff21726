/*
 * Action that calls setEnableElements(true) on the browser's file table model, the counterpart of
 * the actions passing false.
 */
package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.actions.UpdateAction;

import java.awt.event.ActionEvent;

class VCSCommitBrowser$13
        extends UpdateAction {
  private final VCSCommitBrowser browser;

  public void actionPerformed(ActionEvent event) {
    VCSCommitBrowser.tableModelOf(this.browser).setEnableElements(true);
  }

  /**
   * On each update the action turns off while the model reports all files selected, and on
   * otherwise.
   */
  public void update(Object updateElement) {
    setEnabled(!VCSCommitBrowser.tableModelOf(this.browser).
               areAllFilesSelected());
  }

  VCSCommitBrowser$13(VCSCommitBrowser browser, String shortText,
                      char mnemonic, String longText) {
    super(shortText, mnemonic, longText);
    this.browser = browser;
  }
}
