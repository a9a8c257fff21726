// Stand-in for the combo box of the maker's JAFA UI library.
package com.borland.jafa.ui;

import javax.swing.JComboBox;

public class FwComboBox extends JComboBox {
  public FwComboBox(Object[] items) {
    super(items);
  }
}
