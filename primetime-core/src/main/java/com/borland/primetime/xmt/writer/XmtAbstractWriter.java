/*
 * Base writer that asks for a write only when the context's root node reports that it was
 * modified, and that has a default weight of 0.
 */
package com.borland.primetime.xmt.writer;

public abstract class XmtAbstractWriter implements XmtWriter {
  public abstract XmtWriterResult write(XmtWriterContext writerContext) throws XmtWriterException;
  public boolean needsWrite(XmtWriterContext writerContext) throws XmtWriterException {
    return (writerContext.getRootNode().getModified());
  }
  public int getWeight() {
    return 0;
  }
}
