/*
 * Holds the package's messages in the order Res reads them: index 0 for a null or empty key list,
 * index 1 for a null key.
 */
package com.borland.primetime.xmt.resolver.impl;

public class ResTable extends Res.Table {
  private static final String[] messages = {
      "Property key list must not be null or empty",
      "Property key must not be null"
  };

  public ResTable() {
    super.strings = messages;
  }
  public static long getCRC32(){
    return 3721854003L;
  }
  public static String getId(){
    return "package com.borland.primetime.xmt.resolver.impl;  res";
  }
  public final static String signature =
     "";
}
