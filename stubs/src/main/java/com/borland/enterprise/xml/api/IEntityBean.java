// Stand-in for the entity bean of the maker's deployment-descriptor API.
package com.borland.enterprise.xml.api;

import com.borland.enterprise.xml.api.enum_.EnumCmpVersion;
import com.borland.enterprise.xml.api.enum_.EnumPersistenceType;

import java.util.List;

public interface IEntityBean extends IAccessibleBean {
  String getPrimKeyClass();
  EnumPersistenceType getPersistenceTypeEnum();
  EnumCmpVersion getCmpVersionEnum();
  String getTableName();
  void setTableName(String tableName);
  List getCmpFieldNames();
  List getTableRefList();
}
