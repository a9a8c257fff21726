/*
 * Supplies the default strings of the pull-project wizard as the bundle that Res loads by index,
 * together with the CRC32 that Res checks.
 */
package com.borland.primetime.teamdev.vssimp.wizard.newproj;

public class ResTable extends Res.Table {
  /**
   * Res's static block depends on this entry order, so moving an entry changes which field
   * receives it. Entries 2 and 9 are MessageFormat patterns with a {0} placeholder, and entry 16
   * is read as the target directory mnemonic.
   */
  private static final String[] defaultStrings = new String[] {
    /* 0 */ "Select Visual SourceSafe project"
    ,/* 1 */ "Directory specified is not empty."
    ,/* 2 */ "Select a Visual SourceSafe project from the Visual SourceSafe database. If the project contains a {0} project file, the wizard opens the {0} project when the pull operation is complete. If the VSS project does not contain a {0} project file, the wizard creates one for you when the pull operation is complete."
    , /* 3 */ "Target directory:"
    , /* 4 */ "Pull Project from Visual SourceSafe"
    , /* 5 */ "Directory specified is not empty."
    , /* 6 */ "Results from pulling the project from VSS are below:"
    , /* 7 */ "Project successfully retrieved from Visual SourceSafe."
    , /* 8 */ "Select empty target directory"
    , /* 9 */ "Getting \"{0}\"."
    , /* 10 */ "Directory specified is not valid."
    , /* 11 */ "Directory specified not valid."
    , /* 12 */ "No VSS Projects Containing .jpx's Found"
    , /* 13 */ "Pulling VSS Project"
    , /* 14 */ "Project:"
    , /* 15 */ "Specify either an empty directory or a new directory to be used as the local workspace location to deliver the Visual SourceSafe project to."
    ,/* 16 */ "T"
  };
  public static final String signature = "";
  public static long getCRC32() {
    return 921255170L;
  }
  public static String getId() {
    return "package com.borland.primetime.teamdev.vssimp.wizard.newproj;  res";
  }
  public ResTable() {
    // Runs after the Table constructor has set CRC32. Every instance shares this one array.
    strings = defaultStrings;
  }

}
