/*
 * Loads the named class, creates it through its no-argument constructor, then initializes it with
 * the id, project and descriptor before handing it back.
 */
package com.borland.jbuilder.enterprise.ejb.emt;

import com.borland.enterprise.xml.api.IEjbJar;
import com.borland.jbuilder.node.JBProject;

/**
 * Creates EJB models of the named implementation class.
 */
public class EmtFactory {

  public static Emt createEmt(String id, JBProject project, String className, IEjbJar ejbJar) throws Exception {
    Emt emt = (Emt)Class.forName(className).newInstance();
    emt.initialize(id, project, ejbJar);
    return emt;
  }
}
