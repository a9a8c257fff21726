/*
 * Loads the localized strings for this package's user-interface classes from the ResTable resource
 * bundle. It checks the bundle's CRC32 field against expectedCrc, then copies entry 0 into
 * directoriesLabel, which MultiFileChooser uses as the text of its tree root. Other strings are
 * fetched by index through getString, or by field name through getStringById. The nested Table
 * class holds the string array and the MessageFormat helpers.
 */
package com.borland.primetime.teamdev.ui;

import com.fourthpass.runtimejb.a;

import java.lang.reflect.Field;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Res
{
  static Class resClass;
  final static String directoriesLabel;
  /**
   * This is declared before the static block so the bundle is already loaded when the block reads
   * it. Because of the cast, the bundle found for this base name must be a Table, or
   * initialization of Res fails with ClassCastException.
   */
  final static Table table = (Table) ResourceBundle.getBundle("com.borland.primetime.teamdev.ui.ResTable");
  static private final long expectedCrc = 3013226875L;
  static
  {
    long crc = expectedCrc;
    try
    {
      crc = table.CRC32;
    }
    catch (Exception e) {}
    // A CRC32 of 0 passes as well as a match. Table initializes CRC32 to expectedCrc, so a bundle
    // that leaves the field alone passes, and any other nonzero value aborts initialization with
    // MissingResourceException.
    if (crc != 0L && crc != expectedCrc)
      throw new MissingResourceException("Mismatching resources", "com.borland.primetime.teamdev.ui.ResTable", null);
    directoriesLabel = table.getString(0);
  }

  static Class loadClass(String s) {
    try
    {
      return Class.forName(s);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  static public String getString(int index)
  {
    return table.getString(index);
  }

  static public String getStringById(String id)
  {
    try
    {
      Class cl = resClass != null ? resClass : (resClass = loadClass("com.borland.primetime.teamdev.ui.Res"));
      Field field = a.a(cl, "_" + id);
      return (String) field.get(null);
    }
    catch (Exception e)
    {
      return null;
    }
  }

  static public class Table extends ResourceBundle
  {
    public String id = "com.borland.primetime.teamdev.ui.Res.Table";
    public long CRC32 = expectedCrc;
    public String[] strings;

    public final String format(int i ,Object p0, Object p1, Object p2)
    {
      return MessageFormat.format(strings[i] ,new Object[] {p0, p1, p2} );
    }

    public final String format(int i ,Object p0, Object p1)
    {
      return MessageFormat.format(strings[i] ,new Object[] {p0, p1} );
    }

    public final String format(int i ,Object p0)
    {
      return MessageFormat.format(strings[i] ,new Object[] {p0} );
    }

    public final String format(int i ,Object[] p0)
    {
      return MessageFormat.format(strings[i] ,p0);
    }

    public Enumeration getKeys() { return null; }

    protected Object handleGetObject(String key) { return null; }

    /**
     * An index outside the array, or a null array, returns id followed by the index instead of
     * throwing. For example, index 5 against the single-entry ResTable gives
     * "com.borland.primetime.teamdev.ui.Res.Table5".
     */
    public String getString(int index)
    {
      try
      {
        return strings[index];
      }
      catch (Exception e)
      {
        return id + String.valueOf(index);
      }
    }

    static public long getCRC32() { return expectedCrc;};
    static public String getId() { return "package com.borland.primetime.teamdev.ui; res";};
  }
}
