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
}
