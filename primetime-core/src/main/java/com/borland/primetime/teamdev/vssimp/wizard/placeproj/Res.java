/*
 * Loads the place-project wizard's strings from the ResTable bundle into static fields at class
 * initialization, and refuses a table whose CRC32 differs from the expected value. The nested
 * Table bundle holds the strings array and serves the strings by index, falling back to its id
 * plus the index, or through MessageFormat in its format methods. getString(int) and getStringById
 * expose indexed and by-name access.
 */
package com.borland.primetime.teamdev.vssimp.wizard.placeproj;

import com.fourthpass.runtimejb.a;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Res
{
  static Class resClass;
  static final String checkoutPageTitle;
  static final String projectLabelText;
  static final String successMessage;
  static final String includePageTitle;
  static final String checkoutInstructions;
  static final String nameLabelText;
  static final String locationInstructions;
  static final String dialogMessage;
  static final String wizardTitle;
  static final String failureMessage;
  static final String locationPageTitle;
  static final String dialogTitle;
  static final String includeInstructions;
  /**
   * Set before the static block runs, since static initializers follow textual order.
   */
  static final Table resTable = (Table)ResourceBundle.getBundle("com.borland.primetime.teamdev.vssimp.wizard.placeproj.ResTable");
  private static final long expectedCRC32 = 2158148832L;

  public static String getStringById(String id)
  {
    // String.valueOf turns a null id into "_null". The class is loaded once and cached in
    // resClass, and any exception gives null.
    try
    {
      // reflective lookup of the static member named "_" + id
      return (String)a.a(resClass == null ? (resClass = loadClass("com.borland.primetime.teamdev.vssimp.wizard.placeproj.Res")) : resClass, "_" + String.valueOf(id)).get(null);
    } catch (Exception e) {
    }
    return null;
  }

  static Class loadClass(String className)
  {
    try
    {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  public static String getString(int index) {
    return resTable.getString(index);
  }

  static
  {
    // Starts at the expected value, so the check still passes if reading CRC32 throws. Only a
    // nonzero value other than this one fails it.
    long crc = 2158148832L;
    try {
      crc = resTable.CRC32; } catch (Exception e) {
    }
    // reject a resource table built for a different set of strings
    if (crc != 0L) if (crc != 2158148832L) {
      throw new MissingResourceException("Mismatching resources", "com.borland.primetime.teamdev.vssimp.wizard.placeproj.ResTable", null);
    }
    // The indexes must match the order of the strings array in ResTable. failureMessage, though
    // declared earlier, is read last, from index 12.
    checkoutPageTitle = resTable.getString(0);
    projectLabelText = resTable.getString(1);
    successMessage = resTable.getString(2);
    includePageTitle = resTable.getString(3);
    checkoutInstructions = resTable.getString(4);
    nameLabelText = resTable.getString(5);
    locationInstructions = resTable.getString(6);
    dialogMessage = resTable.getString(7);
    wizardTitle = resTable.getString(8);
    locationPageTitle = resTable.getString(9);
    includeInstructions = resTable.getString(10);
    dialogTitle = resTable.getString(11);
    failureMessage = resTable.getString(12);
  }

  public static class Table extends ResourceBundle
  {
    public long CRC32;
    public String id = "com.borland.primetime.teamdev.vssimp.wizard.placeproj.Res.Table";
    public String[] strings;

    public String getString(int index)
    {
      try {
        return this.strings[index];
      } catch (Exception e) {
      }
      // An index out of range or a null array gives the id plus the index; for example, index -1
      // gives "com.borland.primetime.teamdev.vssimp.wizard.placeproj.Res.Table-1".
      return String.valueOf(this.id) + String.valueOf(index);
    }

    public final String format(int index, Object arg1)
    {
      // The format methods read the array directly, so a bad index throws rather than falling back
      // as getString does.
      return MessageFormat.format(this.strings[index], arg1);
    }

    public final String format(int index, Object[] args)
    {
      return MessageFormat.format(this.strings[index], args);
    }

    public final String format(int index, Object arg1, Object arg2)
    {
      return MessageFormat.format(this.strings[index], arg1, arg2);
    }

    public final String format(int index, Object arg1, Object arg2, Object arg3)
    {
      return MessageFormat.format(this.strings[index], arg1, arg2, arg3);
    }

    /**
     * Returning null here and from getKeys leaves name-based ResourceBundle lookups empty, so the
     * strings are reached only by index.
     */
    protected Object handleGetObject(String key) {
      return null;
    }
    public Enumeration getKeys() {
      return null;
    }
    public static long getCRC32() {
      return 2158148832L;
    }
    public static String getId() {
      return "package com.borland.primetime.teamdev.vssimp.wizard.placeproj; res";
    }

    public Table()
    {
      // CRC32 has no initializer, so this constructor is what gives a table the value the static
      // block expects.
      CRC32 = 2158148832L;
    }
  }
}
