package com.borland.primetime.xmt.resolver;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Node;
import com.borland.primetime.xmt.XmtContext;
import com.borland.primetime.xmt.XmtProblemMessageReporter;
import com.borland.primetime.xmt.XmtStatusMessageReporter;

import java.util.Map;

/**
 *
 * A XmtResolverContext object contains a browser, node, and property map,
 * as well as a domain, status reporter, and problem reporter. This context
 * is the superclass of the more specific resolver contexts used when
 * resolving specific xMT model objects:
 *
 * <p>
 * &nbsp
 *
 * <li>XmtPropertyResolverContext, also acting as a factory context
 *     as passed to the resolvePropertyResolvers(factoryContext)
 *     method defined by the factory</li>
 * <li>XmtNodeResolverContext, also acting as a factory context
 *     as passed to the resolveNodeResolvers(factoryContext)
 *     method defined by the factory</li>
 *
 * <p>
 * &nbsp
 *
 * A resolver context object is fully defined in the constructor.
 *
 */
public class XmtResolverContext extends XmtContext {

  /**
   * Non-public constructor to wrap an XmtContext
   */
  protected XmtResolverContext(XmtContext xmtContext){
    super(xmtContext);   
  }

  /**
   * Creates a XmtResolverContext without a visual context.
   *
   * @param domain       the resolver domain, e.g. <i>java</i>
   * @param statusReporter the status message reporter
   * @param problemReporter the problem message reporter
   *
   * @throws IllegalArgumentException
   */
  public XmtResolverContext(String domain, XmtStatusMessageReporter statusReporter, XmtProblemMessageReporter problemReporter) throws IllegalArgumentException{
   super(domain, statusReporter, problemReporter);
  }

  /**
   * Creates a XmtResolverContext with a visual context.
   *
   * @param domain       the resolver domain, e.g. <i>java</i>
   * @param statusReporter the status message reporter
   * @param problemReporter the problem message reporter
   * @param browser the browser of the visual context
   * @param node the node of the visual context
   * @param propertyMap a map of the properties on the visual context
   *
   * @throws IllegalArgumentException
   */
  public XmtResolverContext(String domain, XmtStatusMessageReporter statusReporter, XmtProblemMessageReporter problemReporter, Browser browser, Node node, Map propertyMap) throws IllegalArgumentException{
   super(domain, statusReporter, problemReporter, browser, node, propertyMap);
  }
}
