package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.teamdev.vcs.VCSFileActions;
import com.borland.primetime.teamdev.vcs.VCSFileInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Table model for the project browser. In mode 1 (commit) it shows three columns: actions, status
 * and file. Any other mode shows two: status and file. Rows are VCSFileInfo objects.
 */
public class VCSProjectBrowserTableModel extends AbstractTableModel {
  private int variant;
  private boolean enabled;
  private List elements = new ArrayList();
  private int mode = 1; // default to commit mode

  public static class ColInfo {
    public String tooltip;
    public String header;
    public Class headerClass;
    public int width;
    public boolean fixedSize;

    public ColInfo(String header, Class headerClass, int width, String tooltip, boolean fixedSize) {
      this.header = header;
      this.headerClass = headerClass;
      this.width = width;
      this.tooltip = tooltip;
      this.fixedSize = fixedSize;
    }
  }

  // for caching reflection classes
  static Class fileClass;
  static Class statusClass;
  static Class fileActionsClass;

  /**
   * Static fields initialize in text order, and the three class caches start null. This array
   * loads each class once and stores it. The next array finds statusClass and fileClass set and
   * reuses them. Commit columns are fixed at widths 140, 200 and 180.
   */
  public static final ColInfo[] commitBrowserHeaders = new ColInfo[]{
          VCSProjectBrowserTableModel.fileActionsClass == null ?
          new ColInfo(Res.actionColumn, fileActionsClass = loadClass("com.borland.primetime.teamdev.vcs.VCSFileActions"), 140, Res.actionColumn, true):
          new ColInfo(Res.actionColumn, fileActionsClass, 140, Res.actionColumn, true),
          VCSProjectBrowserTableModel.statusClass == null ?
          new ColInfo(Res.statusColumn, statusClass = loadClass("com.borland.primetime.teamdev.vcs.VCSFileStatus"), 200, Res.statusColumn, true):
          new ColInfo(Res.statusColumn, statusClass, 200, Res.statusColumn, true),
          VCSProjectBrowserTableModel.fileClass == null ?
          new ColInfo(Res.fileNameColumn, fileClass = loadClass("java.io.File"), 180, Res.fileNameColumnTip, true):
          new ColInfo(Res.fileNameColumn, fileClass, 180, Res.fileNameColumnTip, true)};
  /**
   * Browse-changes columns are 150 and 150 wide and, unlike the commit columns, are not fixed in
   * size.
   */
  public static final ColInfo[] browseChangesHeaders = new ColInfo[]{
          VCSProjectBrowserTableModel.statusClass == null ?
          new ColInfo(Res.statusColumn, statusClass = loadClass("com.borland.primetime.teamdev.vcs.VCSFileStatus"), 150, Res.statusColumn, false):
          new ColInfo(Res.statusColumn, statusClass, 150, Res.statusColumn, false),
          VCSProjectBrowserTableModel.fileClass == null ?
          new ColInfo(Res.fileNameColumn, fileClass = loadClass("java.io.File"), 150, Res.fileNameColumnTip, false):
          new ColInfo(Res.fileNameColumn, fileClass, 150, Res.fileNameColumnTip, false)};


  /**
   *  <code>true</code> if none of the files in this model
   *  are currently selected for action (ie, are enabled). The underlying
   *  data in the table will be storing an action ID of <code>-1</code>
   *  if a file is un-selected for action.
   *
   * @return    <code>true</code> if none of the files in the
   * table are currently selected for any action to take place.
   */
  public boolean areNoFilesSelected() {
    // Stops at the first row whose action ID is not -1. An empty model returns true.
    for (Iterator i = elements.iterator(); i.hasNext();) {
      VCSFileInfo info = (VCSFileInfo) i.next();
      int ID = info.getStatus().getVCSFileActions().getCurrentActionID();
      if (ID != -1) {
        return false;
      }
    }
    return true;
  }

  /**
   *  <code>true</code> if all of the files in the model
   *  are currently selected for action (ie, are enabled). The
   *  underlying data in the table will be storing an action ID
   *  of <code>-1</code> if a file is un-selected for action.
   *
   * @return    <code>true</code> if all of the files in this
   * table model are enabled.
   * @see       VCSFileActions#getCurrentActionID()
   */
  public boolean areAllFilesSelected() {
    // An empty model also returns true here, so with no rows both this and areNoFilesSelected
    // report true.
    for (Iterator i = elements.iterator(); i.hasNext();) {
      VCSFileInfo info = (VCSFileInfo) i.next();
      int ID = info.getStatus().getVCSFileActions().getCurrentActionID();
      if (ID == -1) {
        return false;
      }
    }
    return true;
  }

  /**
   *  Returns the info for a particular element within this table model.
   *
   * @param  i  a zero-based row-position in the table model.
   * @return    the <code>VCSFileInfo</code> for the row-position,
   *    or <code>null</code> if no such row exists.
   * @see       VCSFileInfo
   */
  public VCSFileInfo getElementAt(int i) {
    // Only indexes at or past the end yield null. A negative index goes to List.get and throws.
    if (i >= elements.size()) {
      return null;
    }
    else {
      return (VCSFileInfo) elements.get(i);
    }
  }

  /**
   *  Determines which value to return based on the column data type
   *
   * @param  columnIndex  the zero-based column position of the target query.
   * @return              the class of the values in the column.
   */
  public Class getColumnClass(int columnIndex) {
    // Indexes the header array directly, so a column outside the current mode's range throws
    // instead of returning null.
    if (mode == 1) {
      return commitBrowserHeaders[columnIndex].headerClass;
    }
    else {
      return browseChangesHeaders[columnIndex].headerClass;
    }
  }

