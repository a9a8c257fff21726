package com.borland.primetime.editor;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.FontMetrics;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.Segment;
import javax.swing.text.StyleConstants;
import javax.swing.text.TabExpander;
import javax.swing.text.Utilities;

/**
 * Static text helpers of the editor: lines, tab-expanded columns, words and drawing.
 *
 * A word is a run of characters of one kind: identifier characters (letters, digits, '_' and
 * '$'), white space, or other symbols. Line ends always stand alone.
 */
public class TextUtilities {
  private static final int KIND_SPACE = 0;
  private static final int KIND_IDENTIFIER = 1;
  private static final int KIND_SYMBOL = 2;
  private static final int KIND_NEWLINE = 3;

  private static int kind(char c) {
    if (c == '\n' || c == '\r') {
      return KIND_NEWLINE;
    }
    if (Character.isWhitespace(c)) {
      return KIND_SPACE;
    }
    if (Character.isLetterOrDigit(c) || c == '_' || c == '$') {
      return KIND_IDENTIFIER;
    }
    return KIND_SYMBOL;
  }

  private static String textOf(JTextComponent c, int offs) throws BadLocationException {
    Document doc = c.getDocument();
    if (offs < 0 || offs > doc.getLength()) {
      throw new BadLocationException("No word at " + offs, offs);
    }
    return doc.getText(0, doc.getLength());
  }

  /**
   * Returns the line element holding the offset.
   */
  public static Element getLineElement(JTextComponent c, int offs) {
    Element root = c.getDocument().getDefaultRootElement();
    return root.getElement(root.getElementIndex(offs));
  }

  /**
   * Returns true when the characters hold nothing but white space.
   */
  public static boolean isBlankLine(char[] array, int offset, int count) {
    for (int i = offset; i < offset + count; i++) {
      if (!Character.isWhitespace(array[i])) {
        return false;
      }
    }
    return true;
  }

  /**
   * Returns the 0-based column of the character at pos of the segment, with tabs expanded to the
   * next multiple of tabSize. For "\tab" and tabSize 4, pos 1 gives 4.
   */
  public static int getTabbedTextPosition(Segment seg, int tabSize, int pos) {
    int column = 0;
    int end = seg.offset + Math.min(pos, seg.count);
    for (int i = seg.offset; i < end; i++) {
      if (seg.array[i] == '\t' && tabSize > 0) {
        column = (column / tabSize + 1) * tabSize;
      }
      else {
        column++;
      }
    }
    return column;
  }

  /**
   * Returns the 0-based tab-expanded column of pos characters into the given line.
   */
  public static int getTabbedTextPosition(JTextComponent c, Element line, int tabSize, int pos)
      throws BadLocationException {
    Segment seg = new Segment();
    c.getDocument().getText(line.getStartOffset(), line.getEndOffset() - line.getStartOffset(), seg);
    return getTabbedTextPosition(seg, tabSize, pos);
  }

  public static int getTabbedTextWidth(Segment s, FontMetrics metrics, int x, TabExpander e, int startOffset) {
    return Utilities.getTabbedTextWidth(s, metrics, x, e, startOffset);
  }

  public static int getTabbedTextOffset(Segment s, FontMetrics metrics, int x0, int x, TabExpander e, int startOffset) {
    return Utilities.getTabbedTextOffset(s, metrics, x0, x, e, startOffset);
  }

  public static int drawTabbedText(Segment s, int x, int y, Graphics g, TabExpander e, int startOffset) {
    return Utilities.drawTabbedText(s, x, y, g, e, startOffset);
  }

  /**
   * Draws the text of p0 to p1 of a leaf run by run, each run in its own style, and returns the x
   * where the text ends.
   */
  public static int drawStyledText(LinePainter drawer, Graphics g, EditorDocument.StyledLeafElement seg,
                                   boolean selected, int x, int y, int p0, int p1)
      throws BadLocationException {
    drawer.setup(g, x, y);
    int p = p0;
    while (p < p1) {
      int style = seg.getStyleType(p);
      int end = seg.getEndOfRun(p);
      if (end > p1 || end <= p) {
        end = p1;
      }
      drawer.appendSegment(style, selected, p, end);
      p = end;
    }
    return drawer.flush();
  }

  /**
   * True when the attributes hold input-method text that is still being composed.
   */
  public static boolean isComposedTextAttributeDefined(AttributeSet as) {
    return as != null && as.isDefined(StyleConstants.ComposedTextAttribute);
  }

