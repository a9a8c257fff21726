/*
 * Drives TableSorter through the sorter of a JSortedTable: sorting by a column in either
 * direction, mapping view rows back to model rows, and following model edits until the last sort
 * is redone.
 */
package com.borland.primetime.ui.table;

import static org.junit.Assert.assertEquals;

import javax.swing.table.DefaultTableModel;

import org.junit.Test;

public class TableSorterTest {
  private static String column(TableSorter sorter, int column) {
    // Joins a column's values in view order, top to bottom.
    StringBuffer values = new StringBuffer();
    for (int row = 0; row < sorter.getRowCount(); row++)
      values.append(sorter.getValueAt(row, column));
    return values.toString();
  }

  @Test
  public void sortsByColumnBothWaysAndMapsRowsBack() {
    DefaultTableModel model = new DefaultTableModel(new Object[][] {{"b", new Integer(2)}, {"a", new Integer(3)}, {"c", new Integer(1)}},
                                                    new Object[] {"name", "size"});
    TableSorter sorter = new JSortedTable(model).getTableSorter();
    sorter.sortByColumn(0);
    assertEquals("abc", column(sorter, 0));
    // Sorting by name gives a (model row 1), b (row 0), c (row 2), so view row 0 maps back to
    // model row 1.
    assertEquals(1, sorter.getUnsortedRowIndex(0));
    sorter.sortByColumn(1, false);
    assertEquals("321", column(sorter, 1));
    // Sorting sizes descending gives 3, 2, 1, and 3 also sits in model row 1.
    assertEquals(1, sorter.getUnsortedRowIndex(0));

    // A changed value keeps the order; a new row shows the rows unsorted until the sort is redone.
    model.setValueAt("z", 1, 0);
    assertEquals("zbc", column(sorter, 0));
    model.addRow(new Object[] {"d", new Integer(4)});
    // The sizes 2, 3, 1, 4 show model order after the row is added.
    assertEquals("2314", column(sorter, 1));
    sorter.redoLastColumnSort();
    assertEquals("4321", column(sorter, 1));
  }
}
