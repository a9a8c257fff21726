package com.borland.jbuilder.enterprise.ejb.ejbmodeler.plugin;

import com.borland.jbuilder.enterprise.ejb.emt.Emt;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A server plug-in that also knows which tables and columns the beans imply.
 */
public interface EjbModelerAppServerPlugIn2 extends EjbModelerAppServerPlugIn {

  /**
   * Adds to the implied schema (tables with their columns) what the server implies.
   */
  public void buildImpliedSchema(DefaultMutableTreeNode impliedSchema, Emt emt);
}
