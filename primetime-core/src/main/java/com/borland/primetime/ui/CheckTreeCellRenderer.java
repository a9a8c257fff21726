/*
 * Draws a tree row as a panel with a JCheckBox on the west and a DefaultTreeCellRenderer in the
 * centre. Each call sets both parts up again from the value and returns the same panel.
 */
package com.borland.primetime.ui;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

/**
 * Draws a CheckTreeNode as its check box followed by its icon and text. Other values are drawn as
 * a plain tree row.
 */
public class CheckTreeCellRenderer extends JPanel implements TreeCellRenderer {
  /**
   * Package-visible so CheckTreeCellEditor can read its preferred width and tell a press on the
   * box from a press on the label.
   */
  JCheckBox checkBox = new JCheckBox();
  private DefaultTreeCellRenderer label = new DefaultTreeCellRenderer();

  public CheckTreeCellRenderer() {
    super(new BorderLayout());
    setOpaque(false);
    checkBox.setOpaque(false);
    add(checkBox, BorderLayout.WEST);
    add(label, BorderLayout.CENTER);
  }

  public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
                                                boolean leaf, int row, boolean hasFocus) {
    // The label is set up first for text and selection colours. For a CheckTreeNode its icon is
    // then replaced, even by null.
    label.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
    boolean checkable = false;
    if (value instanceof CheckTreeNode) {
      CheckTreeNode node = (CheckTreeNode)value;
      // The expanded icon is used only while the row is expanded and one is set.
      Icon icon = expanded && node.getExpandedIcon() != null ? node.getExpandedIcon() : node.getIcon();
      label.setIcon(icon);
      label.setEnabled(tree.isEnabled() && node.isEnabled());
      checkable = node.isCheckable();
      checkBox.setSelected(node.isChecked());
      checkBox.setEnabled(tree.isEnabled() && node.isEnabled());
    }
    // Reset on every call, so a reused panel hides the box for values that are not checkable, and
    // BorderLayout gives the label the whole row.
    checkBox.setVisible(checkable);
    return this;
  }
}
