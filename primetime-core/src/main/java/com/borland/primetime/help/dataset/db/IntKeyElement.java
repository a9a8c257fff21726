package com.borland.primetime.help.dataset.db;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * An int element. Values are ordered as unsigned, so -1 sorts after every other id: a list of
 * (parent, child) keys ended by (parent, -1) reads in that order.
 */
public class IntKeyElement extends KeyElement {

  int compare(Object a, Object b) {
    int x = ((Number)a).intValue() ^ 0x80000000;
    int y = ((Number)b).intValue() ^ 0x80000000;
    return x < y ? -1 : (x == y ? 0 : 1);
  }

  Object getDefault() {
    return new Integer(0);
  }

  void write(DataOutput out, Object value) throws IOException {
    out.writeInt(((Number)value).intValue());
  }

  Object read(DataInput in) throws IOException {
    return new Integer(in.readInt());
  }
}
