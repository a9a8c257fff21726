package com.borland.primetime.xmt.resolver;

import com.borland.primetime.xmt.XmtResult;

public class XmtResolverResult extends XmtResult {

  /**
   * Creates a result associated with the given resolver context.
   *
   * @param context the resolver context
   * @throws IllegalArgumentException
   */
  public XmtResolverResult(XmtResolverContext context) throws IllegalArgumentException {
    super(context);
  }

}
