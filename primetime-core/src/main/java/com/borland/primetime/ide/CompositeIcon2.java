/*
 * Paints two icons side by side with a 3-pixel gap. When showFirst is false the first icon is not
 * drawn but its width is still reserved, so width is always first + 3 + second and height is the
 * first icon's.
 */
package com.borland.primetime.ide;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

class CompositeIcon2 implements Icon {
  private final boolean showFirst;
  private final Icon first;
  private final Icon second;

  public int getIconHeight() {
    return first.getIconHeight();
  }

  public int getIconWidth() {
    return first.getIconWidth() + 3 + second.getIconWidth();
  }

  public void paintIcon(Component c, Graphics g, int x, int y) {
    if (showFirst) {
      first.paintIcon(c, g, x, y);
    }
    second.paintIcon(c, g, x + 3 + first.getIconWidth(), y);
  }

  CompositeIcon2(boolean showFirst, Icon first, Icon second) {
    this.showFirst = showFirst;
    this.first = first;
    this.second = second;
  }
}
