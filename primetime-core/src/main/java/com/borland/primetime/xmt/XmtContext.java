/*
 * Carries a required domain name, status reporter and problem reporter, plus an optional browser,
 * node and lazily created property map, for reporting calls. Protected setters check the required
 * values and throw IllegalArgumentException with messages from Res. Each constructor therefore
 * fails on the first null in the order domain, status reporter, problem reporter. The copy
 * constructor lets subclasses take over another context's values, including its property map.
 */
package com.borland.primetime.xmt;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Node;

import java.util.HashMap;
import java.util.Map;

public class XmtContext {

  /**
   * A null value removes the key instead of being stored, and it does not create the map just to
   * remove from it.
   */
  public void setProperty(String key, Object property) {
    if (property != null) {
      getPropertyMap().put(key, property);
    }
    else {
      if (getPropertyMap(false) != null) {
        getPropertyMap().remove(key);
      }
    }
  }

  /**
   * Reads without forcing the map to be created, so a lookup on a context with no map returns null
   * and leaves the map unset.
   */
  public Object getProperty(String key) {
    Object property = null;
    if (getPropertyMap(false) != null) {
      property = getPropertyMap().get(key);
    }
    return property;
  }

  /**
   * A null context throws NullPointerException. The property map reference is passed on unchanged,
   * so both contexts see later changes to it; if the source had no map yet, each context creates
   * its own when one is first needed.
   */
  protected XmtContext(XmtContext context) {
    setDomain(context.getDomain());
    setStatusReporter(context.getStatusReporter());
    setProblemReporter(context.getProblemReporter());
    setBrowser(context.getBrowser());
    setNode(context.getNode());
    setPropertyMap(context.getPropertyMap(false));
  }

  /**
   *
   * @param domain Domain name, must not be <code>null</code>.
   * @param statusReporter Cannot be <code>null</code>.
   * @param problemReporter Cannot be <code>null</code>.
   *
   * @throws IllegalArgumentException If any argument is <code>null</code>.
   */
  public XmtContext(String domain, XmtStatusMessageReporter statusReporter, XmtProblemMessageReporter problemReporter) throws IllegalArgumentException {
    setDomain(domain);
    setStatusReporter(statusReporter);
    setProblemReporter(problemReporter);
  }

  /**
   *
   * @param domain Domain name, must not be <code>null</code>.
   * @param statusReporter Cannot be <code>null</code>.
   * @param problemReporter Cannot be <code>null</code>.
   * @param browser Can be <code>null</code>.
   * @param node Can be <code>null</code>.
   * @param propertyMap Can be <code>null</code>.
   *
   * @throws IllegalArgumentException If any of the first three parameters (
   * <code>domain</code>, <code>statusReporter</code>, <code>ProblemReporter</code>
   * ) is <code>null</code>.
   */
  public XmtContext(String domain, XmtStatusMessageReporter statusReporter, XmtProblemMessageReporter problemReporter, Browser browser, Node node, Map propertyMap) throws IllegalArgumentException {
    setDomain(domain);
    setStatusReporter(statusReporter);
    setProblemReporter(problemReporter);
    setBrowser(browser);
    setNode(node);
    setPropertyMap(propertyMap);
  }

  public Map getPropertyMap() {
    return getPropertyMap(true);
  }

  /**
   * With create false this may return null. With create true it builds the map once through
   * newPropertyMap and keeps it.
   */
  public Map getPropertyMap(boolean create) {
    if (propertyMap == null && create) {
      setPropertyMap(newPropertyMap());
    }
    return propertyMap;
  }

  /**
   * Subclasses may override this to choose the map type used for lazy creation.
   */
  protected Map newPropertyMap() {
    return new HashMap();
  }

  protected void setPropertyMap(Map propertyMap) {
    this.propertyMap = propertyMap;
  }

  protected void setNode(Node node) {
    this.node = node;
  }

  public Node getNode() {
    return node;
  }

  protected void setBrowser(Browser browser) {
    this.browser = browser;
  }

  public Browser getBrowser() {
    return browser;
  }

  /**
   * Follows the same null check as setStatusReporter and setDomain, each with its own Res message.
   */
  protected void setProblemReporter(XmtProblemMessageReporter problemReporter) throws IllegalArgumentException {
    if (problemReporter == null) {
      throw new IllegalArgumentException(Res.problemReporterNullMessage);
    } else {
      this.problemReporter = problemReporter;
    }
  }

  public XmtProblemMessageReporter getProblemReporter() {
    return problemReporter;
  }

  protected void setStatusReporter(XmtStatusMessageReporter statusReporter) throws IllegalArgumentException {
    if (statusReporter == null) {
      throw new IllegalArgumentException(Res.statusReporterNullMessage);
    } else {
      this.statusReporter = statusReporter;
    }
  }

  public XmtStatusMessageReporter getStatusReporter() {
    return statusReporter;
  }

  protected void setDomain(String domain) throws IllegalArgumentException {
    if (domain == null) {
      throw new IllegalArgumentException(Res.domainNullMessage);
    } else {
      this.domain = domain;
    }
  }

  public String getDomain() {
    return domain;
  }

  private Map propertyMap;

  /**
   *
   * @associates <{Node}>
   * @supplierCardinality 0..1
   */
  private Node node;

  /**
   *
   * @supplierCardinality 0..1
   */
  private Browser browser;

  /**
   *
   * @supplierCardinality 1
   */
  private XmtProblemMessageReporter problemReporter;

  /**
   *
   * @supplierCardinality 1
   */
  private XmtStatusMessageReporter statusReporter;

  private String domain;

}
