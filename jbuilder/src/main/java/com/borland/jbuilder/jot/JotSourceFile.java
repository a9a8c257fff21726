package com.borland.jbuilder.jot;

/**
 * A Java source file: its package, imports and classes. Changes are written into the file's
 * buffer as they are made.
 */
public interface JotSourceFile extends JotFile {
  public String getPackage();
  public String[] getImports();
  /** Adds an import of the class unless the file already sees it by that name. */
  public void addImport(String className);
  /**
   * Adds an empty class at the end of the file.
   * @param after the class to add after, or null to add at the end
   * @param before true to add before that class instead
   */
  public JotClassSource addClass(String after, boolean before, String name, boolean isInterface);
  /** Removes the class and its text. */
  public void removeClass(JotClassSource jotClass);
}
