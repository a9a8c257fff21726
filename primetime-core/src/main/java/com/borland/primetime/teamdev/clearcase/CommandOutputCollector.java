/*
 * Collects the stdout and stderr lines of a runner command, keeping each stream both as a list of
 * lines and as one text buffer with a newline after every line. The wizards pass it to helper
 * tasks and later read getStderrText to build their error reports.
 */
package com.borland.primetime.teamdev.clearcase;

import com.borland.primetime.util.runner.OutputRunnerListener;

import java.util.ArrayList;
import java.util.ListIterator;

//StdOut/StdErr collector
class CommandOutputCollector implements OutputRunnerListener {
  private ArrayList stderrLines;
  private ArrayList stdoutLines = new ArrayList();
  private StringBuffer stderrBuffer;
  private StringBuffer stdoutBuffer;

  /**
   * The end of the process is ignored; only the text is kept.
   */
  public void processFinished(boolean canceled, String err) {
  }

  public void stderrText(String s) {
    stderrLines.add(s);
    stderrBuffer.append(s).append('\n');
  }

  public void stdoutText(String s) {
    stdoutLines.add(s);
    stdoutBuffer.append(s).append('\n');
  }

  public ListIterator getStderrIterator() {
    return stderrLines.listIterator();
  }

  public ListIterator getStdoutIterator() {
    return stdoutLines.listIterator();
  }

  public StringBuffer getStdoutText() {
    return stdoutBuffer;
  }

  public StringBuffer getStderrText() {
    return stderrBuffer;
  }

  CommandOutputCollector() {
    stderrLines = new ArrayList();
    stderrBuffer = new StringBuffer();
    stdoutBuffer = new StringBuffer();
  }
} // CommandOutputCollector
