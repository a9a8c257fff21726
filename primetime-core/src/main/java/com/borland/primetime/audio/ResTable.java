/*
 * Supplies the thirteen label strings, indexed 0 to 12, that Res reads by position; the
 * constructor points the inherited strings array at the shared labels array.
 */
package com.borland.primetime.audio;

public class ResTable extends Res.Table {
  public ResTable() {strings = labels;}
  private static final String[] labels = {
    "",
    "Audio feedback enabled",
    "",
    "Audio feedback settings",
    "Theme:",
    "",
    "",
    "Audio events:",
    "Play",
    "Volume",
    "High",
    "Audio",
    "",
  };
  public static long getCRC32() {return 3619475753L;}
  public static String getId() {return "package com.borland.primetime.audio;  res";}
  public static final String signature = "";
}
