/*
 * Paints one line of styled document text by joining adjacent token runs with compatible
 * attributes into a single pending run and drawing it only when a following token cannot join it.
 * Calls go in order: setup gives the Graphics, start x and baseline, startLine picks the line's
 * mark, appendSegment runs once per token, flush draws the last pending run, and finishLine fills
 * the rest of the row. Two BrushAttributes objects take turns, one refilled per token and one
 * describing the pending run, so no attributes are allocated while painting.
 */
package com.borland.primetime.editor;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Segment;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.TabExpander;

class LinePainter {
  private Color selectedTextForeground;
  private Color selectionBackground;
  private Color editorBackground;

  private BasicStyleMap styleMap;
  private EditorPane editor;
  private TabExpander tabExpander;
  private EditorDocument document;
  private Graphics graphics;

  private boolean hasLineMark;
  private Color markForeground;
  private Color markBackground;

  /**
   * After the first swap, nextAttributes and pendingAttributes refer to the same object, while
   * currentAttributes is always the other one, so refilling it never disturbs the pending run.
   */
  private BrushAttributes nextAttributes;
  private BrushAttributes currentAttributes;
  private BrushAttributes pendingAttributes;

  /**
   * Document offsets of the pending run, start inclusive and end exclusive.
   */
  private int segmentStart;
  private int segmentEnd;

  /**
   * X where the pending run begins; flush returns the next start x, and appendSegment stores it
   * here.
   */
  private int startX;
  private int baselineY;

  private void fillBackground(Graphics g, int x, int y, Segment segment, int xPos, Color backColor) {
    // Runs whose background equals the editor's are not filled, so pixels already there stay as
    // they are.
    if(!editorBackground.equals(backColor)) {
      FontMetrics metrics = g.getFontMetrics();
      g.setColor(backColor);
      int width = TextUtilities.getTabbedTextWidth(segment, metrics, x, tabExpander, xPos);
      // The rectangle reaches from ascent above the baseline for the full font height, measured
      // with whatever font the Graphics holds, which is why flush sets the font first.
      g.fillRect(x, y - metrics.getAscent(), width, metrics.getHeight());
    }
  }

  private int drawText(Graphics g, int x, int y, Segment segment, int xPos, Color foreColor, Font textFont) {
    g.setFont(textFont);
    g.setColor(foreColor);
    x = TextUtilities.drawTabbedText(segment, x, y, g, tabExpander, xPos);
    // The pooled segment goes back to the pool here, so callers must not read it after this
    // returns.
    SegmentPool.releaseSharedSegment(segment);
    segment = null;
    return x;
  }

  /**
   * Draws the pending segment with its attributes and returns the
   * x position after it.
   */

  public int flush() throws BadLocationException {
    // With nothing pending, no drawing happens and the x stays where it is.
    if (pendingAttributes == null) {
      return startX;
    }

    Segment segment = SegmentPool.getSharedSegment();
    document.getText(segmentStart, segmentEnd - segmentStart, segment);
    // Set before fillBackground because the fill height comes from the Graphics' current font
    // metrics.
    graphics.setFont(pendingAttributes.font);
    fillBackground(graphics, startX, baselineY, segment, segmentStart, pendingAttributes.background);
    graphics.setColor(pendingAttributes.foreground);
    int endX = drawText(graphics, startX, baselineY, segment, segmentStart, pendingAttributes.foreground, pendingAttributes.font);

    if (pendingAttributes.underline) {
      // Underline runs one pixel below the baseline across the drawn width.
      graphics.drawLine(startX, baselineY + 1, endX, baselineY + 1);
    }


    clearPending();
    return endX;
  }

  private boolean isNonSpecialToken(int token) {
    // Every token value other than 4 counts as non-special.
    return token != 4;
  }


