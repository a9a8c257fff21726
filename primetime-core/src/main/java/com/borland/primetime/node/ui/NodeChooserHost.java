package com.borland.primetime.node.ui;

import com.borland.primetime.node.Node;

/**
 * The dialog that holds NodeChooserPages; a page hands it the chosen nodes.
 */
public interface NodeChooserHost {
  /**
   * Closes the chooser with the given nodes, or null for none.
   */
  public void closeChooser(Node[] nodes);
}
