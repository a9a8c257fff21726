package com.borland.jbuilder.debugger;

import javax.swing.tree.TreeNode;

/**
 * A leaf telling why a node's children could not be read.
 */
public class ErrorTreeNode extends DebugTreeNode {
  private String message;

  public ErrorTreeNode(String message) {
    this.message = message;
  }

  public TreeNode[] createNodes() {
    return EMPTY_NODES;
  }

  public boolean isLeaf() {
    return true;
  }

  public String toString() {
    return message;
  }
}
