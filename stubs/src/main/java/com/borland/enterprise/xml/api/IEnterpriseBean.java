// Stand-in for the enterprise bean of the maker's deployment-descriptor API.
package com.borland.enterprise.xml.api;

public interface IEnterpriseBean extends IPropertyParent, IEjbRefParent, IEjbLocalRefParent {
  String getEjbName();
  void setEjbName(String name);
  String getEjbClass();
}
