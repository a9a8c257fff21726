/*
 * Unchecked counterpart of XmtException with the same four constructor forms.
 */
package com.borland.primetime.xmt;

public class XmtRuntimeException extends RuntimeException {

  public XmtRuntimeException(Throwable cause) {
    super(cause);
  }

  public XmtRuntimeException(String message, Throwable cause) {
    super(message, cause);
  }

  public XmtRuntimeException(String message) {
    super(message);
  }

  public XmtRuntimeException() {
  }

}
