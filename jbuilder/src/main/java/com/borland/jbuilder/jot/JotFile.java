package com.borland.jbuilder.jot;

/**
 * A file holding classes.
 */
public interface JotFile {
  public JotClass[] getClasses();
  /** The class of that name (qualified, or as the source names it), or null. */
  public JotClass getClass(String name);
}
