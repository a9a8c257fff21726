package com.borland.primetime.xmt.model;

import com.borland.primetime.xmt.XmtRuntimeException;

/**
 * The exception that is thrown when an attempt to set one
 * of the following properties is made when in a read-only state:
 * <UL>
 * <LI>XmtNode id
 * <LI>XmtNode parent
 * <LI>XmtNode type
 * <LI>XmtProperty key
 * <LI>XmtProperty value
 * <LI>XmtProperty parent
 * </UL>
 *
 * @see XmtReadOnlyTrackable#getReadOnly
 * @see XmtReadOnlyTrackable#setReadOnly(boolean)
 */
public class XmtReadOnlyException extends XmtRuntimeException {
  /**
   * Creates an exception with the specified cause.
   *
   * @param cause The cause of the exception.
   */
  public XmtReadOnlyException(Throwable cause) {
    super(cause);
  }

  /**
   * Creates an exception with the specified message and cause.
   *
   * @param message The detail message.
   * @param cause The cause of the exception.
   */
  public XmtReadOnlyException(String message, Throwable cause) {
    super(message, cause);
  }

  /**
   * Creates an exception with the specified message.
   *
   * @param message The detail message.
   */
  public XmtReadOnlyException(String message) {
    super(message);
  }

  /**
   * Creates an exception without a detail message.
   */
  public XmtReadOnlyException() {
  }
}
