// Stand-in for the StarTeam client GUI ItemsPane: a table of the items of one type in a folder.
package com.caltalix.starteam.gui.basic;

import java.awt.BorderLayout;
import java.util.*;
import javax.swing.*;
import javax.swing.event.*;
import javax.swing.table.AbstractTableModel;
import com.caltalix.starteam.*;

public class ItemsPane extends JPanel {
  private final List listeners = new ArrayList();
  private final List rows = new ArrayList();
  private Folder folder;
  private Type type;
  private String viewType = "List";
  private boolean fullScope;
  private String[] columns = new String[0];
  private final AbstractTableModel model = new AbstractTableModel() {
    public int getRowCount() {
      return rows.size();
    }

    public int getColumnCount() {
      return columns.length;
    }

    public String getColumnName(int c) {
      return columns[c];
    }

    public Object getValueAt(int r, int c) {
      return value((Item) rows.get(r), columns[c]);
    }
  };
  private final JTable table = new JTable(model);

  public ItemsPane() {
    super(new BorderLayout());
    add(new JScrollPane(table), BorderLayout.CENTER);
    table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        if (!e.getValueIsAdjusting())
          fireSelection();
      }
    });
  }

  /** The text shown for a property of an item. */
  static String value(Item item, String property) {
    try {
      if (property.equals("Status") && item instanceof com.caltalix.starteam.File)
        return STATUS[((com.caltalix.starteam.File) item).getStatus()];
      if (property.equals("ExclusiveLocker"))
        return item.getLocker() == -1 ? "" : item.getServer().getUser(item.getLocker()).getName();
      if (property.equals("ModifiedUserID"))
        return item.getServer().getUser(item.getModifiedBy()).getName();
      Object o = item.get(property);
      if (property.endsWith("Time") && o instanceof Double)
        return item.getOLEDate(property).toString();
      return o == null ? "" : o.toString();
    }
    catch (Exception ex) {
      return "";
    }
  }

  private static final String[] STATUS = {"Current", "Merge", "Missing", "Modified", "Not in View", "Out of Date", "Unknown"};

  private static String[] columnsFor(Type type) {
    PropertyNames pn = new PropertyNames();
    String t = type == null ? "" : type.getName();
    if (t.equals("File"))
      return new String[] {pn.FILE_NAME, pn.FILE_STATUS, pn.FILE_SIZE, pn.EXCLUSIVE_LOCKER, pn.MODIFIED_TIME};
    if (t.equals("ChangeRequest"))
      return new String[] {pn.CR_CHANGE_NUMBER, pn.CR_SYNOPSIS, pn.CR_STATUS, pn.CR_RESPONSIBILITY, pn.MODIFIED_TIME};
    if (t.equals("Task"))
      return new String[] {pn.TASK_NUMBER, pn.TASK_NAME, pn.TASK_STATUS, pn.TASK_RESPONSIBILITY, pn.MODIFIED_TIME};
    if (t.equals("Topic"))
      return new String[] {pn.TOPIC_NUMBER, pn.TOPIC_TITLE, pn.TOPIC_STATUS, pn.MODIFIED_TIME};
    return new String[] {pn.NAME, pn.MODIFIED_TIME};
  }

  public void setType(Type type) {
    this.type = type;
    columns = columnsFor(type);
    model.fireTableStructureChanged();
    refresh(false);
  }

  public Type getType() {
    return type;
  }

  public void setCurrentFolder(Folder folder) {
    this.folder = folder;
    refresh(false);
  }

  public Folder getCurrentFolder() {
    return folder;
  }

  public void setViewType(String viewType) {
    this.viewType = viewType;
  }

  /** "List" or "Tree". */
  public String getViewType() {
    return viewType;
  }

  public boolean getSupportsTreeView() {
    return type != null && !type.getName().equals("File");
  }

  public void setFullScope(boolean fullScope) {
    this.fullScope = fullScope;
    refresh(false);
  }

  public boolean isFullScope() {
    return fullScope;
  }

  /** Reloads the items of the current folder (and its sub-folders in full scope). */
  public void refresh(boolean all) {
    rows.clear();
    if (folder != null && type != null)
      collect(folder);
    model.fireTableDataChanged();
  }

  private void collect(Folder f) {
    rows.addAll(Arrays.asList(f.getItems(type.getName())));
    if (fullScope) {
      Folder[] sub = f.getSubFolders();
      for (int i = 0; i < sub.length; i++)
        collect(sub[i]);
    }
  }

  public Items getAllItems() {
    ItemList l = new ItemList();
    for (int i = 0; i < rows.size(); i++)
      l.addItem((Item) rows.get(i));
    return l;
  }

  public Items getSelectedItems() {
    ItemList l = new ItemList();
    int[] sel = table.getSelectedRows();
    for (int i = 0; i < sel.length; i++)
      l.addItem((Item) rows.get(table.convertRowIndexToModel(sel[i])));
    return l;
  }

  public void expandAndSelectItem(Item item) {
    for (int i = 0; i < rows.size(); i++)
      if (((Item) rows.get(i)).getItemID() == item.getItemID()) {
        int r = table.convertRowIndexToView(i);
        table.getSelectionModel().setSelectionInterval(r, r);
        table.scrollRectToVisible(table.getCellRect(r, 0, true));
      }
  }

  public Property[] getDisplayProperties() {
    return type == null ? new Property[0] : type.propertiesForNames(columns);
  }

  public void setLinkContext(LinkContext context) {
  }

  public void addItemsPaneSelectionListener(ItemsPaneSelectionListener l) {
    listeners.add(l);
  }

  public void removeItemsPaneSelectionListener(ItemsPaneSelectionListener l) {
    listeners.remove(l);
  }

  private void fireSelection() {
    ItemsPaneSelectionChangeEvent e = new ItemsPaneSelectionChangeEvent(this, getSelectedItems());
    List l = new ArrayList(listeners);
    for (int i = 0; i < l.size(); i++)
      ((ItemsPaneSelectionListener) l.get(i)).itemSelectionChanged(e);
  }
}
