/*
 * Gives the designer's user-visible strings as static fields, each read once, when the class is
 * initialized, from the bundle named ResTable by a fixed index. The nested Table holds the string
 * array that ResTable fills and answers lookups by position, so each field's index must match the
 * position of its text in that array.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler;

import java.util.Enumeration;
import java.util.ResourceBundle;

/**
 * Strings of the EJB designer, read by index from ResTable.
 */
public class Res {

  /**
   * getBundle finds the ResTable class by its name and creates it; the cast to Table makes the int
   * lookup below usable. Static fields are set in text order, so this field must stay above the
   * fields that read from it.
   */
  final static Table resourceTable = (Table)ResourceBundle.
      getBundle("com.borland.jbuilder.enterprise.ejb.ejbmodeler.ResTable");

  static String loadingModuleTitle = resourceTable.getString(0);
  static String readingSchemaStatus = resourceTable.getString(1);
  static String readingLayoutStatus = resourceTable.getString(2);
  static String readingDeploymentDescriptorsStatus = resourceTable.getString(3);
  static String readingBeansStatus = resourceTable.getString(4);
  static String readingServerDescriptorsStatus = resourceTable.getString(5);
  static String buildingSchemaTreeStatus = resourceTable.getString(6);
  static String updatingSchemaViewStatus = resourceTable.getString(7);
  static String updatingDesignerStatus = resourceTable.getString(8);
  static String moduleErrorPrefix = resourceTable.getString(9);
  static String savingModuleTitle = resourceTable.getString(10);
  static String writingSchemaStatus = resourceTable.getString(11);
  static String writingLayoutStatus = resourceTable.getString(12);
  static String writingServerDescriptorsStatus = resourceTable.getString(13);
  static String appServerChangedTitle = resourceTable.getString(14);
  static String appServerChangedMessage = resourceTable.getString(15);
  static String messagesTitle = resourceTable.getString(16);
  static String viewerTitle = resourceTable.getString(17);
  static String viewerDescription = resourceTable.getString(18);
  static String viewTab = resourceTable.getString(19);
  public static String beanNameLabel = resourceTable.getString(20);
  public static String tableNameLabel = resourceTable.getString(21);
  public static String noBeanClass = resourceTable.getString(22);
  public static String classNotDeclared = resourceTable.getString(23);
  public static String defaultDataSource = resourceTable.getString(24);
  public static String schemaRoot = resourceTable.getString(25);
  static String problemAtLine = resourceTable.getString(26);

  public static class Table extends ResourceBundle {

    protected Object handleGetObject(String key) {
      return null;
    }

    public String id = "com.borland.jbuilder.enterprise.ejb.ejbmodeler.Res.Table";

    public String[] strings;

    public String getString(int key) {
      try {
        return strings[key];
      }
      catch (Exception me) {
        // An index outside the array, or a strings field still null, gives the id followed by the
        // index instead of an exception: index 30 gives the id ending in "Table30".
        return id + key;
      }
    }

    public Enumeration getKeys() {
      return null;
    }
  }
}
