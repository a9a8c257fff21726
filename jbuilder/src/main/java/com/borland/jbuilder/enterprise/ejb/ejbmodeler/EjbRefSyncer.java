package com.borland.jbuilder.enterprise.ejb.ejbmodeler;

import com.borland.enterprise.xml.api.IEjbRefCommon;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEnterpriseJavaBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtListener;
import com.borland.jbuilder.enterprise.ejb.emt.EmtNode;

/**
 * Keeps the ejb-link of an EJB reference on the name of the bean it links to: renaming the bean
 * renames the link.
 */
public class EjbRefSyncer implements EmtListener {
  protected EmtEnterpriseJavaBean bean;
  protected IEjbRefCommon ref;

  public EjbRefSyncer(EmtEnterpriseJavaBean bean, IEjbRefCommon ref) {
    this.bean = bean;
    this.ref = ref;
  }

  public void emtChanged(EmtNode node, String property, Object oldValue, Object newValue) {
    if (node == bean && "name".equals(property) && oldValue != null && oldValue.equals(ref.getEjbLink())) {
      ref.setEjbLink((String)newValue);
    }
  }
}
