package com.borland.primetime.util;

/**
 * Character helpers for building strings.
 */
public class FastStringBuffer {
  private static final char[] HEX = "0123456789abcdef".toCharArray();

  /**
   * Returns the Java source escape of a character, for example "\\u00e9".
   */
  public static String charToUnicodeEscape(char ch) {
    return new String(new char[] {'\\', 'u', HEX[(ch >> 12) & 0xf], HEX[(ch >> 8) & 0xf],
                                  HEX[(ch >> 4) & 0xf], HEX[ch & 0xf]});
  }

  private FastStringBuffer() {
  }
}
