package com.borland.primetime.xmt.merger;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Node;
import com.borland.primetime.xmt.XmtContext;
import com.borland.primetime.xmt.XmtProblemMessageReporter;
import com.borland.primetime.xmt.XmtStatusMessageReporter;

import java.util.Map;

/**
 * <p>Context used by mergers.</p>
 *
 */
public class XmtMergerContext
    extends XmtContext {

  /**
   * Constructor used internally.
   *
   * @param parentContext The parent context.
   */
  protected XmtMergerContext(XmtContext parentContext) {
    super(parentContext);
  }

  /**
   * Creates a new XmtMergerContext object.
   *
   * @param context The context.
   * @param statusReporter The status reporter.
   * @param problemReporter The problem reporter.
   * @throws IllegalArgumentException Rethrown from base constructor.
   */
  public XmtMergerContext(String context, XmtStatusMessageReporter statusReporter, XmtProblemMessageReporter problemReporter)
      throws IllegalArgumentException {
    super(context, statusReporter, problemReporter);
  }

  /**
   * Creates a new XmtMergerContext object.
   *
   * @param context The context.
   * @param statusReporter The status reporter.
   * @param problemReporter The problem reporter.
   * @param browser The browser.
   * @param unit The node.
   * @param properties The properties.
   * @throws IllegalArgumentException Rethrown from base constructor.
   */
  public XmtMergerContext(String context,
                          XmtStatusMessageReporter statusReporter,
                          XmtProblemMessageReporter problemReporter,
                          Browser browser,
                          Node unit,
                          Map properties)
      throws IllegalArgumentException {
    super(context, statusReporter, problemReporter, browser, unit, properties);
  }
}
