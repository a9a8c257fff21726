/*
 * Checked exception for writer failures; each constructor passes its message and cause unchanged
 * to XmtException.
 */
package com.borland.primetime.xmt.writer;

import com.borland.primetime.xmt.XmtException;

public class XmtWriterException extends XmtException {
  public XmtWriterException(Throwable cause) {
    super(cause);
  }
  public XmtWriterException(String message, Throwable cause) {
    super(message, cause);
  }
  public XmtWriterException(String message) {
    super(message);
  }
  public XmtWriterException() {
    super();
  }
}
