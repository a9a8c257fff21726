/*
 * Default string table for Res. Its array supplies the entries that Res copies into named fields
 * by index, and getCRC32 returns the same constant that Res expects.
 */
package com.borland.primetime.actions;

public class ResTable extends Res.Table {
  public ResTable() {
    // The array order is the index contract with Res's static initializer; for example, index 13
    // is the " ({0})" suffix format.
    strings = defaultStrings;
  }
  public static final String signature = "";
  private static final String[] defaultStrings = {
    "Scroll Right",
    "",
    "",
    "",
    "Scrolls the toolbar up",
    "Missing setup information",
    "",
    "Scroll Up",
    "Enterprise version only",
    "Scroll Down",
    "Scrolls the toolbar to the right",
    "Scrolls the toolbar to the left",
    "Scroll Left",
    " ({0})",
    "SE or Enterprise versions only",
    "Enterprise version only",
    "SE or Enterprise versions only",
    "Scrolls the toolbar down",
    "Regular Expression Syntax Error",
    "Syntax error in regular expression:\n{0}",
  };
  public static long getCRC32() {
    return 1696045400;
  }
  public static String getId() {
    return "package com.borland.primetime.actions;  res";
  }
}
