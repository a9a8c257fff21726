package com.borland.jbuilder.jot;

/**
 * A type as a declaration names it: a class name (qualified when known), a primitive or an array
 * such as "int[]".
 */
public interface JotType {
  public String getName();
  /** The class the type names, or null if it is not found. */
  public JotClass getJotClass();
}
