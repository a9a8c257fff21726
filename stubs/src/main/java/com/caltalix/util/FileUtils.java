// Stand-in for the StarTeam SDK util.FileUtils: file comparison and the text/binary test.
package com.caltalix.util;

import java.io.*;

public class FileUtils {
  /** The offset of the first byte where the files differ, or -1 when they are the same. */
  public static long cmp(File a, File b) throws IOException {
    byte[] x = read(a), y = read(b);
    int n = Math.min(x.length, y.length);
    for (int i = 0; i < n; i++)
      if (x[i] != y[i])
        return i;
    return x.length == y.length ? -1 : n;
  }

  private static byte[] read(File f) throws IOException {
    InputStream in = new FileInputStream(f);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    StreamUtils.bufferedTransfer(in, out, 8192);
    in.close();
    return out.toByteArray();
  }

  /** A file is binary when its first 8 KB hold a zero byte. */
  public static boolean isBinary(File f) throws IOException {
    InputStream in = new FileInputStream(f);
    byte[] b = new byte[8192];
    int n = in.read(b);
    in.close();
    for (int i = 0; i < n; i++)
      if (b[i] == 0)
        return true;
    return false;
  }
}
