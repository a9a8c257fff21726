/*
 * Loads ResTable through ResourceBundle.getBundle and reads each string into a field by its index.
 * Table.getString returns the id followed by the index in place of any string it cannot read.
 */
package com.borland.jbuilder.runtime;

import java.util.Enumeration;
import java.util.ResourceBundle;

/**
 * Strings of running Java projects, read by index from ResTable.
 */
public class Res {

  /**
   * The cast requires the bundle that is found to be a Res.Table; another bundle class would fail
   * here, when Res is first loaded.
   */
  final static Table resourceTable = (Table)ResourceBundle.
      getBundle("com.borland.jbuilder.runtime.ResTable");

  static String debugProjectText = resourceTable.getString(0);
  static String debugProjectMnemonic = resourceTable.getString(1);
  static String debugProjectDescription = resourceTable.getString(2);
  static String noMainClass = resourceTable.getString(3);
  static String compileFailed = resourceTable.getString(4);

  public static class Table extends ResourceBundle {

    /**
     * Returns null for every key, so lookups by name find nothing; strings come only from
     * getString(int).
     */
    protected Object handleGetObject(String key) {
      return null;
    }

    public String id = "com.borland.jbuilder.runtime.Res.Table";

    public String[] strings;

    public String getString(int key) {
      try {
        return strings[key];
      }
      catch (Exception me) {
        // A missing array or an index past its end gives a marker such as
        // "com.borland.jbuilder.runtime.Res.Table7" for index 7, not an exception.
        return id + key;
      }
    }

    public Enumeration getKeys() {
      return null;
    }
  }
}
