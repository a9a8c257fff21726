package com.borland.jbuilder.enterprise.ejb;

import com.borland.enterprise.module.lifecycle.IBlueprint;
import com.borland.jbuilder.enterprise.AbstractDeploymentDescriptor;

/**
 * Lets a module read and write its descriptors in an array of DeploymentDescriptors. A module
 * saved through it writes into the descriptors of the same name, stamped with the time.
 */
public class JBuilderBlueprint implements IBlueprint {
  private DeploymentDescriptor[] descriptors;
  private boolean create;

  /**
   * @param create true to build new, empty descriptors, ignoring any bytes the array holds
   */
  public JBuilderBlueprint(DeploymentDescriptor[] descriptors, boolean create) {
    this.descriptors = descriptors;
    this.create = create;
  }

  private AbstractDeploymentDescriptor find(String name) {
    for (int i = 0; i < descriptors.length; i++) {
      if (descriptors[i] != null && ((AbstractDeploymentDescriptor)descriptors[i]).getName().equals(name)) {
        return descriptors[i];
      }
    }
    return null;
  }

  public byte[] getDescriptor(String name) {
    AbstractDeploymentDescriptor descriptor = find(name);
    return create || descriptor == null ? null : descriptor.getBytes();
  }

  public void putDescriptor(String name, byte[] bytes) {
    AbstractDeploymentDescriptor descriptor = find(name);
    if (descriptor == null) {
      // A slot left empty (null) takes the descriptor.
      for (int i = 0; i < descriptors.length; i++) {
        if (descriptors[i] == null) {
          descriptors[i] = new DeploymentDescriptor(name);
          descriptor = descriptors[i];
          break;
        }
      }
      if (descriptor == null) {
        return;
      }
    }
    descriptor.setBytes(bytes);
    descriptor.setTimestamp(System.currentTimeMillis());
  }
}
