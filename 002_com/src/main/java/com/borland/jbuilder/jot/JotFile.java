package com.borland.jbuilder.jot;

/**
 * A file holding classes.
 */
public interface JotFile {
  public JotClass[] getClasses();
}
