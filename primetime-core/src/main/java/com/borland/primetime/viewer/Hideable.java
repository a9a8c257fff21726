package com.borland.primetime.viewer;

/**
 * A node viewer that may hide itself: the content pane shows its tab only
 * while canShowViewer answers true.
 */
public interface Hideable {
  public boolean canShowViewer();
}
