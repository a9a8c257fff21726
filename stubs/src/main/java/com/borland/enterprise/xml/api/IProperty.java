// Stand-in for the vendor property entry of the maker's deployment-descriptor API.
package com.borland.enterprise.xml.api;

public interface IProperty {
  String getPropName();
  String getPropValue();
  void setPropValue(String value);
}
