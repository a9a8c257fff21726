/*
 * Supplies this package's localized strings by index. When the class loads, it obtains the
 * ResTable bundle and checks the bundle's CRC32 field against a fixed value. It then copies each
 * indexed string into a named package-private constant. Callers use those constants, getString for
 * a raw index, or getStringById for a name. The nested Table class holds the string array and
 * turns an index into text, either directly or through MessageFormat. Field initializers and the
 * static block run in textual order, so the check happens before any string is read.
 */
package com.borland.primetime.node;

import com.fourthpass.runtimejb.a;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Res {
  static Class classCache;

  /**
   * Converts the checked ClassNotFoundException into the unchecked NoClassDefFoundError, so
   * callers inside expressions need no try block.
   */
  static Class classForName(String name) {
    try {
      return Class.forName(name);
    }
    catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  /**
   * getBundle uses the default locale, so a locale-specific ResTable variant may be chosen. The
   * cast throws ClassCastException if the bundle found is not a Table, and a missing bundle makes
   * Res initialization fail.
   */
  final static Table resourceTable = (Table)ResourceBundle.
      getBundle("com.borland.primetime.node.ResTable");

  static {
    long expectedCrc32 = 2495171797L;
    // realCrc32 starts equal to the expected value, so if reading the field throws, the check
    // below passes instead of failing.
    long realCrc32 = expectedCrc32;
    try {
      realCrc32 = resourceTable.CRC32;
    }
    catch (Exception ex) {}
    // Rejects the table only when its CRC32 is nonzero and different from the expected value; a
    // table reporting 0 is accepted. Throwing here aborts Res initialization, so every later use
    // of Res fails.
    if (realCrc32 != 0 && realCrc32 != expectedCrc32) {
      throw new MissingResourceException("Mismatching resources",
                                         "com.borland.primetime.node.ResTable",
                                         null);
    }

  }

  /**
   * Each constant is read once during class initialization, and its index must equal the entry's
   * position in the ResTable array; for example, index 13 is "{0} [type ''{1}'']". An index past
   * the array yields the fallback text from Table.getString instead of an error.
   */
  final static String projectGroupLabel = resourceTable.getString(0);

  final static String allFilesPattern = resourceTable.getString(1);

  final static String allFilesLabel = resourceTable.getString(2);

  final static String pngImageType = resourceTable.getString(3);

  final static String additionalSettings = resourceTable.getString(4);

  final static String untitledName = resourceTable.getString(5);

  final static String allJBuilderFiles = resourceTable.getString(6);

  final static String nameBlankError = resourceTable.getString(7);

  final static String jpegImageType = resourceTable.getString(8);

  final static String binaryFileType = resourceTable.getString(9);

  final static String projectGroupWriteError = resourceTable.getString(10);

  final static String projectWriteError = resourceTable.getString(11);

  final static String projectReadError = resourceTable.getString(12);

  final static String typedNameFormat = resourceTable.getString(13);

  final static String invalidProjectGroupFile = resourceTable.getString(14);

  final static String textFileType = resourceTable.getString(15);

  final static String projectGroupReadError = resourceTable.getString(16);

  final static String allProjectsPattern = resourceTable.getString(17);

  final static String projectReadFailure = resourceTable.getString(18);

  final static String gifImageType = resourceTable.getString(19);

  final static String nameMnemonic = resourceTable.getString(20);

  final static String noPatternError = resourceTable.getString(21);

  final static String filteringLabel = resourceTable.getString(22);

  final static String directoryLabel = resourceTable.getString(23);

  final static String regularExpressionsLabel = resourceTable.getString(24);

  final static String patternSyntaxError = resourceTable.getString(25);

  final static String directoryMnemonic = resourceTable.getString(26);

  final static String patternSelectionError = resourceTable.getString(27);

  final static String useMnemonic = resourceTable.getString(28);

  final static String genericResourceType = resourceTable.getString(29);

  final static String patternWildcardError = resourceTable.getString(30);

  final static String fileNamePatternLabel = resourceTable.getString(31);

  final static String fileNamePatternMnemonic = resourceTable.getString(32);

  final static String ignoreVcsSubdirectoriesMnemonic = resourceTable.getString(33);

  final static String matchCaseMnemonic = resourceTable.getString(34);

  final static String directoryViewTitle = resourceTable.getString(35);

  final static String wildcardsLabel = resourceTable.getString(36);

  final static String ignoreVcsSubdirectoriesLabel = resourceTable.getString(
      37);

  final static String nameLabel = resourceTable.getString(38);

  final static String matchCaseLabel = resourceTable.getString(39);

  final static String useLabel = resourceTable.getString(40);

  final static String showSubdirectoriesLabel = resourceTable.getString(41);

  final static String showSubdirectoriesMnemonic = resourceTable.getString(42);

  final static String localNodeName = resourceTable.getString(43);

  final static String soundFileType = resourceTable.getString(44);

  final static String jdataStoreFileType = resourceTable.getString(45);

  final static String overwriteFilePrompt = resourceTable.getString(46);

  final static String fileOverwritePrompt = resourceTable.getString(47);

  final static String copyErrorFormat = resourceTable.getString(48);

  final static String localProjectName = resourceTable.getString(49);

  final static String localUrlNodeName = resourceTable.getString(50);

  final static String projectGroupType = resourceTable.getString(51);

  final static String configurationFileType = resourceTable.getString(52);

  final static String projectGroupPropertiesMenu = resourceTable.getString(53);

  final static String projectGroupSettingsHint = resourceTable.getString(54);

  final static String projectGroupPropertiesTitle = resourceTable.getString(55);

  final static String projectGroupPropertiesMnemonic = resourceTable.getString(56);

  public static String getString(int key) {
    return resourceTable.getString(key);
  }

  /**
   * Passes the Res class and the id prefixed with an underscore to a.a, calls get(null) on the
   * result and casts it to String. Any exception along the way, including a failed cast, makes the
   * method return null.
   */
  public static String getStringById(String id) {
    try {
      return (String)a.a(
          classCache == null ?
          classCache = classForName("com.borland.primetime.node.Res") :
          classCache, "_" + id).get(null);
    }
    catch (Exception ex) {
      return null;
    }
  }

  /**
   * Base class for the package's string bundle. The subclass constructor fills strings, and values
   * are looked up by integer index instead of by ResourceBundle string key.
   */
  public static class Table
      extends ResourceBundle {

    protected Object handleGetObject(String key) {
      return null;
    }

    public String id = "com.borland.primetime.node.Res.Table";

    public long CRC32 = 2495171797L;

    public String[] strings;

    /**
     * Catching Exception covers both a null strings array and an index out of range; either
     * returns id followed by the index, so 57 gives "com.borland.primetime.node.Res.Table57".
     */
    public String getString(int key) {
      try {
        return strings[key];
      }
      catch (Exception me) {
        return id + key;
      }
    }

    public Enumeration getKeys() {
      return null;
    }

    /**
     * The format overloads pass the indexed pattern to MessageFormat, where two single quotes
     * print as one. So index 13 with "a.txt" and "Text" gives "a.txt [type 'Text']". Unlike
     * getString, these have no fallback, so a bad index throws.
     */
    public final String format(int id, Object p0, Object p1, Object p2) {
      return MessageFormat.format(strings[id], new Object[] {p0, p1, p2});
    }

    public final String format(int id, Object p0, Object p1) {
      return MessageFormat.format(strings[id], new Object[] {p0, p1});
    }

    public final String format(int id, Object p0) {
      return MessageFormat.format(strings[id], new Object[] {p0});
    }

    public final String format(int id, Object[] args) {
      return MessageFormat.format(strings[id], args);
    }

    public static long getCRC32() {
      return 2495171797L;
    }

    public static String getId() {
      return "package com.borland.primetime.node; res";
    }
  }

}
