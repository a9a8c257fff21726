/*
 * Paints and sizes an editor's text within a WrappedPlainView layout. For the length of one paint
 * call, paint creates a LinePainter when the view sits in an EditorPane over an EditorDocument.
 * While that painter is set, the two text-drawing hooks send each run through it; otherwise they
 * fall back to plain drawing. With line wrap off, the preferred and minimum X spans, and the width
 * given to setSize, are raised to the longest line's width.
 */
package com.borland.primetime.editor;

import java.awt.Container;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Shape;

import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.Segment;
import javax.swing.text.Utilities;
import javax.swing.text.WrappedPlainView;

/**
 * A view of an EditorDocument that wraps long lines at the width of the editor and paints the
 * style runs of each line as EditorView does. With line wrap off, lines keep their full width and
 * the view grows wide enough for the longest one.
 */
public class WrappedEditorView extends WrappedPlainView {
  private boolean lineWrap = true;
  /**
   * Set only while paint runs; null selects the superclass's plain drawing.
   */
  private LinePainter drawer;

  public boolean getLineWrap() {
    return lineWrap;
  }

  public void setLineWrap(boolean lineWrap) {
    this.lineWrap = lineWrap;
    // Both axes change, since wrapping alters the line count and so the height as well as the
    // width.
    preferenceChanged(null, true, true);
  }

  public void paint(Graphics g, Shape allocation) {
    Container c = getContainer();
    if (c instanceof EditorPane && getDocument() instanceof EditorDocument) {
      drawer = new LinePainter((EditorPane) c, this);
    }
    try {
      super.paint(g, allocation);
    }
    finally {
      // Cleared in finally, so a draw made outside paint, or after a failed paint, does not use
      // this painter.
      drawer = null;
    }
  }

  private int drawStyled(Graphics g, int x, int y, int p0, int p1, boolean selected) throws BadLocationException {
    Element root = getElement();
    // The index of p0's line picks the styled leaf to draw and tells the painter which line it is
    // on; the cast holds because drawer is set only over an EditorDocument.
    int line = root.getElementIndex(p0);
    Element leaf = root.getElement(line);
    drawer.startLine(line);
    return TextUtilities.drawStyledText(drawer, g, (EditorDocument.StyledLeafElement) leaf, selected, x, y, p0, p1);
  }

  protected int drawUnselectedText(Graphics g, int x, int y, int p0, int p1) throws BadLocationException {
    if (drawer == null) {
      return super.drawUnselectedText(g, x, y, p0, p1);
    }
    return drawStyled(g, x, y, p0, p1, false);
  }

  protected int drawSelectedText(Graphics g, int x, int y, int p0, int p1) throws BadLocationException {
    if (drawer == null) {
      return super.drawSelectedText(g, x, y, p0, p1);
    }
    return drawStyled(g, x, y, p0, p1, true);
  }

  /**
   * The width of the longest line, tabs expanded.
   */
  private float getLongestLineWidth() {
    Container c = getContainer();
    if (c == null) {
      return 0;
    }
    FontMetrics metrics = c.getFontMetrics(c.getFont());
    Element root = getElement();
    Segment segment = SegmentPool.getSharedSegment();
    int widest = 0;
    try {
      for (int i = 0; i < root.getElementCount(); i++) {
        Element line = root.getElement(i);
        // The last line's end offset can lie one past the document length, so it is clamped before
        // the text is read.
        int end = Math.min(line.getEndOffset(), getDocument().getLength());
        getDocument().getText(line.getStartOffset(), end - line.getStartOffset(), segment);
        widest = Math.max(widest, Utilities.getTabbedTextWidth(segment, metrics, 0, this, line.getStartOffset()));
      }
    }
    catch (BadLocationException ex) {
    }
    finally {
      // Released in finally; if a read fails, the widest width found so far is still used.
      SegmentPool.releaseSharedSegment(segment);
    }
    // Example: a widest line of 300 with left and right insets of 2 each gives 305.
    return widest + getLeftInset() + getRightInset() + 1;
  }

  public float getPreferredSpan(int axis) {
    if (axis == X_AXIS && !lineWrap) {
      return getLongestLineWidth();
    }
    return super.getPreferredSpan(axis);
  }

  public float getMinimumSpan(int axis) {
    if (axis == X_AXIS && !lineWrap) {
      return getLongestLineWidth();
    }
    return super.getMinimumSpan(axis);
  }

  public void setSize(float width, float height) {
    if (!lineWrap) {
      // Example: a 200-wide editor whose longest line measures 305 lays out at 305, so the line is
      // not wrapped.
      width = Math.max(width, getLongestLineWidth());
    }
    super.setSize(width, height);
  }

  public WrappedEditorView(Element elem, boolean wordWrap) {
    super(elem, wordWrap);
  }
}
