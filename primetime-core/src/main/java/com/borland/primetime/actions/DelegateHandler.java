package com.borland.primetime.actions;

import javax.swing.Action;

/**
 * A component that performs DelegateActions on behalf of the IDE. A
 * DelegateAction asks the focused component and its parents, in turn, for the
 * action that does its work.
 */
public interface DelegateHandler {
  /**
   * @return the action performing <code>delegate</code> for this component,
   * or null if this component does not handle it.
   */
  public Action getAction(DelegateAction delegate);
}
