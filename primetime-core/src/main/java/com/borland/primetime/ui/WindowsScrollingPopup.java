package com.borland.primetime.ui;

import javax.swing.JComboBox;
import javax.swing.plaf.ComboBoxUI;

/**
 * The scrolling popup of a ScrollingComboBox under the Windows look and feel,
 * whose combo box UI falls back to the basic one.
 */
public class WindowsScrollingPopup extends BasicScrollingPopup {
  public WindowsScrollingPopup(ComboBoxUI ui, JComboBox comboBox) {
    super(ui, comboBox);
  }
}
