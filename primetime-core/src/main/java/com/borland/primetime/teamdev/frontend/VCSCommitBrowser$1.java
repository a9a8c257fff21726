/*
 * Resets the browser's revision view to its first line, drops its undo history and moves the caret
 * near the start.
 */
package com.borland.primetime.teamdev.frontend;

class VCSCommitBrowser$1
        implements Runnable {
  private final VCSCommitBrowser browser;

  public void run() {
    VCSCommitBrowser.revisionViewOf(this.browser).getEditorPane().
        setTopLine(1);
    // Without this, undo would reach edits made before this reset.
    VCSCommitBrowser.revisionViewOf(this.browser).getEditorDocument().
        getUndoManager().discardAllEdits();
    try {
      VCSCommitBrowser.revisionViewOf(this.browser).getEditorPane().
          setCaretPosition(1);
    }
    catch (Exception ex) {
    }
  }

  VCSCommitBrowser$1(VCSCommitBrowser browser) {
    this.browser = browser;
  }
}
