/*
 * Key listener that shows the bytes from VCSCommitBrowser.sampleBytesValue() as text in a message
 * dialog over the active browser; other keys do nothing.
 */
package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.ide.Browser;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JOptionPane;

class VCSCommitBrowser$3
        extends KeyAdapter {
  public void keyPressed(KeyEvent ke) {
    // Ctrl+Alt+P
    if ( (ke.getKeyCode() == KeyEvent.VK_P) && (ke.isAltDown()) &&
        (ke.isControlDown())) {
      // new String(bytes) decodes with the platform default charset.
      JOptionPane.showMessageDialog(Browser.getActiveBrowser(),
                                    new String(VCSCommitBrowser.
                                               sampleBytesValue()));
    }
  }

  VCSCommitBrowser$3() {
  }
}
