package com.borland.primetime.vfs;

/**
 * Supplies the content of a {@link Buffer} when it is needed, so a changed
 * document need not be converted to bytes on every edit.
 *
 * @see Buffer#setContent(BufferUpdater)
 */
public interface BufferUpdater {

  /**
   * Returns the current content for the buffer.
   */
  public byte[] getBufferContent(Buffer buffer);
}
