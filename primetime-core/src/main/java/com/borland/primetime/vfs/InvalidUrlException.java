package com.borland.primetime.vfs;

/**
 * Exception signalling a string that is no Url, or a Url that cannot be
 * used where it was given.
 *
 * @see VFSException
 */
public class InvalidUrlException extends VFSException {

  /**
   * Instantiates an <code>InvalidUrlException</code> with the specified
   * message.
   *
   * @param s the detail message
   */
  public InvalidUrlException(String s) {
    super(s);
  }

  /**
   * Instantiates a default <code>InvalidUrlException</code>.
   */
  public InvalidUrlException() {
  }
}
