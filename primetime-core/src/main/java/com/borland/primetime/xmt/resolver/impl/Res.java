/*
 * Supplies this package's messages by index from the ResTable resource bundle. The static block
 * loads the bundle once, rejects it when its nonzero checksum differs from the expected one, and
 * caches the two messages that XmtKeyPropertySet uses when a key list or key is missing.
 */
package com.borland.primetime.xmt.resolver.impl;

import com.fourthpass.runtimejb.a;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Res {

  /**
   * Read from table indexes 1 and 0 respectively during class initialization.
   */
  final static String nullPropertyKeyMessage;
  final static String emptyPropertyKeyListMessage;

  public static class Table extends ResourceBundle {
      public long CRC32;
      public String id;
      public String[] strings;

      /**
       * Lookups by key through ResourceBundle find nothing here; strings are fetched by position
       * through getString and format instead.
       */
      protected Object handleGetObject(String key) {
        return null;
      }

      public Enumeration getKeys() {
        return null;
      }

      /**
       * Any failure, such as an index outside the array, yields the id with the index appended, so
       * index 5 gives the id string ending in 5.
       */
      public String getString(int i) {
        try {
          return strings[i];
        } catch (Exception ex) {
          return id + i;
        }
      }

      public final String format(int i, Object arg1, Object arg2, Object arg3) {
        return MessageFormat.format(strings[i], new Object[] {arg1, arg2, arg3});
      }
      public final String format(int i, Object arg1, Object arg2) {
        return MessageFormat.format(strings[i], new Object[] {arg1, arg2});
      }
      public final String format(int i, Object arg1) {
        return MessageFormat.format(strings[i], new Object[] {arg1});
      }
      public final String format(int i, Object[] args) {
        return MessageFormat.format(strings[i], args);
      }


      /**
       * The checksum starts at the expected value, so subclasses that only set strings pass the
       * check in the static block.
       */
      public Table() {
        this.id = "com.borland.primetime.xmt.resolver.impl.Res.Table";
        this.CRC32 = expectedCRC32;
      }
      public static String getId(){
        return "package com.borland.primetime.xmt.resolver.impl; res";
      }
      public static long getCRC32(){
        return expectedCRC32;
      }


  };

  static Class resClass;
  static Class loadClass(String className){
    try {
      return Class.forName(className);
    } catch(ClassNotFoundException e){
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  final static Table table;
  static {
      table = (Table)
                ResourceBundle.getBundle("com.borland.primetime.xmt.resolver.impl.ResTable");
      long expectedCRC32 = 3721854003L;
      long crc32 = expectedCRC32;
      // If reading the checksum fails, crc32 keeps the expected value and the check passes.
      try {
        crc32 = table.CRC32;
      } catch(Exception ex){
      }
      // a zero checksum is accepted, any other mismatch is rejected
      if (crc32 != 0 && crc32 != expectedCRC32) {
        throw new MissingResourceException("Mismatching resources", "com.borland.primetime.xmt.resolver.impl.ResTable", null);
      }
      emptyPropertyKeyListMessage = table.getString(0);
      nullPropertyKeyMessage = table.getString(1);
  }
  private static final long expectedCRC32 = 3721854003L;
  public static String getString(int index){
    return table.getString(index);
  }
  public static String getStringById(String id){
    Object result = null;
    try {
      // Res is loaded by name once and cached in resClass; any exception during the lookup makes
      // the method return null.
      result = a.a(resClass == null ? resClass = loadClass("com.borland.primetime.xmt.resolver.impl.Res") : resClass, "_" + id).get(null);
    } catch(Exception ex){
      return null;
    }
    return (String)result;
  }

}
