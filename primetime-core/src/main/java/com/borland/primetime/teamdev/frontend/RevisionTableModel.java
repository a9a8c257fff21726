package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.teamdev.vcs.AbstractRevisionNumber;
import com.borland.primetime.teamdev.vcs.RevisionInfo;

import java.util.Date;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * The revisions of a file, one a row: revision, label, date, author and
 * comment. Sorting by the first column orders the revisions by number.
 */
class RevisionTableModel extends AbstractTableModel {
  private static final String[] columnNames = {Res.revisionColumn, Res.labelColumn,
      Res.dateColumn, Res.authorColumn, Res.commentColumn};
  private static final Class[] columnClasses = {AbstractRevisionNumber.class, String.class,
      Date.class, String.class, String.class};

  private Vector revisions = new Vector();

  public void setRevisions(Vector revisions) {
    this.revisions = revisions;
    fireTableDataChanged();
  }

  /**
   * Returns the revision in a row, or null for a row outside the model.
   */
  public RevisionInfo getRevisionAt(int row) {
    if (row < 0 || row >= revisions.size()) {
      return null;
    }
    return (RevisionInfo) revisions.elementAt(row);
  }

  /**
   * Returns the row of the revision with the given revision string, or -1.
   */
  public int indexOf(String revision) {
    for (int i = 0; i < revisions.size(); i++) {
      if (getRevisionAt(i).getRevisionNumber().getRevisionString().equals(revision)) {
        return i;
      }
    }
    return -1;
  }

  public int getRowCount() {
    return revisions.size();
  }

  public int getColumnCount() {
    return columnNames.length;
  }

  public String getColumnName(int column) {
    return columnNames[column];
  }

  public Class getColumnClass(int column) {
    return columnClasses[column];
  }

  public Object getValueAt(int row, int column) {
    RevisionInfo info = getRevisionAt(row);
    switch (column) {
      case 0: return info.getRevisionNumber();
      case 1: return info.getLabel();
      case 2: return info.getDate() == 0 ? null : new Date(info.getDate());
      case 3: return info.getAuthor();
      default: return info.getComment();
    }
  }
}
