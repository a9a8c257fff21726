package com.borland.primetime.util.runner;

/**
 * Receives the raw output of a process started by a Runner, as it comes.
 *
 * @see Runner#setListener
 */
public interface RunnerListener {
  /**
   * Called with each chunk read from the standard output.  The array is
   * new for each call, so a listener may keep it.
   *
   * @param data the bytes read
   * @param length the number of bytes in data
   */
  public void stdoutData(byte[] data, int length);

  /**
   * Called with each chunk read from the standard error, as stdoutData.
   */
  public void stderrData(byte[] data, int length);

  /**
   * Called once all output has been read and the process has ended.
   */
  public void processEnded();
}
