/*
 * A JComboBox whose preferred width is limited to maxWidth pixels, 360 by default; for example, a
 * natural width of 500 becomes 360.
 */
package com.borland.primetime.ui;

import java.awt.Dimension;

import javax.swing.JComboBox;

/**
 * A combo box whose preferred width is limited to a maximum.
 */
public class NarrowedComboBox extends JComboBox {

   private int maxWidth;

  public Dimension getPreferredSize() {
    Dimension dimension = super.getPreferredSize();
    dimension.width = Math.min(dimension.width, maxWidth);
    return dimension;
  }

  public static final int REGULAR_LENGTH = 10;

  public NarrowedComboBox(int regularLength) {
    super();
    maxWidth = regularLength;
  }

  public NarrowedComboBox() {
    this(360);
  }
}
