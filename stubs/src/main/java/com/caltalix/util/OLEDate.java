// Stand-in for the StarTeam SDK util.OLEDate: a time as OLE days since 30 December 1899.
package com.caltalix.util;

import java.util.Date;

public class OLEDate {
  private static final double EPOCH = 25569; // 1 January 1970
  private final double value;

  public OLEDate(double value) {
    this.value = value;
  }

  public OLEDate(Date date) {
    this(toOLE(date.getTime()));
  }

  public static double toOLE(long millis) {
    return EPOCH + millis / 86400000.0;
  }

  public double getDoubleValue() {
    return value;
  }

  /** The time in milliseconds since 1970. */
  public long getLongValue() {
    return Math.round((value - EPOCH) * 86400000.0);
  }

  public Date createDate() {
    return new Date(getLongValue());
  }

  public String toString() {
    return java.text.DateFormat.getDateTimeInstance().format(createDate());
  }
}
