package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.util.runner.OutputRunnerListener;

import java.util.ArrayList;
import java.util.ListIterator;

/**
 *  A convenience class to collect all of the output from a stream, specified by
 *  stdout and stderr, so that an object needn't do this.
 */

class OutputCollector implements OutputRunnerListener {
  /**
   * Each line is kept twice: once in a per-line list, and once in a buffer with '\n' after it. For
   * example, lines "a" and "b" give the text "a\nb\n".
   */
  private ArrayList stderrLines = new ArrayList();
  private ArrayList stdoutLines = new ArrayList();
  private StringBuffer stdoutBuffer = new StringBuffer();
  private StringBuffer stderrBuffer = new StringBuffer();
  private ProgressWindow progressWindow;

  /**
   *  Returns an iterator over the collected stderr lines.
   *
   * @return    The stderr line iterator
   */
  public ListIterator getStderrIterator() {
    // The iterator is over the live list. Adding a line while iterating makes the iterator throw
    // ConcurrentModificationException.
    return stderrLines.listIterator();
  }

  /**
   *  Returns an iterator over the collected stdout lines.
   *
   * @return    The stdout line iterator
   */
  public ListIterator getStdoutIterator() {
    return stdoutLines.listIterator();
  }

  /**
   *  Returns all collected stdout text, one line per output line.
   *
   * @return    The stdout text
   */
  public StringBuffer getStdoutText() {
    // The live buffer, not a snapshot. It keeps growing as output arrives.
    return stdoutBuffer;
  }

  /**
   *  Returns all collected stderr text, one line per output line.
   *
   *@return    The stderrText value
   */
  public StringBuffer getStderrText() {
    return stderrBuffer;
  }

  /**
   *  Receive notice that a process has finished. Nothing is done here.
   *
   * @param  exitCode          the result of the process
   * @param  cancellationMsg   the cancellation message, if any
   */
  public void processFinished(boolean exitCode, String cancellationMsg) {
  }

  /**
   *  Collects a line of stderr output and shows it in the progress window.
   *
   * @param  text  the output line
   */
  public void stderrText(String text) {
    // progressWindow must be non-null, or the first output line throws.
    stderrLines.add(text);
    stderrBuffer.append(text).append('\n');
    progressWindow.setText(text);
  }

  /**
   *  Collects a line of stdout output and shows it in the progress window.
   *
   * @param  text  the output line
   */
  public void stdoutText(String text) {
    stdoutLines.add(text);
    stdoutBuffer.append(text).append('\n');
    progressWindow.setText(text);
  }

  /**
   *  Constructor for the OutputCollector object
   *
   * @param  progressWindow  the window that shows the latest output line
   */
  public OutputCollector(ProgressWindow progressWindow) {
    // Both output streams send their latest line to this window.
    this.progressWindow = progressWindow;
  }
}
