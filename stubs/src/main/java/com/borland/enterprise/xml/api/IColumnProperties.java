// Stand-in for the column-properties entry of the maker's deployment-descriptor API.
package com.borland.enterprise.xml.api;

public interface IColumnProperties {
  String getColumnName();
}
