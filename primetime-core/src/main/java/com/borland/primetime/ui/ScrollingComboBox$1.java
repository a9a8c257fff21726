/*
 * Supplies a Basic look-and-feel combo box UI whose popup is a BasicScrollingPopup, and keeps the
 * owning ScrollingComboBox for that popup.
 */
package com.borland.primetime.ui;

import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.ComboPopup;

class ScrollingComboBox$1 extends BasicComboBoxUI
{
  private final ScrollingComboBox combo;

  // Gives the popup access to the owning combo box
  static ScrollingComboBox getComboBox(ScrollingComboBox$1 ui)
  { return ui.combo; }

  protected ComboPopup createPopup()
  {
    // comboBox is the inherited field set in installUI before createPopup is called.
    return new BasicScrollingPopup(this, comboBox);
  }

  ScrollingComboBox$1(ScrollingComboBox combo)
  { this.combo = combo; }

}
