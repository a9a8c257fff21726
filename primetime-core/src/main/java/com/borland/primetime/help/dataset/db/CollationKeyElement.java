/*
 * Orders byte array key elements byte by byte as values 0 to 255, and stores each as its length
 * followed by its bytes.
 */
package com.borland.primetime.help.dataset.db;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A byte array element, such as the bytes of a java.text.CollationKey, ordered as unsigned bytes.
 */
public class CollationKeyElement extends KeyElement {

  int compare(Object a, Object b) {
    byte[] x = (byte[])a;
    byte[] y = (byte[])b;
    int n = Math.min(x.length, y.length);
    for (int i = 0; i < n; i++) {
      // Masking with 0xff makes bytes above 127 compare high: 0x80 against 0x7f gives 128 - 127 =
      // 1.
      int c = (x[i] & 0xff) - (y[i] & 0xff);
      if (c != 0) {
        return c;
      }
    }
    // When one array is a prefix of the other, the shorter sorts first, so the empty default sorts
    // before all.
    return x.length - y.length;
  }

  Object getDefault() {
    return new byte[0];
  }

  void write(DataOutput out, Object value) throws IOException {
    byte[] b = (byte[])value;
    out.writeInt(b.length);
    out.write(b);
  }

  Object read(DataInput in) throws IOException {
    byte[] b = new byte[in.readInt()];
    in.readFully(b);
    return b;
  }
}
