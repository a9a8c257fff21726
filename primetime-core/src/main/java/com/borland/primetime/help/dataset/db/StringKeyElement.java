/*
 * Orders string key elements by String.compareTo and stores each as its char count followed by two
 * bytes per char.
 */
package com.borland.primetime.help.dataset.db;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A string element, ordered by char values.
 */
public class StringKeyElement extends KeyElement {

  int compare(Object a, Object b) {
    return ((String)a).compareTo((String)b);
  }

  Object getDefault() {
    // Unset elements hold the empty string, which sorts before any other string.
    return "";
  }

  void write(DataOutput out, Object value) throws IOException {
    String s = (String)value;
    out.writeInt(s.length());
    out.writeChars(s);
  }

  Object read(DataInput in) throws IOException {
    // The leading int gives how many chars follow, each read back as two bytes, matching write.
    char[] chars = new char[in.readInt()];
    for (int i = 0; i < chars.length; i++) {
      chars[i] = in.readChar();
    }
    return new String(chars);
  }
}
