package com.borland.primetime.xmt.validator;

import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.xmt.XmtMessage;

import javax.swing.Icon;

/**
 * <p>
 * The <code>XmtValidatorMessage</code> extends {@link XmtMessage XmtMessage} and adds a severity
 * indicator to it.
 */
public class XmtValidatorMessage
  extends XmtMessage {

  /**
   * Constructs an <code>XmtValidatorMessage</code> with the specified text and severity.
   *
   * @exception IllegalArgumentException if <code>severity</code> is <code>null</code>
   */
  public XmtValidatorMessage(String text,
                             XmtValidatorMessageSeverity severity)
    throws IllegalArgumentException {
    super(text);
    setSeverity(severity);
  }

  /**
   * Sets the severity of the error message.
   *
   * @exception IllegalArgumentException if <code>severity</code> is <code>null</code>
   */
  protected void setSeverity(XmtValidatorMessageSeverity severity) throws
    IllegalArgumentException {
    // Rejected before assignment, so getSeverity never returns null and a failed call leaves the
    // previous severity and icon unchanged.
    if (severity == null) {
      throw new IllegalArgumentException(Res.severityNullMessage);
    }
    this.severity = severity;
    // The icon is refreshed on every severity change, so severity and icon never disagree.
    updateIcon();
  }

  /**
   * Updates the icon based on the severity.
   */
  protected void updateIcon() {
    // Severities are compared by identity; any severity other than ERROR or WARNING clears the
    // icon.
    if (getSeverity() == XmtValidatorMessageSeverity.SEVERITY_ERROR) {
      setIcon(errorIcon);
    }
    else if (getSeverity() == XmtValidatorMessageSeverity.SEVERITY_WARNING) {
      setIcon(warningIcon);
    }
    else {
       setIcon(null);
    }
  }

  /**
   * Gets the severity of the error message.
   */
  public XmtValidatorMessageSeverity getSeverity() {
    return severity;
  }

  private static final Icon errorIcon = BrowserIcons.ICON_ERROR;
  private static final Icon warningIcon = BrowserIcons.ICON_WARNING;
  private XmtValidatorMessageSeverity severity;
}
