/*
 * Factory contract for readers: canProvideReaders tests a context, and resolveReaders returns a
 * List for it.
 */
package com.borland.primetime.xmt.reader;

import java.util.List;

public interface XmtReaderFactory {

    public List resolveReaders (XmtReaderContext context) throws XmtReaderException;

    public boolean canProvideReaders (XmtReaderContext context) throws XmtReaderException;
    
}
