/*
 * Holds the English strings of the project group wizard. The constructor installs them as the
 * inherited strings array, where Res reads them by position.
 */
package com.borland.primetime.wizard.projectgroup;

public class ResTable extends com.borland.primetime.wizard.projectgroup.Res.Table {

  public static final String signature ="";

  public static long getCRC32() {
    return 303683159L;
  }

  public static String getId() {
    return "package com.borland.primetime.wizard.projectgroup;  res";
  }

  /**
   * The 22 entries map to indices 0 to 21 in Res, so reordering them changes which constant gets
   * which text. For example, format(0, "a.bpgr") fills the first pattern to "Overwrite a.bpgr?".
   */
  private static final String[] contents =
  {
      "Overwrite {0}?",
      "Add Recursively...",
      "Select Directory",
      "File name:",
      "Scanning for projects..",
      "Project Group Wizard",
      "Searching {0}",
      "Confirm",
      "R",
      "Specify projects",
      "F",
      "Projects:",
      "Enter the file name of your project group",
      "P",
      "untitled",
      "Add projects to the project group. ",
      "When you build a project group, its projects are built in sequential order, ",
      "so position the projects that need to be built first at the top of the list box.",
      "Select a file name for your new project group.",
      "Project Group",
      "Creates a new project group: a file listing projects that are opened and built together.",
      "Project"
  };

  public ResTable()
  {
    strings = contents;
  }
}
