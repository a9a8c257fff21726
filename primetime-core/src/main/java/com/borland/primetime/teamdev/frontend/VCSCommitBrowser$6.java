/*
 * Action that calls setEnableElements(false) on the browser's file table model, matching
 * VCSCommitBrowser$11.
 */
package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.actions.UpdateAction;

import java.awt.event.ActionEvent;

class VCSCommitBrowser$6
        extends UpdateAction {
  private final VCSCommitBrowser browser;

  public void actionPerformed(ActionEvent event) {
    VCSCommitBrowser.tableModelOf(this.browser).setEnableElements(false);
  }

  /**
   * Enabled on each update only while the model does not report that no files are selected.
   */
  public void update(Object updateElement) {
    setEnabled(!VCSCommitBrowser.tableModelOf(this.browser).
               areNoFilesSelected());
  }

  VCSCommitBrowser$6(VCSCommitBrowser browser, String shortText,
                     char mnemonic, String longText) {
    super(shortText, mnemonic, longText);
    this.browser = browser;
  }
}
