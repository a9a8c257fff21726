/*
 * Editor pane whose preferred width is pinned to its parent's width while line wrap is on, with
 * wrap changes announced as a "lineWrap" property event. Inside a viewport, lines are counted from
 * where the document end is laid out.
 */
package com.borland.primetime.editor;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JViewport;
import javax.swing.text.BadLocationException;

public class WrappableEditorPane extends EditorPane {
  private boolean lineWrap = false;
  public final static String PROPERTY_LINE_WRAP = "lineWrap";

  public Dimension getPreferredSize() {
    Dimension dim = super.getPreferredSize();
    // The parent's width is read directly, so the pane needs a parent whenever wrapping is on.
    if (lineWrap) dim.width = getParent().getWidth();
    return dim;
  }

  public int getLineCount() {
    // Inside a viewport, count lines from the view position of the document end
    int lines;
    try {
      if (getParent() instanceof JViewport) {
        JViewport viewport = (JViewport) getParent();
        Rectangle rect = modelToView(getDocument().getLength());
        // Example: end drawn at y=45 with fontHeight 15 gives 45/15+1 = 4 lines.
        lines = rect == null ? 0 : rect.y / fontHeight + 1;
      }
      else {
        lines = super.getLineCount();
      }
    }
    catch (BadLocationException ex) {
      lines = super.getLineCount();
    }
    return lines;
  }

  public boolean getLineWrap() {
    return lineWrap;
  }

  public void setLineWrap(boolean lineWrap) {
    // Only an actual change fires the event.
    if (this.lineWrap != lineWrap) {
      boolean oldValue = this.lineWrap;
      this.lineWrap = lineWrap;
      firePropertyChange(PROPERTY_LINE_WRAP, oldValue, lineWrap);
    }
  }

  public boolean isVisibleMargin() {
    return false;
  }

}
