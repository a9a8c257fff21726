package com.borland.primetime.vfs;

/**
 * Exception signalling an attempt to change read only content.
 *
 * @see Buffer#isReadOnly
 * @see VFSException
 */
public class ReadOnlyException extends VFSException {

  /**
   * Instantiates a <code>ReadOnlyException</code> with the specified
   * message.
   *
   * @param s the detail message
   */
  public ReadOnlyException(String s) {
    super(s);
  }

  /**
   * Instantiates a default <code>ReadOnlyException</code>.
   */
  public ReadOnlyException() {
  }
}
