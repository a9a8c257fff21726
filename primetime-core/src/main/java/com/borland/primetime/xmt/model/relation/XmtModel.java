package com.borland.primetime.xmt.model.relation;

/**
 * The model of nodes and the relationships between them that an
 * {@link com.borland.primetime.xmt.XmtManager XmtManager} shows.
 */
public interface XmtModel {
}
