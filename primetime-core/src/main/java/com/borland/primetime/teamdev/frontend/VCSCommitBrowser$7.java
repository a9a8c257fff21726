/*
 * Binds a menu action to the commit browser's directory tree. The action is enabled only when a
 * tree node with children is selected, and it then calls applyIgnoreToNodeOf on that node with
 * false.
 */
package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.actions.UpdateAction;

import java.awt.event.ActionEvent;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class VCSCommitBrowser$7 extends UpdateAction {
  private final VCSCommitBrowser browser;

  /**
   * Reads the current tree selection again when invoked rather than caching it from update, so it
   * acts on whatever node is selected at that moment.
   */
  public void actionPerformed(ActionEvent event) {
    DefaultMutableTreeNode node =
        (DefaultMutableTreeNode) VCSCommitBrowser.dirTreeOf(browser).getSelectionPath().getLastPathComponent();
    // VCSCommitBrowser$9 is identical apart from passing true here, so the boolean is the only
    // thing that separates the two actions.
    VCSCommitBrowser.applyIgnoreToNodeOf(browser, node, false);
  }

  public void update(Object arg) {
    TreePath selectionPath = VCSCommitBrowser.dirTreeOf(browser).getSelectionPath();
    // With no selection there is no node to inspect, so the action is disabled and the method
    // returns before getLastPathComponent is reached.
    if (selectionPath == null) {
      setEnabled(false);
      return;
    }
    DefaultMutableTreeNode currentDirNode =
        (DefaultMutableTreeNode) selectionPath.getLastPathComponent();
    // A leaf node, such as a directory with no children, has a child count of 0, so the action
    // stays disabled for it.
    setEnabled(currentDirNode.getChildCount() > 0);
  }

  VCSCommitBrowser$7(VCSCommitBrowser browser, String name, char mnemonic, String description) {
    super(name, mnemonic, description);
    this.browser = browser;
  }
}
