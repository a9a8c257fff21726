/*
 * Loads the ResTable bundle once, when Res is initialized, and copies its strings by index into
 * package-private fields that the wizard's classes read. Table holds its strings in an array
 * rather than as keyed entries, so lookups go through getString(int), and the usual key-based
 * lookup finds nothing.
 */
package com.borland.jbuilder.wizard.iface;

import java.util.Enumeration;
import java.util.ResourceBundle;

/**
 * Strings of the Implement Interface wizard, read by index from ResTable.
 */
public class Res {

  /**
   * The cast holds only when the bundle found is a Table, as ResTable is; otherwise initializing
   * Res throws.
   */
  final static Table resourceTable = (Table)ResourceBundle.
      getBundle("com.borland.jbuilder.wizard.iface.ResTable");

  /**
   * Each index must match the string's position in ResTable's array: 0 is the action name and 13
   * the not-found message.
   */
  static String actionName = resourceTable.getString(0);
  static String actionMnemonic = resourceTable.getString(1);
  static String actionDescription = resourceTable.getString(2);
  static String wizardTitle = resourceTable.getString(3);
  static String todoImplement = resourceTable.getString(4);
  static String notImplemented = resourceTable.getString(5);
  static String parseError = resourceTable.getString(6);
  static String errorTitle = resourceTable.getString(7);
  static String pageTitle = resourceTable.getString(8);
  static String pageInstructions = resourceTable.getString(9);
  static String classLabel = resourceTable.getString(10);
  static String interfaceLabel = resourceTable.getString(11);
  static String addButton = resourceTable.getString(12);
  static String interfaceNotFound = resourceTable.getString(13);
  static String notAnInterface = resourceTable.getString(14);

  public static class Table extends ResourceBundle {

    /**
     * Always null, so a lookup by String key finds nothing here.
     */
    protected Object handleGetObject(String key) {
      return null;
    }

    public String id = "com.borland.jbuilder.wizard.iface.Res.Table";

    public String[] strings;

    /**
     * An index outside the array, or a null array, is caught and returns the id with the index
     * appended, so index 15 gives the id followed by "15".
     */
    public String getString(int key) {
      try {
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
