package com.borland.jbuilder.enterprise.ejb;

import com.borland.jbuilder.enterprise.AbstractDeploymentDescriptor;

/**
 * A deployment descriptor held in an EJB module (.ejbgrpx).
 */
public class DeploymentDescriptor extends AbstractDeploymentDescriptor {

  /**
   * A descriptor not written yet, to be filled when a module is saved into it.
   */
  public DeploymentDescriptor(String name) {
    super(name, 0, null);
  }

  public DeploymentDescriptor(String name, long timestamp, byte[] bytes) {
    super(name, timestamp, bytes);
  }
}
