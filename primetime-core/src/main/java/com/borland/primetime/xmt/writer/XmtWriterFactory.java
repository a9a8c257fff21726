/*
 * Supplies writers for a context; the manager calls resolveWriters only when canProvideWriters
 * returns true.
 */
package com.borland.primetime.xmt.writer;

import java.util.List;

public interface XmtWriterFactory {
  java.util.List resolveWriters(XmtWriterContext contextInfo) throws XmtWriterException;
  boolean canProvideWriters(XmtWriterContext contextInfo) throws XmtWriterException;
}
