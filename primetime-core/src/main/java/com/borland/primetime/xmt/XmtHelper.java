package com.borland.primetime.xmt;

public class XmtHelper {

  /**
   *
   * @param context Context in which the problem message is reported.
   * @param text Text of the message.
   * @param severity Severity of the problem message.
   */
  public static void reportProblemMessage(XmtContext context, String text, XmtProblemMessageSeverity severity) {
    XmtProblemMessage message = new XmtProblemMessage(text, severity);
    XmtProblemMessageReporterContext reporterContext = new XmtProblemMessageReporterContext(context, message);
    context.getProblemReporter().reportProblemMessage(reporterContext);
  }

  /**
   *
   * @param context Context in which the status message is reported.
   * @param text Text of the message.
   */
  public static void reportStatusMessage(XmtContext context, String text) {
    XmtStatusMessage message = new XmtStatusMessage(text);
    XmtStatusMessageReporterContext reporterContext = new XmtStatusMessageReporterContext(context, message);
    context.getStatusReporter().reportStatusMessage(reporterContext);
  }

  private XmtHelper() {
  }

}
