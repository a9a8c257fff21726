package com.borland.jbuilder.enterprise.ejb.ejbmodeler.util;

import com.borland.enterprise.module.EjbModule;
import com.borland.jbuilder.enterprise.ejb.DeploymentDescriptor;
import com.borland.jbuilder.enterprise.ejb.emt.Emt;
import com.borland.jbuilder.node.EJBGRPFileNode;

/**
 * An EJB module node read into an EJB model, with the module and descriptors it was read from.
 */
public class SavableEmtWrapper {
  private EJBGRPFileNode node;
  private Emt emt;
  private EjbModule module;
  private DeploymentDescriptor[] descriptors;

  public SavableEmtWrapper(EJBGRPFileNode node, Emt emt, EjbModule module, DeploymentDescriptor[] descriptors) {
    this.node = node;
    this.emt = emt;
    this.module = module;
    this.descriptors = descriptors;
  }
}
