package com.borland.primetime.ui;

import javax.swing.JComboBox;
import javax.swing.plaf.ComboBoxUI;

/**
 * The scrolling popup of a ScrollingComboBox under the Metal look and feel.
 */
public class MetalScrollingPopup extends BasicScrollingPopup {
  public MetalScrollingPopup(ComboBoxUI ui, ComboBoxUI owner, JComboBox comboBox) {
    super(ui, comboBox);
  }
}
