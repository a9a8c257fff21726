package com.borland.jbuilder.jot;

/**
 * A source file could not be read as Java.
 */
public class JotParseException extends Exception {
  public JotParseException(String message) {
    super(message);
  }
}
