package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.teamdev.vcs.VCSFileActions;
import com.borland.primetime.ui.table.TableSorter;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;

/**
 * Edits the action of a file with a combo box of the actions it allows and,
 * last, "No action". The value given to the table model is the index of the
 * chosen action in the file's action list, or -1 for "No action".
 */
public class VCSActionCellEditor extends DefaultCellEditor {
  private TableSorter sorter;
  private VCSProjectBrowserTableModel model;
  private JComboBox comboBox;
  private int actionCount;

  public VCSActionCellEditor(TableSorter sorter, VCSProjectBrowserTableModel model) {
    super(new JComboBox());
    this.sorter = sorter;
    this.model = model;
    this.comboBox = (JComboBox) getComponent();
  }

  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
                                               int row, int column) {
    // The table passes a view row; the file is looked up by its model row.
    VCSFileActions fileActions = model.getElementAt(sorter.getUnsortedRowIndex(row)).getStatus().getVCSFileActions();
    comboBox.removeAllItems();
    comboBox.setFont(table.getFont());
    String[] descriptions = fileActions.getDescriptions();
    actionCount = descriptions.length;
    for (int i = 0; i < descriptions.length; i++) {
      comboBox.addItem(descriptions[i]);
    }
    comboBox.addItem(Res.noActionItem);
    comboBox.setSelectedIndex(fileActions.isIgnored() ? actionCount : indexOf(fileActions));
    return comboBox;
  }

  private static int indexOf(VCSFileActions fileActions) {
    int[] ids = fileActions.getActionIDs();
    for (int i = 0; i < ids.length; i++) {
      if (ids[i] == fileActions.getCurrentActionID()) {
        return i;
      }
    }
    return 0;
  }

  public Object getCellEditorValue() {
    int index = comboBox.getSelectedIndex();
    return new Integer(index >= actionCount ? -1 : index);
  }
}
