package com.borland.jbuilder.enterprise.ejb.emt;

/**
 * Told when a node of the EJB model (Emt) changes.
 */
public interface EmtListener {

  /**
   * @param node the node that changed
   * @param property the name of the changed value, e.g. "name" or "tableName"
   */
  public void emtChanged(EmtNode node, String property, Object oldValue, Object newValue);
}
