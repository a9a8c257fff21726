package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.util.runner.RunnerListener;

import java.awt.Component;
import java.util.StringTokenizer;

import javax.swing.JTextArea;

/**
 * This class is used to redirect the standard (and error) output
 * produced by console applications in the progress window.
 * Prefferably one sh be able to specify a JTextArea into
 * which the output will appear (whihs iss very usefull in
 * case log messages and alike are printed out on the stdout)
 */
public class RunnerUpdater
    implements RunnerListener {
  boolean closeOnEnd;
  byte[] stdoutBuffer = null;
  int stdoutLength = 0;
  byte[] stderrBuffer = null;
  int stderrLength = 0;
  Object target;

  public String filter(String in) {
    return in;
  }

  public void processEnded() {
    if ( (target instanceof ProgressWindow) && closeOnEnd) {
      ( (ProgressWindow) target).setVisible(false);
      ( (ProgressWindow) target).dispose();
    }
  }

  /**
   * Managee stdoutBuffer until a newline is reached. At that point string
   * is extracted and passed to the ProgressWindow (or wathever other target is used).
   * @param outBuffer The output buffer
   * @param bytesIn the number of output buffer bytes
   */
  public void stdoutData(byte[] outBuffer, int bytesIn) {
    // A chunk that does not end in '\r' or '\n' is held and joined with the next one. For example,
    // "abc" (3 bytes) is held, then "de\n" (3 bytes) gives a 6-byte buffer and the single line
    // "abcde".
    if (stdoutLength > 0) {
      // We already have an incomplete line, add it to the one at hand.
      byte[] tmpBuffer = new byte[stdoutLength + bytesIn];
      System.arraycopy(stdoutBuffer, 0, tmpBuffer, 0, stdoutLength);
      System.arraycopy(outBuffer, 0, tmpBuffer, stdoutLength, bytesIn);
      stdoutBuffer = tmpBuffer;
      stdoutLength += bytesIn;
    }
    else {
      // No pending data, store the stuff at hand.
      stdoutBuffer = outBuffer;
      stdoutLength = bytesIn;
    }
    if ( (stdoutBuffer[stdoutLength - 1] != '\r') &&
        (stdoutBuffer[stdoutLength - 1] != '\n')) {
      return;
    }
    String tmpString = new String(stdoutBuffer, 0, stdoutLength);
    // StringTokenizer skips empty tokens, so "\r\n" pairs and blank lines produce no output.
    StringTokenizer st = new StringTokenizer(tmpString, "\r\n");
    while (st.hasMoreTokens()) {
      String tmpKey = st.nextToken();
      // Each line passes through filter() first. A subclass can override filter() to rewrite
      // lines.
      if (target instanceof ProgressWindow) {
        ( (ProgressWindow) target).setText(filter(tmpKey));
      }
      else if (target instanceof JTextArea) {
        ( (JTextArea) target).append(filter(tmpKey) + "\n");
      }
    }
    // Pending state is cleared only after a complete line ending has been flushed.
    stdoutBuffer = null;
    stdoutLength = 0;
  }


  /**
   * Same as stdoutData() but for the error output.
   *
   * @param outBuffer The output buffer
   * @param bytesIn the number of output buffer bytes
   */
  public void stderrData(byte[] outBuffer, int bytesIn) {
    // Pending error output is kept apart from pending stdout, so interleaved streams do not mix
    // partial lines.
    if (stderrLength > 0) {
      // We already have an incomplete line, add it to the one at hand.
      byte[] tmpBuffer = new byte[stderrLength + bytesIn];
      System.arraycopy(stderrBuffer, 0, tmpBuffer, 0, stderrLength);
      System.arraycopy(outBuffer, 0, tmpBuffer, stderrLength, bytesIn);
      stderrBuffer = tmpBuffer;
      stderrLength += bytesIn;
    }
    else {
      // No pending data, store the stuff at hand.
      stderrBuffer = outBuffer;
      stderrLength = bytesIn;
    }
    if ( (stderrBuffer[stderrLength - 1] != '\r') &&
        (stderrBuffer[stderrLength - 1] != '\n')) {
      return;
    }
    String tmpString = new String(stderrBuffer, 0, stderrLength);
    StringTokenizer st = new StringTokenizer(tmpString, "\r\n");
    while (st.hasMoreTokens()) {
      String tmpKey = st.nextToken();
      if (target instanceof ProgressWindow) {
        ( (ProgressWindow) target).setText(filter(tmpKey));
      }
      else if (target instanceof JTextArea) {
        ( (JTextArea) target).append(filter(tmpKey) + "\n");
      }
      else {
        st.nextToken();
      }
    }
    stderrBuffer = null;
    stderrLength = 0;
  }

  /**
   * Sends the output of the console application to a new ProgressWindow.
   */
  public RunnerUpdater() {
    // The new window is not made visible here, unlike the window given to the other constructors.
    closeOnEnd = false;
    target = new ProgressWindow();
  }

  /**
   * One can decide wether the ProgressWindow is to be auto-closed
   * when the console application  finishes
   * @param closeOnEnd
   */
  public RunnerUpdater(Object target, boolean closeOnEnd) {
    this(target);
    // closeOnEnd only has an effect when the target is a ProgressWindow (see processEnded()).
    this.closeOnEnd = closeOnEnd;
  }

  /**
   * One can decide the target component of the output of the console application.
   * This can allow to send output to a JTextArea.
   * @param target the component to send the consle output to
   */
  public RunnerUpdater(Object target) {
    this.target = target;
    // A Component target is shown as soon as the updater is created.
    if (this.target instanceof Component) {
      ( (Component) this.target).setVisible(true);
    }
  }
}
