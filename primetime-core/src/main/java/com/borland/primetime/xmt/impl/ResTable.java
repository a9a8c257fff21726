package com.borland.primetime.xmt.impl;

/**
 * package com.borland.primetime.xmt.impl;  res
 */
public class ResTable extends Res.Table {

  /**
   * Signature
   */
  public static final String signature = "";

  /**
   * Messages
   */
  private static final String[] messages = {
/*0*/    "Modal task must not be null",
/*1*/    "Message category must not be null",
  };

  /**
   * Gets the CRC32.
   *
   * @return The CRC32.
   */
  public static long getCRC32() {
    return 3789166313L;
  }

  /**
   * Gets the Id.
   *
   * @return The Id.
   */
  public static String getId() {
    return "package com.borland.primetime.xmt.impl;  res";
  }

  /**
   * Creates a new ResTable object.
   */
  public ResTable() {
    strings = messages;
  }
}
