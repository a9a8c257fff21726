package com.borland.primetime.editor;

import com.borland.primetime.editor.textdragdrop.ITextDragDropCaret;
import com.borland.primetime.editor.textdragdrop.TextDragDropper;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.dnd.DragGestureEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultCaret;
import javax.swing.text.Document;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

/**
 * Caret that draws a filled block over the character in overwrite mode, never paints a selection
 * highlight of its own, and handles single left clicks on release so that a text drag can start
 * from a press.
 */
public class EditorCaret extends DefaultCaret implements ITextDragDropCaret, MouseListener, FocusListener
{

  protected int pressClickCount;

/**
 * Creates a new EditorCaret object.
 */
  public EditorCaret()
  {
    pressClickCount = 0;
    if (EditorManager.isBooleanOptionValue("blinkCaret"))
    {
      setBlinkRate(500);
    }
    else
    {
      setBlinkRate(0);
    }
    // These are the bounds fields inherited from DefaultCaret. They give the repaint area until
    // the first damage call replaces them.
    x = 0;
    y = 0;
    width = 10;
    height = 40;
  }

/**
 * Paints the caret.
 * @param g The graphics object to paint with.
 */
  public void paint(Graphics g)
  {
    if (isVisible())
    {
      try
      {
        Rectangle curView = getComponent().getUI().
            modelToView(getComponent(),
                        getDot());
        g.setColor(getComponent().getCaretColor());
        if (EditorManager.isInsertMode())
        {
          super.paint(g);
        }
        else
        {
          Font fn;
          FontMetrics fm;
          Document doc = getComponent().getDocument();
          // At or past the end of the document there is no character, so a space is measured and
          // the block still has a width.
          String s = doc.getLength() > getDot() ? doc.getText(getDot(), 1) : " ";
          fn = getComponent().getFont();
          fm = g.getFontMetrics(fn);
          char ch = s.charAt(0);
          int charWidth;
          // Line breaks and tabs are measured as a space, so the block never takes the width of a
          // control glyph.
          if ((ch == '\n') || (ch == '\r') || (ch == '\t'))
          {
            charWidth = fm.charWidth(' ');
          }
          else
          {
            charWidth = fm.charWidth(ch);
          }
          // The block height comes from the EditorPane, so the caret only works when installed on
          // an EditorPane.
          g.fillRect(curView.x, curView.y, charWidth,
                     ((EditorPane) getComponent()).getFontHeight());
          // The character is drawn again in white on top of the filled block so it stays readable.
          g.setColor(Color.white);
          g.setFont(fn);
          if (!Character.isIdentifierIgnorable(ch) && !Character.isWhitespace(ch))
          {
            g.drawString(s, curView.x, curView.y + fm.getAscent());
          }
        }
      }
      catch (BadLocationException ex)
      {
      }
    }
  }

