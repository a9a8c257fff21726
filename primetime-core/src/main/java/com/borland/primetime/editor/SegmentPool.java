package com.borland.primetime.editor;

import java.util.ArrayList;

import javax.swing.text.Segment;

/**
 * Keeps Segments for reuse while painting, so the views do not make a new one for every line.
 * Each segment taken with getSharedSegment should be given back with releaseSharedSegment.
 */
public class SegmentPool {
  private static final ArrayList pool = new ArrayList();

  public static synchronized Segment getSharedSegment() {
    int size = pool.size();
    if (size > 0) {
      return (Segment) pool.remove(size - 1);
    }
    return new Segment();
  }

  public static synchronized void releaseSharedSegment(Segment segment) {
    segment.array = null;
    segment.offset = 0;
    segment.count = 0;
    pool.add(segment);
  }
}
