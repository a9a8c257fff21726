package com.borland.primetime.util;

import java.io.Serializable;

/**
 * An Id that is unique within the process: the time it was made, and a
 * count of the Ids made in the same millisecond.
 * To get this Id as a string, call toString().
 */
public class LocalUniqueId implements Serializable {
  private static long lastTime;
  private static int lastCount;

  private long time;
  private int count;
  /** The digits the parts of the Id are written with; hexadecimal unless set. */
  String encodeChars = "0123456789abcdef";

  public LocalUniqueId() {
    synchronized (LocalUniqueId.class) {
      long now = System.currentTimeMillis();
      if (now <= lastTime)
        ++lastCount;
      else {
        lastTime = now;
        lastCount = 0;
      }
      time = lastTime;
      count = lastCount;
    }
  }

  public String toString() {
    return encode((int) (time >>> 32)) + encode((int) time) + encode(count);
  }

  /**
   * Writes an int as unsigned, with as many digits as any int needs.
   */
  protected String encode(int value) {
    int base = encodeChars.length();
    long rest = value & 0xffffffffL;
    StringBuffer digits = new StringBuffer();
    for (long max = 0xffffffffL; max > 0; max /= base) {
      digits.insert(0, encodeChars.charAt((int) (rest % base)));
      rest /= base;
    }
    return digits.toString();
  }
}
