package com.borland.primetime.ui.table;

import java.util.Arrays;
import java.util.Comparator;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * A table model that shows the rows of another model in sorted order, leaving that model as it
 * is. View rows map to model rows through getUnsortedRowIndex. Once the model gains or loses rows
 * they show unsorted until the next sort; redoLastColumnSort repeats the last one.
 */
public class TableSorter extends AbstractTableModel implements TableModelListener {
  private TableModel model;
  private Integer[] indexes = new Integer[0];
  private int lastColumn = -1;
  private boolean lastAscending = true;

  public TableSorter(TableModel model) {
    this.model = model;
    model.addTableModelListener(this);
    reallocateIndexes();
  }

  /**
   * Maps the rows one to one again, for as many rows as the model now has.
   */
  public void reallocateIndexes() {
    indexes = new Integer[model.getRowCount()];
    for (int i = 0; i < indexes.length; i++)
      indexes[i] = new Integer(i);
  }

  /**
   * Returns the model row shown at the given view row; a negative row (no
   * selection) is returned as it is.
   */
  public int getUnsortedRowIndex(int row) {
    return row < 0 ? row : indexes[row].intValue();
  }

  public void sortByColumn(int column) {
    sortByColumn(column, true);
  }

  /**
   * Sorts the rows by the values of one model column; rows with equal values keep their order.
   */
  void sortByColumn(final int column, final boolean ascending) {
    lastColumn = column;
    lastAscending = ascending;
    if (indexes.length != model.getRowCount())
      reallocateIndexes();
    Arrays.sort(indexes, new Comparator() {
      public int compare(Object a, Object b) {
        int result = compareValues(model.getValueAt(((Integer)a).intValue(), column),
                                   model.getValueAt(((Integer)b).intValue(), column));
        return ascending ? result : -result;
      }
    });
    fireTableDataChanged();
  }

  public void redoLastColumnSort() {
    if (lastColumn >= 0)
      sortByColumn(lastColumn, lastAscending);
  }

  int getLastColumn() {
    return lastColumn;
  }

  boolean isLastAscending() {
    return lastAscending;
  }

  /**
   * Nulls come first; Comparable values of one class compare themselves, others by their text.
   */
  private static int compareValues(Object a, Object b) {
    if (a == null || b == null)
      return a == null ? (b == null ? 0 : -1) : 1;
    if (a instanceof Comparable && a.getClass() == b.getClass())
      return ((Comparable)a).compareTo(b);
    return a.toString().compareTo(b.toString());
  }

  /**
   * A change in the number of rows shows them unsorted again; a change of values keeps the order.
   */
  public void tableChanged(TableModelEvent e) {
    if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
      reallocateIndexes();
      fireTableStructureChanged();
    }
    else if (indexes.length != model.getRowCount()) {
      reallocateIndexes();
      fireTableDataChanged();
    }
    else
      fireTableChanged(new TableModelEvent(this, 0, getRowCount() - 1, e.getColumn()));
  }

  public int getRowCount() {
    return indexes.length;
  }

  public int getColumnCount() {
    return model.getColumnCount();
  }

  public String getColumnName(int column) {
    return model.getColumnName(column);
  }

  public Class getColumnClass(int column) {
    return model.getColumnClass(column);
  }

  public boolean isCellEditable(int row, int column) {
    return model.isCellEditable(getUnsortedRowIndex(row), column);
  }

  public Object getValueAt(int row, int column) {
    return model.getValueAt(getUnsortedRowIndex(row), column);
  }

  public void setValueAt(Object value, int row, int column) {
    model.setValueAt(value, getUnsortedRowIndex(row), column);
  }
}
