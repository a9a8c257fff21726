/*
 * Combines several icons into one. The total size is computed again on each call from the non-null
 * icons. Painting centres each icon across the axis it is not stacked along. findHit passes a
 * point to the icons that implement IconClickTarget.
 */
package com.borland.primetime.ui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;

import javax.swing.Icon;

/**
 * Several icons painted side by side (orientation 0) or one above the other
 * (any other orientation), with a gap between them.
 */
public class CompositeIcon implements Icon {
  private Icon[] icons;
  private int gap;
  private int orientation;

  public CompositeIcon(Icon[] icons, int gap, int orientation) {
    this.icons = icons;
    this.gap = gap;
    this.orientation = orientation;
  }

  /**
   * @return the IconClickTarget among the icons that <code>p</code> hits, or null.
   */
  public Icon findHit(Point p) {
    // Checks in array order and returns the first hit. The point is passed unchanged, so it must
    // be in whatever coordinates each target's isHit expects.
    for (int i = 0; i < icons.length; i++) {
      if (icons[i] instanceof IconClickTarget && ((IconClickTarget)icons[i]).isHit(p))
        return icons[i];
    }
    return null;
  }

  public void paintIcon(Component c, Graphics g, int x, int y) {
    int width = getIconWidth();
    int height = getIconHeight();
    for (int i = 0; i < icons.length; i++) {
      // Null entries are skipped here and in both size methods, so they take no space and add no
      // gap.
      if (icons[i] == null)
        continue;
      if (orientation == 0) {
        // Each icon is centred vertically in the total height. For example, a height of 16 and an
        // icon 10 high give an offset of 3.
        icons[i].paintIcon(c, g, x, y + (height - icons[i].getIconHeight()) / 2);
        x += icons[i].getIconWidth() + gap;
      }
      else {
        icons[i].paintIcon(c, g, x + (width - icons[i].getIconWidth()) / 2, y);
        y += icons[i].getIconHeight() + gap;
      }
    }
  }

  public int getIconWidth() {
    int size = 0;
    for (int i = 0; i < icons.length; i++) {
      // A gap is added only once size is above zero, so n icons get n - 1 gaps. For example,
      // widths 16 and 16 with gap 2 give 34.
      if (icons[i] != null)
        size = orientation == 0 ? size + icons[i].getIconWidth() + (size > 0 ? gap : 0)
                                : Math.max(size, icons[i].getIconWidth());
    }
    return size;
  }

  public int getIconHeight() {
    int size = 0;
    for (int i = 0; i < icons.length; i++) {
      if (icons[i] != null)
        size = orientation != 0 ? size + icons[i].getIconHeight() + (size > 0 ? gap : 0)
                                : Math.max(size, icons[i].getIconHeight());
    }
    return size;
  }
}
