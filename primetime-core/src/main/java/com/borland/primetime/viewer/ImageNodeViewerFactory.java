/*
 * Registers with the Browser a factory that gives an ImageNodeViewer for a context whose node is
 * an ImageFileNode, and null for any other node.
 */
package com.borland.primetime.viewer;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.Context;
import com.borland.primetime.ide.NodeViewer;
import com.borland.primetime.ide.NodeViewerFactory;
import com.borland.primetime.node.ImageFileNode;
import com.borland.primetime.node.Node;

/**
 * Creates ImageNodeViewers for image file nodes.
 *
 * @see ImageNodeViewer
 */
public class ImageNodeViewerFactory implements NodeViewerFactory {

  public boolean canDisplayNode(Node node) {
    return node instanceof ImageFileNode;
  }

  public NodeViewer createNodeViewer(Context context) {
    // Checks the context's node again, so a call for a non-image node returns null rather than a
    // viewer.
    return canDisplayNode(context.getNode()) ? new ImageNodeViewer(context) : null;
  }

  public static void initOpenTool(byte major, byte minor) {
    Browser.registerNodeViewerFactory(new ImageNodeViewerFactory());
  }
}
