/*
 * Loads the ResTable bundle once when the class initializes and copies its strings by index into
 * static fields used by this package.
 */
package com.borland.jbuilder.enterprise.ejb.weblogic;

import java.util.Enumeration;
import java.util.ResourceBundle;

/**
 * Strings of the WebLogic server pages, read by index from ResTable.
 */
public class Res {

  /**
   * The cast holds because ResTable extends Res.Table.
   */
  final static Table resourceTable = (Table)ResourceBundle.
      getBundle("com.borland.jbuilder.enterprise.ejb.weblogic.ResTable");

  static String mapToTxDataSourcesOption = resourceTable.getString(0);
  static String mapToDataSourcesOption = resourceTable.getString(1);
  static String noDataSourceMappingOption = resourceTable.getString(2);
  static String dataSourceMappingTip = resourceTable.getString(3);
  static String serverName = resourceTable.getString(4);

  public static class Table extends ResourceBundle {

    /**
     * Lookup by string key finds nothing; strings come only through getString(int).
     */
    protected Object handleGetObject(String key) {
      return null;
    }

    public String id = "com.borland.jbuilder.enterprise.ejb.weblogic.Res.Table";

    public String[] strings;

    public String getString(int key) {
      try {
        // A missing index or unset array gives the id followed by the index, so key 7 yields the
        // id with "7" appended instead of an exception.
        return strings[key];
      }
      catch (Exception me) {
        return id + key;
      }
    }

    public Enumeration getKeys() {
      return null;
    }
  }
}
