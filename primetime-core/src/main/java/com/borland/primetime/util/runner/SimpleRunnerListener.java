package com.borland.primetime.util.runner;

/**
 * Turns the raw output of a Runner into lines, and passes them on to an
 * OutputRunnerListener.  Output that ends without a line end is kept until
 * the rest of its line, or the end of the process, arrives.
 */
public class SimpleRunnerListener implements RunnerListener, OutputRunnerListener {
  protected OutputRunnerListener outputListener;
  private StringBuffer stdoutLine = new StringBuffer();
  private StringBuffer stderrLine = new StringBuffer();
  private boolean stdoutCR;
  private boolean stderrCR;

  public SimpleRunnerListener() {
  }

  public SimpleRunnerListener(OutputRunnerListener outputListener) {
    this.outputListener = outputListener;
  }

  public void stdoutData(byte[] data, int length) {
    stdoutCR = splitLines(new String(data, 0, length), stdoutLine, stdoutCR, true);
  }

  public void stderrData(byte[] data, int length) {
    stderrCR = splitLines(new String(data, 0, length), stderrLine, stderrCR, false);
  }

  // Passes on each line ended in text; "\r\n" ends one line, even when split between chunks.
  // Returns whether text ended with '\r'.
  private boolean splitLines(String text, StringBuffer line, boolean afterCR, boolean stdout) {
    for (int i = 0; i < text.length(); ++i) {
      char ch = text.charAt(i);
      if (ch == '\n' && afterCR) {
        afterCR = false;
        continue;
      }
      afterCR = (ch == '\r');
      if (ch == '\n' || ch == '\r') {
        if (stdout)
          stdoutText(line.toString());
        else
          stderrText(line.toString());
        line.setLength(0);
      }
      else
        line.append(ch);
    }
    return afterCR;
  }

  /**
   * Passes on the unfinished last lines.  The end of the operation is
   * reported by whoever runs it, through processFinished.
   */
  public void processEnded() {
    if (stdoutLine.length() > 0)
      stdoutText(stdoutLine.toString());
    if (stderrLine.length() > 0)
      stderrText(stderrLine.toString());
    stdoutLine.setLength(0);
    stderrLine.setLength(0);
  }

  public void stdoutText(String text) {
    if (outputListener != null)
      outputListener.stdoutText(text);
  }

  public void stderrText(String text) {
    if (outputListener != null)
      outputListener.stderrText(text);
  }

  public void processFinished(boolean success, String message) {
    if (outputListener != null)
      outputListener.processFinished(success, message);
  }

  public StringBuffer getStdoutText() {
    return outputListener != null ? outputListener.getStdoutText() : new StringBuffer();
  }

  public StringBuffer getStderrText() {
    return outputListener != null ? outputListener.getStderrText() : new StringBuffer();
  }
}
