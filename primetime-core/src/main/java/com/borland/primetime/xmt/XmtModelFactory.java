/*
 * Abstract factory for nodes made from a reference node id and for relationships that link a
 * source and sink node with a multiplicity and direction; generateId returns null unless
 * overridden.
 */
package com.borland.primetime.xmt;

import com.borland.primetime.xmt.model.XmtNode;
import com.borland.primetime.xmt.model.relation.Direction;
import com.borland.primetime.xmt.model.relation.Multiplicity;
import com.borland.primetime.xmt.model.relation.XmtRelationshipWrapper;

public abstract class XmtModelFactory {

  public abstract XmtNode createNode(String referenceNodeId);

  public abstract XmtRelationshipWrapper createRelationship(XmtNode source, XmtNode sink, Multiplicity multiplicity, Direction direction);

  protected Object generateId() {
    return null;
  }

}
