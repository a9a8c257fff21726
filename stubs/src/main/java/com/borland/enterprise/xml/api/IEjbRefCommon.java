// Stand-in for the common part of EJB references in the maker's deployment-descriptor API.
package com.borland.enterprise.xml.api;

public interface IEjbRefCommon {
  String getEjbLink();
  void setEjbLink(String link);
}
