package com.borland.primetime.actions;

/**
 * An action whose state (enabled, texts, icons) is brought up to date for a
 * given source just before it is shown or performed.
 */
public interface UpdateableAction {
  /**
   * Updates the action for the given source, usually the component or
   * Browser the action is shown for.
   */
  public void update(Object source);
}
