package com.borland.primetime.ui.table;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * A table that shows its model through a TableSorter. A click on a column header sorts by that
 * column, ascending; a further click on the same header reverses the order.
 */
public class JSortedTable extends JTable {
  private TableSorter sorter;

  public JSortedTable(TableModel model) {
    sorter = new TableSorter(model);
    setModel(sorter);
    getTableHeader().addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        int viewColumn = getColumnModel().getColumnIndexAtX(e.getX());
        if (viewColumn < 0)
          return;
        int column = convertColumnIndexToModel(viewColumn);
        sorter.sortByColumn(column, column != sorter.getLastColumn() || !sorter.isLastAscending());
      }
    });
  }

  public TableSorter getTableSorter() {
    return sorter;
  }
}
