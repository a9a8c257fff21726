/*
 * Shows given bytes as the browser's local revision: the view is made read-only, labeled with the
 * url's name, full name and time, filled with the bytes decoded in the given encoding, then
 * scrolled to the top with its undo history cleared.
 */
package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.vfs.Url;

import java.util.Date;

class VCSCommitBrowser$26
        implements Runnable {
  private final Url url;
  private final long time;
  private final byte[] content;
  private final String encoding;
  private final VCSCommitBrowser browser;

  public void run() {
    VCSCommitBrowser.localRevViewOf(this.browser).setEditable(false);
    // A failure here, such as an unsupported encoding name, is only printed; the reset steps below
    // still run.
    try {
      VCSCommitBrowser.localRevViewOf(this.browser).setFileInfo(this.url.
          getName(), this.url.getFullName(), new Date(this.time));
      VCSCommitBrowser.localRevViewOf(this.browser).getEditorPane().
          setText(new String(this.content, this.encoding));
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    VCSCommitBrowser.localRevViewOf(this.browser).getEditorPane().
        setTopLine(1);
    VCSCommitBrowser.localRevViewOf(this.browser).getEditorDocument().
        getUndoManager().discardAllEdits();
    VCSCommitBrowser.localRevViewOf(this.browser).getEditorPane().
        setCaretPosition(0);
  }

  VCSCommitBrowser$26(VCSCommitBrowser browser, Url url, long time,
                      byte[] content, String encoding) {
    this.browser = browser;
    this.url = url;
    this.time = time;
    this.content = content;
    this.encoding = encoding;
  }
}
