package com.borland.jbuilder.jot;

/**
 * An expression of source code.
 */
public interface JotExpression {
  /** The object creation ("new X(...)") the expression is or holds, or null. */
  public JotNew getNew();
}
