/*
 * Zoom-in action: each use raises the shared editor font size by one, through the owning status
 * panel.
 */
package com.borland.primetime.viewer;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;

class TextViewStatus$9 extends BrowserAction {
  private final TextViewStatus owner;

  public void actionPerformed(Browser browser) {
    TextViewStatus.adjustFontSize(owner, 1);
  }

  TextViewStatus$9(TextViewStatus f, String s, char c, String ss) {
    super(s, c, ss);
    owner = f;
  }

}
