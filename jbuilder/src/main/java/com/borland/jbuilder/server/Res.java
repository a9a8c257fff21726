/*
 * Loads this package's ResTable and reads each string into a field by its index; a failed lookup
 * yields the id followed by the index.
 */
package com.borland.jbuilder.server;

import java.util.Enumeration;
import java.util.ResourceBundle;

/**
 * Strings of the application server services, read by index from ResTable.
 */
public class Res {

  final static Table resourceTable = (Table)ResourceBundle.
      getBundle("com.borland.jbuilder.server.ResTable");

  static String serverPage = resourceTable.getString(0);
  static String appServerLabel = resourceTable.getString(1);
  static String genericServer = resourceTable.getString(2);
  /**
   * Public because EjbServiceProjectPropertiesPage in the ui subpackage reads it.
   */
  public static String ejbModulesLabel = resourceTable.getString(3);

  public static class Table extends ResourceBundle {

    protected Object handleGetObject(String key) {
      return null;
    }

    public String id = "com.borland.jbuilder.server.Res.Table";

    public String[] strings;

    public String getString(int key) {
      try {
        return strings[key];
      }
      catch (Exception me) {
        // A missing array or an index past its end gives a marker such as
        // "com.borland.jbuilder.server.Res.Table9" for index 9, so the string shows as that text
        // instead of failing.
        return id + key;
      }
    }

    public Enumeration getKeys() {
      return null;
    }
  }
}
