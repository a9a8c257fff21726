/*
 * Checked exception offering four constructor forms: cause, message with cause, message, and none.
 */
package com.borland.primetime.xmt;

public class XmtException extends Exception {

  public XmtException(Throwable cause) {
    super(cause);
  }

  public XmtException(String message, Throwable cause) {
    super(message, cause);
  }

  public XmtException(String message) {
    super(message);
  }

  public XmtException() {
  }

}
