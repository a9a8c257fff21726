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
}
