// Stand-in for a bean with client interfaces in the maker's deployment-descriptor API.
package com.borland.enterprise.xml.api;

public interface IAccessibleBean extends IEnterpriseBean {
  String getHome();
  String getLocalHome();
  String getRemote();
  String getLocal();
}
