/*
 * Loads the build package's user-visible strings once, when Res is first used. The static block
 * fetches the ResTable bundle and checks its CRC32 against the expected value. It then copies each
 * entry, by index, into a named static field that the package's classes read, such as
 * buildMenuLabel for the group menu page. Table holds the strings in an array and answers by
 * position: getString returns an entry, and format fills a MessageFormat pattern. Res.getString
 * reads the same table at run time.
 */
package com.borland.primetime.build;

import com.fourthpass.runtimejb.a;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Res {
  /**
   * Base of the resource bundle. Strings are reached by their position in strings, not by key,
   * since handleGetObject answers null for every key.
   */
  public static class Table extends ResourceBundle {
    protected Object handleGetObject(String key) { return null; }
    public Enumeration getKeys() { return null; }

    /**
     * Prefix of the fallback text that getString returns for an index it cannot read.
     */
    public String id = "com.borland.primetime.build.Res.Table";
    /**
     * Res's static block compares this field with crc32Value. The constructor below sets it to
     * that value, so a subclass such as ResTable passes the check unless it changes the field.
     */
    public long CRC32;
    /**
     * Filled by the subclass constructor; the order of its entries must match the indexes used in
     * Res's static block.
     */
    public String[] strings;

    public Table() {
      CRC32 = 2581612199L;
    }

    /**
     * Any failure, such as an index past the end or strings still null, yields id followed by the
     * index. For example, getString(90) on the 83-entry ResTable gives
     * "com.borland.primetime.build.Res.Table90" instead of throwing.
     */
    public String getString(int index) {
      try {
        return strings[index];
      }
      catch (Exception e) {
        return id+""+index;
      }
    }

    /**
     * Fills the pattern's {0} with p0; for example, format(19, "app") on ResTable gives "Building
     * app...". Unlike getString, a bad index throws here.
     */
    public final String format(int index, Object p0) {
      return MessageFormat.format(strings[index], new Object[] { p0 } );
    }

    public final String format(int index, Object p0, Object p1) {
      return MessageFormat.format(strings[index], new Object[] { p0, p1 } );
    }

    public final String format(int index, Object p0, Object p1, Object p2) {
      return MessageFormat.format(strings[index], new Object[] { p0, p1, p2 } );
    }

    /**
     * Passes the array through as the whole argument list, so the pattern may use as many
     * placeholders as the array has elements.
     */
    public final String format(int index, Object[] p0) {
      return MessageFormat.format(strings[index], p0);
    }

    public static long getCRC32() { return 2581612199L; }
    public static String getId() { return "package com.borland.primetime.build; res"; }
  }

  /**
   * Set once in the static block; each field below is a copy of one table entry, taken when the
   * class loads.
   */
  static final Table resourceTable;
  /**
   * Each field holds the entry whose index its assignment in the static block names; the text
   * itself comes from the table.
   */
  static final String errorsAndWarningsFormat;
  static final String makeLabel;
  static final String buildStartingText;
  static final String problemFormat;
  static final String buildFinishedFormat;
  static final String noneLabel;
  static final String secondsFormat;
  static final String chooseTargetsMnemonic;
  static final String oneWarningFormat;
  static final String unitsFormat;
  static final String buildProgressLabel;
  static final String progressCountsFormat;
  static final String buildCancelledErrorsMessage;
  static final String successFormat;
  static final String errorLineLabel;
  static final String warningsFormat;
  static final String saveFileErrorFormat;
  static final String buildLabel;
  static final String oneErrorFormat;
  static final String buildingProjectFormat;
  static final String problemAtLineColumnFormat;
  static final String emptyStringTwo;
  static final String buildCancelledUserMessage;
  static final String oneUnitText;
  static final String autosaveErrorLabel;
  static final String packageLabel;
  static final String cancelLabel;
  static final String cleanLabel;
  static final String oneSecondFormat;
  static final String problemsOnlyFormat;
  static final String deployLabel;
  static final String errorsFormat;
  static final String problemAtLineFormat;
  static final String preCompileLabel;
  static final String errorInFormat;
  static final String noTargetSpecifiedMessage;
  static final String buildTabTitle;
  static final String postCompileLabel;
  static final String rebuildLabel;
  static final String compileLabel;
  static final String separatorFormat;
  static final String processingFormat;
  static final String preparingBuildFormat;
  static final String defaultLabel;
  static final String noneLabelTwo;
  static final String cleanGroupLabel;
  static final String emptyStringThree;
  static final String cleanGroupLabelTwo;
  static final String rebuildLabelTwo;
  static final String menuItemErrorTitle;
  static final String percentSign;
  static final String rebuildGroupFormat;
  static final String cleanGroupFormat;
  static final String makeGroupFormat;
  static final String emptyStringFour;
  static final String editMenuItemTitle;
  static final String cleanAllProjectsLabel;
  static final String menuTargetsLabel;
  static final String chooseTargetsTitle;
  static final String emptyStringFive;
  static final String makeLabelTwo;
  static final String makeAllProjectsLabel;
  static final String cleanLabelTwo;
  static final String rebuildActiveGroupLabel;
  static final String rebuildGroupLabel;
  static final String removeBuildOutputLabel;
  static final String buildAllSourceLabel;
  static final String rebuildAllProjectsLabel;
  static final String rebuildGroupLabelTwo;
  static final String menuNameLabel;
  static final String buildOrderLabel;
  static final String chooseTargetsLabel;
  static final String emptyMenuNameMessage;
  static final String menuPageMessage;
  static final String menuPageNote;
  static final String addMenuItemTitle;
  static final String noMenuTargetsMessage;
  static final String makeGroupLabel;
  static final String makeGroupLabelTwo;
  static final String projectMessageFormat;
  static final String stdErrTitle;
  static final String stdOutTitle;
  static final String buildMenuLabel;

  /**
   * Reads the loaded table by position, with the same fallback text for a bad index as
   * Table.getString.
   */
  public static String getString(int index)
  {
    return resourceTable.getString(index);
  }

  /**
   * Returns null when an exception is thrown on the way. An Error, such as the
   * NoClassDefFoundError from classForName, is not an Exception and is not caught here.
   */
  public static String getStringById(String id) {
    try {
      // Looks this class up by name once and keeps it in selfClass; two threads racing here both
      // store the same Class object.
      Class c = (selfClass != null) ? selfClass : (selfClass = classForName("com.borland.primetime.build.Res"));
      return (String)a.a(c, "_"+id).get(null);
    } catch (Exception e) {
      return null;
    }
  }

  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      // Turns the checked exception into an Error, so callers in static code need no throws
      // clause.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  static Class selfClass;

  /**
   * Expected value of the table's CRC32; Res.Table and ResTable report the same number.
   */
  private static final long crc32Value = 2581612199L;

  static {
    // Loads the bundle named ResTable through ResourceBundle's usual lookup for the default
    // locale. If none is found, getBundle throws MissingResourceException and Res fails to
    // initialize.
    ResourceBundle bundle = ResourceBundle.getBundle("com.borland.primetime.build.ResTable");
    // The cast needs the bundle to extend Res.Table; any other bundle class makes class
    // initialization fail.
    resourceTable = (Table)bundle;

    // Starts at the expected value, so if reading the field throws, the check below passes.
    long toCheck = crc32Value;
    try {
      toCheck = resourceTable.CRC32;
    } catch (Exception e) {}

    // A CRC32 of 0 also skips the check. Only a nonzero value that differs from crc32Value stops
    // loading, so the fields below are filled only from a table that reports the expected value or
    // 0.
    if ((toCheck != 0) && (toCheck != crc32Value)) {
      throw new MissingResourceException("Mismatching resources", "com.borland.primetime.build.ResTable", null);
    }

    // Copies entries by fixed index: entry 0, "Build completed with {0}, {1} and {2}" in ResTable,
    // becomes errorsAndWarningsFormat. Inserting or removing an entry in the table shifts every
    // later field onto the wrong text.
    errorsAndWarningsFormat = resourceTable.getString(0);
    makeLabel = resourceTable.getString(1);
    buildStartingText = resourceTable.getString(2);
    problemFormat = resourceTable.getString(3);
    buildFinishedFormat = resourceTable.getString(4);
    noneLabel = resourceTable.getString(5);
    secondsFormat = resourceTable.getString(6);
    chooseTargetsMnemonic = resourceTable.getString(7);
    oneWarningFormat = resourceTable.getString(8);
    unitsFormat = resourceTable.getString(9);
    buildProgressLabel = resourceTable.getString(10);
    progressCountsFormat = resourceTable.getString(11);
    buildCancelledErrorsMessage = resourceTable.getString(12);
    successFormat = resourceTable.getString(13);
    errorLineLabel = resourceTable.getString(14);
    warningsFormat = resourceTable.getString(15);
    saveFileErrorFormat = resourceTable.getString(16);
    buildLabel = resourceTable.getString(17);
    oneErrorFormat = resourceTable.getString(18);
    buildingProjectFormat = resourceTable.getString(19);
    problemAtLineColumnFormat = resourceTable.getString(20);
    emptyStringTwo = resourceTable.getString(21);
    buildCancelledUserMessage = resourceTable.getString(22);
    oneUnitText = resourceTable.getString(23);
    autosaveErrorLabel = resourceTable.getString(24);
    packageLabel = resourceTable.getString(25);
    cancelLabel = resourceTable.getString(26);
    cleanLabel = resourceTable.getString(27);
    oneSecondFormat = resourceTable.getString(28);
    problemsOnlyFormat = resourceTable.getString(29);
    deployLabel = resourceTable.getString(30);
    errorsFormat = resourceTable.getString(31);
    problemAtLineFormat = resourceTable.getString(32);
    preCompileLabel = resourceTable.getString(33);
    errorInFormat = resourceTable.getString(34);
    noTargetSpecifiedMessage = resourceTable.getString(35);
    buildTabTitle = resourceTable.getString(36);
    postCompileLabel = resourceTable.getString(37);
    rebuildLabel = resourceTable.getString(38);
    compileLabel = resourceTable.getString(39);
    separatorFormat = resourceTable.getString(40);
    processingFormat = resourceTable.getString(41);
    preparingBuildFormat = resourceTable.getString(42);
    defaultLabel = resourceTable.getString(43);
    noneLabelTwo = resourceTable.getString(44);
    cleanGroupLabel = resourceTable.getString(45);
    emptyStringThree = resourceTable.getString(46);
    cleanGroupLabelTwo = resourceTable.getString(47);
    rebuildLabelTwo = resourceTable.getString(48);
    menuItemErrorTitle = resourceTable.getString(49);
    percentSign = resourceTable.getString(50);
    rebuildGroupFormat = resourceTable.getString(51);
    cleanGroupFormat = resourceTable.getString(52);
    makeGroupFormat = resourceTable.getString(53);
    emptyStringFour = resourceTable.getString(54);
    editMenuItemTitle = resourceTable.getString(55);
    cleanAllProjectsLabel = resourceTable.getString(56);
    menuTargetsLabel = resourceTable.getString(57);
    chooseTargetsTitle = resourceTable.getString(58);
    emptyStringFive = resourceTable.getString(59);
    makeLabelTwo = resourceTable.getString(60);
    makeAllProjectsLabel = resourceTable.getString(61);
    cleanLabelTwo = resourceTable.getString(62);
    rebuildActiveGroupLabel = resourceTable.getString(63);
    rebuildGroupLabel = resourceTable.getString(64);
    removeBuildOutputLabel = resourceTable.getString(65);
    buildAllSourceLabel = resourceTable.getString(66);
    rebuildAllProjectsLabel = resourceTable.getString(67);
    rebuildGroupLabelTwo = resourceTable.getString(68);
    menuNameLabel = resourceTable.getString(69);
    buildOrderLabel = resourceTable.getString(70);
    chooseTargetsLabel = resourceTable.getString(71);
    emptyMenuNameMessage = resourceTable.getString(72);
    menuPageMessage = resourceTable.getString(73);
    menuPageNote = resourceTable.getString(74);
    addMenuItemTitle = resourceTable.getString(75);
    noMenuTargetsMessage = resourceTable.getString(76);
    makeGroupLabel = resourceTable.getString(77);
    makeGroupLabelTwo = resourceTable.getString(78);
    projectMessageFormat = resourceTable.getString(79);
    stdErrTitle = resourceTable.getString(80);
    stdOutTitle = resourceTable.getString(81);
    // Entry 82 is the last. A table with fewer entries still loads, because getString returns the
    // id-and-index fallback text for the missing ones.
    buildMenuLabel = resourceTable.getString(82);
  }
}
