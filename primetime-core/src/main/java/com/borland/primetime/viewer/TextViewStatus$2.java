/*
 * Status-bar button for the caret position group, showing text only and sharing the owner's
 * border. The preferred width is sized for a wide placeholder position, so the button does not
 * jump as the caret moves. The minimum width fits only the text currently shown. Both sizes take
 * their height from the filename label.
 */
package com.borland.primetime.viewer;

import com.borland.primetime.actions.ActionButton;
import com.borland.primetime.util.Platform;

import java.awt.Dimension;
import java.awt.font.FontRenderContext;

import javax.swing.Action;

class TextViewStatus$2 extends ActionButton {
  private final TextViewStatus owner;

  public Dimension getPreferredSize() {
    FontRenderContext frc = new FontRenderContext(null, false, false);

    // Measures a fixed placeholder with five line digits and three column digits, then adds 32
    // pixels of padding.
    int width = (int) getFont().getStringBounds("99999:999", frc).getWidth() +
        32;
    if (Platform.LINUX) {
      width += 7;
    }
    return new Dimension(width,
                         TextViewStatus.getFilenameLabel(owner).getPreferredSize()
                         .height);
  }

  public Dimension getMinimumSize() {
    FontRenderContext frc = new FontRenderContext(null, false, false);

    int width = (int) getFont().getStringBounds(TextViewStatus.
                                                getPositionGroup(owner).
                                                getShortText(), frc).
        getWidth() + 32;
    return new Dimension(width,
                         TextViewStatus.getFilenameLabel(owner).getPreferredSize()
                         .height);
  }

  TextViewStatus$2(TextViewStatus f, Object obj, Action a) {
    super(obj, a);
    owner = f;
    setShowText(true);
    setShowIcon(false);
    setBorder(owner.border);
  }

}
