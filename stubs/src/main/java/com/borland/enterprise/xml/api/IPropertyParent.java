// Stand-in for an element holding property entries in the maker's deployment-descriptor API.
package com.borland.enterprise.xml.api;

import java.util.List;

public interface IPropertyParent {
  List getPropertyList();
  IProperty addProperty(String name);
}
