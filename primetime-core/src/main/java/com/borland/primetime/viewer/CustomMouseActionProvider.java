package com.borland.primetime.viewer;

import java.awt.event.MouseEvent;

/**
 * Performs the action bound to a right click with the platform's special
 * modifier in a text view.
 * @see TextView#registerCustomMouseActionProvider
 */
public interface CustomMouseActionProvider {
  public void executeCustomMouseAction(MouseEvent e);
}
