package com.borland.primetime.ui;

import java.awt.Component;

/**
 * A container showing one of its pages at a time, like a tabbed pane.
 */
public interface IndexedContainer {
  /**
   * Shows the page <code>c</code>.
   */
  public void setSelectedComponent(Component c);
}
