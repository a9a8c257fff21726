package com.borland.primetime.build;

import com.borland.primetime.node.Node;

/**
 * A node that chooses which nodes a build of it visits, in place of its
 * children.
 */
public interface BuildAware {
  public Node[] getBuildChildren();
}
