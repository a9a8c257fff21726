/*
 * Renders a table cell as a one-item combo box showing the VCS action for the file on that row.
 * The view row goes through the sorter to a model row, the model supplies the file info, and the
 * info's status supplies the action text and tooltip; colors follow the table's selection state.
 */
package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.teamdev.vcs.VCSFileActions;
import com.borland.primetime.teamdev.vcs.VCSFileInfo;
import com.borland.primetime.ui.table.TableSorter;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class VCSActionCellRenderer implements TableCellRenderer {

  private VCSProjectBrowserTableModel tableModel;
  private TableSorter sorter;

  public Component getTableCellRendererComponent(JTable table, Object v,
                                                 boolean isSelected, boolean hasFocus, int row, int column) {

    // Row is a view index, so the sorter converts it to make the model lookup match the sorted
    // display.
    int unsortedIndex = sorter.getUnsortedRowIndex(row);
    VCSFileInfo fileInfo = tableModel.getElementAt(unsortedIndex);

    // A new combo box is built on every call; when the file info is null, it stays empty with
    // default colors.
    JComboBox action = new JComboBox();
    action.setFont(table.getFont());
    if (fileInfo != null) {
      VCSFileActions fileActions = fileInfo.getStatus().getVCSFileActions();

      if (isSelected) {
        action.setBackground(table.getSelectionBackground());
        action.setForeground(table.getSelectionForeground());
      } else {
        action.setBackground(table.getBackground());
        action.setForeground(table.getForeground());
      }

      if (fileActions != null) {
        action.addItem(fileActions.toString());
        action.setToolTipText(fileActions.getTooltipText());
      }
    }
    return action;

  }


  public VCSActionCellRenderer(TableSorter sorter, VCSProjectBrowserTableModel tableModel) {
    this.sorter = sorter;
    this.tableModel = tableModel;
  }


}
