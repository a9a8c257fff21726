// Stand-in for the cross table of a table reference in the maker's deployment-descriptor API.
package com.borland.enterprise.xml.api;

public interface ICrossTable {
  String getTableName();
}
