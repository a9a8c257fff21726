/*
 * Supplies the English text for Res: the constructor installs defaultStrings as the inherited
 * strings array, and Res reads the entries by position.
 */
package com.borland.primetime.node;

/**
 * String resources for this package, looked up by index through Res.
 */
public class ResTable extends Res.Table {

  public static final String signature = "";

  /**
   * Order is the contract: an entry's position is the index used by the matching Res constant, and
   * a marker comment appears every ten entries. The array ends at index 56, so a new string is
   * appended and given a Res field with index 57.
   */
  private final static String[] defaultStrings = {
      // 0
      "Project Group",
      "All {0} Files",
      "All Files",
      "PNG image",
      "Additional Settings",
      "Untitled",
      "All JBuilder Files",
      "Name cannot be blank",
      "JPEG image",
      "Binary file",
      // 10
      "Project group {0} cannot be written: {1}",
      "Project {0} cannot be written: {1}",
      "Unable to read project file ",
      "{0} [type ''{1}'']",
      "*** Invalid project group file",
      "Text file",
      "Unable to read project group file ",
      "All {0} Projects",
      "Project {0} cannot be read: {1}",
      "GIF image",
      // 20
      "N",
      "No pattern provided",
      "Filtering",
      "Directory:",
      "Regular expressions",
      "Pattern contains syntax error: {0}",
      "D",
      "Pattern selection error",
      "U",
      "Generic Resource file",
      // 30
      "Pattern does not contain supported wildcard characters: * or ?",
      "File name pattern:",
      "F",
      "I",
      "M",
      "Directory View",
      "Wildcards",
      "Ignore VCS subdirectories",
      "Name:",
      "Match case",
      // 40
      "Use:",
      "Show subdirectories",
      "S",
      "Local PrimeTime Node",
      "Sound file",
      "JDataStore file",
      "Overwrite File?",
      "File exists: \"{0}\".  Do you wish to overwrite it?",
      "Error copying {0}: {1}",
      "Local PrimeTime Project",
      // 50
      "Local PrimeTime UrlNode",
      "Project Group",
      "Configuration file",
      "Project Group Properties...",
      "Change settings for the active project group",
      "Project Group Properties",
      "G",
  };

  /**
   * ResourceBundle.getBundle instantiates the table through this public no-argument constructor.
   */
  public ResTable() {
    this.strings = defaultStrings;
  }

  /**
   * Hides Table.getCRC32 and returns the same value; the instance field CRC32 that Res checks is
   * inherited from Table.
   */
  public static long getCRC32() {
    return 2495171797L;
  }

  public static String getId() {
    return "package com.borland.primetime.node;  res";
  }

}
