package com.borland.primetime.util;

import java.awt.Color;

/**
 * Hands out colors in turn, so that areas painted one after another can be
 * told apart.
 */
class ColorCycle {
  private static final Color[] COLORS = {
    Color.red, Color.blue, Color.green, Color.magenta, Color.orange, Color.cyan, Color.pink
  };
  private int index = -1;

  public Color next() {
    index = (index + 1) % COLORS.length;
    return COLORS[index];
  }
}
