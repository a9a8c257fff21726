package com.borland.primetime.xmt.model.relation;

/**
 * How many sink nodes a relationship may lead to.
 */
public interface Multiplicity {
}
