/*
 * Declares both factory methods abstract, so subclasses must implement both; it adds no behaviour
 * of its own.
 */
package com.borland.primetime.xmt.writer;

import java.util.List;

public abstract class XmtAbstractWriterFactory implements XmtWriterFactory {
  public abstract java.util.List resolveWriters(XmtWriterContext contextInfo) throws XmtWriterException;
  public abstract boolean canProvideWriters(XmtWriterContext contextInfo) throws XmtWriterException;
}
