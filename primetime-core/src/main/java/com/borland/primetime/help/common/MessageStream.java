package com.borland.primetime.help.common;

import java.io.PrintStream;

/**
 * A console stream that passes the scanner's "Info:" lines only at log level 1 and above, and its
 * "Progress:" lines at level 0 and above. "Error:" and other lines always pass.
 */
public class MessageStream extends PrintStream {
  private static int logLevel = 1;

  public MessageStream(PrintStream out) {
    super(out, true);
  }

  public static void setLogLevel(int level) {
    logLevel = level;
  }

  public void println(String line) {
    if (line != null && ((line.startsWith("Info:") && logLevel < 1) || (line.startsWith("Progress:") && logLevel < 0))) {
      return;
    }
    super.println(line);
  }
}
