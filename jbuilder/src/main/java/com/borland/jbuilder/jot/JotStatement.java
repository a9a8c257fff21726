package com.borland.jbuilder.jot;

/**
 * A statement of source code.
 */
public interface JotStatement {
  /** The expression the statement consists of, or null. */
  public JotExpression getExpression();
}
