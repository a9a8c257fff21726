package com.borland.primetime.xmt.model;

/**
 * Makes the ids of new nodes.
 */
public interface XmtNodeIdGenerator {

  /**
   * @param node The node that needs an id.
   * @return A new id for <code>node</code>.
   */
  String generateNodeId(XmtNode node);
}
