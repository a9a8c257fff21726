package com.borland.primetime.editor.selectionmargin;

import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.editor.EditorPane;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DropTarget;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Caret;
import javax.swing.text.DefaultCaret;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;

/**
 * Line-number gutter for one EditorPane. A left click selects whole lines, shift-click and drag
 * extend the selection, and ctrl-click selects everything. Numbers are recounted when the pane's
 * document changes or is replaced.
 */
public class SelectionMarginPanel extends JPanel
                                  implements PropertyChangeListener, DocumentListener,
                                             MouseMotionListener, MouseListener {

  /**
   * Read once when the class loads, from the "line_number" style. These fields are static, so
   * setColors changes the colors of every panel.
   */
  private static Color lineNumberBackground = (Color)EditorManager.getStyleContext().
                                          getStyle("line_number").getAttribute(StyleConstants.Background);
  private static Color lineNumberForeground = (Color)EditorManager.getStyleContext().
                                          getStyle("line_number").getAttribute(StyleConstants.Foreground);

  protected int lineCount;
  private boolean lineNumbersEnabled = true;
  private EditorPane editorPane;
  protected final static int INSET_WIDTH = 2;
  private static final int ZERO_INDEX = 0;

  public void propertyChange(PropertyChangeEvent pce) {
    if (pce.getSource() == editorPane) {
      if ("font".equals(pce.getPropertyName())) {
        setFont((Font)pce.getNewValue());
        revalidate();
        repaint();
      } else if ("document".equals(pce.getPropertyName())) {
        // When the pane gets a new document, the listener moves from the old document to the new
        // one, so counts follow the current document.
        if (pce.getOldValue() != null) {
          ((Document)pce.getOldValue()).removeDocumentListener(this);
        }
        if (pce.getNewValue() != null) {
          ((Document)pce.getNewValue()).addDocumentListener(this);
          updateLineCount();
        }
      }
    }
  }

  /**
   * While numbering is off, lineCount is left stale. setLineNumbersEnabled refreshes it when
   * numbering is turned back on.
   */
  private void updateLineCount() {
    if (lineNumbersEnabled) {
      // Cache lineCount so we only repaint when the lineCount changes
      int newLineCount = editorPane.getLineCount();
      if (newLineCount != lineCount) {
        lineCount = newLineCount;
        repaint();
      }
    }
  }

  public void changedUpdate(DocumentEvent documentEvent) {
    updateLineCount();
  }

  public void removeUpdate(DocumentEvent documentEvent) {
    updateLineCount();
  }

  public void insertUpdate(DocumentEvent documentEvent) {
    updateLineCount();
  }

  protected void paintComponent(Graphics g) {
    // Fallback used when the style lacks a color or setColors was given null. Both colors are
    // replaced together.
    if (lineNumberBackground == null || lineNumberForeground == null) {
      lineNumberForeground = new Color(0x9999CC);
      lineNumberBackground = new Color(0xF4F4F4);
    }
    g.setColor(lineNumberBackground);
    g.fillRect(ZERO_INDEX, ZERO_INDEX, this.getWidth(), this.getHeight());
    if (lineNumbersEnabled) {
      FontMetrics fm = this.getFontMetrics(this.getFont());
      int lineHeight = fm.getHeight();
      Rectangle rect = g.getClipBounds();
      // Only lines that meet the clip are drawn. Line i is assumed to sit at i*lineHeight.
      // Example: lineHeight 15 and clip y 40 give index 2, baseline ascent+30, and the label "3".
      int startLineNumber = rect.y/lineHeight;
      int startingY = fm.getAscent()+startLineNumber * lineHeight;
      String s = null;
      int stringWidth = ZERO_INDEX;
      // The extra lineHeight in maxY lets a partly visible bottom line be drawn. Numbers never go
      // past lineCount.
      for (int line=startLineNumber+1, y=startingY, maxY = rect.y+rect.height+lineHeight,
           width = this.getWidth();
           y<maxY && line<=lineCount; ++line, y+=lineHeight) {
        s = Integer.toString(line);
        stringWidth = fm.stringWidth(s);
        g.setColor(lineNumberForeground);
        // Labels are right-aligned, INSET_WIDTH pixels from the right edge.
        g.drawString(s, width-INSET_WIDTH-stringWidth, y);
      }
    }
  }

  /**
   * Returns null if the pane's caret was replaced with something other than a DefaultCaret after
   * construction.
   */
  private DefaultCaret getDefaultCaret() {
    Caret cc = editorPane.getCaret();
    if (cc instanceof DefaultCaret)
      return (DefaultCaret)cc;
    return null;
  }

  public static void setColors(Color foreground, Color background) {
    lineNumberForeground = foreground;
    lineNumberBackground = background;
  }

  /**
   * Without shift, selects the clicked line and its line break. With shift, extends from the
   * current mark by whole lines.
   */
  private void selectLineAt(Point where, boolean shiftDown) {
    DefaultCaret dc = getDefaultCaret();
    if (dc == null)
      // We're done
      return;
    int modelPosition = editorPane.viewToModel(where);
    Element root = editorPane.getDocument().getDefaultRootElement();
    int rootElementIndex = root.getElementIndex(modelPosition);
    Element lineElement = root.getElement(rootElementIndex);
    // Invoke dc.setDot(startOfLineOffset);
    // Then invoke dc.moveDot(endOfLineOffset), and the line will be
    // selected
    if (!shiftDown) {
      // No shift-click in effect
      dc.setDot(lineElement.getStartOffset());
      // The root's last element ends one past the document length, so the last line stops at
      // endOffset-1 to stay inside the document.
      if (rootElementIndex+1 == editorPane.getLineCount()) {
        // Select the last line and exclude the pseudo last line
        dc.moveDot(lineElement.getEndOffset()-1);
      } else {
        // Select to the beginning of the next line to
        // select an additional line break character
        dc.moveDot(lineElement.getEndOffset());
      }
    } else {
      // Shift-click in effect
      int oldMark = dc.getMark(), oldDot = dc.getDot();
      // Element indices for the old dot and old mark
      int markIndex = root.getElementIndex(oldMark);
      int dotIndex = root.getElementIndex(oldDot);
      // A click at or below the mark extends the selection downward.
      if (modelPosition >= oldMark) {
        // Moving down and possibly overlapping old selection
        if (markIndex-1 == dotIndex) {
          Element markedElement = root.getElement(dotIndex);
          if (markedElement.getStartOffset() == oldDot &&
              markedElement.getEndOffset() == oldMark) {
            // Exactly the same lines have been selected,
            // since all selections start at the beginning
            // of a line we should reset the selection so we
            // don't select an additional line break character
            // when using the same selections and moving down
            dc.setDot(oldDot);
          }
        }
        if (rootElementIndex+1 == editorPane.getLineCount()) {
          // Select the last line and exclude the pseudo last line
          dc.moveDot(lineElement.getEndOffset()-1);
        } else {
          // Select to the beginning of the next line to
          // select an additional line break character
          dc.moveDot(lineElement.getEndOffset());
        }
      } else {
        // Moving up and possibly overlapping old selection
        if ((markIndex == (dotIndex - 1)) || (markIndex == dotIndex)) {
          Element markedElement = root.getElement(markIndex);
          if (markedElement.getStartOffset() == oldMark &&
              markedElement.getEndOffset() == oldDot) {
            // Exactly the same lines have been selected,
            // since all selections start at the beginning
            // of a line we should reset the selection so we
            // don't select an additonal line break character
            // when using the same selections and moving up
            dc.setDot(oldDot);
          }
        }
        // An upward selection ends at the clicked line's start, which includes that whole line.
        dc.moveDot(lineElement.getStartOffset());
      }
    }
  }

  // MouseMotionListener methods

  public void mouseMoved(MouseEvent me) {
  }

  /**
   * A drag always extends from the anchor set by the press.
   */
  public void mouseDragged(MouseEvent me) {
    if (SwingUtilities.isLeftMouseButton(me)) {
      selectLineAt(me.getPoint(), true);
    }
  }

  // MouseListener methods

  public void mouseExited(MouseEvent me) {
  }

  public void mouseEntered(MouseEvent me) {
  }

  public void mouseReleased(MouseEvent me) {
  }

  public void mousePressed(MouseEvent me) {
    if (SwingUtilities.isLeftMouseButton(me)) {
      if ((me.getModifiers() & MouseEvent.CTRL_MASK) != 0) {
        // Ctrl-Click selects the entire document
        editorPane.selectAll();
      } else {
        selectLineAt(me.getPoint(), (me.getModifiers() & MouseEvent.SHIFT_MASK) != 0);
      }
      // Focus goes back to the editor only when the pane is enabled.
      if (editorPane.isEnabled())
        // Give the focus back to the editor pane
        editorPane.requestFocus();
    }
  }

  public void mouseClicked(MouseEvent me) {
    // Do nothing, mouse*click* is processed through mousePressed
  }

  public int getPreferredWidth() {
    if (lineNumbersEnabled) {
      FontMetrics fm = this.getFontMetrics(this.getFont());
      // Width is estimated from the visible height, not lineCount, with at least three digits.
      // Example: height 600 and line height 15 give "40", which is narrower than "000", so the
      // result is width("000")+4.
      int highestDisplayedLineNumber = this.getHeight()/fm.getHeight();
      int maxWidth = fm.stringWidth(Integer.toString(highestDisplayedLineNumber));
      int minWidth = fm.stringWidth("000");
      return Math.max(maxWidth,minWidth)+INSET_WIDTH*2;
    } else {
      return 0;
    }
  }

  /*
  * Returns the preferred size needed to display the component.
  */
  public Dimension getPreferredSize() {
    // The height is a fixed nominal value. Only the width depends on the state of the panel.
    return new Dimension(getPreferredWidth(), 10);
  }

  /**
   * Turning numbering on refreshes lineCount, because updates were skipped while it was off.
   * Revalidate because the preferred width switches between 0 and digit width.
   */
  public void setLineNumbersEnabled(boolean enabled) {
    lineNumbersEnabled = enabled;
    if (enabled) {
      lineCount = editorPane.getLineCount();
    }
    revalidate();
    repaint();
  }

  public boolean getLineNumbersEnabled() {
    return lineNumbersEnabled;
  }

  /**
   * Needs a DefaultCaret for setDot, moveDot and getMark. The check throws before any listener is
   * added, so a failed construction leaves no listeners on the pane.
   */
  public SelectionMarginPanel(EditorPane editorPane) throws IllegalStateException {
    this.editorPane = editorPane;
    this.setAutoscrolls(true);
    this.setFont(EditorManager.getFont());
    if (!(editorPane.getCaret() instanceof DefaultCaret))
      throw new IllegalStateException("editorPane's caret is not a DefaultCaret");
    this.addMouseListener(this);
    this.addMouseMotionListener(this);
    lineCount = editorPane.getLineCount();
    editorPane.addPropertyChangeListener(this);
    editorPane.getDocument().addDocumentListener(this);
    new DropTarget(this, new DelegateDropper(editorPane));
  }
}
