package com.borland.primetime.editor;

import javax.swing.Action;

/**
 * Adds an action to the context menu of an editor. Providers are registered with
 * EditorManager.registerContextActionProvider; the ones of higher priority come first in the
 * menu.
 */
public interface EditorContextActionProvider {
  public int getPriority();

  /**
   * Returns the action, often an ActionGroup, for the given editor, or null to add none.
   */
  public Action getContextAction(EditorPane pane);
}
