package com.borland.primetime.vfs;

/**
 * Notified synchronously of the changes of a {@link Buffer}.
 *
 * @see Buffer#addBufferListener
 */
public interface BufferListener {

  /**
   * The state bits of the buffer changed.
   *
   * @param buffer the buffer
   * @param oldState the state bits before the change
   * @param newState the state bits after the change
   */
  public void bufferStateChanged(Buffer buffer, int oldState, int newState);

  /**
   * The buffer is about to be saved; changes made now are saved too.
   */
  public void bufferSaving(Buffer buffer);

  /**
   * The buffer has finished loading its content.
   */
  public void bufferLoaded(Buffer buffer);

  /**
   * The content of the buffer was replaced.
   *
   * @param buffer the buffer
   * @param updater the updater supplying the new content, or null when the
   *   content was set directly
   */
  public void bufferChanged(Buffer buffer, BufferUpdater updater);
}