  /**
   * Draws the composed text of the attributes from p0 to p1 and returns the x where it ends.
   */
  public static int drawComposedText(AttributeSet attr, Graphics g, int x, int y, int p0, int p1) {
    AttributedString as = (AttributedString) attr.getAttribute(StyleConstants.ComposedTextAttribute);
    AttributedCharacterIterator aci = as.getIterator(null, p0, p1);
    Graphics2D g2 = (Graphics2D) g;
    g2.drawString(aci, x, y);
    return x + (int) g2.getFont().getStringBounds(aci, p0, p1, g2.getFontRenderContext()).getWidth();
  }

  /**
   * Returns the start of the word at or before offs; white space just before offs is skipped first,
   * so between words this is the start of the previous word.
   */
  public static int getWordStart(JTextComponent c, int offs) throws BadLocationException {
    return getWordStart(c, offs, true);
  }

  /**
   * Returns the start of the word. With skipSpace false the word is the one holding the character
   * at offs (the one before it at a line end), and no white space is skipped.
   */
  public static int getWordStart(JTextComponent c, int offs, boolean skipSpace) throws BadLocationException {
    String text = textOf(c, offs);
    int i = offs;
    int k;
    if (skipSpace) {
      while (i > 0 && kind(text.charAt(i - 1)) == KIND_SPACE) {
        i--;
      }
      if (i == 0) {
        return 0;
      }
      k = kind(text.charAt(i - 1));
      if (k == KIND_NEWLINE) {
        return i - 1;
      }
    }
    else if (i < text.length() && kind(text.charAt(i)) != KIND_NEWLINE) {
      k = kind(text.charAt(i));
    }
    else if (i > 0 && kind(text.charAt(i - 1)) != KIND_NEWLINE) {
      k = kind(text.charAt(i - 1));
    }
    else {
      return i;
    }
    while (i > 0 && kind(text.charAt(i - 1)) == k) {
      i--;
    }
    return i;
  }

  /**
   * Returns the end of the word at or after offs; white space at offs is skipped first, so between
   * words this is the end of the next word.
   */
  public static int getWordEnd(JTextComponent c, int offs) throws BadLocationException {
    return getWordEnd(c, offs, true);
  }

  /**
   * Returns the end of the word. With skipSpace false the word is the one holding the character at
   * offs, and no white space is skipped.
   */
  public static int getWordEnd(JTextComponent c, int offs, boolean skipSpace) throws BadLocationException {
    String text = textOf(c, offs);
    int len = text.length();
    int i = offs;
    if (skipSpace) {
      while (i < len && kind(text.charAt(i)) == KIND_SPACE) {
        i++;
      }
    }
    if (i >= len) {
      return len;
    }
    int k = kind(text.charAt(i));
    if (k == KIND_NEWLINE) {
      return skipSpace ? i + 1 : i;
    }
    while (i < len && kind(text.charAt(i)) == k) {
      i++;
    }
    return i;
  }

  /**
   * Returns the start of the next word: the rest of the word at offs and the white space after it
   * are passed over.
   */
  public static int getNextWord(JTextComponent c, int offs) throws BadLocationException {
    String text = textOf(c, offs);
    int len = text.length();
    int i = offs;
    if (i < len) {
      int k = kind(text.charAt(i));
      if (k == KIND_NEWLINE) {
        i++;
      }
      else {
        while (i < len && kind(text.charAt(i)) == k) {
          i++;
        }
      }
    }
    while (i < len && kind(text.charAt(i)) == KIND_SPACE) {
      i++;
    }
    return i;
  }

  /**
   * Returns the start of the word that starts before offs; inside a word this is its start.
   */
  public static int getPreviousWord(JTextComponent c, int offs) throws BadLocationException {
    return getWordStart(c, offs, true);
  }

  /**
   * Returns the text around pos, where pos counts from start: it reaches left up to a character
   * of leftDelimiters and right up to a character of rightDelimiters, within start and end.
   */
  public static String ripTextAt(char[] array, int start, int end, int pos, String leftDelimiters,
                                 String rightDelimiters) {
    int index = Math.min(start + pos, end);
    int left = index;
    while (left > start && leftDelimiters.indexOf(array[left - 1]) == -1) {
      left--;
    }
    int right = index;
    while (right < end && rightDelimiters.indexOf(array[right]) == -1) {
      right++;
    }
    return new String(array, left, right - left);
  }

  /**
   * Returns the text around the offset within its line, as ripTextAt above.
   */
  public static String ripTextAt(JTextComponent c, int offs, String leftDelimiters, String rightDelimiters) {
    Element line = getLineElement(c, offs);
    Segment s = new Segment();
    try {
      c.getDocument().getText(line.getStartOffset(), line.getEndOffset() - line.getStartOffset(), s);
    }
    catch (BadLocationException e) {
      return "";
    }
    return ripTextAt(s.array, s.offset, s.offset + s.count, offs - line.getStartOffset(),
                     leftDelimiters, rightDelimiters);
  }
}
