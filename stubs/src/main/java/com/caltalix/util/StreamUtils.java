// Stand-in for the StarTeam SDK util.StreamUtils: stream copying.
package com.caltalix.util;

import java.io.*;

public class StreamUtils {
  /** Copies the input to the output; neither is closed. */
  public static void bufferedTransfer(InputStream in, OutputStream out, int size) throws IOException {
    byte[] b = new byte[size];
    for (int n; (n = in.read(b)) > 0; )
      out.write(b, 0, n);
  }
}
