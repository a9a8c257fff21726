/*
 * Result type returned by XmtWriter.write, built from the writer context that is passed on to
 * XmtResult.
 */
package com.borland.primetime.xmt.writer;

import com.borland.primetime.xmt.XmtResult;

public class XmtWriterResult extends XmtResult {
  public XmtWriterResult(XmtWriterContext contextInfo) throws IllegalArgumentException {
    super(contextInfo);
  }
}
