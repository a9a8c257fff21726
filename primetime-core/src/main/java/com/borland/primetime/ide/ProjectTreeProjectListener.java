/*
 * Relays project events to one ProjectTree. A property change queues a relayout and repaint of the
 * project view. A changed node has its cached children dropped and its row updated. A child-list
 * change is queued for the tree's batched update and passed to every browser that has the node
 * open.
 */
package com.borland.primetime.ide;

import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.ProjectListener;

import javax.swing.SwingUtilities;

class ProjectTreeProjectListener implements ProjectListener {
    private final ProjectTree tree;

    public void projectPropertyChanged(Project project, String propKey, String propName, String oldValue, String newValue) {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          tree.getProjectView().validate();
          tree.getProjectView().repaint();
        }
      });
    }

    public void nodeChanged(final Project project, final Node node) {
      // Only a node that already has a tree node is reset; NodeChangeNotifier is posted in either
      // case.
      ProjectTree.ProjectTreeNode treeNode = (ProjectTree.ProjectTreeNode)ProjectTree.getNodeMap(this.tree).get(node);
      if (treeNode != null) {
         ProjectTree.ProjectTreeNode.setDisplayChildren(treeNode, (Node[])null);
         ProjectTree.ProjectTreeNode.setLeafChecked(treeNode, false);
         ProjectTree.ProjectTreeNode.setChildNodes(treeNode, (ProjectTree.ProjectTreeNode[])null);
        this.tree.model.nodeChanged(treeNode);
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            tree.getProjectView().validate();
            tree.getProjectView().repaint();
          }
        });
      }

      SwingUtilities.invokeLater(new NodeChangeNotifier(node));
    }

    public void nodeChildrenChanged(Project project, Node node) {
      // Constructing the entry enqueues it, and scheduleIfIdle posts a drain only when none is
      // pending.
      this.tree.new ChildrenChangedQueue(project, node).scheduleIfIdle();
      Browser[] browsers = Browser.getBrowsers();
      
      for(int i = 0; i < browsers.length; ++i) {
        if (browsers[i].isOpenNode(node)) {
          browsers[i].getContentManager().nodeChanged(node);
        }
      }

    }

    ProjectTreeProjectListener(ProjectTree tree) {
      this.tree = tree;
    }
  }
