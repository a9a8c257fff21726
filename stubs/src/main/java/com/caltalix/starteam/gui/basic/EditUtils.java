// Stand-in for the StarTeam client GUI EditUtils: the item editor and the item edit dialog.
package com.caltalix.starteam.gui.basic;

import java.awt.Component;
import javax.swing.JOptionPane;
import com.caltalix.starteam.ItemList;

public class EditUtils {
  public static ItemEditor getItemEditor() {
    return new ItemEditor();
  }

  /** Edits the items one after the other in a dialog. */
  public static void editItems(Component owner, ItemList items, int page, boolean readOnly) {
    for (int i = 0; i < items.size(); i++) {
      ItemEditor editor = new ItemEditor();
      editor.setItem(items.getAt(i));
      int r = JOptionPane.showConfirmDialog(owner, editor, items.getAt(i).toString(), readOnly ? JOptionPane.DEFAULT_OPTION : JOptionPane.OK_CANCEL_OPTION,
          JOptionPane.PLAIN_MESSAGE);
      if (r == JOptionPane.OK_OPTION && !readOnly && editor.isDirty())
        editor.apply();
    }
  }
}
