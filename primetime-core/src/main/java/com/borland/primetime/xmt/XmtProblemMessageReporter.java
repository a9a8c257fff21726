package com.borland.primetime.xmt;

public interface XmtProblemMessageReporter {

  /**
   *
   * @param context Context in which the problem message is reported.
   */
  void reportProblemMessage(XmtProblemMessageReporterContext context);
}
