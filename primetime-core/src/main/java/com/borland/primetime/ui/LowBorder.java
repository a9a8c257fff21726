package com.borland.primetime.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;

/**
 * A thin lowered border, one pixel of shadow on the top and left and of
 * highlight on the bottom and right, with one pixel of space inside; used for
 * the cells of status bars.
 */
public class LowBorder extends AbstractBorder {
  public Insets getBorderInsets(Component c) {
    return new Insets(2, 2, 2, 2);
  }

  public Insets getBorderInsets(Component c, Insets insets) {
    insets.top = insets.left = insets.bottom = insets.right = 2;
    return insets;
  }

  public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
    Color shadow = UIManager.getColor("controlShadow");
    Color highlight = UIManager.getColor("controlLtHighlight");
    Color old = g.getColor();
    g.setColor(shadow != null ? shadow : Color.gray);
    g.drawLine(x, y, x + width - 1, y);
    g.drawLine(x, y, x, y + height - 1);
    g.setColor(highlight != null ? highlight : Color.white);
    g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
    g.drawLine(x + width - 1, y, x + width - 1, y + height - 1);
    g.setColor(old);
  }
}
