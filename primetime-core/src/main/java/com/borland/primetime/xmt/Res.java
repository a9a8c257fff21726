/*
 * Loads an indexed string table as a resource bundle, checks its CRC field against a built-in
 * value while the class initialises, and exposes the strings as package constants for
 * argument-check messages and severity keys. Table holds the string array and formats entries with
 * MessageFormat, and ResTable fills that array. An index lookup past the end falls back to the
 * table id plus the index, and a lookup by field name returns null on any failure.
 */
package com.borland.primetime.xmt;

import com.fourthpass.runtimejb.FieldLookup;

import java.lang.reflect.Field;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Res {
  /** @supplierCardinality 1 */
  static final Table table = (Table)ResourceBundle.getBundle("com.borland.primetime.xmt.ResTable");

  private static final long expectedCrc32 = 2167723269L;

  static {
    // Starting from the expected value means a failed read passes the check. A table CRC of zero
    // is also accepted, and any other differing value aborts class initialisation.
    long crc = expectedCrc32;
    try {
      crc = table.CRC32;
    }
    catch (Exception e) {
      // keep the expected value when the table's CRC cannot be read
    }
    if (crc != 0 && crc != expectedCrc32)
      throw new MissingResourceException("Mismatching resources", "com.borland.primetime.xmt.ResTable", null);
  }

//{GEN-BEGIN:ResSTR}
  final static String eventTypeNullMessage        = table.getString(0);
//  "Event type must not be null"
  final static String statusReporterNullMessage   = table.getString(1);
//  "Status reporter must not be null"
  final static String domainNullMessage           = table.getString(2);
//  "Domain must not be null"
  final static String severityNullMessage         = table.getString(3);
//  "Severity must not be null"
  final static String problemReporterNullMessage  = table.getString(4);
//  "Problem reporter must not be null"
  final static String severityErrorKey            = table.getString(5);
//  "problem.message.severity.error"
  final static String contextNullMessage          = table.getString(6);
//  "Context must not be null"
  final static String severityInformationKey      = table.getString(7);
//  "problem.message.severity.information"
  final static String messageNullMessage          = table.getString(8);
//  "Message must not be null"
  final static String textNullMessage             = table.getString(9);
//  "Text must not be null"
  final static String severityWarningKey          = table.getString(10);
//  "problem.message.severity.warning"
//{GEN-END:ResSTR}

  static Class resClass;
  /**
   * Turns the checked ClassNotFoundException into an error, so callers need no catch.
   */
  static Class classForName(String name) {
    try { return Class.forName(name); }
    catch (ClassNotFoundException ex) { throw new NoClassDefFoundError(ex.getMessage()); }
  }


  public static class Table extends ResourceBundle {
    public long CRC32 = 2167723269L;
    public String id = "com.borland.primetime.xmt.Res.Table";
    public String[] strings;

    public final String format(int index, Object arg1, Object arg2, Object arg3) {
      return MessageFormat.format(strings[index], arg1, arg2, arg3);
    }

    public final String format(int index, Object arg1, Object arg2) {
      return MessageFormat.format(strings[index], arg1, arg2);
    }

    public final String format(int index, Object arg1) {
      return MessageFormat.format(strings[index], arg1);
    }

    public final String format(int index, Object[] arg) {
      return MessageFormat.format(strings[index], arg);
    }

    /**
     * An out-of-range index returns id plus the index instead of throwing; for example, index 11
     * gives com.borland.primetime.xmt.Res.Table11.
     */
    public String getString(int index) {
      try { return strings[index]; }
      catch (Exception ex) { return id + index; }
    }

    public Enumeration getKeys() { return null; }

    protected Object handleGetObject(String key) { return null; }

    public static long getCRC32() { return 2167723269L; }
    public static String getId() { return "package com.borland.primetime.xmt; res"; }
  }

  public static String getString(int index) { return table.getString(index); }

  public static String getStringById(String id) {
    try {
      // The Res class is resolved once and cached in resClass. The field looked up is the id with
      // a leading underscore, and any exception yields null.
      Field f = FieldLookup.findField(resClass != null ? resClass : (resClass = classForName("com.borland.primetime.xmt.Res")), '_' + id);
      return (String)f.get(null);
    } catch (Exception ex) {
      return null;
    }
  }

}
