package com.borland.primetime.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;

/**
 * A border of etched lines along chosen edges, used as a separator. The edges
 * are given as a bit mask with four bits per edge, in the order of Insets:
 * bits 0-3 the top edge, 4-7 the left, 8-11 the bottom and 12-15 the right.
 * Each set bit of an edge draws one line, from the edge inwards, alternately
 * in the shadow and the highlight colour: 0xF at the top draws a double etched
 * line along the top edge.
 */
public class EdgeBorder extends AbstractBorder {
  private int edges;

  public EdgeBorder(int edges) {
    this.edges = edges;
  }

  private int bits(int edge) {
    return (edges >> (edge * 4)) & 0xF;
  }

  private static int width(int bits) {
    int width = 0;
    for (int i = 0; i < 4; i++) {
      if ((bits & (1 << i)) != 0)
        width = i + 1;
    }
    return width;
  }

  public Insets getBorderInsets(Component c) {
    return new Insets(width(bits(0)), width(bits(1)), width(bits(2)), width(bits(3)));
  }

  public Insets getBorderInsets(Component c, Insets insets) {
    Insets i = getBorderInsets(c);
    insets.top = i.top;
    insets.left = i.left;
    insets.bottom = i.bottom;
    insets.right = i.right;
    return insets;
  }

  public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
    Color shadow = UIManager.getColor("controlShadow");
    Color highlight = UIManager.getColor("controlLtHighlight");
    if (shadow == null)
      shadow = Color.gray;
    if (highlight == null)
      highlight = Color.white;
    Color old = g.getColor();
    for (int edge = 0; edge < 4; edge++) {
      int bits = bits(edge);
      for (int i = 0; i < 4; i++) {
        if ((bits & (1 << i)) == 0)
          continue;
        g.setColor(i % 2 == 0 ? shadow : highlight);
        switch (edge) {
          case 0: g.drawLine(x, y + i, x + width - 1, y + i); break;
          case 1: g.drawLine(x + i, y, x + i, y + height - 1); break;
          case 2: g.drawLine(x, y + height - 1 - i, x + width - 1, y + height - 1 - i); break;
          default: g.drawLine(x + width - 1 - i, y, x + width - 1 - i, y + height - 1); break;
        }
      }
    }
    g.setColor(old);
  }
}
