package com.borland.primetime.xmt.merger;

import com.borland.primetime.xmt.XmtException;

/**
 * Exception thrown by mergers.
 *
 */
public class XmtMergerException
    extends XmtException {

  /**
   * Creates a new XmtMergerException object.
   *
   * @param cause The exception cause.
   */
  public XmtMergerException(Throwable cause) {
    super(cause);
  }

  /**
   * Creates a new XmtMergerException object.
   *
   * @param message The exception message.
   * @param cause   The exception cause.
   */
  public XmtMergerException(String message, Throwable cause) {
    super(message, cause);
  }

  /**
   * Creates a new XmtMergerException object.
   *
   * @param message The exception message.
   */
  public XmtMergerException(String message) {
    super(message);
  }

  /**
   * Creates a new XmtMergerException object.
   */
  public XmtMergerException() {
    super();
  }
}
