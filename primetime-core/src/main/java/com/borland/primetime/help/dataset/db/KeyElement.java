package com.borland.primetime.help.dataset.db;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * The type of one element of the keys of a tree. It compares, writes and reads the element
 * values; a key element that was never set holds the type's default value.
 */
public abstract class KeyElement {

  /** Compares two values of this type, in the order the tree keeps its keys. */
  abstract int compare(Object a, Object b);

  /** The value of an element that was not set. */
  abstract Object getDefault();

  abstract void write(DataOutput out, Object value) throws IOException;

  abstract Object read(DataInput in) throws IOException;
}
