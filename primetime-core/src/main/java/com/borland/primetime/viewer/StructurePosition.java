package com.borland.primetime.viewer;

/**
 * An object of a structure tree. Its tag is the text the tree's type-ahead
 * search matches against.
 */
public interface StructurePosition {
  public String getTag();
}
