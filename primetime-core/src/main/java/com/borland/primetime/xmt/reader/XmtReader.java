/*
 * Weighted reader contract: read builds a result from a context, and needsRead says whether
 * reading is required.
 */
package com.borland.primetime.xmt.reader;

import com.borland.primetime.xmt.XmtWeighted;

public interface XmtReader extends XmtWeighted {

    public XmtReaderResult read (XmtReaderContext context) throws XmtReaderException;

    public boolean needsRead(XmtNeedsReadContext context) throws XmtReaderException;
    
}
