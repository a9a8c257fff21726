package com.borland.primetime.editor;

import java.awt.Color;
import java.awt.Font;

class BrushAttributes {

  BrushAttributes(LinePainter painter) {
  }

  Font font;
  Color background;
  Color foreground;
  boolean underline;
  boolean nonSpecial;

  /**
   * Background and underline must always match; font and foreground must match only when both
   * sides are non-special.
   */
  public boolean canMerge(BrushAttributes nextAtts) {
    boolean merge = background.equals(nextAtts.background)
        && underline == nextAtts.underline;
    if (merge) {
      if(nonSpecial && nextAtts.nonSpecial) {
        /*Font and foreground only have to match when both
          use non-special styles*/
        merge &= font.equals(nextAtts.font)
          && foreground.equals(nextAtts.foreground);
      }
    }
    return merge;
  }
  public void merge(BrushAttributes nextAtts) {
    // A run that is already non-special keeps its own font and foreground.
    if(!nonSpecial && nextAtts.nonSpecial) {
      /*A special style takes over the font and foreground
        of a following non-special one
      */
      nonSpecial = nextAtts.nonSpecial;
      font = nextAtts.font;
      foreground = nextAtts.foreground;
    }
  }
}
