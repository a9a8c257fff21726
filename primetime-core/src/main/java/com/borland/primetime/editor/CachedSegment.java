/*
 * Segment subclass whose only constructor is private.
 */
package com.borland.primetime.editor;

import javax.swing.text.Segment;

class CachedSegment
    extends Segment
{
  private CachedSegment()
  {
  }
}
