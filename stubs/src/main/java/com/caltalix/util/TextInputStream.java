// Stand-in for the StarTeam SDK util.TextInputStream: the characters of a reader as a byte stream.
package com.caltalix.util;

import java.io.*;

public class TextInputStream extends InputStream {
  private final Reader in;
  private byte[] buf = new byte[0];
  private int pos;

  public TextInputStream(Reader in) {
    this.in = in;
  }

  public int read() throws IOException {
    if (pos == buf.length) {
      char[] c = new char[4096];
      int n = in.read(c);
      if (n < 0)
        return -1;
      buf = new String(c, 0, n).getBytes();
      pos = 0;
    }
    return buf[pos++] & 0xff;
  }

  public void close() throws IOException {
    in.close();
  }
}
