/*
 * Loads the ResTable bundle once when Res initializes and checks its CRC32 field against a
 * constant. It then caches two messages by index for the reporters in this package. Other lookups
 * go by integer index through getString, or by field name through getStringById.
 */
package com.borland.primetime.xmt.impl;

import com.fourthpass.runtimejb.FieldLocator;

/**
 * package com.borland.primetime.xmt.impl; res
 */
public class Res {
  public static class Table extends java.util.ResourceBundle {
    public long CRC32 = 3789166313L;
    public String id = "com.borland.primetime.xmt.impl.Res.Table";

    /**
     * Gets the resource string with the specified id.
     */
    public String getString(int msgID) {
      try {
        return strings[msgID];
      }
      catch (Exception ex) {
        // An index outside strings, or a null array, ends up here, so index 7 returns
        // com.borland.primetime.xmt.impl.Res.Table7 instead of throwing.
        return id + msgID;
      }
    }
    public String[] strings;
    public final String format(int msgID, Object arg1, Object arg2, Object arg3) {
      // Unlike getString, nothing catches a bad index here, so the array access throws.
      return java.text.MessageFormat.format(strings[msgID], new Object[] {arg1,arg2,arg3});
    }

    public final String format(int msgID, Object arg1, Object arg2) {
      return java.text.MessageFormat.format(strings[msgID], new Object[] {arg1,arg2});
    }

    public final String format(int msgID, Object arg1) {
      return java.text.MessageFormat.format(strings[msgID], new Object[] {arg1});
    }

    public final String format(int msgID, Object[] args) {
      return java.text.MessageFormat.format(strings[msgID], args);
    }

    public static long getCRC32() { return 3789166313L; }
    public static String getId() { return "package com.borland.primetime.xmt.impl; res"; }

    /**
     * No string key finds anything in this bundle; its messages are reached only by index.
     */
    protected Object handleGetObject(String key) {return null;}
    public java.util.Enumeration getKeys() { return null; }
  }

  static Class selfClass; // cached Res class, loaded on first lookup

  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException ex) {
      // Turns the checked exception into an Error, which the catch of Exception in getStringById
      // does not stop.
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
  static final Table table = (Table)java.util.ResourceBundle.getBundle("com.borland.primetime.xmt.impl.ResTable");
  private static final long expectedCrc = 3789166313L;
  static {
    long crc = expectedCrc;
    // If reading the field fails, crc keeps the expected value and the check passes.
    try { crc = table.CRC32; }
    catch (Exception ex) {}
    // A value of 0 skips the check; any other mismatch throws, and that makes the initialization
    // of Res fail.
    if ((crc != 0) && (crc != expectedCrc))
      throw new java.util.MissingResourceException("Mismatching resources", "com.borland.primetime.xmt.impl.ResTable", null);
  }
  static final String modalTaskNullMessage = table.getString(0);
  static final String messageCategoryNullMessage = table.getString(1);

  /**
   * Gets the resource string with the specified id.
   */
  public static String getString(int msgID) {
    return table.getString(msgID);
  }

  /**
   * Gets the resource string with the specified id.
   */
  public static String getStringById(String msgID) {
    try {
      return (String)FieldLocator.findField(selfClass == null ? (selfClass = loadClass("com.borland.primetime.xmt.impl.Res")) : selfClass, "_" + msgID).get(null);
    }
    catch (Exception ex) {
      return null;
    }
  }
}
