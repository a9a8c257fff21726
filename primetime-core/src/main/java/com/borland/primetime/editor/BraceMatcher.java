/*
 * Highlights the brace just before the caret and its partner brace in an EditorPane. initOpenTool
 * registers one instance as a caret listener for text views. On each caret move it clears any
 * status text it set, removes the previous highlights stored as client properties on the editor,
 * and, when the braceMatchingEnabled option is on, calls highlightMatchingBraces. That method
 * finds the partner with EditorActions.findMatchingBracket, adds highlights drawn by the inner
 * painter, and reports the partner's line in the browser status bar when that line is off screen.
 * The editor field is set from the event source for the length of caretUpdate and reset to null
 * afterwards.
 */
package com.borland.primetime.editor;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.util.LocaleInfo;
import com.borland.primetime.util.Strings;
import com.borland.primetime.viewer.TextView;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.plaf.TextUI;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyleConstants;

public class BraceMatcher implements CaretListener {

  /**
   * Background override, set on every highlightMatchingBraces call. The painter uses the overrides
   * only when both colors are non-null.
   */
  public Color customBG = null;
  /**
   * Client-property keys on the editor that hold the highlight tags, so the next caretUpdate can
   * remove them: key 1 holds the partner brace and key 2 the brace before the caret.
   */
  public final static Object KEY_HIGHLIGHT_1 = new Object();
  public final static Object KEY_HIGHLIGHT_2 = new Object();

  //==============================================================================

  class MyHighlightPainter implements Highlighter.HighlightPainter {

    /**
     * paint replaces these with the override colors or the style's colors before it draws.
     */
    Color foreground;
    Color background;

    public MyHighlightPainter(Color foreground, Color background) {
      this.foreground = foreground;
      this.background = background;
    }

    //-----------------------------------------------------------------------------

    public MyHighlightPainter() {
      this(null, null);
    }

    //-----------------------------------------------------------------------------

    public void paint(Graphics g, int int0, int int1, Shape shape, JTextComponent jTextComponent) {
      Rectangle rect = shape.getBounds();
      TextUI textUI = jTextComponent.getUI();
      try {
        // Each highlight covers one character, so the rectangles at its start and end offsets are
        // joined to cover it. Nothing is drawn when they fall on different rows.
        Rectangle rect0 = textUI.modelToView(jTextComponent, int0);
        Rectangle rect1 = textUI.modelToView(jTextComponent, int1);
        if (rect0.y == rect1.y) {
          Rectangle rect2 = rect0.union(rect1);
          // If the brace_match_highlight style is missing, nothing is drawn at all.
          AttributeSet attrs = EditorManager.getStyleContext().getStyle("brace_match_highlight");
          if (attrs != null) {
            // The overrides are read from the outer instance when painting happens, not when the
            // highlight was added.
            if (customFG != null && customBG != null) {
              foreground = customFG;
              background = customBG;
            } else {
              foreground = (Color)attrs.getAttribute(StyleConstants.Foreground);
              background = (Color)attrs.getAttribute(StyleConstants.Background);
            }
            g.setColor(background);
            // Fills and then outlines the same inset box, 2 pixels down and 3 shorter, so the
            // brace is boxed inside its row.
            g.fillRect(rect2.x, rect2.y + 2, rect2.width - 2,rect2.height - 3);
            g.setColor(foreground);
            g.drawRect(rect2.x, rect2.y + 2, rect2.width - 2,rect2.height - 3);
          }
        }
      } catch (Exception e) {
        // nothing to do
      }
    }
  }


  //==============================================================================

  public BraceMatcher() {
    // Used by initOpenTool; caretUpdate supplies the editor from each event.
    this(null);
    return;
  }

  //------------------------------------------------------------------------------

  public BraceMatcher(EditorPane editor) {
    this.editor = editor;
    return;
  }

  //------------------------------------------------------------------------------

  private EditorPane editor = null;

  /**
   * The status text currently displayed, or null.
   * It is cleared on the next {@link #caretUpdate(javax.swing.event.CaretEvent) caretUpdate}.
   */
  private String statusText = null;

  /**
   * Custom foreground color to use highlighting matching braces, or {@code null} to use the brace_match_highlight style.
   */
  public Color customFG = null;

  //-----------------------------------------------------------------------------
  // whether matches outside the visible lines are reported in the status bar
  static private boolean statusTextEnabled = true;

