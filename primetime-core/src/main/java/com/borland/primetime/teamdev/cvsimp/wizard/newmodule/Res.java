/*
 * Loads the wizard's localized strings once, when the class is initialized, from the ResTable
 * bundle and exposes them as package-level static constants used by the wizard and its pages. The
 * static initializers run in order: first the table is fetched, then its CRC32 field is compared
 * with the value compiled into this class, then each constant is read from the table by a fixed
 * index. getString reads by index, and getStringById reads a static field by name through
 * reflection.
 */
package com.borland.primetime.teamdev.cvsimp.wizard.newmodule;

import com.fourthpass.runtimejb.a;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Localized strings of the new-module wizard, loaded from a resource table.
 */
public class Res
{

  /**
   * Strings live in an array indexed by number, which the loaded bundle, cast to this type,
   * provides. getKeys and handleGetObject return null, so lookups go through the numeric methods
   * rather than ResourceBundle keys.
   */
  public static class Table extends ResourceBundle {
    public long CRC32=1312312296;
    public String id = "com.borland.primetime.teamdev.cvsimp.wizard.newmodule.Res"+".Table";
    public String[] strings;
    /**
     * Each format overload uses strings[id] as a MessageFormat pattern; for example a pattern
     * "Module {0} exists" with arg0 "app" gives "Module app exists".
     */
    public final String format(int id, Object arg0, Object arg1, Object arg2) {
      return MessageFormat.format(strings[id], new Object[] {arg0, arg1, arg2});
    }
    public final String format(int id, Object arg0, Object arg1) {
      return MessageFormat.format(strings[id], new Object[] {arg0, arg1});
    }
    public final String format(int id, Object arg0) {
      return MessageFormat.format(strings[id], new Object[] {arg0});
    }
    public final String format(int id, Object[] args) {
      return MessageFormat.format(strings[id], args);
    }
    public Enumeration getKeys() {
      return null;
    }
    protected Object handleGetObject(String key) {
      return null;
    }
    /**
     * Any failure, such as an index outside the array or a null array, is caught, and the fallback
     * is the table id with the number appended; for example index 99 gives the id ending in
     * "Res.Table99".
     */
    public String getString(int id) {
      try {
        return strings[id];
      } catch (Exception e) {}
      return this.id + id;
    }
    public static long getCRC32() { return 1312312296; }
    public static String getId() {
      return "package com.borland.primetime.teamdev.cvsimp.wizard.newmodule; res";
    }
  }

  static Class classForName(String s) {
    try {
      return Class.forName(s);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Declared before both static blocks because static initializers run in textual order and both
   * read table; the cast throws ClassCastException if the bundle is not a Table.
   */
  static final Table table = (Table)ResourceBundle.getBundle(
    "com.borland.primetime.teamdev.cvsimp.wizard.newmodule.ResTable");
  static {
    // The check passes when the table's CRC32 is 0 or equals this constant, and also when reading
    // the field fails, because l then keeps the constant. Any other value throws
    // MissingResourceException during class initialization.
    long l = 1312312296;
    try {
      l = table.CRC32;
    } catch (Exception e) {}
    if (l==0 || l == 1312312296) {
      ; // match
    } else {
      throw new MissingResourceException("Mismatching resources", "com.borland.primetime.teamdev.cvsimp.wizard.newmodule.ResTable", null);
    }
  }

  /**
   * Delegates to the table, so an out-of-range id gets the same fallback text.
   */
  public static String getString(int id)
  {
    return table.getString(id);
  }

  /**
   * Cached by the first call to getStringById and reused afterwards; it is not synchronized, so
   * concurrent first calls may each resolve the same class.
   */
  static Class resourceClass;
  
  /**
   * Looks up the static field named by an underscore plus id on Res and returns its value. Any
   * exception, including a missing field or a non-String value, makes the result null.
   */
  public static String getStringById(String id) {
    try {
      if (resourceClass == null) {
        resourceClass = classForName("com.borland.primetime.teamdev.cvsimp.wizard.newmodule"
          +".Res");
      }
      Class cls = resourceClass;
      java.lang.reflect.Field f = a.a(cls, "_"+id);
      return (String)f.get(null);
    } catch (Exception e) {
      return null;
    }
  }

  static final String cvsVersionMessage;
  static final String wizardTitle;
  static final String settingsIncompleteVeto;
  static final String descriptionLabelText;
  static final String dialogTitle;
  static final String defaultDescriptionText;
  static final String moduleExistsTitle;
  static final String settingsTitle;
  static final String successMessage;
  static final String repositoryInUseMessage;
  static final String page3Instructions;
  static final String settingsIncompleteMessage;
  static final String page1Instructions;
  static final String localRepositoryMessage;
  static final String localRepositoryTitle;
  static final String page1Title;
  static final String page3Title;
  static final String page2Title;
  static final String dialogMessage;
  static final String remoteModuleMessage;
  static final String directoryInUseTitle;
  static final String directoryInUseMessage;
  static final String descriptionMnemonicChars;
  static final String checkBoxTooltip;
  static final String checkBoxMnemonicChars;
  static final String checkBoxText;

  private static final long crc32Expected=1312312296;
  static {
    // Each constant is bound to a fixed index, so reordering the table's strings changes which
    // text each constant holds.
    cvsVersionMessage = table.getString(0);
    wizardTitle = table.getString(1);
    settingsIncompleteVeto = table.getString(2);
    descriptionLabelText = table.getString(3);
    dialogTitle = table.getString(4);
    defaultDescriptionText = table.getString(5);
    moduleExistsTitle = table.getString(6);
    settingsTitle = table.getString(7);
    successMessage = table.getString(8);
    repositoryInUseMessage = table.getString(9);
    page3Instructions = table.getString(10);
    settingsIncompleteMessage = table.getString(11);
    page1Instructions = table.getString(12);
    localRepositoryMessage = table.getString(13);
    localRepositoryTitle = table.getString(14);
    page1Title = table.getString(15);
    page3Title = table.getString(16);
    page2Title = table.getString(17);
    dialogMessage = table.getString(18);
    remoteModuleMessage = table.getString(19);
    directoryInUseTitle = table.getString(20);
    directoryInUseMessage = table.getString(21);
    descriptionMnemonicChars = table.getString(22);
    checkBoxTooltip = table.getString(23);
    checkBoxMnemonicChars = table.getString(24);
    checkBoxText = table.getString(25);


  }
}
