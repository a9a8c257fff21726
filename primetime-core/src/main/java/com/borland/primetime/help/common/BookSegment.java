package com.borland.primetime.help.common;

/**
 * A segment of the entry bits of a bookset: SEGMENTSIZE ints, 32 entries each, starting at entry
 * offset. It is mapped once its count of entries in the bookset is known.
 */
public class BookSegment {
  public static final int SEGMENTSIZE = 64;

  public int offset;
  public boolean mapped;
  public int mappedCount;

  public int getMappedCount() {
    return mappedCount;
  }
}
