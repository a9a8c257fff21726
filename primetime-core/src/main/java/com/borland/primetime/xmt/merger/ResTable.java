/*
 * Supplies the merger messages as a fixed array, which Res reads by index after loading it through
 * ResourceBundle.
 */
package com.borland.primetime.xmt.merger;

/**
 * package com.borland.primetime.xmt.merger;  res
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
/*0*/    "There are no property mergers registered which can handle the specified context ({0})",
/*1*/    "Source node must not be null",
/*2*/    "There are no node mergers registered which can handle the specified context ({0})",
/*3*/    "Source property must not be null",
/*4*/    "Status must not be null",
/*5*/    "merger.status.continue",
/*6*/    "Target property must not be null",
/*7*/    "Target node must not be null",
/*8*/    "merger.status.complete",
/*9*/    "There are no property value mergers registered which can handle the specified context ({0})",
/*10*/    "Target parent node must not be null",
  };

  /**
   * Gets the CRC32.
   *
   * @return The CRC32.
   */
  public static long getCRC32() {
    // This method is static, so it hides Table.getCRC32; the load check in Res reads the inherited
    // CRC32 field instead.
    return 1458197682L;
  }

  /**
   * Gets the Id.
   *
   * @return The Id.
   */
  public static String getId() {
    // Also static, so it hides Table.getId rather than overriding it.
    return "package com.borland.primetime.xmt.merger;  res";
  }

  /**
   * Creates a new ResTable object.
   */
  public ResTable() {
    // Shares the array reference rather than copying it. Positions 0 to 10 match the Res fields in
    // order, so moving an entry here changes the text behind a Res field.
    strings = messages;
  }
}
