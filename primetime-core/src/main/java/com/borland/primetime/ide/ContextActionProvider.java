package com.borland.primetime.ide;

import com.borland.primetime.node.Node;

import javax.swing.Action;

/**
 * Gives an action (often an ActionGroup) for the context menu of the
 * selected nodes.
 * @see ContextActionPool
 */
public interface ContextActionProvider {

  /**
   * @return the action for the given nodes, or null for none.
   */
  public Action getContextAction(Browser browser, Node[] nodes);
}
