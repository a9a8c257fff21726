package com.borland.primetime.ui;

import java.awt.Color;

/**
 * Receives the colours picked from a set of ColorBoxes.
 */
public interface ColorBoxSelection {
  /**
   * A box was clicked.
   * @param color the box's colour
   * @param index the box's index
   * @param fbFlag the flag the box was created with
   */
  public void setElementColor(Color color, int index, int fbFlag);

  /**
   * A custom box was given a new colour.
   * @param index the box's index
   * @param color the new colour
   */
  public void setCustomColor(int index, Color color);
}
