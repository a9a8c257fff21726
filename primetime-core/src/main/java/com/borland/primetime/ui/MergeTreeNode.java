package com.borland.primetime.ui;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The tree node of the IDE's trees: a mutable node holding a user object,
 * usually the text it shows.
 */
public class MergeTreeNode extends DefaultMutableTreeNode {
  public MergeTreeNode(Object userObject) {
    super(userObject);
  }
}
