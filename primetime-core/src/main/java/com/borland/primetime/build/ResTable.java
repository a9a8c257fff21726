/*
 * Supplies the English default text of the build package's resource table. The constructor points
 * the inherited strings array at a fixed list of 83 entries, which Res's static block reads by
 * position. The numbered comments mark each entry's index. The last three entries carry no mark:
 * they are 80 to 82, read as the standard error title, the standard output title and the build
 * menu label.
 */
package com.borland.primetime.build;

public class ResTable extends Res.Table {
  static final public String signature = "";
  /**
   * Reports the same value as Res.Table.getCRC32 and Res.crc32Value. The check in Res reads the
   * instance field CRC32, which the inherited constructor sets to this number.
   */
  public static long getCRC32() { return 2581612199L; }
  public static String getId() { return "package com.borland.primetime.build;  res"; }

  public ResTable() {
    // Assigns the one static array rather than a copy, so every ResTable instance reads the same
    // entries.
    strings = defaultStrings;
  }

  /**
   * Entries with {n} are MessageFormat patterns for Table.format; for example, entry 53 with
   * "Main" gives Make Project Group "Main". Entry order is tied to the index of each field
   * assignment in Res, so entries must not be reordered.
   */
  private static final String[] defaultStrings = {
/* 0 */
    "Build completed with {0}, {1} and {2}",
/* 1 */
    "Make",
/* 2 */
    "Starting build...",
/* 3 */
    "\"{0}\": {1}",
/* 4 */
    "{0}.  Build took {1}.",
/* 5 */
    "<None>",
/* 6 */
    "{0} seconds",
/* 7 */
    "A",
/* 8 */
    "{0} warning",
/* 9 */
    "{0} files built",
/* 10 */
    "Build Progress",
/* 11 */
    "Errors:{0}  Warnings:{1}  Files:{2}",
/* 12 */
    "Build cancelled due to errors",
/* 13 */
    "Build succeeded with {0}",
/* 14 */
    "Error line",
/* 15 */
    "{0} warnings",
/* 16 */
    "Could NOT save file: \"{0}\".  Error: {1}",
/* 17 */
    "Build",
/* 18 */
    "{0} error",
/* 19 */
    "Building {0}...",
/* 20 */
    "\"{0}\": {1} at line {2}, column {3}",
/* 21 */
    "",
/* 22 */
    "Build cancelled by user",
/* 23 */
    "1 file built",
/* 24 */
    "Autosave Error",
/* 25 */
    "Package",
/* 26 */
    "Cancel",
/* 27 */
    "Clean",
/* 28 */
    "{0} second",
/* 29 */
    "Build completed with {0} and {1}",
/* 30 */
    "Deploy",
/* 31 */
    "{0} errors",
/* 32 */
    "\"{0}\": {1} at line {2}",
/* 33 */
    "Pre-compile",
/* 34 */
    "Error in {0}",
/* 35 */
    "No target specified",
/* 36 */
    "Build",
/* 37 */
    "Post-compile",
/* 38 */
    "Rebuild",
/* 39 */
    "Compile",
/* 40 */
    "{0} -- {1}",
/* 41 */
    "Processing \"{0}\"",
/* 42 */
    "Preparing build process for \"{0}\"",
/* 43 */
    "Default",
/* 44 */
    "None",
/* 45 */
    "Clean Project Group",
/* 46 */
    "",
/* 47 */
    "Clean Project Group",
/* 48 */
    "Rebuild",
/* 49 */
    "Alert",
/* 50 */
    "%",
/* 51 */
    "Rebuild Project Group \"{0}\"",
/* 52 */
    "Clean Project Group \"{0}\"",
/* 53 */
    "Make Project Group \"{0}\"",
/* 54 */
    "R",
/* 55 */
    "Edit Menu Item",
/* 56 */
    "Clean all projects",
/* 57 */
    "Targets:",
/* 58 */
    "Add Target",
/* 59 */
    "M",
/* 60 */
    "Make",
/* 61 */
    "Make all projects",
/* 62 */
    "Clean",
/* 63 */
    "Rebuild active project group",
/* 64 */
    "Rebuild Project Group",
/* 65 */
    "Remove all of the active project group's build output",
/* 66 */
    "Build all source in the active project group",
/* 67 */
    "Rebuild all projects",
/* 68 */
    "Rebuild Project Group",
/* 69 */
    "Menu item name:",
/* 70 */
    "Build Order",
/* 71 */
    "Available targets:",
/* 72 */
    "You must specify a menu name",
/* 73 */
    "Specify which menu choices for building project groups to display on the Project Menu. ",
/* 74 */
    "Each menu choice can be defined to execute multiple build targets from different projects.",
/* 75 */
    "Add Menu Item",
/* 76 */
    "You must specify at least one target",
/* 77 */
    "Make Project Group",
/* 78 */
    "Make Project Group",
/* 79 */
    "Project \"{0}\"",
    "Standard error",
    "Standard output",
    "Build Menu"
  };
}
