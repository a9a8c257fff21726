/*
 * Prints the text of reported messages to the standard streams. Validator and problem messages of
 * error severity go to System.err, and every other message goes to System.out. Status messages
 * always go to System.out. Callers share the REPORTER instance, and the protected constructor
 * leaves room for subclasses.
 */
package com.borland.primetime.xmt.impl;

import com.borland.primetime.xmt.XmtProblemMessageReporter;
import com.borland.primetime.xmt.XmtProblemMessageReporterContext;
import com.borland.primetime.xmt.XmtProblemMessageSeverity;
import com.borland.primetime.xmt.XmtStatusMessageReporter;
import com.borland.primetime.xmt.XmtStatusMessageReporterContext;
import com.borland.primetime.xmt.validator.XmtValidatorMessageReporter;
import com.borland.primetime.xmt.validator.XmtValidatorMessageReporterContext;
import com.borland.primetime.xmt.validator.XmtValidatorMessageSeverity;

/**
 * Message Reporter implementation that can be used to report messages to the standard streams.
 *
 */
public class XmtStandardStreamsMessageReporter
    implements XmtValidatorMessageReporter, XmtProblemMessageReporter, XmtStatusMessageReporter {

  /**
   * The one and only reporter.
   */
  public static final XmtStandardStreamsMessageReporter REPORTER = new XmtStandardStreamsMessageReporter();

  /**
   * {@inheritDoc}
   *
   * @param context {@inheritDoc}
   */
  public void reportValidatorMessage(XmtValidatorMessageReporterContext context) {
    // The severity is tested with equals against the validator error constant, and every other
    // severity prints to System.out.
    if (context.getMessage().getSeverity().equals(XmtValidatorMessageSeverity.SEVERITY_ERROR)) {
      // Errors use a separate stream, so their lines can appear out of order relative to the
      // System.out output.
      System.err.println(context.getMessage().getText());
    }
    else {
      System.out.println(context.getMessage().getText());
    }
  }

  /**
   * {@inheritDoc}
   *
   * @param context {@inheritDoc}
   */
  public void reportProblemMessage(XmtProblemMessageReporterContext context) {
    // Same split as for validator messages, but the test compares against the problem severity
    // constant.
    if (context.getMessage().getSeverity().equals(XmtProblemMessageSeverity.SEVERITY_ERROR)) {
      System.err.println(context.getMessage().getText());
    }
    else {
      System.out.println(context.getMessage().getText());
    }
  }

  /**
   * {@inheritDoc}
   *
   * @param context {@inheritDoc}
   */
  public void reportStatusMessage(XmtStatusMessageReporterContext context) {
    // Status messages get no severity test and always go to System.out.
    System.out.println(context.getMessage().getText());
  }

  /**
   * Constructor for derived classes.
   */
  protected XmtStandardStreamsMessageReporter() {
    super();
  }
}
