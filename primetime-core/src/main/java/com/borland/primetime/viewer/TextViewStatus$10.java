/*
 * Status-bar button for the keymap group that shows text only, with no icon, and takes its border
 * from the owning status panel. Its height comes from the filename label so that the row lines up.
 */
package com.borland.primetime.viewer;

import com.borland.primetime.actions.ActionButton;
import com.borland.primetime.util.Platform;

import java.awt.Dimension;
import java.awt.font.FontRenderContext;

import javax.swing.Action;

class TextViewStatus$10 extends ActionButton {
  private final TextViewStatus owner;

  public Dimension getPreferredSize() {
    FontRenderContext frc = new FontRenderContext(null, false, false);

    String name = TextViewStatus.getKeymapGroup(owner).getShortText();
    // The width follows the current keymap name plus 32 pixels of padding: a name 60 pixels wide
    // gives 92, or 99 on Linux.
    int width = (int) getFont().getStringBounds(name, frc).getWidth() + 32;
    if (Platform.LINUX) {
      width += 7;
    }
    return new Dimension(width,
                         TextViewStatus.getFilenameLabel(owner).getPreferredSize()
                         .height);
  }

  TextViewStatus$10(TextViewStatus f, Object obj, Action a) {
    super(obj, a);
    owner = f;
    setShowText(true);
    setShowIcon(false);
    setBorder(owner.border);
    setToolTipText(Res.keymapToolTip);
  }

}
