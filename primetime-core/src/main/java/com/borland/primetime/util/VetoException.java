package com.borland.primetime.util;

/**
 * Thrown to refuse an operation, such as a rename or leaving a wizard
 * page.  The message, if any, tells the user why.
 */
public class VetoException extends Exception {

  public VetoException() {
    super();
  }

  public VetoException(String message) {
    super(message);
  }
}
