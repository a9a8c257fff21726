package com.borland.primetime.xmt.model.relation;

/**
 * A relationship between a source and a sink node, as made by
 * {@link com.borland.primetime.xmt.XmtModelFactory#createRelationship XmtModelFactory.createRelationship}.
 */
public interface XmtRelationshipWrapper {
}
