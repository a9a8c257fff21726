/*
 * Signals resolver failures, such as XmtResolverManager finding no resolver for a context; each
 * constructor passes its message and cause to XmtException.
 */
package com.borland.primetime.xmt.resolver;

import com.borland.primetime.xmt.XmtException;

public class XmtResolverException extends XmtException {
  public XmtResolverException(Throwable cause) {
    super(cause);
  }

  public XmtResolverException(String msg, Throwable cause) {
    super(msg, cause);
  }

  public XmtResolverException(String msg) {
    super(msg);
  }

  public XmtResolverException() {
  }
}
