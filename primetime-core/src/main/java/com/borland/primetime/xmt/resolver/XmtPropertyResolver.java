/*
 * Weighted contract for turning a property resolver context into a property resolver result.
 */
package com.borland.primetime.xmt.resolver;

import com.borland.primetime.xmt.XmtWeighted;

public interface XmtPropertyResolver extends XmtWeighted {

    public XmtPropertyResolverResult resolveProperty (XmtPropertyResolverContext context) throws XmtResolverException;

}
