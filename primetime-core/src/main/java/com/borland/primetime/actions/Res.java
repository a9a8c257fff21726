/*
 * Holds the package's localized strings. A static initializer loads the ResTable bundle, checks
 * its CRC32 field against a built-in constant, then copies entries 0 to 19 into named final static
 * fields used elsewhere, such as the regex error title and detail in SearchCombo. Table serves
 * strings by integer index rather than by string key, and formats them with MessageFormat.
 */
package com.borland.primetime.actions;

import com.fourthpass.runtimejb.FieldLookup;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Res {
  static Class resClass;
  /**
   * ResourceBundle base whose subclasses fill strings. The string-key lookups return nothing, so
   * entries are reached only through getString(int) or the format methods.
   */
  public static class Table extends ResourceBundle {
    public long CRC32;
    public String id = "com.borland.primetime.actions.Res.Table";
    public String[] strings;
    /**
     * Replaces the placeholders {0}, {1} and {2} in the entry at key with the arguments.
     */
    final public String format(int key, Object a0, Object a1, Object a2) {
      return MessageFormat.format(strings[key], a0, a1, a2);
    }
    final public String format(int key, Object a0, Object a1) {
      return MessageFormat.format(strings[key], a0, a1);
    }
    final public String format(int key, Object a0) {
      return MessageFormat.format(strings[key], a0);
    }
    final public String format(int key, Object[] a0) {
      return MessageFormat.format(strings[key], a0);
    }
    public Table() {
      // Every Table starts out carrying the expected checksum, so the static check passes unless a
      // subclass assigns a different nonzero value.
      CRC32 = expectedCrc;
    }
    public Enumeration getKeys() {
      return null;
    }
    protected Object handleGetObject(String key) {
      return null;
    }
    public String getString(int key) {
      try {
        return strings[key];
      } catch (Exception ex) {}
      // An out-of-range index or a null array yields the id with the number appended, instead of
      // throwing.
      return id + key;
    }
    public static long getCRC32() {
      return expectedCrc;
    }
    public static String getId() {
      return "package com.borland.primetime.actions; res";
    }
  }
  /**
   * Turns a missing class into an error rather than a checked exception.
   */
  static Class classForName(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException cnfe) {
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }
  final static String scrollRightLabel;
  final static String placeholderText;
  final static String blankText;
  final static String blankLabel;
  final static String scrollUpTooltip;
  final static String missingSetupMessage;
  final static String emptyLabel;
  final static String scrollUpLabel;
  final static String enterpriseOnlyMessage;
  final static String scrollDownLabel;
  final static String scrollRightTooltip;
  final static String scrollLeftTooltip;
  final static String scrollLeftLabel;
  final static String suffixFormat;
  final static String seOrEnterpriseMessage;
  final static String enterpriseOnlyWarning;
  final static String seOrEnterpriseWarning;
  final static String scrollDownTooltip;
  final static String regexErrorTitle;
  final static String regexErrorDetail;
  /**
   * getBundle picks the ResTable class for the current locale, or a locale-specific subclass if
   * one exists. The cast fails if that class does not extend Table.
   */
  final static Table table = (Table)ResourceBundle.getBundle("com.borland.primetime.actions.ResTable");
  private static final long expectedCrc = 1696045400;
  public static String getString(int key) {
    return table.getString(key);
  }
  public static String getStringById(String key) {
    try {
      // Caches the Res class in resClass on first use, then reads the static field named by an
      // underscore plus key. Any failure yields null.
      return (String)FieldLookup.findField(resClass == null ? resClass = classForName("com.borland.primetime.actions.Res") : resClass, "_"+key).get(null);
    } catch (Exception ex) {}
    return null;
  }
  static {
    // Fail early if the loaded resource table does not match the expected CRC
    long initializedCRC = 1696045400;
    try {
      // Any exception while reading the field leaves the default, which equals expectedCrc and so
      // passes.
      initializedCRC = table.CRC32;
    } catch (Exception ex) {}
    // A zero CRC skips the check; any other value that differs from expectedCrc aborts class
    // initialization.
    if (initializedCRC != 0 && initializedCRC != expectedCrc)
      throw new MissingResourceException("Mismatching resources", "com.borland.primetime.actions.ResTable", null);
    // Indices must match the order of ResTable's array, since moving an entry there changes which
    // field receives it.
    scrollRightLabel = table.getString(0);
    placeholderText = table.getString(1);
    blankText = table.getString(2);
    blankLabel = table.getString(3);
    scrollUpTooltip = table.getString(4);
    missingSetupMessage = table.getString(5);
    emptyLabel = table.getString(6);
    scrollUpLabel = table.getString(7);
    enterpriseOnlyMessage = table.getString(8);
    scrollDownLabel = table.getString(9);
    scrollRightTooltip = table.getString(10);
    scrollLeftTooltip = table.getString(11);
    scrollLeftLabel = table.getString(12);
    suffixFormat = table.getString(13);
    seOrEnterpriseMessage = table.getString(14);
    enterpriseOnlyWarning = table.getString(15);
    seOrEnterpriseWarning = table.getString(16);
    scrollDownTooltip = table.getString(17);
    regexErrorTitle = table.getString(18);
    regexErrorDetail = table.getString(19);
  }}
