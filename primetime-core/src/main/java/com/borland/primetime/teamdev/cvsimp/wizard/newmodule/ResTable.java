/*
 * Holds the English texts for placing a project into a new CVS module. These are dialog titles,
 * page help, progress and result notes, and errors about the repository, the module name and the
 * directories. The constructor gives the inherited strings field this array, and the static
 * getCRC32 and getId return fixed identifying values.
 */
package com.borland.primetime.teamdev.cvsimp.wizard.newmodule;

public class ResTable extends Res.Table {
  public static final String signature = "";

  /**
   * The index in each comment is the entry's key, so the order must be kept; 2 and 7 repeat the
   * same text under separate keys. In 9 and 13 the {0} slot occurs twice, and MessageFormat fills
   * every occurrence from the one argument. So /home/cvs appears both in the sentence and in cvs
   * -d :local:/home/cvs init.
   */
  private static final String[] messages = {
      /*      0 */ "Wrong CVS Version",
      /*      1 */ "Place Project Into CVS",
      /*      2 */ "Incomplete CVS Settings",
      /*      3 */ "Enter a description for this new CVS module",
      /*      4 */ "Placing Project into CVS",
      /*      5 */ "My new CVS module.",
      /*      6 */ "Invalid Remote Module",
      /*      7 */ "Incomplete CVS Settings",
      /*      8 */ "Project succesfully placed into CVS",
      /*      9 */
          "The directory \"{0}\" is not a valid CVS repository.\n\n" +
          "To create a repository at this location, type the following at the command prompt:\n" +
          "cvs -d :local:{0} init\n\n" +
          "In addition, you can go to the Team | Create Local Repository menu item to create a local repository.",
      /*     10 */
          "Select directories and files you want to be included in repository." +
          " Directories and files which are not checked will not be included in the repository.",
      /*     11 */
          "The settings required to place the project into CVS are incomplete.",
      /*     12 */ "Specify properties for the CVS module to create.",
      /*     13 */
          "The directory \"{0}\" does not exist.\n\n" +
          "To create a repository at this location, type the following at the command prompt:\n" +
          "cvs -d :local:{0} init\n\n" +
          "In addition, you can go to the Team | Create Local Repository " +
          "menu item to create a local repository.",
      /*     14 */ "Invalid Local Repository",
      /*     15 */ "CVS Module Properties",
      /*     16 */ "Choose Directories and Files to Include/Exclude",
      /*     17 */ "CVS Project Description",
      /*     18 */ "Results from placing the project into CVS are below:",
      /*     19 */ "Module {0} already exists in the repository.\nSelect a different module name.",
      /*     20 */ "Cannot Rename Directory",
      /*     21 */
          "The directory \"{0}\" is currently in use by another program.\n" +
          "Please exit programs that may be accessing this directory and try again.",
      /*     22 */ "E",
      /*     23 */ "In addition, exclude any empty directories in the project's workspace",
      /*     24 */ "P",
      /*     25 */ "Prune empty directories [-P]"
  };

  public static long getCRC32() {
    return 1312312296L;
  }

  public static String getId() {
    return "package com.borland.primetime.teamdev.cvsimp.wizard.newmodule;  res";
  }

  public ResTable() {
    // Shares the static array instead of copying it, so all instances read the same entries.
    strings = messages;
  }
}