  private void fillAttributes(BrushAttributes atts, int token, boolean selected) {
    AttributeSet style = styleMap.getStyle(token);
    // The editor's font, which sets the line height, in the style's bold and italic.
    atts.font = editor.getFont().deriveFont(styleMap.getFont(style).getStyle());

    // A line mark wins over the plain selection colors; selected text on a marked line swaps the
    // mark's two colors.
    if (hasLineMark) {
      if (selected) {
        atts.background = markForeground;
        atts.foreground = markBackground;
      } else {
        atts.background = markBackground;
        // A black mark foreground keeps the token's own style foreground instead.
        if (markForeground.equals(Color.BLACK)) {
          atts.foreground = (Color) style.getAttribute(
              StyleConstants.Foreground);
        } else {
          atts.foreground = markForeground;
        }
      }
    } else if (selected) {
      atts.background = selectionBackground;
      atts.foreground = selectedTextForeground;
    } else {
      atts.background = (Color) style.getAttribute(StyleConstants.Background);
      atts.foreground = (Color) style.getAttribute(StyleConstants.Foreground);
      // Missing style colors fall back to the editor background and black.
      if (atts.background == null) {
        atts.background = editor.getBackground();
      }

      if (atts.foreground == null) {
        atts.foreground = Color.BLACK;
      }
    }


    atts.nonSpecial = isNonSpecialToken(token);

    atts.underline = StyleConstants.isUnderline(style);

  }

  private void startPendingSegment(int bufferStart, int bufferEnd) {
    segmentStart = bufferStart;
    segmentEnd = bufferEnd;

    /* swap attributes*/
    pendingAttributes = currentAttributes;
    currentAttributes = nextAttributes;
    nextAttributes = pendingAttributes;

  }

  public void appendSegment(int token, boolean selected, int start, int end) throws
      BadLocationException {
    // Example: tokens at [0,5) and [5,9) with equal attributes become one pending run [0,9); a
    // token at [10,12) leaves a gap, so [0,9) is drawn and a new run starts.
    fillAttributes(currentAttributes, token, selected);

    if (pendingAttributes == null) {
      startPendingSegment(start, end);
    } else if (start == segmentEnd && pendingAttributes.canMerge(currentAttributes)) {
      pendingAttributes.merge(currentAttributes);
      segmentEnd = end;
    } else {
      startX = flush();
      startPendingSegment(start, end);
    }
  }

  private void clearPending() {
    pendingAttributes = null;
  }

  public void finishLine(int endX, int y, boolean lastLine) {
    // On the last line the fill uses markForeground when marked, or the selection background when
    // not; a non-last marked line uses markBackground.
    Color mark = null;
    if (hasLineMark) {
      mark = lastLine
          ? markForeground
          : markBackground;
    } else if (lastLine) {
      mark = selectionBackground;
    }

    if (mark != null) {
      graphics.setColor(mark);
      FontMetrics metrics = graphics.getFontMetrics();
      // Fills from the text's end to the editor's full width.
      graphics.fillRect(endX, y - metrics.getAscent(), editor.getWidth() - endX, metrics.getHeight());
    }
  }

  public void startLine(int lineIndex) {
    // Mark state is reset for every line, so a previous line's colors never carry over.
    hasLineMark = false;
    LineMark[] lineMarks = document.getLineMarks(lineIndex);
    int markPriority = -1;
    for (int i = 0; i < lineMarks.length; i++) {
      LineMark lineMark = lineMarks[i];
      // Only a strictly higher priority replaces the chosen mark, so among equal priorities the
      // earliest one stays; starting at -1 lets priority 0 qualify.
      if (lineMark.getDisplayPriority() <= markPriority) {
        continue;
      }

      Style style = lineMark.getStyle();
      // Marks without a style or not shown in this editor are ignored.
      if (style == null || !lineMark.displayInEditor(editor)) {
        continue;
      }
      markPriority = lineMark.getDisplayPriority();
      markForeground = StyleConstants.getForeground(style);
      markBackground = StyleConstants.getBackground(style);
      hasLineMark = true;
    }
  }

  /**
   * Must come before appendSegment or flush, which draw through this Graphics.
   */
  public void setup(Graphics g, int x, int y) {
    graphics = g;
    startX = x;
    baselineY = y;
  }

  public LinePainter(EditorPane editor, TabExpander tabExpander) {
    this.editor = editor;
    this.document = (EditorDocument) editor.getDocument();
    styleMap = document.getStyleMap();
    this.tabExpander = tabExpander;

    // Colors are read once here, so later changes on the editor are not seen.
    selectedTextForeground = editor.getSelectedTextColor();
    selectionBackground = editor.getSelectionColor();
    editorBackground = editor.getBackground();
    currentAttributes = new BrushAttributes(this);
    nextAttributes = new BrushAttributes(this);

    clearPending();
  }

}
