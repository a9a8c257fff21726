/*
 * Contract for a weighted writer, where needsWrite decides whether write should run for a given
 * context.
 */
package com.borland.primetime.xmt.writer;

import com.borland.primetime.xmt.XmtWeighted;

public interface XmtWriter extends XmtWeighted {
  XmtWriterResult write(XmtWriterContext writerContext) throws XmtWriterException;
  boolean needsWrite(XmtWriterContext writerContext) throws XmtWriterException;
}
