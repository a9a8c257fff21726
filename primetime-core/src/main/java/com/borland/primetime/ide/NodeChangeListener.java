/*
 * Project listener that handles only nodeChanged, queueing a NodeChangeBroadcaster for the changed
 * node on the Swing event dispatch thread instead of acting on the calling thread.
 */
package com.borland.primetime.ide;

import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.ProjectAdapter;

import javax.swing.SwingUtilities;

class NodeChangeListener extends ProjectAdapter {
  private void postNodeChanged(Node node) {
    // deliver the change later on the event dispatch thread
    SwingUtilities.invokeLater(new NodeChangeBroadcaster(node));
  }

  public void nodeChanged(Project project, Node node) {
    postNodeChanged(node);
  }
}
