/*
 * Loads the newproj string table once, when the class is initialized, and checks that the table
 * matches this class. It then copies each entry into a named static field that wizard code reads
 * directly. The nested Table is a ResourceBundle that serves strings by integer index instead of
 * by key, gives a fallback text for an unreadable index, and formats {0}-style patterns with
 * MessageFormat. getString and getStringById offer lookup by number and by field name. Class
 * initialization fails if the bundle cannot be found, is not a Table, or carries a mismatching
 * check value.
 */
package com.borland.primetime.teamdev.cvsimp.wizard.newproj;

import com.fourthpass.runtimejb.a;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Res {
  /**
   * Filled on the first getStringById call and reused afterwards. It is not volatile, so two
   * threads may each load it, and both get the same class.
   */
  static Class resClass;
  /**
   * getBundle throws MissingResourceException when no bundle exists for this base name, and the
   * cast throws ClassCastException when the bundle found is not a Table; either way Res fails to
   * initialize. It is declared before the static block, so it is set before that block runs.
   */
  static final Table table = (Table)ResourceBundle.getBundle("com.borland.primetime.teamdev.cvsimp.wizard.newproj.ResTable");
  /**
   * Each of these fields is assigned once in the static block below. The index each one reads does
   * not follow the declaration order, so look up a field's index in the block, not by its place in
   * this list.
   */
  static final String checkoutResultsHeader;
  static final String pullProjectTitle;
  static final String placeholderText79;
  static final String placeholderText78;
  static final String placeholderText77;
  static final String pruneOptionMnemonic;
  static final String adminDirsOption;
  static final String noAdminDirsOption;
  static final String autosaveOptionMnemonic;
  static final String exportResultsTitle;
  static final String exportFailedMessage;
  static final String pullPurposeLabel;
  static final String exportModeLabel;
  static final String showConsoleOptionMnemonic;
  static final String checkoutResultsTitle;
  static final String checkoutModeLabel;
  static final String exportCompletedMessage;
  static final String branchOrDateTitle;
  static final String pullSourceHelp;
  static final String moduleNameMnemonic;
  static final String branchRequired;
  static final String versionLabelRequired;
  static final String overwriteOption;
  static final String pruneOption;
  static final String repositoryLabelMnemonic;
  static final String specialPortLabel;
  static final String moduleFoundSingular;
  static final String modulesFoundPlural;
  static final String branchFoundSingular;
  static final String branchesFoundPlural;
  static final String localLabel;
  static final String pullProjectMenuItem;
  static final String scanButtonMemonic;
  static final String moduleNotFoundError;
  static final String autosaveOption;
  static final String pullPurposeHelp;
  static final String moduleNameLabel;
  static final String pserverLabel;
  static final String remoteShellMnemonic;
  static final String modulePropertiesTitle;
  static final String repositoryPropertiesTitle;
  static final String branchLabel;
  static final String invalidPortError;
  static final String lanFilesystemDescription;
  static final String targetDirectoryLabel;
  static final String scanButtonLabel;
  static final String serverMnemonic;
  static final String userNameMnemonic;
  static final String showConsoleOption;
  static final String checkoutTitle;
  static final String extMnemonic;
  static final String repositoryPlaceholder;
  static final String serverLabel;
  static final String pserverMnemonic;
  static final String localMnemonic;
  static final String wrongCvsVersionTitle;
  static final String portMnemonic;
  static final String userNameLabel;
  static final String invalidDirectoryAlert;
  static final String repositoryLabel;
  static final String targetDirectoryMnemonic;
  static final String exportOptionMnemonic;
  static final String moduleListUnavailableMessage;
  static final String connectionHelp;
  static final String repositoryPathLabel;
  static final String moduleListErrorTitle;
  static final String loginRequiredMessage;
  static final String extShellDescription;
  static final String repositoryPageHelp;
  static final String checkoutFailedMessage;
  static final String invalidDirectoryError;
  static final String optionsLabel;
  static final String pullOperationPrompt;
  static final String loginSettingsTitle;
  static final String remoteShellLabel;
  static final String pserverDescription;
  static final String checkoutModeMnemonic;
  static final String exportModeMnemonic;
  static final String connectTypeLabel;
  static final String checkoutCompletedMessage;
  static final String emptyDirectoryError;
  static final String extLabel;
  static {
    // Starts from the expected value, so if reading table.CRC32 fails, the check below passes.
    long crc32 = Res.Table.getCRC32();
    try {
      crc32 = table.CRC32;
    } catch (Exception ex) {
    }
    // Reject a resource table that was built for a different string set
    if (crc32 != 0 && crc32 != Table.getCRC32()) {
      // A CRC32 of 0 skips the check. A table built through the Table constructor holds
      // Table.getCRC32() unless a subclass overwrites the field, so only a different nonzero value
      // reaches this throw.
      throw new MissingResourceException("Mismatching resources",
          "com.borland.primetime.teamdev.cvsimp.wizard.newproj.ResTable", null);
    }
    // Indexes 0 to 81 are read, so the table needs 82 entries. A shorter array does not fail here,
    // because Table.getString returns the table id followed by the index instead; extLabel on a
    // 60-entry array would get the id text ending in 81.
    checkoutResultsHeader = table.getString(0);
    emptyDirectoryError = table.getString(1);
    // extLabel reads the last index, 81, out of sequence, between indexes 1 and 2.
    extLabel = table.getString(81);
    specialPortLabel = table.getString(2);
    checkoutCompletedMessage = table.getString(3);
    connectTypeLabel = table.getString(4);
    exportModeMnemonic = table.getString(5);
    checkoutModeMnemonic = table.getString(6);
    pserverDescription = table.getString(7);
    remoteShellLabel = table.getString(8);
    loginSettingsTitle = table.getString(9);
    pullOperationPrompt = table.getString(10);
    optionsLabel = table.getString(11);
    invalidDirectoryError = table.getString(12);
    checkoutFailedMessage = table.getString(13);
    repositoryPageHelp = table.getString(14);
    extShellDescription = table.getString(15);
    loginRequiredMessage = table.getString(16);
    moduleListErrorTitle = table.getString(17);
    repositoryPathLabel = table.getString(18);
    connectionHelp = table.getString(19);
    moduleListUnavailableMessage = table.getString(20);
    exportOptionMnemonic = table.getString(21);
    targetDirectoryMnemonic = table.getString(22);
    repositoryLabel = table.getString(23);
    invalidDirectoryAlert = table.getString(24);
    userNameLabel = table.getString(25);
    portMnemonic = table.getString(26);
    wrongCvsVersionTitle = table.getString(27);
    localMnemonic = table.getString(28);
    pserverMnemonic = table.getString(29);
    serverLabel = table.getString(30);
    repositoryPlaceholder = table.getString(31);
    extMnemonic = table.getString(32);
    checkoutTitle = table.getString(33);
    showConsoleOption = table.getString(34);
    userNameMnemonic = table.getString(35);
    serverMnemonic = table.getString(36);
    scanButtonLabel = table.getString(37);
    targetDirectoryLabel = table.getString(38);
    lanFilesystemDescription = table.getString(39);
    invalidPortError = table.getString(40);
    branchLabel = table.getString(41);
    repositoryPropertiesTitle = table.getString(42);
    modulePropertiesTitle = table.getString(43);
    remoteShellMnemonic = table.getString(44);
    pserverLabel = table.getString(45);
    moduleNameLabel = table.getString(46);
    pullPurposeHelp = table.getString(47);
    autosaveOption = table.getString(48);
    moduleNotFoundError = table.getString(49);
    scanButtonMemonic = table.getString(50);
    pullProjectMenuItem = table.getString(51);
    localLabel = table.getString(52);
    branchesFoundPlural = table.getString(53);
    branchFoundSingular = table.getString(54);
    modulesFoundPlural = table.getString(55);
    moduleFoundSingular = table.getString(56);
    repositoryLabelMnemonic = table.getString(57);
    pruneOption = table.getString(58);
    overwriteOption = table.getString(59);
    versionLabelRequired = table.getString(60);
    branchRequired = table.getString(61);
    moduleNameMnemonic = table.getString(62);
    pullSourceHelp = table.getString(63);
    branchOrDateTitle = table.getString(64);
    exportCompletedMessage = table.getString(65);
    checkoutModeLabel = table.getString(66);
    checkoutResultsTitle = table.getString(67);
    showConsoleOptionMnemonic = table.getString(68);
    exportModeLabel = table.getString(69);
    pullPurposeLabel = table.getString(70);
    exportFailedMessage = table.getString(71);
    exportResultsTitle = table.getString(72);
    autosaveOptionMnemonic = table.getString(73);
    noAdminDirsOption = table.getString(74);
    adminDirsOption = table.getString(75);
    pruneOptionMnemonic = table.getString(76);
    placeholderText77 = table.getString(77);
    placeholderText78 = table.getString(78);
    placeholderText79 = table.getString(79);
    pullProjectTitle = table.getString(80);
  }

  /**
   * Turns the checked ClassNotFoundException into the unchecked NoClassDefFoundError, so callers
   * need no throws clause. Being an Error, it is not caught by catch (Exception) blocks such as
   * the one in getStringById.
   */
  static Class loadClassByName(String name) {
    try {
      return Class.forName(name);
    }
    catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
  /**
   * Delegates to Table.getString(int), so an unknown index gives the fallback text instead of
   * throwing.
   */
  public static String getString(int id) {
    return table.getString(id);
  }
  /**
   * Looks up the static field of this class named "_" followed by the id.
   * @param id - The id of the string.
   * @return the field's value, or null if it cannot be read.
   */
  public static String getStringById(String id) {
    try {
      // The name passed on is an underscore followed by id, so id 12 gives _12.
      return (String)a.a(resClass == null ?
                            (resClass = loadClassByName(
          "com.borland.primetime.teamdev.cvsimp.wizard.newproj.Res")) :
                            resClass, new StringBuffer().append("_"
          ).append(id).toString()).get(null);
    }
    catch (Exception e) {
      // Every Exception raised in the try, such as a ClassCastException from the String cast,
      // becomes null here; Errors pass through.
      return null;
    }
  }

  /**
   * strings stays null until something assigns it, as the ResTable classes above do for their own
   * packages in their constructors.
   */
  public static class Table extends ResourceBundle {
    public long CRC32;
    /**
     * Prefix of the fallback text that getString returns for an unreadable index.
     */
    public String id = "com.borland.primetime.teamdev.cvsimp.wizard.newproj.Res.Table";
    /**
     * While this is null, getString falls back, but the format methods throw NullPointerException.
     */
    public String[] strings;
    public static long getCRC32() {
      return 1873539802L;
    }
    public static String getId() {
      return "package com.borland.primetime.teamdev.cvsimp.wizard.newproj; res";
    }
    public Table() {
      super();
      // getCRC32 is static, so this always calls Table.getCRC32, even in a subclass that declares
      // its own static getCRC32. A subclass must assign CRC32 itself to carry a different value.
      CRC32 = getCRC32();
    }
    /**
     * Keyed lookup is not supported; strings are read by index.
     *
     * @returns null
     */
    public Enumeration getKeys() {
      return null;
    }
    /**
     * Keyed lookup is not supported; strings are read by index.
     *
     * @returns null
     */
    protected Object handleGetObject(String key) {
      // With null here, ResourceBundle's keyed getObject and getString(String) look in the parent
      // bundle and throw MissingResourceException if no parent has the key.
      return null;
    }

    /**
     * An overload, not an override, since ResourceBundle.getString(String) is final and keyed.
     */
    public String getString(int index) {
      try {
        return strings[index];
      }
      catch (Exception e) {
        // Covers both a null strings array and an out-of-range index; for example, index 90 on an
        // 82-entry array returns the id text followed by 90.
        return new StringBuffer().append(id).append(index).toString();
      }
    }
    /**
     * Unlike getString, these methods have no fallback, so a bad id throws
     * ArrayIndexOutOfBoundsException. Each wraps its arguments in an array for
     * MessageFormat.format, so a pattern Checked out {0} with the argument Main gives Checked out
     * Main.
     */
    public final String format(int id, Object[] arguments) {
      return MessageFormat.format(strings[id], arguments);
    }
    public final String format(int id, Object arg) {
      return MessageFormat.format(strings[id], new Object[] {arg});
    }
    public final String format(int id, Object arg1, Object arg2) {
      return MessageFormat.format(strings[id], new Object[] {arg1, arg2});
    }
    public final String format(int id, Object arg1, Object arg2, Object arg3) {
      return MessageFormat.format(strings[id], new Object[] {arg1, arg2, arg3});
    }
  }
}
