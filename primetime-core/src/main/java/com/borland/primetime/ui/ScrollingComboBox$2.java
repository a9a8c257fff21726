/*
 * Supplies the combo box UI used under the Windows look and feel, whose popup is a
 * WindowsScrollingPopup, and keeps the owning ScrollingComboBox for that popup.
 */
package com.borland.primetime.ui;

import javax.swing.plaf.basic.BasicComboBoxUI;

import javax.swing.plaf.basic.ComboPopup;

class ScrollingComboBox$2 extends BasicComboBoxUI
{
  private final ScrollingComboBox combo;

  // Gives the popup access to the owning combo box
  static ScrollingComboBox getComboBox(ScrollingComboBox$2 ui)
  { return ui.combo; }

  protected ComboPopup createPopup()
  {
    return new WindowsScrollingPopup(this, comboBox);
  }

  ScrollingComboBox$2(ScrollingComboBox combo)
  { this.combo = combo; }

}
