/*
 * Supplies the default one-entry string table, whose entry 0, "Directories", becomes
 * Res.directoriesLabel; every instance shares the same static array.
 */
package com.borland.primetime.teamdev.ui;

public class ResTable extends Res.Table
{
  public final static String signature = "";

  static private final String[] defaultStrings = new String[1];
  static
  {
    defaultStrings[0] = "Directories";
  }

  static public long getCRC32() { return 3013226875L; };
  static public String getId() { return "package com.borland.primetime.teamdev.ui; "+" res"; };

  public ResTable()
  {
    strings = defaultStrings;
  }
}
