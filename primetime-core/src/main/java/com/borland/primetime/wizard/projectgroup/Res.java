/*
 * Gives the project group wizard its strings. The ResTable bundle is loaded once when the class
 * initializes, checked against an expected CRC32, and its entries are copied by index into named
 * constants. The nested Table class holds the array, hands out entries by index and fills
 * MessageFormat patterns.
 */
package com.borland.primetime.wizard.projectgroup;

import com.fourthpass.runtimejb.a;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Res {

  private static final long EXPECTED_CRC32 = 303683159L;

  /**
   * ResourceBundle.getBundle builds this by instantiating the ResTable class through its public
   * no-argument constructor.
   */
  static final Table table = (Table) ResourceBundle.getBundle("com.borland.primetime.wizard.projectgroup.ResTable");

  static {
    // Starting from the expected value means the check passes if reading the field throws.
    long crc32 = EXPECTED_CRC32;
    try {
      crc32 = table.CRC32;
    }
    catch (Exception e) {
    }
    // A CRC32 of 0 is accepted as well as the expected value. Any other value stops class
    // initialization with a MissingResourceException.
    if (crc32 != 0 && crc32 != EXPECTED_CRC32) {
      throw new MissingResourceException("Mismatching resources", "com.borland.primetime.wizard.projectgroup.ResTable", null);
    }
  }

  public static String getString(int index) {
    return table.getString(index);
  }

  public static String getStringById(String key) {
    String value = null;

    try {
      // Any exception during the lookup yields null.
      value = (String) a.a(Res.class, "_" + key).get(null);
    }
    catch (Exception e) {
    }

    return value;
  }

  /**
   * Each constant below takes the entry at its index, so these indices must match the order of the
   * ResTable array.
   */
  static final String overwriteQuestion = table.getString(0);

  static final String addRecursivelyText = table.getString(1);

  static final String selectDirectoryTitle = table.getString(2);

  static final String fileNameLabel = table.getString(3);

  static final String scanningMessage = table.getString(4);

  static final String wizardTitle = table.getString(5);

  static final String searchingMessage = table.getString(6);

  static final String confirmTitle = table.getString(7);

  static final String addRecursivelyMnemonic = table.getString(8);

  static final String specifyProjectsTitle = table.getString(9);

  static final String projectsLabelMnemonic = table.getString(10);

  static final String projectsLabelText = table.getString(11);

  static final String newGroupPageTitle = table.getString(12);

  static final String projectsMnemonic = table.getString(13);

  static final String untitledName = table.getString(14);

  static final String instructionPartOne = table.getString(15);

  static final String instructionPartTwo = table.getString(16);

  static final String instructionPartThree = table.getString(17);

  static final String newGroupInstructions = table.getString(18);

  static final String wizardActionText = table.getString(19);

  static final String wizardActionDescription = table.getString(20);

  static final String galleryPage = table.getString(21);

  public static class Table extends ResourceBundle {
    public long CRC32;
    public String[] strings;
    public String id = "com.borland.primetime.wizard.projectgroup.Res.Table";

    /**
     * Unlike getString, these index the array directly, so an index outside it throws instead of
     * falling back.
     */
    public final String format(int index, Object arg0, Object arg1, Object arg2) {
      return MessageFormat.format(strings[index], arg0, arg1, arg2);
    }

    public final String format(int index, Object arg0, Object arg1) {
      return MessageFormat.format(strings[index], arg0, arg1);
    }

    public final String format(int index, Object arg0) {
      return MessageFormat.format(strings[index], arg0);
    }

    public final String format(int index, Object[] args) {
      return MessageFormat.format(strings[index], args);
    }

    /**
     * Strings are reached only by index. Because handleGetObject returns null,
     * ResourceBundle.getString(String) finds no entry for any key.
     */
    public Enumeration getKeys() {
      return null;
    }

    protected Object handleGetObject(String key) {
      return null;
    }

    /**
     * An index outside the array, or a null array, gives the id followed by the index; for
     * example, index 22 gives "com.borland.primetime.wizard.projectgroup.Res.Table22".
     */
    public String getString(int index) {
      try {
        return strings[index];
      }
      catch (Exception e) {
        // Fall back to the table id followed by the missing index.
        return id + index;
      }
    }

    public static long getCRC32() {
      return 303683159L;
    }

    public static String getId() {
      return "package com.borland.primetime.wizard.projectgroup; res";
    }

    /**
     * The constructor sets CRC32 to the value the static check in Res expects, so subclasses that
     * keep it pass.
     */
    public Table() {
      CRC32 = 303683159L;
    }
  }

}
