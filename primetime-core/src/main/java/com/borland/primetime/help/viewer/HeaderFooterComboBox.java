package com.borland.primetime.help.viewer;

import javax.swing.JComboBox;

/**
 * Chooses what a header or footer of the printed page shows: one of
 * PrintGlobalSetting.HEADERSANDFOOTERS.
 */
public class HeaderFooterComboBox extends JComboBox {

  public HeaderFooterComboBox() {
    super(PrintGlobalSetting.HEADERSANDFOOTERS);
  }
}
