/*
 * Reset-zoom action that shifts the font size by the default size minus the current size. For
 * example, a current size of 14 with a default of 12 applies a change of -2.
 */
package com.borland.primetime.viewer;

import com.borland.primetime.editor.DisplayPropertyGroup;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;

class TextViewStatus$5 extends BrowserAction {
  private final TextViewStatus owner;

  public void actionPerformed(Browser browser) {
    int defaultFontSize = DisplayPropertyGroup.DEFAULT_FONT_SIZE.getInteger();
    int fontSize = DisplayPropertyGroup.FONT_SIZE.getInteger();
    TextViewStatus.adjustFontSize(owner, defaultFontSize - fontSize);
  }

  TextViewStatus$5(TextViewStatus f, String s, char c, String ss) {
    super(s, c, ss);
    owner = f;
  }

}
