/*
 * Factory contract for node resolvers: canProvideNodeResolvers tests a context, and
 * resolveNodeResolvers returns a List for it.
 */
package com.borland.primetime.xmt.resolver;

import java.util.List;

public interface XmtNodeResolverFactory {

    abstract public List resolveNodeResolvers (XmtNodeResolverContext context) throws XmtResolverException;

    abstract public boolean canProvideNodeResolvers (XmtNodeResolverContext context) throws XmtResolverException;
    
}
