/*
 * Base property resolver that leaves resolveProperty abstract and gives a default weight of zero.
 */
package com.borland.primetime.xmt.resolver;

abstract public class XmtAbstractPropertyResolver implements XmtPropertyResolver {

    abstract public XmtPropertyResolverResult resolveProperty (XmtPropertyResolverContext context) throws XmtResolverException;

    public int getWeight() {
        return 0;
    }

}
