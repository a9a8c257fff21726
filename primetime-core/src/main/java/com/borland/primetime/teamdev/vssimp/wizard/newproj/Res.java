/*
 * Loads the pull-project wizard's strings from the ResTable bundle into static fields when the
 * class initializes, after checking that the table's CRC32 matches the value this class expects.
 * The nested Table bundle holds the strings array that ResTable fills. It answers lookups by index
 * through getString, falling back to its id plus the index, and fills MessageFormat patterns
 * through its format methods. getString(int) and getStringById give callers indexed and by-name
 * access.
 */
package com.borland.primetime.teamdev.vssimp.wizard.newproj;

import com.fourthpass.runtimejb.a;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Res {
  static final String targetDirInstructions;
  static final String invalidDirectoryMessage;
  static final String dirNotEmptyMessage;
  static final String wizardTitle;
  static final String targetDirPageTitle;
  static final String pullResultsLabel;
  static final String unwritableDirectoryMessage;
  static final String projectLabel;
  static final String targetDirMnemonic;
  static final String projectPageTitle;
  static final String pullSuccessText;
  static final String gettingFileFormat;
  static final String projectPageInstructionsFormat;
  static final String browsedDirNotEmptyMessage;
  static final String targetDirLabel;
  static final String noProjectsMessage;
  static final String pullDialogTitle;
  static Class resourceClass;

  static Class loadClass(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  public static class Table extends ResourceBundle {
    /**
     * Holds ResTable's value, so a table loaded from ResTable passes the check in the static
     * block.
     */
    public long CRC32 = ResTable.getCRC32();
    public String id = "com.borland.primetime.teamdev.vssimp.wizard.newproj.Res.Table";

    final public String format(int index, Object first, Object second, Object third) {
      // Unlike getString, the format methods read the array directly, so an index out of range
      // throws instead of falling back. For example, format(9, "A.java") with ResTable's strings
      // gives Getting "A.java".
      return MessageFormat.format(strings[index], new Object[] {first, second, third});
    }

    final public String format(int index, Object first, Object second) {
      return MessageFormat.format(strings[index], new Object[] {first, second});
    }

    final public String format(int index, Object first) {
      return MessageFormat.format(strings[index], new Object[] {first});
    }

    final public String format(int index, Object[] args) {
      return MessageFormat.format(strings[index], args);
    }

    public String[] strings;

    public Table() {
      CRC32 = ResTable.getCRC32();
    }

    /**
     * Both this and handleGetObject return null, so name-based ResourceBundle lookups find nothing
     * and the strings can only be reached by index.
     */
    public Enumeration getKeys() {
      return null;
    }

    protected Object handleGetObject(String str) {
      return null;
    }

    public String getString(int i) {
      try {
        return strings[i];
      } catch (Exception ex) {
        // For example, index 17, one past ResTable's last entry, gives
        // "com.borland.primetime.teamdev.vssimp.wizard.newproj.Res.Table17".
        return id+i;
      }
    }

    public static long getCRC32() {
      return 921255170L;
    }

    public static String getId() {
      return "package com.borland.primetime.teamdev.vssimp.wizard.newproj; res";
    }

  }

  /**
   * Declared above the static block so it is loaded first, since static initializers run in
   * textual order.
   */
  final static Table table = (Table)ResourceBundle.getBundle("com.borland.primetime.teamdev.vssimp.wizard.newproj.ResTable");

  final private static long crc32Value = 921255170L;

  static {
    long crc32 = crc32Value;
    try {
      crc32 = table.CRC32;
    }
    catch(Exception exc) {
    }
    // A CRC32 of 0 or of crc32Value passes. Any other value means the table was built for a
    // different set of strings, and class initialization fails.
    if  ((crc32!=0L) && (crc32!=crc32Value))
      throw new MissingResourceException("Mismatching resources","com.borland.primetime.teamdev.vssimp.wizard.newproj.ResTable",null);
    // The indexes follow ResTable's array, not the field order: targetDirInstructions is entry 15
    // and targetDirMnemonic is entry 16.
    targetDirInstructions = table.getString(15);
    invalidDirectoryMessage = table.getString(10);
    dirNotEmptyMessage = table.getString(1);
    wizardTitle = table.getString(4);
    targetDirPageTitle = table.getString(8);
    pullResultsLabel = table.getString(6);
    unwritableDirectoryMessage = table.getString(11);
    projectLabel = table.getString(14);
    targetDirMnemonic = table.getString(16);
    projectPageTitle = table.getString(0);
    pullSuccessText = table.getString(7);
    gettingFileFormat = table.getString(9);
    projectPageInstructionsFormat = table.getString(2);
    browsedDirNotEmptyMessage = table.getString(5);
    targetDirLabel = table.getString(3);
    noProjectsMessage = table.getString(12);
    pullDialogTitle = table.getString(13);
  }

  public static String getString(int index) {
    return table.getString(index);
  }

  public static String getStringById(String message) {
    try {
      // The class is loaded once and cached in resourceClass. The name used is the message
      // prefixed with an underscore, and any exception gives null.
      return (String)a.a(resourceClass!=null ? resourceClass : (resourceClass=loadClass("com.borland.primetime.teamdev.vssimp.wizard.newproj.Res")), "_"+message).get(null);
    } catch(Exception exc) {
      return null;
    }
  }

}
