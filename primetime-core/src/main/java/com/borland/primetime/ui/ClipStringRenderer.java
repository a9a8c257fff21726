package com.borland.primetime.ui;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * A list cell renderer that shows long strings clipped in the middle, with
 * the whole string as tool tip.
 */
public class ClipStringRenderer extends DefaultListCellRenderer {
  static final int MAX_LENGTH = 40;

  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                                                boolean cellHasFocus) {
    String text = value == null ? "" : value.toString();
    String shown = text.length() <= MAX_LENGTH ? text
        : text.substring(0, MAX_LENGTH / 2 - 2) + "..." + text.substring(text.length() - MAX_LENGTH / 2 + 1);
    super.getListCellRendererComponent(list, shown, index, isSelected, cellHasFocus);
    setToolTipText(shown == text ? null : text);
    return this;
  }
}
