/*
 * Offers text viewers to the IDE browser. initOpenTool registers one factory, and the browser asks
 * it to build a TextNodeViewer only for nodes that are TextFileNode instances.
 */
package com.borland.primetime.viewer;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.Context;
import com.borland.primetime.ide.NodeViewer;
import com.borland.primetime.ide.NodeViewerFactory;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.TextFileNode;

/**
 * Creates TextNodeViewers for text file nodes.
 *
 * @see TextNodeViewer
 */
public class TextNodeViewerFactory implements NodeViewerFactory {

  public boolean canDisplayNode(Node node) {
    return node instanceof TextFileNode;
  }

  public NodeViewer createNodeViewer(Context context) {
    // Nodes of any other type, and a null node, get null instead of a viewer.
    return canDisplayNode(context.getNode()) ? new TextNodeViewer(context) : null;
  }

  public static void initOpenTool(byte major, byte minor) {
    Browser.registerNodeViewerFactory(new TextNodeViewerFactory());
  }
}
