/*
 * Supplies the default string table for Res. Its constructor installs a fixed array whose
 * positions are the indexes Res reads, and it hides the base class's static getCRC32 with the same
 * value.
 */
package com.borland.primetime.runtime;

public class ResTable extends Res.Table {

  public static final String signature=
    "";


//BEGIN STRINGS

  private static final String[] defaultStrings = new String[] {
    "Type:",
    "N",
    "Remove",
    "Copy...",
    "Choose Runtime Configuration",
    "Untitled Runtime Configuration",
    "Runtime Configuration Properties",
    "Name",
    "C",
    "Project Properties",
    "Group",
    "N",
    "Run",
    "Optimize",
    "Build target:",
    "New...",
    "Type",
    "Context Menu",
    "Name:",
    "Edit...",
    "<unknown>",
    "B",
    "Default",
    "Run",
    "Copy of ",
    "Runtime configurations:",
    "T",
    "",
    "Runtime Properties",
    "Validation Error",
    "Configuration name cannot be empty",
    "Runtime Configuration Properties",
    "A",
    "More...",
    "Select Runtime Configuration",
    "Available runtime configurations:",
    "Command",
    "Command line:",
    "o",
    "R",
    "Run the project's default runtime configuration",
    "\"{0}\" ended with exit code {1}",
  };

  public static long getCRC32() {  return 1488945879L;  }
  public static String getId() {  return "package com.borland.primetime.runtime;  res";  }

//END STRINGS

  public ResTable() {
    // The array is assigned by reference. Inserting or removing an entry shifts every later index,
    // e.g. the exit-code pattern at 41, which would break the named fields in Res.
    strings = defaultStrings;
  }

}
