package com.borland.jbuilder.jot;

/**
 * A method of a class or interface, read from source or from a compiled class.
 */
public interface JotMethod {
  public String getName();
  public JotType getReturnType();
  public JotParameter[] getParameters();
  public JotType[] getThrowSpecifiers();
  /** The modifiers in java.lang.reflect.Modifier numbering. */
  public int getModifiers();
  public JotClass getDeclaringClass();
}
