package com.borland.primetime.xmt.resolver;

import com.borland.primetime.xmt.model.XmtProperty;

public class XmtPropertyResolverResult extends XmtResolverResult {
  private XmtProperty resolvedProperty;

  public XmtPropertyResolverResult(XmtPropertyResolverContext context, XmtProperty resolvedProperty) throws IllegalArgumentException {
    super(context);
    setResolvedProperty(resolvedProperty);
  }

  /**
   * Sets the property found by the resolver, or null if none was found.
   */
  public void setResolvedProperty(XmtProperty resolvedProperty) {
    this.resolvedProperty = resolvedProperty;
  }

  public XmtProperty getResolvedProperty() {
    return resolvedProperty;
  }
}
