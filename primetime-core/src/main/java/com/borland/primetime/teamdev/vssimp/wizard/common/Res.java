/*
 * Loads the VSS setup wizard strings once, when the class initializes, from the ResTable bundle
 * and exposes them as static fields. The static block first compares the table's CRC32 with the
 * expected value, then copies entries 0 to 13 by index, so the order of assignments here must
 * match the order of strings in the table. getStringById passes this class and the key prefixed
 * with an underscore to a.a and calls get(null) on the result, giving null on any exception.
 */
package com.borland.primetime.teamdev.vssimp.wizard.common;

import com.fourthpass.runtimejb.a;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Res
{
  static Class resClass;

  static final String databaseInstructions;

  static final String runtimeInstructions;

  static final String loginInstructions;

  static final String directoryLabel;

  static final String userNameLabel;

  static final String databasePageTitle;

  static final String invalidDirectoryText;

  static final String runtimePageTitle;

  static final String passwordLabel;

  static final String loginPageTitle;

  static final String passwordMnemonic;

  static final String userNameMnemonic;

  static final String noProjectsTitle;

  static final String noProjectsMessage;

  /**
   * getBundle can load the ResTable class, which extends Table, as this bundle; a bundle that is
   * not a Table fails the cast and stops class initialization.
   */
  static final Table table = (Table) ResourceBundle.getBundle("com.borland.primetime.teamdev.vssimp.wizard.common.ResTable");

  private static final long crc32Expected = 1797093307L;

  static
  {
    long crc32Actual = 1797093307L;
    // If reading the field throws, the expected value is kept and the check passes. Zero is also
    // accepted, so only a nonzero, different CRC32 aborts.
    try { crc32Actual = table.CRC32; } catch (Exception e) { }
    // Reject a resource table built for a different set of strings
    if (crc32Actual != 0L && crc32Actual != 1797093307L) {
      throw new MissingResourceException("Mismatching resources", "com.borland.primetime.teamdev.vssimp.wizard.common.ResTable", null);
    }
    databaseInstructions = table.getString(0);
    runtimeInstructions = table.getString(1);
    loginInstructions = table.getString(2);
    directoryLabel = table.getString(3);
    userNameLabel = table.getString(4);
    databasePageTitle = table.getString(5);
    invalidDirectoryText = table.getString(6);
    runtimePageTitle = table.getString(7);
    passwordLabel = table.getString(8);
    loginPageTitle = table.getString(9);
    passwordMnemonic = table.getString(10);
    userNameMnemonic = table.getString(11);
    noProjectsTitle = table.getString(12);
    noProjectsMessage = table.getString(13);
  }

  static Class loadClass( String nm ) {
    try {
      return Class.forName( nm );
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  public static String getString( int ix ) { return table.getString( ix ); }

  /**
   * resClass is loaded on the first call and cached; a failure there surfaces as
   * NoClassDefFoundError, which is not an Exception and so is not turned into null.
   */
  public static String getStringById( String key ) {
    try {
      return (String) a.a( resClass != null ? resClass : (resClass = loadClass("com.borland.primetime.teamdev.vssimp.wizard.common.Res")) , "_" + key ).get( null );
    } catch (Exception e) {
      return null;
    }
  }

  public static class Table extends ResourceBundle
  {
    public String[] strings;

    public String id = "com.borland.primetime.teamdev.vssimp.wizard.common.Res.Table";

    public long CRC32 = 1797093307L;

    public static long getCRC32() { return 1797093307L; }

    public static String getId() { return "package com.borland.primetime.teamdev.vssimp.wizard.common; res"; }

    public final String format( int ix, Object o1, Object o2, Object o3 ) { return MessageFormat.format( strings[ix], o1, o2, o3 ); }

    public final String format( int ix, Object o1, Object o2 ) { return MessageFormat.format( strings[ix], o1, o2 ); }

    public final String format( int ix, Object o1 ) { return MessageFormat.format( strings[ix], o1 ); }

    public final String format( int ix, Object[] o ) { return MessageFormat.format( strings[ix], o ); }

    public String getString( int ix ) {
      String s;
      try {
        // An index outside the array, or a null array, lands here, and the result is the id with
        // the index appended, for example the id followed by 20 for index 20.
        s = strings[ix];
      } catch (Exception e) {
        s = id + ix;
      }
      return s;
    }

    protected Object handleGetObject( String s ) { return null; }

    public Enumeration getKeys() { return null; }
  }

}
