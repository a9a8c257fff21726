package com.borland.jbuilder.node;

import java.util.Enumeration;
import java.util.ResourceBundle;

/**
 * Strings of the Java, JSP and external task node types, read by index from ResTable.
 */
public class Res {

  final static Table resourceTable = (Table)ResourceBundle.
      getBundle("com.borland.jbuilder.node.ResTable");

  /** Node type name of JSP files. */
  static String jspFileType = resourceTable.getString(0);
  /** Display name of an external task, {0} being its executable. */
  static String externalTaskNameFormat = resourceTable.getString(1);
  /** Display name of an external task with no executable set. */
  static String externalTaskNoExecutableName = resourceTable.getString(2);
  static String externalTaskPage = resourceTable.getString(3);
  static String executableLabel = resourceTable.getString(4);
  static String newExternalTask = resourceTable.getString(5);
  static String newExternalTaskMnemonic = resourceTable.getString(6);
  static String newExternalTaskDescription = resourceTable.getString(7);
  static String externalTaskDefaultName = resourceTable.getString(8);
  static String javaProjectType = resourceTable.getString(9);
  static String javaFileType = resourceTable.getString(10);
  static String ejbModuleFileType = resourceTable.getString(11);

  public static class Table extends ResourceBundle {

    protected Object handleGetObject(String key) {
      return null;
    }

    public String id = "com.borland.jbuilder.node.Res.Table";

    public String[] strings;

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
