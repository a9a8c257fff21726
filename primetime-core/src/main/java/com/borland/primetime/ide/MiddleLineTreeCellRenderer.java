/*
 * Tree cell renderer that draws a red horizontal line across the middle of each cell after normal
 * painting; for a 20-pixel-high cell the line sits at y=10.
 */
package com.borland.primetime.ide;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.tree.DefaultTreeCellRenderer;

class MiddleLineTreeCellRenderer extends DefaultTreeCellRenderer {
  public void paintComponent(Graphics g) {
    super.paintComponent(g);

    g.setColor(Color.red);

    Dimension d = getSize();
    int h = d.height / 2;

    g.drawLine(0, h, d.width - 1, h);
  }


  MiddleLineTreeCellRenderer(Object _par1) {
  }
}
