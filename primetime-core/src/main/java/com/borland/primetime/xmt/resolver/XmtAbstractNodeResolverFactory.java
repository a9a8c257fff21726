/*
 * Abstract base for node resolver factories; it only redeclares the interface's two methods as
 * abstract and supplies no defaults.
 */
package com.borland.primetime.xmt.resolver;

import java.util.List;

abstract public class XmtAbstractNodeResolverFactory implements XmtNodeResolverFactory {

    abstract public boolean canProvideNodeResolvers (XmtNodeResolverContext context) throws XmtResolverException;

    abstract public List resolveNodeResolvers (XmtNodeResolverContext context) throws XmtResolverException;
    
}
