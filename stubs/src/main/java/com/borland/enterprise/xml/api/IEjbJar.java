// Stand-in for the ejb-jar root of the maker's deployment-descriptor API.
package com.borland.enterprise.xml.api;

import java.util.List;

public interface IEjbJar {
  List getEjbList();
  List getTablePropertiesList();
  ITableProperties addTableProperties(String tableName);
  void removeTableProperties(ITableProperties tableProperties);
  List getRelationshipList();
}
