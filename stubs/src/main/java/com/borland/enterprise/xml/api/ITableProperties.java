// Stand-in for the table-properties entry of the maker's deployment-descriptor API.
package com.borland.enterprise.xml.api;

import java.util.List;

public interface ITableProperties extends IPropertyParent {
  String getTableName();
  List getColumnPropertiesList();
  void removeProperty(IColumnProperties columnProperties);
}
