package com.borland.primetime.util;

/**
 * Class to represent the ways in which a string can be
 * considered different from another.
 *
 * added = not in source, but found in target.
 * deleted = in source, but not found in target.
 * changed = first set of lines were different from a second set.
 */

public class DiffEntry {

  // diffChunk types
  public static final int ADD = 1;
  public static final int CHANGE = 2;
  public static final int DELETE = 3;

  /**
   * Simple constructor, not doing much here.
   */
  public DiffEntry(int type, int startLine, int count, String[] newLines) {
    this.type = type;
    this.startLine = startLine;
    this.count = count;
    if (newLines == null) {
      this.newLines = EMPTY;
    } else {
      this.newLines = newLines;
    }
  }

  // Array to replace null strings
  private final String[] EMPTY = new String[0];

  // array of strings representing the new lines
  public String[] newLines;
  // line in the source which the change is happening
  public int startLine;
  // number of lines
  public int count;
  // type of change to occur
  public int type;
}
