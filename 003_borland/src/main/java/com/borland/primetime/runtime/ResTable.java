package com.borland.primetime.runtime;

public class ResTable extends Res.Table {

  public static final String signature=
    "";


//BEGIN STRINGS

  private static final String[] defaultStrings = new String[] {
    "Type:",
    "",
    "Remove",
    "Copy...",
    "Choose Runtime Configuration",
    "Untitled Runtime Configuration",
    "Runtime Configuration Properties",
    "Name",
    "",
    "Project Properties",
    "Group",
    "",
    "Run",
    "Optimize",
    "Build target:",
    "New...",
    "Type",
    "Context Menu",
    "Name:",
    "Edit...",
    "<unknown>",
    "",
    "Default",
    "Run",
    "Copy of ",
    "Runtime configurations:",
    "",
    "",
    "Runtime Properties",
    "Validation Error",
    "Configuration name cannot be empty",
    "Runtime Configuration Properties",
    "",
    "More...",
    "Select Runtime Configuration",
    "Available runtime configurations:",
  };

  public static long getCRC32() {  return 1488945879L;  }
  public static String getId() {  return "package com.borland.primetime.runtime;  res";  }

//END STRINGS

  public ResTable() {
    strings = defaultStrings;
  }

}
