package com.borland.jbuilder.jot;

/**
 * An object creation, "new X(...)".
 */
public interface JotNew {
  /** The type created. */
  public JotType getType();
}
