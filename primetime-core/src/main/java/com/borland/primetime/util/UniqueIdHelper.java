package com.borland.primetime.util;

/**
 * Makes unique Ids as strings written with a chosen set of characters.
 */
public class UniqueIdHelper {
  /** Every printable ASCII character but the space. */
  public static final String ENCODE_CHARS_ASCII_PRINTABLE;

  static {
    StringBuffer chars = new StringBuffer();
    for (char ch = '!'; ch <= '~'; ++ch)
      chars.append(ch);
    ENCODE_CHARS_ASCII_PRINTABLE = chars.toString();
  }

  /**
   * @return a new LocalUniqueId written with the given characters
   */
  public static String generateLocalUniqueId(String encodeChars) {
    LocalUniqueId id = new LocalUniqueId();
    id.encodeChars = encodeChars;
    return id.toString();
  }

  /**
   * @return a new GlobalUniqueId written with the given characters
   */
  public static String generateGlobalUniqueId(String encodeChars) {
    LocalUniqueId id = new GlobalUniqueId();
    id.encodeChars = encodeChars;
    return id.toString();
  }

  private UniqueIdHelper() {
  }
}
