// Stand-in for the table reference of the maker's deployment-descriptor API.
package com.borland.enterprise.xml.api;

import java.util.List;

public interface ITableRef {
  String getLeftTableName();
  String getRightTableName();
  List getCrossTableList();
}
