/*
 * Orders long key elements as unsigned values and stores each one as eight bytes.
 */
package com.borland.primetime.help.dataset.db;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A long element, ordered as unsigned like {@link IntKeyElement}.
 */
public class LongKeyElement extends KeyElement {

  int compare(Object a, Object b) {
    // Flipping the sign bit maps unsigned order onto signed order: -1 becomes the largest value,
    // so it sorts after 0 and after every positive value.
    long x = ((Number)a).longValue() ^ 0x8000000000000000L;
    long y = ((Number)b).longValue() ^ 0x8000000000000000L;
    return x < y ? -1 : (x == y ? 0 : 1);
  }

  Object getDefault() {
    return new Long(0);
  }

  void write(DataOutput out, Object value) throws IOException {
    out.writeLong(((Number)value).longValue());
  }

  Object read(DataInput in) throws IOException {
    return new Long(in.readLong());
  }
}
