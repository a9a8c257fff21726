package com.borland.primetime.xmt;

public interface XmtStatusMessageReporter {

  /**
   *
   * @param context Context in which the status message is reported.
   */
  void reportStatusMessage(XmtStatusMessageReporterContext context);
}
