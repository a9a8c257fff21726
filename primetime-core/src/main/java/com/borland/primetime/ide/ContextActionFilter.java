package com.borland.primetime.ide;

import com.borland.primetime.node.Node;

import java.util.ArrayList;

/**
 * Looks at the context actions made for the selected nodes before they are
 * shown. A filter may reorder <code>actions</code>; actions to drop are added
 * to <code>removed</code>, so every filter sees the whole list.
 * @see ContextActionPool
 */
public interface ContextActionFilter {

  public void filterActionList(ArrayList actions, ArrayList removed, Browser browser, Node[] nodes);
}
