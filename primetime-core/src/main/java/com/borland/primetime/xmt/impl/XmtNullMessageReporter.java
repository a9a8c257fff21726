package com.borland.primetime.xmt.impl;

import com.borland.primetime.xmt.XmtProblemMessageReporter;
import com.borland.primetime.xmt.XmtProblemMessageReporterContext;
import com.borland.primetime.xmt.XmtStatusMessageReporter;
import com.borland.primetime.xmt.XmtStatusMessageReporterContext;
import com.borland.primetime.xmt.validator.XmtValidatorMessageReporter;
import com.borland.primetime.xmt.validator.XmtValidatorMessageReporterContext;

/**
 * Message Reporter implementation that discards all messages.
 *
 */
public class XmtNullMessageReporter
    implements XmtValidatorMessageReporter, XmtProblemMessageReporter, XmtStatusMessageReporter {

  /**
   * The one and only reporter.
   */
  public static final XmtNullMessageReporter REPORTER = new XmtNullMessageReporter();

  /**
   * {@inheritDoc}
   *
   * @param context {@inheritDoc}
   */
  public void reportValidatorMessage(XmtValidatorMessageReporterContext context) {
    ;
  }

  /**
   * {@inheritDoc}
   *
   * @param context {@inheritDoc}
   */
  public void reportProblemMessage(XmtProblemMessageReporterContext context) {
    ;
  }

  /**
   * {@inheritDoc}
   *
   * @param context {@inheritDoc}
   */
  public void reportStatusMessage(XmtStatusMessageReporterContext context) {
    ;
  }

  /**
   * Constructor for derived classes.
   */
  protected XmtNullMessageReporter() {
    super();
  }
}
