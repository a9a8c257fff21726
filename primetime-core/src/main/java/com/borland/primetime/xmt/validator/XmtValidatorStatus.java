package com.borland.primetime.xmt.validator;

/**
 * Status of an {@link XmtValidatorResult XmtValidatorResult}:
 * <code>STATUS_CONTINUE</code> lets the next validator run,
 * <code>STATUS_ABORT</code> stops the validation. The two constants are the
 * only instances, so statuses are compared by identity.
 */
public class XmtValidatorStatus {

  public static final XmtValidatorStatus STATUS_CONTINUE = new XmtValidatorStatus(Res.statusContinueId);

  public static final XmtValidatorStatus STATUS_ABORT = new XmtValidatorStatus(Res.statusAbortId);

  private XmtValidatorStatus(String id) {
    this.id = id;
  }

  public String toString() {
    return id;
  }

  private String id;
}
