package com.borland.primetime.xmt.validator;

/**
 * Severity of an {@link XmtValidatorMessage XmtValidatorMessage}. The three
 * constants are the only instances, so severities are compared by identity.
 */
public class XmtValidatorMessageSeverity {

  public static final XmtValidatorMessageSeverity SEVERITY_ERROR = new XmtValidatorMessageSeverity(Res.severityErrorId);

  public static final XmtValidatorMessageSeverity SEVERITY_WARNING = new XmtValidatorMessageSeverity(Res.severityWarningId);

  public static final XmtValidatorMessageSeverity SEVERITY_INFORMATION = new XmtValidatorMessageSeverity(Res.severityInformationId);

  private XmtValidatorMessageSeverity(String id) {
    this.id = id;
  }

  public String toString() {
    return id;
  }

  private String id;
}
