/*
 * Closes every message tab in the array returned by getTabs, then gives focus to the browser if
 * the message view had it before.
 */
package com.borland.primetime.ide;

import com.borland.primetime.ui.Util;
import com.borland.primetime.util.VetoException;

class CloseAllMessageTabs implements Runnable {
  private final Browser browser;

  public void run() {
    MessageView messageView = browser.getMessageView();
    messageView.popupMenu.setVisible(false);
    boolean hasFocus = Util.checkHasFocus(messageView);
    MessageCategory[] items = messageView.getTabs();
    for (int i = 0; i < items.length; i++) {
      // A vetoed tab stays open and the loop moves on to the next one.
      try {
        messageView.removeTab(items[i]);
      }
      catch (VetoException _e) {
      }
      ;
    }

    if (hasFocus) {
      browser.requestFocus();
    }
  }

  CloseAllMessageTabs(Browser browser) {
    this.browser = browser;
  }
}
