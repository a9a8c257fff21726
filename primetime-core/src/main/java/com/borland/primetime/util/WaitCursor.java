package com.borland.primetime.util;

import java.awt.Component;
import java.awt.Cursor;

/**
 * Shows the wait cursor over a component while a long operation runs:
 * call set() before and restore() after, in a finally block.
 */
public class WaitCursor {
  private Component component;
  private Cursor oldCursor;

  public WaitCursor(Component component) {
    this.component = component;
  }

  /**
   * Shows the wait cursor, remembering the cursor shown before.
   */
  public void set() {
    if (component != null && oldCursor == null) {
      oldCursor = component.getCursor();
      component.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }
  }

  /**
   * Shows the cursor again that set() replaced.
   */
  public void restore() {
    if (component != null && oldCursor != null) {
      component.setCursor(oldCursor);
      oldCursor = null;
    }
  }
}
