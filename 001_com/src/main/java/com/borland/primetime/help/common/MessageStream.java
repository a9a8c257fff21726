package com.borland.primetime.help.common;

import java.io.PrintStream;

/**
 * A console stream that passes the scanner's "Error:", "Info:" and "Progress:" lines by log
 * level: 0 passes errors only, 1 also progress lines, 2 and above everything. Other lines always
 * pass.
 */
public class MessageStream extends PrintStream {
  private static int logLevel = 2;

  public MessageStream(PrintStream out) {
    super(out, true);
  }

  public static void setLogLevel(int level) {
    logLevel = level;
  }

  public void println(String line) {
    if (line != null && ((line.startsWith("Info:") && logLevel < 2) || (line.startsWith("Progress:") && logLevel < 1))) {
      return;
    }
    super.println(line);
  }
}
