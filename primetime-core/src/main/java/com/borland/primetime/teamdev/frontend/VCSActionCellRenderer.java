/*
 * Draws a file's VCS action in a table cell as a one-item combo box. Each call maps the view row
 * through the sorter to the model row, reads that row's VCSFileActions and builds a new combo box
 * in the table's font and colours.
 */
package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.teamdev.vcs.VCSFileActions;
import com.borland.primetime.ui.table.TableSorter;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Cell renderer showing the VCS action of a file as a combo box.
 */
public class VCSActionCellRenderer
    implements TableCellRenderer {

  private VCSProjectBrowserTableModel model = null;
  private TableSorter sorter = null;

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                 boolean hasFocus, int row, int column) {

    // The sorter maps the view row to its model row; without this mapping a sorted table would
    // show another file's action.
    VCSFileActions fileActions = model.getElementAt(sorter.getUnsortedRowIndex(row)).getStatus().getVCSFileActions();
    // A new combo box is built on every paint call, so no state carries over between cells.
    JComboBox cellRenderer = new JComboBox();
    cellRenderer.setFont(table.getFont());

    if (isSelected) {
      cellRenderer.setBackground(table.getSelectionBackground());
      cellRenderer.setForeground(table.getSelectionForeground());
    }
    else {
      cellRenderer.setBackground(table.getBackground());
      cellRenderer.setForeground(table.getForeground());
    }

    // With no file actions the combo box stays empty and has no tooltip.
    if (fileActions != null) {
      cellRenderer.addItem(fileActions.toString()); // only one fileAction shown
      cellRenderer.setToolTipText(fileActions.getTooltipText());
    }
    return cellRenderer;
  }

  public VCSActionCellRenderer(TableSorter sorter, VCSProjectBrowserTableModel model) {
    this.sorter = sorter;
    this.model = model;
  }
}