  /**
   * pos is the offset just after the brace, so the character tested is at pos - 1. At pos 0 there
   * is no such character. Opening braces search forward and closing braces search backward; any
   * other character returns without highlighting.
   */
  public void highlightMatchingBraces(int pos, Color fgc, Color bgc) {
    customFG = fgc;
    customBG = bgc;

    if (pos == 0) {
      return;
    }

    try {
      char ch = editor.getText(pos - 1, 1).charAt(0);
      char match = ' ';
      boolean forward = true;
      switch (ch) {
        case '{':
          match = '}';
          break;
        case '}':
          match = '{';
          forward = false;
          break;
        case '[':
          match = ']';
          break;
        case ']':
          match = '[';
          forward = false;
          break;
        case '(':
          match = ')';
          break;
        case ')':
          match = '(';
          forward = false;
          break;
        default:
          return;
      }
      // With ignoreNeighboringBraces on, braces next to each other are not highlighted. Forward:
      // in "()" the caret is at 1 and the match is at 1, so 1 - 1 = 0 < 1 and it is skipped; in
      // "(x)" the match is at 2, so 2 - 1 = 1 and it is shown. Backward: in "()" the caret is at 2
      // and the match is at 0, so 2 - 0 = 2 < 3 and it is skipped; in "(x)" the difference is 3
      // and it is shown.
      boolean skipNeighboringBraces = EditorManager.isBooleanOptionValue("ignoreNeighboringBraces");
      int matchPos;
      if (forward) {
        matchPos = EditorActions.findMatchingBracket(pos - 1, forward, editor.getDocument(), ch, match);
        if (matchPos - pos < 1 && skipNeighboringBraces) {
          // ignore neighboring brace
          return;
        }
      } else {
        matchPos = EditorActions.findMatchingBracket(pos - 1, forward, editor.getDocument(), ch, match);
        if (pos - matchPos < 3 && skipNeighboringBraces) {
          // ignore neighboring brace
          return;
        }
      }
      // A negative matchPos means no partner was found, and then nothing is highlighted.
      if (matchPos > -1) {
        Highlighter highlighter = editor.getHighlighter();
        Object ret;
        if (forward) {
          ret = highlighter.addHighlight(matchPos, matchPos + 1, new MyHighlightPainter(fgc, bgc));
          editor.putClientProperty(KEY_HIGHLIGHT_1, ret);
        } else {
          ret = highlighter.addHighlight(matchPos, matchPos + 1, new MyHighlightPainter(fgc, bgc));
          editor.putClientProperty(KEY_HIGHLIGHT_1, ret);
        }
        // Unless showOnlyOpposingMatchBrace is on, the brace before the caret is highlighted as
        // well, under key 2.
        boolean showOnlyOpposingMatchBrace = EditorManager.isBooleanOptionValue("showOnlyOpposingMatchBrace");
        if (!showOnlyOpposingMatchBrace) {
          ret = highlighter.addHighlight(pos - 1, pos, new MyHighlightPainter(fgc, bgc));
          editor.putClientProperty(KEY_HIGHLIGHT_2, ret);
        }
      }

      if (matchPos < 0) {
        // no matching brace was found
        return;
      }
      int line = editor.getLineNumber(matchPos);
      // The status text is set only when the partner's line lies outside the lines from getTopLine
      // to getBottomLine; it shows the line number and that line's trimmed text.
      if (isStatusTextEnabled() && (line < editor.getTopLine() || line > editor.getBottomLine())) {
        // match is in a line not displayed in the text editor
        statusText = Strings.format(Res.matchAtLineFormat, Integer.toString(line), editor.getTextLine(line).trim());

        // in Japanese locales the status bar is updated later on the event thread
        if (LocaleInfo.JAPANESE) {
          // Final copies are taken because the editor field is reset to null when caretUpdate
          // returns, before the queued task runs.
          final String pending = statusText;
          final EditorPane pane = editor;
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              Browser.findBrowser(pane).getStatusView().setText(pending);
            }
          });
        } else {
          Browser.findBrowser(editor).getStatusView().setText(statusText);
        }
      }
    } catch (BadLocationException ex) {
      // ignore
      return;
    }
  }

  /**
   * Highlight the brace before the supplied offset and its matching brace, if such a matching brace exists,
   * using the <code>brace_match_highlight</code> style.
   *
   * @param pos text offset
   */
  public void highlightMatchingBraces(int pos) {
    highlightMatchingBraces(pos, null, null);
  }

  //------------------------------------------------------------------------------

  public static boolean isStatusTextEnabled() {
    return statusTextEnabled;
  }

  public static void setStatusTextEnabled(boolean statusTextEnabled) {
    BraceMatcher.statusTextEnabled = statusTextEnabled;
  }

  /**
   * Order matters: the old status text and highlights are cleared before the new ones are added.
   * Removal happens even when braceMatchingEnabled is off, so turning the option off clears stale
   * highlights on the next caret move.
   */
  public void caretUpdate(CaretEvent e) {
    editor = (EditorPane)e.getSource();
    if (isStatusTextEnabled()) {
      if (LocaleInfo.JAPANESE) {
        // clear the status text later on the event thread
        final EditorPane pane = editor;
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            // The check runs when the task runs, after highlightMatchingBraces below may have set
            // new text. This clear task was queued first, so it runs before the task that shows
            // the new text.
            if (statusText != null) {
              Browser.findBrowser(pane).getStatusView().setText("");
              statusText = null;
            }
          }
        });
      } else {
        if (statusText != null) {
          Browser.findBrowser(editor).getStatusView().setText("");
          statusText = null;
        }
      }
    }
    // remove existing
    Object ret1 = editor.getClientProperty(KEY_HIGHLIGHT_1);
    Object ret2 = editor.getClientProperty(KEY_HIGHLIGHT_2);
    if (ret1 != null)
      editor.getHighlighter().removeHighlight(ret1);
    if (ret2 != null)
      editor.getHighlighter().removeHighlight(ret2);

    if (!EditorManager.isBooleanOptionValue("braceMatchingEnabled")) {
      editor = null;
      return;
    }

    // The caret's dot is the offset just after the character that is tested.
    highlightMatchingBraces(editor.getCaret().getDot(), null, null);
    editor = null;
    return;
  }

  //------------------------------------------------------------------------------

  public static void initOpenTool(byte b, byte b0) {
    // One shared instance serves every registered view, which is why the editor is taken from each
    // event.
    TextView.registerCaretListener(new BraceMatcher());
    return;
  }

  //------------------------------------------------------------------------------

} // end of class BraceMatcher
