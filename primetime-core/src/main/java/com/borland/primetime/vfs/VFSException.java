package com.borland.primetime.vfs;

import java.io.IOException;

/**
 * The base of the exceptions the virtual file system throws.
 */
public class VFSException extends IOException {

  /**
   * Instantiates a <code>VFSException</code> with the specified message.
   *
   * @param s the detail message
   */
  public VFSException(String s) {
    super(s);
  }

  /**
   * Instantiates a default <code>VFSException</code>.
   */
  public VFSException() {
  }
}
