/*
 * Factory contract for property resolvers: canProvidePropertyResolvers tests a context, and
 * resolvePropertyResolvers returns a List for it.
 */
package com.borland.primetime.xmt.resolver;

import java.util.List;

public interface XmtPropertyResolverFactory {

    public List resolvePropertyResolvers (XmtPropertyResolverContext context) throws XmtResolverException;

    public boolean canProvidePropertyResolvers (XmtPropertyResolverContext context) throws XmtResolverException;
    
}
