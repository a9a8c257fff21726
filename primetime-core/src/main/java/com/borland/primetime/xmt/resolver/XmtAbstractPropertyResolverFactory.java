/*
 * Abstract base for property resolver factories that redeclares both interface methods as abstract
 * and adds nothing else.
 */
package com.borland.primetime.xmt.resolver;

import java.util.List;

abstract public class XmtAbstractPropertyResolverFactory implements XmtPropertyResolverFactory {

    abstract public boolean canProvidePropertyResolvers (XmtPropertyResolverContext context) throws XmtResolverException;

    abstract public List resolvePropertyResolvers (XmtPropertyResolverContext context) throws XmtResolverException;

}
