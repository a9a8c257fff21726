package com.borland.primetime.xmt;

import com.borland.primetime.ide.BrowserIcons;

import javax.swing.Icon;

public class XmtProblemMessage extends XmtMessage {

  /**
   * @param text The text of the message, may not be null .
   * @param severity Severity of the problem message, may not be null .
   *
   * @throws IllegalArgumentException If the any argument is <code>null</code>.
   */
  public XmtProblemMessage(String text, XmtProblemMessageSeverity severity) throws IllegalArgumentException {
    super(text);
    setSeverity(severity);
  }

  protected void setSeverity(XmtProblemMessageSeverity severity) throws IllegalArgumentException {
    if (severity == null) {
      throw new IllegalArgumentException(Res.severityNullMessage);
    } else {
      this.severity = severity;
      updateIcon();
    }
  }

  protected void updateIcon() {
    if (getSeverity() == XmtProblemMessageSeverity.SEVERITY_ERROR) {
      setIcon(ICON_ERROR);
    } else if (getSeverity() == XmtProblemMessageSeverity.SEVERITY_WARNING) {
      setIcon(ICON_WARNING);
    } else {
      setIcon(null);
    }
  }

  /**
   *
   * @return Severity of the problem message, should not be null.
   */
  public XmtProblemMessageSeverity getSeverity() {
    return severity;
  }

  private XmtProblemMessageSeverity severity;

  protected static final Icon ICON_ERROR = BrowserIcons.ICON_ERROR;
  protected static final Icon ICON_WARNING = BrowserIcons.ICON_WARNING;

}
