package com.borland.jbuilder.enterprise.ejb.ejbmodeler;

import com.borland.enterprise.xml.api.IEjbRefCommon;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEnterpriseJavaBean;

/**
 * Keeps the ejb-link of an EJB local reference on the name of the bean it links to.
 */
public class EjbLocalRefSyncer extends EjbRefSyncer {

  public EjbLocalRefSyncer(EmtEnterpriseJavaBean bean, IEjbRefCommon ref) {
    super(bean, ref);
  }
}
