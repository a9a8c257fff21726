/*
 * Provides the default English text for the version-control strings as a Res.Table subclass. The
 * static block fills a 24-slot array, and each constructed table points its strings field at that
 * same shared array, so Res reads entry i into the field it assigns from getString(i).
 */
package com.borland.primetime.teamdev.vcs;

public class ResTable extends Res.Table
{
  public final static String signature = "";

  static private final String[] defaultStrings = new String[24];
  static
  {
    defaultStrings[0] = "Merge Conflict";
    defaultStrings[1] = "<no Url>";
    defaultStrings[2] = "Unable to write backup file. Check backup path settings in Project Properties.";
    defaultStrings[3] = "Merge conflict start line";
    defaultStrings[4] = "Project Properties";
    defaultStrings[5] = "In order to support project-file sharing, your project-file needs to be converted to JBuilder's newer .jpx XML format.\nWould you like this operation to be performed for you?";
    defaultStrings[6] = "Changes in the Workspace";
    defaultStrings[7] = "Local File";
    defaultStrings[8] = "No version control action will be performed on this file.";
    defaultStrings[9] = "Project File Conversion Necessary";
    // Placeholders {0}, {1} and {2} are filled by Table.format; this entry becomes
    // Res.conflictLocationFormat.
    defaultStrings[10] = "\"{0}\": {1} at line {2}";
    defaultStrings[11] = "Status Browser";
    defaultStrings[12] = "Team";
    defaultStrings[13] = "Local Backup";
    defaultStrings[14] = "Commit Browser";
    defaultStrings[15] = "Changes from the Repository";
    defaultStrings[16] = "File";
    defaultStrings[17] = "Local Backup File";
    defaultStrings[18] = "Buffer";
    defaultStrings[19] = "Local Saved File";
    defaultStrings[20] = "Unable to create backup file directory. Check backup path settings in Project Properties.";
    defaultStrings[21] = "No action";
    defaultStrings[22] = "Click here to go to updated file";
    // Entry 23 is the last slot of the 24-element array. Adding an entry means enlarging the array
    // and adding a matching assignment in Res.
    defaultStrings[23] = "File \"{0}\" updated with a conflict.";
  }

  static public long getCRC32() { return 2320182621L; };
  static public String getId() { return "package com.borland.primetime.teamdev.vcs; "+" res"; };

  public ResTable()
  {
    strings = defaultStrings;
  }
}
