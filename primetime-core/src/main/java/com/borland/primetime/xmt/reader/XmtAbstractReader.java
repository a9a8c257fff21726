/*
 * Base reader whose defaults report that a read is always needed and give weight zero; subclasses
 * implement read.
 */
package com.borland.primetime.xmt.reader;

abstract public class XmtAbstractReader implements XmtReader {

    abstract public XmtReaderResult read (XmtReaderContext context) throws XmtReaderException;

    public boolean needsRead(XmtNeedsReadContext context) throws XmtReaderException {
        return true;
    }

    public int getWeight() {
        return 0;
    }
}
