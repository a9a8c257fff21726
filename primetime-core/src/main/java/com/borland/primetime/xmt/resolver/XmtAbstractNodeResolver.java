/*
 * Base node resolver that leaves resolveNode abstract and defaults the weight to zero.
 */
package com.borland.primetime.xmt.resolver;

abstract public class XmtAbstractNodeResolver implements XmtNodeResolver {

    abstract public XmtNodeResolverResult resolveNode (XmtNodeResolverContext context) throws XmtResolverException;

    public int getWeight() {
        return 0;
    }
}
