package com.borland.primetime.xmt;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Node;

import java.util.Map;

public class XmtProblemMessageReporterContext extends XmtContext {
  /**
   *
   * @param context Copy original context properties from this context object.
   * @param message Message.
   *
   * @throws IllegalArgumentException If <code>message</code> is <code>null</code>.
   */
  public XmtProblemMessageReporterContext(XmtContext context, XmtProblemMessage message) throws IllegalArgumentException {
    super(context);
    setMessage(message);
  }

  /**
   *
   * @param domain Domain name, must not be <code>null</code>.
   * @param statusReporter Cannot be <code>null</code>.
   * @param problemReporter Cannot be <code>null</code>.
   * @param message Message.
   *
   * @throws IllegalArgumentException If any argument is <code>null</code>.
   */
  public XmtProblemMessageReporterContext(String domain, XmtStatusMessageReporter statusReporter, XmtProblemMessageReporter problemReporter, XmtProblemMessage message) throws IllegalArgumentException {
    super(domain, statusReporter, problemReporter);
    setMessage(message);
  }

  /**
   *
   * @param domain Domain name, must not be <code>null</code>.
   * @param statusReporter Cannot be <code>null</code>.
   * @param problemReporter Cannot be <code>null</code>.
   * @param browser Can be <code>null</code>.
   * @param node Can be <code>null</code>.
   * @param propertyMap  Can be <code>null</code>.
   * @param message Message.
   *
   * @throws IllegalArgumentException If <code>domain</code>,
   * <code>statusReporter</code>, <code>problemReporter</code> or
   * <code>message</code> is <code>null</code>.
   */
  public XmtProblemMessageReporterContext(String domain, XmtStatusMessageReporter statusReporter, XmtProblemMessageReporter problemReporter, Browser browser, Node node, Map propertyMap, XmtProblemMessage message) throws IllegalArgumentException {
    super(domain, statusReporter, problemReporter, browser, node, propertyMap);
    setMessage(message);
  }

  protected void setMessage(XmtProblemMessage message) throws IllegalArgumentException {
    if (message == null) {
      throw new IllegalArgumentException(Res.messageNullMessage);
    } else {
      this.message = message;
    }
  }

  public XmtProblemMessage getMessage() {
    return message;
  }

  private XmtProblemMessage message;

}
