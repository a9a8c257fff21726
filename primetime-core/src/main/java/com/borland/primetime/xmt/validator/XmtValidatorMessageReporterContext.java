package com.borland.primetime.xmt.validator;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Node;
import com.borland.primetime.xmt.XmtContext;
import com.borland.primetime.xmt.XmtProblemMessageReporter;
import com.borland.primetime.xmt.XmtStatusMessageReporter;

import java.util.Map;

/**
 * <p>
 * Provides context for a {@link XmtValidatorMessageReporter XmtValidatorMessageReporter}.
 */
public class XmtValidatorMessageReporterContext
  extends XmtContext {

  /**
   * Constructs an <code>XmtValidatorMessageReporterContext</code> with the specified context and
   * message.
   *
   * @exception IllegalArgumentException if <code>message</code> is <code>null</code>.
   */
  public XmtValidatorMessageReporterContext(XmtContext context,
                                            XmtValidatorMessage message)
    throws IllegalArgumentException {
    super(context);
    // Every constructor ends in setMessage, so a constructed context never holds a null message;
    // the superclass part is still built before a null message is rejected.
    setMessage(message);
  }

  /**
   * Constructs an <code>XmtValidatorMessageReporterContext</code> with the specified id,
   * status reporter, problem reporter, and message.
   *
   * @exception IllegalArgumentException if <code>message</code> is <code>null</code>.
   */
  public XmtValidatorMessageReporterContext(String id,
                                            XmtStatusMessageReporter statusReporter,
                                            XmtProblemMessageReporter problemReporter,
                                            XmtValidatorMessage message)
    throws IllegalArgumentException {
    super(id, statusReporter, problemReporter);
    // Same invariant: setMessage rejects a null message after the superclass is initialized.
    setMessage(message);
  }

  /**
   * Constructs an <code>XmtValidatorMessageReporterContext</code> with the specified id,
   * status reporter, problem reporter, browser, target node, attributes and message.
   *
   * @exception IllegalArgumentException if <code>message</code> is <code>null</code>.
   */
  public XmtValidatorMessageReporterContext(String id,
                                            XmtStatusMessageReporter statusReporter,
                                            XmtProblemMessageReporter problemReporter,
                                            Browser browser,
                                            Node targetNode,
                                            Map attributes,
                                            XmtValidatorMessage message)
    throws IllegalArgumentException {
    super(id, statusReporter, problemReporter, browser, targetNode, attributes);
    // Same invariant: setMessage rejects a null message after the superclass is initialized.
    setMessage(message);
  }

  /**
   * Sets the message.
   *
   * @exception IllegalArgumentException if <code>message</code> is <code>null</code>.
   */
  protected void setMessage(XmtValidatorMessage message) throws
    IllegalArgumentException {
    // Checked before assignment, so a later call from a subclass cannot clear the message either
    // and getMessage never returns null.
    if (message == null) {
      throw new IllegalArgumentException(Res.messageNullMessage);
    }
    this.message = message;
  }

  /**
   * Gets the message.
   *
   */
  public XmtValidatorMessage getMessage() {
    return this.message;
  }

  private XmtValidatorMessage message;
}
