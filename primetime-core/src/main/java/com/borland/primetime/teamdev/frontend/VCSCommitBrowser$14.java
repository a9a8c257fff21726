/*
 * Tree renderer that keeps the default look but picks the icon from the row and the node's text.
 */
package com.borland.primetime.teamdev.frontend;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

class VCSCommitBrowser$14
        extends DefaultTreeCellRenderer {
  public Component getTreeCellRendererComponent(JTree tree, Object value,
      boolean sel, boolean expanded, boolean leaf, int row,
      boolean hasFocus) {
    super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row,
                                       hasFocus);
    // Rows count from 0, so this is the second visible row; being checked first, it wins over a
    // project-label match.
    if (row == 1) {
      setIcon(VCSIcons.PROJECT_DIR_ICON);
    }
    else if (value.toString().equals(VCSCommitBrowser.projectLabelValue())) {
      setIcon(VCSIcons.FULL_LIST_ICON);
    }
    else {
      setIcon(VCSIcons.PACKAGE_FOLDER_ICON);
    }
    return this;
  }
}
