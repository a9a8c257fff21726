package com.borland.jbuilder.build;

import com.borland.primetime.node.Node;

/**
 * Helpers for nodes that take part in a build.
 */
public class BuildUtil {

  /**
   * The nodes shown below a source node: the files generated from it, which the project keeps as
   * its children.
   */
  public static Node[] extractGeneratedChildNodes(Node node) {
    return node.getChildren();
  }
}
