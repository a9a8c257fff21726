package com.borland.primetime.xmt.model.relation;

/**
 * The way a relationship may be followed between its source and sink nodes.
 */
public interface Direction {
}
