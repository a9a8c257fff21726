package com.borland.primetime.editor;

import java.awt.Font;

import javax.swing.text.AttributeSet;
import javax.swing.text.Style;

/**
 * Maps the style numbers a Scanner stores in the style runs onto the styles of a StyleContext.
 */
public interface StyleMap {
  /**
   * Returns the style for a style number.
   */
  public Style getStyle(int role);

  /**
   * Returns the font of a style.
   */
  public Font getFont(AttributeSet style);

  /**
   * Returns the names of the styles this map uses.
   */
  public String[] getAttributes();
}
