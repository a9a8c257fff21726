/*
 * Draws a table cell holding a file status as its icon and description, and a blank cell for null.
 */
package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.teamdev.vcs.VCSFileStatus;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows the status of a file with its icon and description.
 */
public class VCSStatusCellRenderer extends DefaultTableCellRenderer {

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                 boolean hasFocus, int row, int column) {
    // Passing null lets the default renderer set colors, border and font without writing the
    // status object itself as text.
    super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
    VCSFileStatus status = (VCSFileStatus) value;
    // The one renderer is reused for every cell, so null must clear the icon a previous cell left.
    setIcon(status == null ? null : status.getStatusIcon());
    setText(status == null ? "" : status.getDescription());
    return this;
  }
}
