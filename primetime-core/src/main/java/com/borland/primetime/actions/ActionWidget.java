package com.borland.primetime.actions;

import javax.swing.Action;

/**
 * A component shown for an action on a tool bar.
 */
public interface ActionWidget {
  /**
   * @return the action this widget shows.
   */
  public Action getAction();
}
