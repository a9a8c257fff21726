package com.borland.jbuilder.enterprise.ejb.ejbmodeler.plugin;

import com.borland.jbuilder.enterprise.ejb.DeploymentDescriptor;
import com.borland.jbuilder.enterprise.ejb.emt.Emt;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * What the EJB designer asks of the application server a project targets.
 */
public interface EjbModelerAppServerPlugIn {

  /**
   * The name of the targeted server; the designer warns when it changes between two loads.
   */
  public String getAppServerTargetingString();

  /**
   * Reads the server's own data from the module's descriptors.
   */
  public void parseDescriptors(DeploymentDescriptor[] descriptors);

  /**
   * Adds the server's data to the beans of the model.
   */
  public void appendInfo(Emt emt);

  /**
   * Adds what the descriptors say of data sources and tables to the schema tree.
   */
  public void buildSchemaTreeFromDescriptorData(DefaultMutableTreeNode schemaTree, Emt emt);

  /**
   * The module's descriptors with the server's own descriptors written from the model.
   */
  public DeploymentDescriptor[] buildDescriptors(DeploymentDescriptor[] descriptors, Emt emt);
}
