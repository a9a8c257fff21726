package com.borland.primetime.xmt.validator;

/**
 * The <code>XmtValidatorMessageReporter</code> is responsible for reporting
 * validator messages that are created by the {@link com.borland.primetime.xmt.validator.XmtPropertyValidator}s and
 * {@link com.borland.primetime.xmt.validator.XmtNodeValidator}s.
 */
public interface XmtValidatorMessageReporter {
  /**
   * Reports a {@link XmtValidatorMessage} resulting from validators.
   */
  public void reportValidatorMessage(XmtValidatorMessageReporterContext reporterContext);
}
