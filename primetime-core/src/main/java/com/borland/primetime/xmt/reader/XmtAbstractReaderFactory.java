/*
 * Abstract base for reader factories that restates both interface methods as abstract and adds no
 * behaviour.
 */
package com.borland.primetime.xmt.reader;

import java.util.List;

abstract public class XmtAbstractReaderFactory implements XmtReaderFactory {

    abstract public boolean canProvideReaders (XmtReaderContext context) throws XmtReaderException;

    abstract public List resolveReaders (XmtReaderContext context) throws XmtReaderException;
    
}
