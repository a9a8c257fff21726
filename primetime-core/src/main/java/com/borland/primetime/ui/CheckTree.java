package com.borland.primetime.ui;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A tree whose CheckTreeNode rows carry check boxes. Rows are drawn by a CheckTreeCellRenderer and
 * toggled with the mouse through a CheckTreeCellEditor; the tree is editable only for that.
 */
public class CheckTree extends JTree {
  /**
   * Starts with an empty root; callers set their own model.
   */
  public CheckTree() {
    super(new DefaultMutableTreeNode());
    setCellRenderer(new CheckTreeCellRenderer());
    setCellEditor(new CheckTreeCellEditor());
    setEditable(true);
    setInvokesStopCellEditing(true);
  }
}
