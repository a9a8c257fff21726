package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.editor.EditorPane;

/**
 * The scroll position of one editor, kept so that another editor showing
 * another revision of the same file can be scrolled to the matching place.
 * The line shown at the top is matched by its text near the same line
 * number, since lines move between revisions.
 */
public class SynchScrollState {
  /**
   * How many lines above and below the same line number are searched.
   */
  private static final int SEARCH_RANGE = 200;

  private int topLine;
  private String topText;

  public SynchScrollState(EditorPane editor) {
    topLine = Math.max(1, editor.getTopLine());
    topText = editor.getTextLine(topLine);
  }

  /**
   * Returns the line of the other editor that matches the top line kept
   * here: the nearest line with the same text, or else the same line number
   * within the other editor's lines.
   */
  public int getMatchingLine(EditorPane other) {
    int count = other.getLineCount();
    int line = Math.min(topLine, Math.max(1, count));
    if (topText != null && topText.trim().length() > 0) {
      for (int d = 0; d <= SEARCH_RANGE; d++) {
        if (topText.equals(other.getTextLine(line - d))) {
          return line - d;
        }
        if (d > 0 && topText.equals(other.getTextLine(line + d))) {
          return line + d;
        }
      }
    }
    return line;
  }

  /**
   * Scrolls the other editor so that the matching line is at its top. A
   * viewer released meanwhile has no editor, and nothing is scrolled.
   */
  public void applyTo(EditorPane other) {
    if (other != null) {
      other.setTopLine(getMatchingLine(other));
    }
  }
}
