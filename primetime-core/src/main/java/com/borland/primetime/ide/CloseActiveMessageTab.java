/*
 * Closes the message view's selected tab. If the message view held focus beforehand, focus then
 * moves to the first focusable component of the view when the view stays visible, or to the
 * browser window otherwise.
 */
package com.borland.primetime.ide;

import com.borland.primetime.ui.Util;
import com.borland.primetime.util.VetoException;

import java.awt.Component;
import java.awt.KeyboardFocusManager;

import javax.swing.LayoutFocusTraversalPolicy;

class CloseActiveMessageTab implements Runnable {
  private final Browser browser;

  public void run() {
    MessageView messageView = browser.getMessageView();
    messageView.popupMenu.setVisible(false);
    // Focus is sampled before the tab is removed, because removing it can move or drop focus.
    boolean hasFocus = Util.checkHasFocus(messageView);
    int index = messageView.tabs.getSelectedIndex();
    if (index > -1) {
      try {
        messageView.removeTab((MessageCategory) messageView.tabs.getIconAt(index), false);
      }
      catch (VetoException _e) {
      }
      ;
      // A veto leaves the tab open, but the focus handling below still runs.
      if (hasFocus) {
        Component c;
        if (messageView.isVisible()
            ) {
          c = new LayoutFocusTraversalPolicy().getFirstComponent(messageView);
        }
        else {
          KeyboardFocusManager.getCurrentKeyboardFocusManager().clearGlobalFocusOwner();
          c = browser;
        }

        if (c != null) {
          c.requestFocus();
        }
      }
    }
  }


  CloseActiveMessageTab(Browser browser) {
    this.browser = browser;
  }
}