  /**
   *  Removes the elements in question from the table.
   *
   * @param  elementsInfo  The array of the actual element we want to remove.
   */
  public void removeElements(VCSFileInfo[] elementsInfo) {
    // List.remove(Object) drops the first equal element. Infos not in the model are ignored, and
    // duplicates in the argument remove one copy each.
    for (int i = 0, n = elementsInfo.length; i < n; i++) {
      elements.remove(elementsInfo[i]);
    }
    // A single change event after all removals, rather than one per row.
    fireTableDataChanged();
  }

  /**
   *  Return the name of this column
   *
   * @return                    the name of the column, also the first row
   *    within a table
   * @param  columnIndex  The zero-based column position of the target query
   */
  public String getColumnName(int columnIndex) {
    if (mode == 1) {
      return commitBrowserHeaders[columnIndex].header;
    }
    else {
      return browseChangesHeaders[columnIndex].header;
    }
  }

  /**
   *  Only the first column is editable, and only in commit mode.
   *
   *@param  rowIndex     the zero-based row index
   *@param  columnIndex  the zero-based column index
   *@return              <code>true</code> if the cell is editable
   */
  public boolean isCellEditable(int rowIndex, int columnIndex) {
    if (mode == 1) {
      // Only column 0, the file-actions column, can be edited.
      return columnIndex < 1;
    }
    else {
      return false;
    }
  }

  /**
   *  Makes all the files represented by the model's data go from being
   *  disabled to enabled for further action, or vice-versa.
   *
   * @param  enable  Making all the files disabled or enabled.
   */
  public void setEnableElements(boolean enable) {
    for (Iterator i = elements.iterator(); i.hasNext();) {
      VCSFileInfo info = (VCSFileInfo) i.next();
      VCSFileActions fa = info.getStatus().getVCSFileActions();
      if (enable) {
        // Each file's state is checked first, so only files not already in the target state are
        // changed.
        if (fa.isIgnored()) {
          fa.unIgnore();
        }
      }
      else {
        if (!fa.isIgnored()) {
          fa.setIgnored();
        }
      }
    }
    fireTableDataChanged();
  }

  /**
   *  Set the data underlying this model.
   *
   * @param  data  The new data that should represent the underlying data
   */
  public void setData(List data) {
    // Keeps the caller's list itself, not a copy. Later changes the caller makes to it show up in
    // the table without an event.
    elements = data;
    fireTableDataChanged();
  }

  /**
   *  Gets the elements attribute of the VCSProjectBrowserTableModel object
   *
   * @return    The elements value
   */
  public List getElements() {
    // Returns the live backing list.
    return elements;
  }

  /**
   *@param  elems  the row indices to look up
   *@return        the infos at the given rows
   */
  public VCSFileInfo[] getElements(int[] elems) {
    VCSFileInfo[] info = new VCSFileInfo[elems.length];
    for (int i = 0; i < elems.length; i++) {
      // The indexes are row positions in this model. Any index outside 0..size-1 makes List.get
      // throw.
      info[i] = (VCSFileInfo) elements.get(elems[i]);
    }
    return info;
  }

  /**
   *  Returns the number of rows in this table.
   *
   * @return    The number of elements in this model
   */
  public int getRowCount() {
    return elements.size();
  }

  /**
   *@param  object       the index of the new action, as an <code>Integer</code>
   *@param  rowIndex     the zero-based row index
   *@param  columnIndex  the zero-based column index
   */
  public void setValueAt(Object object, int rowIndex, int columnIndex) {
    // Note: a value is set only for the action column in commit mode.
    if (mode == 1 && columnIndex == 0) {
      // The value must be an Integer action index, with -1 meaning unselected. Any other type throws
      // ClassCastException.
      Integer intVal = (Integer) object;
      int val = intVal.intValue();
      VCSFileInfo info = (VCSFileInfo) elements.get(rowIndex);
      info.getStatus().getVCSFileActions().setCurrentAction(val);
    }
  }

  /**
   *  Returns the value shown in the given cell.
   *
   * @param  rowIndex     the zero-based row number
   * @param  columnIndex  the zero-based column index
   * @return              the cell value, or <code>null</code> if the row
   *   or column does not exist
   */
  public Object getValueAt(int rowIndex, int columnIndex) {
    if (rowIndex >= elements.size()) {
      return null;
    }
    VCSFileInfo info = (VCSFileInfo) elements.get(rowIndex);
    // Column order here must match the header arrays: commit mode is actions, status, file, and
    // the other mode is status, file. The returned types must match each column's headerClass.
    if (mode == 1) {
      switch (columnIndex) {
        case 0: return info.getStatus().getVCSFileActions();
        case 1: return info.getStatus();
        case 2: return info.getFile();
        default: return null;
      }
    }
    else {
      switch (columnIndex) {
        case 0: return info.getStatus();
        case 1: return info.getFile();
        default: return null;
      }
    }
  }

  /**
   *  Represents the number of columns in the table.
   *
   * @return    The number of columns in the table model
   */
  public int getColumnCount() {
    if (mode == 1) {
      return commitBrowserHeaders.length;
    }
    else {
      return browseChangesHeaders.length;
    }
  }

  /**
   *  Constructor for the VCSProjectBrowserTableModel object
   *
   * @param  mode  Either VCSProjectBrowser.COMMIT_MODE or VCSProjectBrowser.BROWSE_CHANGES_MODE
   */
  public VCSProjectBrowserTableModel(int mode) {
    super();
    variant = 1;
    enabled = true;
    this.mode = mode;
    if (mode == 1) {
      variant = 2;
    }
    else {
      variant = 1;
    }
  }

  static Class loadClass(String className){
    Class temp = null;
    try{
      temp = Class.forName(className);
    }catch(ClassNotFoundException e){
      throw new NoClassDefFoundError(e.getMessage());
    }
    return temp;
  }

}
