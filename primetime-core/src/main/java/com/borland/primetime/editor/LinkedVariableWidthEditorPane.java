package com.borland.primetime.editor;

import java.awt.Font;
import java.awt.FontMetrics;

/**
 *
 * An EditorPane that provides basic editing features to variable-width-font code.</p>
 */
public class LinkedVariableWidthEditorPane
        extends LinkedEditorPane {


  /**
   * <p>Used to cache the values of getFontMetrics on the inheriting component</p>
   */
  protected FontMetrics[] fontMetrics;

  /**
   * <p>Get the font metrics for the current font.</p>
   *
   * @param type one of Font.PLAIN, etc.
   * @return a FontMetrics for the current font type,
   *         or null if no fonts have been set
   */
  public FontMetrics getFontMetrics(
          int type) {
    // Null until setFont receives a non-null font. type indexes the cache, so it must be
    // Font.PLAIN, BOLD, ITALIC or BOLD + ITALIC.
    if (fontMetrics != null) {
      return fontMetrics[type];
    }
    else {
      return null;
    }
  }

  /**
   * <p>Set a certain font on the component, and collect and cache the font metrics.</p>
   *
   * @param font the font to be used by the component
   */
  public void setFont(Font font) {
    super.setFont(font);

    // A null font keeps the previously cached metrics.
    if (font != null) {
      if (fontMetrics == null) {
        // Four slots: PLAIN, BOLD and ITALIC are 0, 1 and 2, so BOLD + ITALIC is 3.
        fontMetrics = new FontMetrics[4];
      }
      FontMetrics fm;
      fm = getFontMetrics(font);
      fontMetrics[Font.PLAIN] = fm;
      fm = getFontMetrics(font.deriveFont(Font.BOLD));
      fontMetrics[Font.BOLD] = fm;
      fm = getFontMetrics(font.deriveFont(Font.ITALIC));
      fontMetrics[Font.ITALIC] = fm;
      fm = getFontMetrics(font.deriveFont(Font.BOLD + Font.ITALIC));
      fontMetrics[Font.BOLD + Font.ITALIC] = fm;
    }
  }

}
