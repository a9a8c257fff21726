package com.borland.primetime.ui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.Icon;

/**
 * An icon that can be clicked, like the close button on a tab. It remembers
 * where it was last painted, so a mouse point can be tested against it.
 */
public class IconClickTarget implements Icon {
  private Icon icon;
  private Rectangle bounds = new Rectangle();

  public IconClickTarget(Icon icon) {
    this.icon = icon;
  }

  /**
   * @return true if <code>p</code>, in the coordinates the icon was painted
   * in, lies on the icon.
   */
  public boolean isHit(Point p) {
    return bounds.contains(p);
  }

  public void paintIcon(Component c, Graphics g, int x, int y) {
    bounds.setBounds(x, y, getIconWidth(), getIconHeight());
    icon.paintIcon(c, g, x, y);
  }

  public int getIconWidth() {
    return icon.getIconWidth();
  }

  public int getIconHeight() {
    return icon.getIconHeight();
  }
}