  /**
   * DefaultCaret paints the selection with this painter, which draws nothing.
   */
  protected Highlighter.HighlightPainter getSelectionPainter()
  {
    return noHighlightPainter;
  }

/**
 * Repaints the square about a specified location in a Document coordinates.
 *
 * @param r Rectangle representing the location of the square in the document.
 */
  protected synchronized void damage(Rectangle r)
  {
    if (r != null)
    {
      // The repaint area covers 4 pixels to the left and two character widths plus 4 to the right.
      // This holds the overwrite block. For example, a font width of 7 at x 100 repaints x 96 to
      // 114.
      x = r.x - 4;
      y = r.y;
      width = (((EditorPane) getComponent()).getFontWidth() * 2) + 4;
      height = r.height;
      repaint();
    }
  }

/**
 * Show and mark the selection.
 *
 * @param e a MouseEvent object.
 */
  public void mouseDragged(MouseEvent e)
  {
    // Acts only while dragActive is set by startDrag; a later single left-click release clears it.
    if (SwingUtilities.isLeftMouseButton(e) && dragActive)
    {
      Component comp = e.getComponent();
      if (comp != null && comp.isEnabled())
      {
        comp.requestFocus();
      }
      moveCaret(e);
      repaint();
    }
  }

/**
 * Called when the mouse exits the view's region.
 *
 * @param e a MouseEvent object
 */
  public void mouseExited(MouseEvent e)
  {
  }

/**
 * Called when the mouse enters the view's region.
 *
 * @param e a MouseEvent object.
 */
  public void mouseEntered(MouseEvent e)
  {
  }

/**
 * Called when a mouse button is released somewhere in the view's region.
 *
 * @param e a MouseEvent object.
 */
  public void mouseReleased(MouseEvent e)
  {
    // mousePressed ignores single left clicks, so the caret is placed here. If a drag was started,
    // the release only ends the drag.
    if (SwingUtilities.isLeftMouseButton(e) &&
        e.getClickCount() == 1)
    {
      if (dragActive)
      {
        dragActive = false;
      }
      else
      {
        if (e.isShiftDown())
        {
          moveCaret(e);
        }
        else
        {
          positionCaret(e);
        }
      }
    }
    // Reset after every release, whatever the button.
    pressClickCount = 0;
  }

/**
 * Called when a mouse button is pressed over the view.
 *
 * @param e a MouseEvent object.
 */
  public void mousePressed(MouseEvent e)
  {
    if (SwingUtilities.isLeftMouseButton(e))
    {
      // The early return also skips requestFocus for single clicks.
      if (e.getClickCount() == 1)
      {
        return;
      }
      else if (getComponent().isEnabled())
      {
        getComponent().requestFocus();
      }
      if (e.isShiftDown())
      {
        moveCaret(e);
      }
      else
      {
        positionCaret(e);
      }
      // The caret is placed at the click point first, and the word or line is selected around it.
      // Counts above 3 only move the caret.
      if (e.getClickCount() == 2)
      {
        pressClickCount = 2;
        EditorActions.ACTION_SelectWord.actionPerformed(null);
      }
      else if (e.getClickCount() == 3)
      {
        pressClickCount = 3;
        EditorActions.ACTION_SelectLine.actionPerformed(null);
      }
    }
    else if (SwingUtilities.isRightMouseButton(e))
    {

      // only reposition caret if they right-clicked outside the selection
      if (getDot() == getMark())
      {
        positionCaret(e);
      }
      else
      {

        Point pt = new Point(e.getX(), e.getY());
        int pos = getComponent().getUI().viewToModel(getComponent(), pt);

        // viewToModel returns -1 when no position is found, and then the caret stays. A click
        // exactly on a selection edge counts as inside.
        if (pos >= 0 && (pos < Math.min(getDot(), getMark()) ||
            pos > Math.max(getDot(), getMark())))
        {
          positionCaret(e);
        }

      }
    }
  }

/**
 * Called when a mouse button is clicked on the view.
 * @param e a MouseEvent object.
 */
  public void mouseClicked(MouseEvent e)
  {
  } // end mouseClicked

/**
 * Called when focus has been lost by the text component.  The caret is
 * hidden; the selection stays visible only if the focus loss is temporary.
 */
  public void focusLost(FocusEvent e)
  {
    setVisible(false);
    setSelectionVisible(e.isTemporary());
  }

/**
 * Called when focus has been gained by the text component.  The caret and
 * the selection are shown.
 */
  public void focusGained(FocusEvent e)
  {
    setVisible(true);
    setSelectionVisible(true);
  }

  /**
   * Deinstalls the caret from the given component.  This method is
   * called by the text component.  This method will remove all
   * listeners installed in the <code>install</code> method.
   *
   * @param c the text component
   * @see #install
   */
  public void deinstall(JTextComponent c)
  {
    // dragDropper exists only between install and deinstall, so a second deinstall is harmless.
    if (dragDropper != null)
    {
      dragDropper.deinstall();
      dragDropper = null;
    }
    super.deinstall(c);
  }

  /**
   * Installs the caret on a given text component.  This
   * method will install the necessary listeners on the component
   * so that the caret can properly respond to user input.
   * The damage method is called to force the caret to draw itself.
   * The caret marks itself visible and active when installed.
   * <p>
   * It is expected that appropriate highlighters and selection color are
   * also installed (typically by the UI delegate to avoid look-and-feel
   * differences when they change or the component UI is uninstalled.
   *
   * @param c the text component
   * @see #deinstall
   */
  public void install(JTextComponent c)
  {
    dragDropper = new TextDragDropper(c, this);
    super.install(c);
  }

/**
 * Notify all listeners that have registered interest for
 * notification on this event type.
 * @see EventListenerList
 */
  protected void fireStateChanged()
  {
    // Every state change clears the remembered column used for vertical moves. The next up or down
    // move then starts from the caret's current x.
    setMagicCaretPosition(null);
    super.fireStateChanged();
  }

  public void moveDot(int dot)
  {
    setMagicCaretPosition(null);
    super.moveDot(dot);
  }

/**
 * Sets the caret location with one single value.
 *
 * @param dot a single mark value to position the caret to.
 */
  public void setDot(int dot)
  {
    setMagicCaretPosition(null);
    super.setDot(dot);
  }

  private boolean dragActive = false;
  private TextDragDropper dragDropper;

  public void startDrag(DragGestureEvent dragGesture)
  {
    // Sets the caret to the position where a drag was initiated, makes that the mouse down point.
    positionCaret( (MouseEvent) dragGesture.getTriggerEvent());

    // Prevents mouse dragging from selecting text again.
    dragActive = true;
  }

  /**
   * One shared painter for all instances; it has no state.
   */
  protected static Highlighter.HighlightPainter noHighlightPainter
      = new Highlighter.HighlightPainter()
  {
    public void paint(Graphics g, int p0, int p1, Shape bounds,
                      JTextComponent c)
    {
    }
  };

}
