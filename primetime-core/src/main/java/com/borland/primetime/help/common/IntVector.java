package com.borland.primetime.help.common;

/**
 * A growing list of ints.
 */
public class IntVector {
  private int[] ints = new int[16];
  private int size;

  public void add(int value) {
    if (size == ints.length) {
      int[] grown = new int[size * 2];
      System.arraycopy(ints, 0, grown, 0, size);
      ints = grown;
    }
    ints[size++] = value;
  }

  /** Returns the ints added, in order. */
  public int[] getInts() {
    int[] result = new int[size];
    System.arraycopy(ints, 0, result, 0, size);
    return result;
  }
}
