/*
 * Supplies the default strings for the Res table. The constructor installs them, and their order
 * defines the indices 0 through 10 that Res reads.
 */
package com.borland.primetime.xmt;

public class ResTable extends Res.Table {
  public static final String signature = "";
  /**
   * Entry order must match the getString indices in Res, so inserting or reordering entries shifts
   * every later constant.
   */
  private static final String[] defaultStrings = {
//{GEN-BEGIN:ResTABLE}
    "Event type must not be null",                     // 'eventTypeNullMessage'
    "Status reporter must not be null",                // 'statusReporterNullMessage'
    "Domain must not be null",                         // 'domainNullMessage'
    "Severity must not be null",                       // 'severityNullMessage'
    "Problem reporter must not be null",               // 'problemReporterNullMessage'
    "problem.message.severity.error",                  // 'severityErrorKey'
    "Context must not be null",                        // 'contextNullMessage'
    "problem.message.severity.information",            // 'severityInformationKey'
    "Message must not be null",                        // 'messageNullMessage'
    "Text must not be null",                           // 'textNullMessage'
    "problem.message.severity.warning",                // 'severityWarningKey'
//{GEN-END:ResTABLE}
                                                       };
  /**
   * The array is assigned by reference, so every instance shares the same array.
   */
  public ResTable() {
    strings = defaultStrings;
  }

  public static long getCRC32() { return 2167723269L; }
  public static String getId() { return "package com.borland.primetime.xmt;  res"; }
}
