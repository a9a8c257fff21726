package com.borland.primetime.editor;

/**
 * Packs a 1-based line and column of source text into one int, the form in which
 * <code>CodeFormatter.getTrackedPos</code> reports a tracked position and
 * <code>CodeFormatter.formatBuffer</code> takes a block's bounds.
 */
public class SourcePosition
{
  /** Bits kept for the column; the line lies above them. */
  static final int LINESHIFT = 10;
  static final int COLUMNMASK = (1 << LINESHIFT) - 1;

  /**
   * Returns the line of a packed position.
   */
  public static int line(int pos) {
    return pos >>> LINESHIFT;
  }

  /**
   * Returns the column of a packed position.
   */
  public static int column(int pos) {
    return pos & COLUMNMASK;
  }

  /**
   * Packs a line and a column.
   */
  public static int make(int line, int column) {
    return (line << LINESHIFT) + column;
  }
}
