package com.borland.jbuilder.jot;

/**
 * A class of a source file, whose members can be added to.
 */
public interface JotClassSource extends JotClass {
  /** The methods as the source declares them (type names as written). */
  public JotMethod[] getMethods();
  public JotSourceFile getDeclaringFile();
  /**
   * Adds an empty method at the end of the class.
   * @param after the member to add after, or null to add at the end
   * @param before true to add before that member instead
   * @return the new method
   */
  public JotMethodSource addMethod(String after, boolean before, String returnType, String name);
  /** Adds the interface to the implements clause (an interface: to its extends clause). */
  public void addInterface(String after, boolean before, String interfaceName);
  public void setSuperclass(String className);
  /** Adds a field at the start of the class body. */
  public void addField(String after, boolean before, String type, String name);
  /** Adds an empty constructor at the end of the class. */
  public JotMethodSource addConstructor(String after, boolean before);
}
