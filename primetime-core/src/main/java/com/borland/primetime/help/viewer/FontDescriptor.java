/*
 * Converts between Font objects and strings of the form name-style-size such as "Dialog-plain-12".
 * Parts missing from the string come from an override font, or from Dialog, plain, 12 when there
 * is none.
 */
package com.borland.primetime.help.viewer;

import java.awt.Font;

/**
 * Utility class for helping with textual representations of font descriptors such
 * as "Dialog-plain-12"
 */

public class FontDescriptor {
  private Font font;

  public FontDescriptor(String fontString, Font overrideValues) {
    font = parse(fontString, overrideValues);
  }

  public FontDescriptor(String fontString) {
    font = parse(fontString, null);
  }

  public FontDescriptor(Font font) {
    this.font = font;
  }

  /**
   * "Serif-bold-14" yields name Serif, s "bold-14", style BOLD, then s "14" and size 14. A string
   * with no dash at all, such as "Serif", returns the defaults untouched.
   */
  public static Font parse(String fontString, Font overrideValues) {
    if ((fontString == null) || (fontString.length() == 0))
      return overrideValues;
    else {
      String name;
      int style;
      int size;

      if (overrideValues != null) {
        name = overrideValues.getName();
        style = overrideValues.getStyle();
        size = overrideValues.getSize();
      }
      else {
        name = "Dialog";
        style = Font.PLAIN;
        size = 12;
      }

      int n = fontString.indexOf('-');

      if (n >= 0) {
        // A leading dash, as in "-bold-10", keeps the default name.
        if (n > 0)
          name = fontString.substring(0, n);

        String s = fontString.substring(n + 1).toLowerCase();

        if ((n = s.indexOf('-')) >= 0) {
          // Only plain, bold, italic and bolditalic are recognised. Any other word leaves the style
          // unchanged.
          if (s.startsWith("bold-"))
            style = Font.BOLD;
          else
          if (s.startsWith("italic-"))
            style = Font.ITALIC;
          else
          if (s.startsWith("bolditalic-"))
            style = Font.BOLD + Font.ITALIC;
          else
          if (s.startsWith("plain-"))
            style = Font.PLAIN;

          s = s.substring(n + 1);
        }

        // An unparsable size is ignored silently and the default size stays.
        try {
          size = Integer.valueOf(s).intValue();
        }
        catch (NumberFormatException e) {}
      }

      return new Font(name, style, size);
    }
  }

  public static Font parse(String fontString) {
    return parse(fontString, null);
  }

  public Font toFont() {
    return font;
  }

  public String toString() {
    String s;

    if (font.isBold())
      s = font.isItalic() ? "bolditalic" : "bold";
    else
      s = font.isItalic() ? "italic" : "plain";

    // The family is written rather than the name, and parse later treats that family as the name.
    return String.valueOf(new StringBuffer(String.valueOf(font.getFamily())).append("-").append(s).append("-").append(font.getSize()));
  }
}
