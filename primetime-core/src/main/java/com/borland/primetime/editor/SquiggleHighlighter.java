/*
 * Draws a wavy underline under a text range, over an optional background fill. Both paint paths
 * compute a rectangle and hand it to paintSquiggle: paint only draws when both ends of the range
 * lie on the same visual line, while paintLayer asks the view for the range's shape and returns
 * the rectangle it painted.
 */
package com.borland.primetime.editor;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.LayeredHighlighter;
import javax.swing.text.Position;
import javax.swing.text.View;

/**
 * Paints a wavy underline under a range of text, the mark of an error. The foreground is the
 * colour of the line; a background other than null fills the range first.
 */
public class SquiggleHighlighter extends LayeredHighlighter.LayerPainter {
  private Color foreground;
  private Color background;

  public SquiggleHighlighter(Color foreground) {
    this.foreground = foreground;
  }

  public SquiggleHighlighter() {
    this(Color.red);
  }

  public void setForeground(Color foreground) {
    this.foreground = foreground;
  }

  public Color getForeground() {
    return foreground;
  }

  public void setBackground(Color background) {
    this.background = background;
  }

  public Color getBackground() {
    return background;
  }

  public void paint(Graphics g, int p0, int p1, Shape bounds, JTextComponent c) {
    try {
      Rectangle r0 = c.modelToView(p0);
      Rectangle r1 = c.modelToView(p1);
      // A range whose ends are on different lines draws nothing here.
      if (r0 != null && r1 != null && r0.y == r1.y) {
        paintSquiggle(g, new Rectangle(r0.x, r0.y, r1.x - r0.x, r0.height));
      }
    }
    catch (BadLocationException e) {
    }
  }

  public Shape paintLayer(Graphics g, int p0, int p1, Shape viewBounds, JTextComponent c, View view) {
    Rectangle r;
    try {
      Shape s = view.modelToView(p0, Position.Bias.Forward, p1, Position.Bias.Backward, viewBounds);
      // Shapes that are not rectangles are reduced to their bounding box.
      r = s instanceof Rectangle ? (Rectangle) s : s.getBounds();
    }
    catch (BadLocationException e) {
      return null;
    }
    paintSquiggle(g, r);
    return r;
  }

  private void paintSquiggle(Graphics g, Rectangle r) {
    if (background != null) {
      g.setColor(background);
      g.fillRect(r.x, r.y, r.width, r.height);
    }
    // A foreground set to null falls back to red.
    g.setColor(foreground != null ? foreground : Color.red);
    // Strokes run between this y and the next row down, two pixels above the bottom edge.
    int y = r.y + r.height - 2;
    for (int x = r.x; x < r.x + r.width; x += 2) {
      // Short strokes going down and up in turn.
      int up = ((x - r.x) / 2) % 2 == 0 ? 0 : 1;
      // Strokes zigzag: from x at y down to x+2 at y+1, then back up to y at x+4. The end is
      // clamped to the right edge, so an odd width ends on a one-pixel stroke.
      g.drawLine(x, y + up, Math.min(x + 2, r.x + r.width), y + 1 - up);
    }
  }
}
