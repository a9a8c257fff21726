/*
 * Zoom-out action: each use lowers the shared editor font size by one, through the owning status
 * panel.
 */
package com.borland.primetime.viewer;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;

class TextViewStatus$8 extends BrowserAction {
  private final TextViewStatus owner;

  public void actionPerformed(Browser browser) {
    TextViewStatus.adjustFontSize(owner, -1);
  }

  TextViewStatus$8(TextViewStatus f, String s, char c, String ss) {
    super(s, c, ss);
    owner = f;
  }

}
