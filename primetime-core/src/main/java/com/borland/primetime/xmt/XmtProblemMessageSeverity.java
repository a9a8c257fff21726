package com.borland.primetime.xmt;

/**
 * Severity of an {@link XmtProblemMessage XmtProblemMessage}. The three
 * constants are the only instances, so severities are compared by identity.
 */
public class XmtProblemMessageSeverity {

  public static final XmtProblemMessageSeverity SEVERITY_ERROR = new XmtProblemMessageSeverity(Res.severityErrorKey);

  public static final XmtProblemMessageSeverity SEVERITY_WARNING = new XmtProblemMessageSeverity(Res.severityWarningKey);

  public static final XmtProblemMessageSeverity SEVERITY_INFORMATION = new XmtProblemMessageSeverity(Res.severityInformationKey);

  private XmtProblemMessageSeverity(String key) {
    this.key = key;
  }

  public String toString() {
    return key;
  }

  private String key;
}
