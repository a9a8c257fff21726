package com.borland.primetime.editor;

import java.awt.event.MouseEvent;

/**
 * Supplies the tooltip text of an EditorPane. One provider is registered for all editors with
 * EditorPane.registerToolTipProvider.
 */
public interface ToolTipProvider {
  /**
   * Returns the tooltip text for the mouse position of the event, or null for none.
   */
  public String getToolTipText(MouseEvent event);
}
