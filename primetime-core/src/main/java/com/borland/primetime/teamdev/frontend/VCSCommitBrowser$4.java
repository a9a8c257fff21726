/*
 * Puts the browser into a busy state: builds and shows a small undecorated dialog carrying the
 * busy label, then disables the main tabs, file table and detail tabs and gives them a wait
 * cursor. VCSCommitBrowser$2 undoes these steps.
 */
package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.ui.DefaultDialog;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;

import javax.swing.JLabel;

class VCSCommitBrowser$4
        implements Runnable {
  private final VCSCommitBrowser browser;

  public void run() {
    // The dialog is stored on the browser so the closing Runnable can find and dispose it.
    VCSCommitBrowser.setDialogOf(this.browser,
                                 new DefaultDialog(this.browser,
                                                   Res.busyDialogTitle,
                                                   false));
    // Swing only allows removing decorations before the dialog is displayable, so this must
    // precede pack and show.
    VCSCommitBrowser.dialogOf(this.browser).setUndecorated(true);
    VCSCommitBrowser.dialogOf(this.browser).getContentPane().setBackground(new
        Color(206, 207, 255));
    VCSCommitBrowser.dialogOf(this.browser).getContentPane().setLayout(new
        FlowLayout(FlowLayout.CENTER, 10, 10));
    JLabel label = new JLabel(Res.busyLabelText);
    VCSCommitBrowser.dialogOf(this.browser).getContentPane().add(label);
    VCSCommitBrowser.dialogOf(this.browser).setFocusable(false);
    VCSCommitBrowser.dialogOf(this.browser).setCursor(new Cursor(
        Cursor.WAIT_CURSOR));
    VCSCommitBrowser.mainTabsOf(this.browser).setEnabled(false);
    VCSCommitBrowser.fileTableOf(this.browser).setEnabled(false);
    VCSCommitBrowser.detailTabsOf(this.browser).setEnabled(false);
    VCSCommitBrowser.detailTabsOf(this.browser).setCursor(new Cursor(
        Cursor.WAIT_CURSOR));
    VCSCommitBrowser.mainTabsOf(this.browser).setCursor(new Cursor(
        Cursor.WAIT_CURSOR));
    VCSCommitBrowser.fileTableOf(this.browser).setCursor(new Cursor(
        Cursor.WAIT_CURSOR));
    // pack sizes the dialog to the label and its 10-pixel gaps before it is shown.
    VCSCommitBrowser.dialogOf(this.browser).pack();
    VCSCommitBrowser.dialogOf(this.browser).show();
  }

  VCSCommitBrowser$4(VCSCommitBrowser browser) {
    this.browser = browser;
  }
}
