/*
 * Loads the package's message strings from the ResTable bundle once, when the class initializes,
 * checks the bundle's CRC32 against the expected value, and caches the two messages the writer
 * classes use. Table is the base bundle type: it keeps its strings in an array indexed by int and
 * formats them with MessageFormat. Callers read messages through the cached fields, through
 * getString(int), or through getStringById, which reads a static field by name.
 */
package com.borland.primetime.xmt.writer;

import com.fourthpass.runtimejb.FieldLookup;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Res {
  final static String noWriterMessage;
  final static String rootNodeNullMessage;
  private final static long expectedCrc = 3535093281L;
  final static Table bundle;
  static {
    // The cast expects the loaded bundle to be a Table, which ResTable is. A CRC32 of zero, or one
    // that can't be read, skips the check below.
    bundle = (Table) ResourceBundle.getBundle("com.borland.primetime.xmt.writer.ResTable");
    long rcrc = 0;
    try {
      rcrc = bundle.CRC32;
    }
    catch (Exception xe) {}
    if (rcrc != 0 && rcrc != expectedCrc) {
      throw new MissingResourceException("Mismatching resources",
          "com.borland.primetime.xmt.writer.ResTable", null);
    }
    // The indices follow the order of ResTable's messages array: 0 is the no-writer message and 1
    // is the null-root message.
    noWriterMessage = bundle.getString(0);
    rootNodeNullMessage = bundle.getString(1);
  }
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException rx) {
      throw new java.lang.NoClassDefFoundError(rx.getMessage());
    }
  }
  public static class Table extends ResourceBundle {
    public String[] strings;
    public long CRC32;
    public String id;
    public Enumeration getKeys() {
      return null;
    }
    protected Object handleGetObject(String key) {
      return null;
    }
    public final String format(int rid, Object arg1) {
      return MessageFormat.format(strings[rid], new Object[] {arg1});
    }
    public final String format(int rid, Object[] args) {
      return MessageFormat.format(strings[rid], args);
    }
    public final String format(int rid, Object arg1, Object arg2) {
      return MessageFormat.format(strings[rid], new Object[] {arg1, arg2});
    }
    public final String format(int rid, Object arg1, Object arg2, Object arg3) {
      return MessageFormat.format(strings[rid], new Object[] {arg1, arg2, arg3});
    }
    public String getString(int rid) {
      try {
        return strings[rid];
      }
      catch (Exception x) {
        // An out-of-range id returns the id string plus the number instead of throwing. For
        // example, rid 5 gives "com.borland.primetime.xmt.writer.Res.Table5".
        return id + rid;
      }
    }
    public static long getCRC32() {
      return expectedCrc;
    }
    public static String getId() {
      return("package com.borland.primetime.xmt.writer; res");
    }
    public Table() {
      // Subclasses inherit this CRC32 value, so they pass the check in Res's static block.
      CRC32 = expectedCrc;
      id = "com.borland.primetime.xmt.writer.Res.Table";
    }
  }
  private static Class selfClass;
  public static String getStringById(final String id) {
    try {
      // For id "x", the field named "_x" is read statically. selfClass is resolved on the first
      // call and cached. Any exception returns null.
      return (String) FieldLookup.findField((selfClass != null) ? selfClass :
                       (selfClass = classForName("com.borland.primetime.xmt.writer.Res")),
                       "_" + id).get(null);
    }
    catch (Exception x) {
      return null;
    }
  }
  public static String getString(int rid) {
    return bundle.getString(rid);
  }
}
