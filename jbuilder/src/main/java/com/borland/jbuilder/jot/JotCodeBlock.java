package com.borland.jbuilder.jot;

/**
 * The body of a method, to which statements can be added.
 */
public interface JotCodeBlock {
  /**
   * Adds a statement, given with its closing ';'.
   * @param after the source text to add after, or null to add at the end
   * @param before true to add before that text instead
   */
  public void addStatement(String after, boolean before, String statement);
  /** Adds the statement "target = value;". */
  public void addAssignment(String after, boolean before, String target, String value);
  /** Removes the line of the first statement with that text, if the block has one. */
  public void removeStatement(String statement);
}
