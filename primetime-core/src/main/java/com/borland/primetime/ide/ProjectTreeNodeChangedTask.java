/*
 * Posted by the tree renderer to report one changed ProjectTreeNode to its DefaultTreeModel on a
 * later event-thread pass.
 */
package com.borland.primetime.ide;

import javax.swing.tree.DefaultTreeModel;

class ProjectTreeNodeChangedTask implements Runnable {
  private final DefaultTreeModel model;
  private final ProjectTree.ProjectTreeNode node;

  public void run() {
    this.model.nodeChanged(this.node);
  }

  ProjectTreeNodeChangedTask(DefaultTreeModel model, ProjectTree.ProjectTreeNode node) {
    this.model = model;
    this.node = node;
  }
}
