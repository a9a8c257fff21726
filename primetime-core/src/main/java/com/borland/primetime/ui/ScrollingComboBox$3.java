/*
 * Supplies a Metal look-and-feel combo box UI whose popup is a MetalScrollingPopup, and keeps the
 * owning ScrollingComboBox for that popup.
 */
package com.borland.primetime.ui;

import javax.swing.plaf.basic.ComboPopup;
import javax.swing.plaf.metal.MetalComboBoxUI;

class ScrollingComboBox$3 extends MetalComboBoxUI
{
  private final ScrollingComboBox combo;

  // Gives the popup access to the owning combo box
  static ScrollingComboBox getComboBox(ScrollingComboBox$3 ui)
  { return ui.combo; }

  protected ComboPopup createPopup()
  {
    // The UI instance is passed both as the first and as the second argument.
    return new MetalScrollingPopup(this, this, comboBox);
  }

  ScrollingComboBox$3(ScrollingComboBox combo)
  { this.combo = combo; }

}
