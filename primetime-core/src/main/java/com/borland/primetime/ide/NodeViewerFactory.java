package com.borland.primetime.ide;

import com.borland.primetime.node.Node;

/**
 * Creates the viewers of the nodes it can display. Factories are registered
 * with <code>Browser.registerNodeViewerFactory</code>.
 */
public interface NodeViewerFactory {

  public boolean canDisplayNode(Node node);

  /**
   * @return a new viewer for the context's node, or null for none.
   */
  public NodeViewer createNodeViewer(Context context);
}
