package com.borland.primetime.util;

import java.io.ByteArrayOutputStream;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

/**
 * Stream helpers.
 */
public class Streams {

  /**
   * Reads a stream to its end, and closes it.
   */
  public static byte[] read(InputStream in) throws IOException {
    try {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      copy(in, out);
      return out.toByteArray();
    }
    finally {
      in.close();
    }
  }

  /**
   * Reads a stream to its end as characters of an encoding, and closes it.
   */
  public static char[] readChars(InputStream in, String encoding)
      throws UnsupportedEncodingException, IOException {
    try {
      Reader reader = new InputStreamReader(in, encoding);
      CharArrayWriter out = new CharArrayWriter();
      char[] buffer = new char[8192];
      for (int n = reader.read(buffer); n >= 0; n = reader.read(buffer))
        out.write(buffer, 0, n);
      return out.toCharArray();
    }
    finally {
      in.close();
    }
  }

  /**
   * Copies a stream to its end into another.  Neither is closed.
   */
  public static void copy(InputStream in, OutputStream out) throws IOException {
    byte[] buffer = new byte[8192];
    for (int n = in.read(buffer); n >= 0; n = in.read(buffer))
      out.write(buffer, 0, n);
  }

  private Streams() {
  }
}
