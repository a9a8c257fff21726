package com.borland.primetime.util.runner;

/**
 * Receives the output of an operation line by line, and its end.
 *
 * @see SimpleRunnerListener
 * @see RunnerListenerDialog
 */
public interface OutputRunnerListener {
  /**
   * A line of standard output, without its line end.
   */
  public void stdoutText(String text);

  /**
   * A line of error output, without its line end.
   */
  public void stderrText(String text);

  /**
   * The operation has ended.
   *
   * @param success true if it ended normally
   * @param message the message to show the user
   */
  public void processFinished(boolean success, String message);

  /**
   * @return the standard output received so far, one line ending with '\n' each
   */
  public StringBuffer getStdoutText();

  /**
   * @return the error output received so far, one line ending with '\n' each
   */
  public StringBuffer getStderrText();
}
