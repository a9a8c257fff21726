package com.borland.jbuilder.jot;

/**
 * A class or interface, read from source or from a compiled class.
 */
public interface JotClass {
  /** The qualified name, with '$' before the names of nested classes. */
  public String getName();
  /** The modifiers in java.lang.reflect.Modifier numbering. */
  public int getModifiers();
  public boolean isInterface();
  /** The methods the class itself declares. */
  public JotMethod[] getDeclaredMethods();
  /** The interfaces the class implements (an interface: the ones it extends). */
  public JotType[] getInterfaces();
  /** The public method (declared or inherited) of that name and parameter types, or null. */
  public JotMethod getMethod(String name, JotClass[] parameterTypes);
  /** The public methods (declared or inherited) of that name. */
  public JotMethod[] getMethods(String name);
  /** The declared method of that name and parameter types, or null. */
  public JotMethod getDeclaredMethod(String name, JotClass[] parameterTypes);
}
