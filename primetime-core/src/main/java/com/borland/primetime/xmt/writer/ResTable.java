/*
 * Supplies the actual message array for Res.Table; the constructor installs the array so that Res
 * can read the strings by index.
 */
package com.borland.primetime.xmt.writer;

public class ResTable extends Res.Table {
  public static final String signature = "";
  private static final String [] messages = {
    "There are no writers registered which can handle the specified context ({0})",
    "Root node must not be null"
  };
  public static long getCRC32() {
    return 3535093281L;
  }
  public static String getId() {
    return("package com.borland.primetime.xmt.writer;  res");
  }
  public ResTable() {
    strings = messages;
  }
}
