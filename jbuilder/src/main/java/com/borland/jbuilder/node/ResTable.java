/*
 * Holds this package's default strings, which Res reads by position, so each string must stay at
 * the index its Res field asks for.
 */
package com.borland.jbuilder.node;

/**
 * String resources for this package, looked up by index through Res.
 */
public class ResTable extends Res.Table {

  /**
   * Order matters: index 0 is the JSP file type and index 10 the Java file type; a new string must
   * be added at the end, along with a Res field that reads that index.
   */
  private final static String[] defaultStrings = {
      // 0
      "JSP file",
      "External task: {0}",
      "External task (no executable)",
      "External Task",
      "Command line:",
      "New External Build Task",
      "E",
      "Add a build task that runs an external program when the project is made",
      "External Task",
      "Java project",
      // 10
      "Java source file",
      "EJB module",
  };

  public ResTable() {
    this.strings = defaultStrings;
  }
}
