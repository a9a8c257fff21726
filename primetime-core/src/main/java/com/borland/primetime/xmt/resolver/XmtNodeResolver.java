/*
 * Weighted contract for turning a node resolver context into a node resolver result.
 */
package com.borland.primetime.xmt.resolver;

import com.borland.primetime.xmt.XmtWeighted;

public interface XmtNodeResolver extends XmtWeighted {

    public XmtNodeResolverResult resolveNode (XmtNodeResolverContext context) throws XmtResolverException;
    
}
