package com.borland.primetime.util;

import java.text.MessageFormat;
import java.util.ArrayList;

/**
 * String helpers: message formatting, escaping of strings for the
 * settings files, and trimming.
 */
public class Strings {

  /**
   * Escapes chosen characters with an escape character, and reverses it.
   * The escapes string holds pairs: the character to escape, then the
   * letter written after the escape character in its place.  The escape
   * character itself is written doubled.
   * <p>
   * For example, with the escapes "\nn" and the default escape character
   * '\\', a newline is written as "\n" (two characters).
   */
  public static class StringEncoding {
    private String escapes;
    private char escapeChar;

    public StringEncoding(String escapes) {
      this(escapes, '\\');
    }

    public StringEncoding(String escapes, char escapeChar) {
      this.escapes = escapes;
      this.escapeChar = escapeChar;
    }

    /**
     * Returns the string with every listed character and the escape
     * character escaped.
     */
    public String encode(String text) {
      if (text == null)
        return null;
      StringBuffer buffer = null;
      int length = text.length();
      for (int i = 0; i < length; ++i) {
        char ch = text.charAt(i);
        String code = null;
        if (ch == escapeChar)
          code = String.valueOf(escapeChar);
        else {
          for (int j = 0; j + 1 < escapes.length(); j += 2) {
            if (escapes.charAt(j) == ch) {
              code = String.valueOf(escapes.charAt(j + 1));
              break;
            }
          }
        }
        if (code != null) {
          if (buffer == null)
            buffer = new StringBuffer(text.substring(0, i));
          buffer.append(escapeChar);
          buffer.append(code);
        }
        else if (buffer != null)
          buffer.append(ch);
      }
      return buffer == null ? text : buffer.toString();
    }

    /**
     * Reverses encode.  An escape character followed by an unknown letter
     * stands for that letter.
     */
    public String decode(String text) {
      if (text == null || text.indexOf(escapeChar) < 0)
        return text;
      StringBuffer buffer = new StringBuffer(text.length());
      int length = text.length();
      for (int i = 0; i < length; ++i) {
        char ch = text.charAt(i);
        if (ch == escapeChar && i + 1 < length) {
          char code = text.charAt(++i);
          ch = code;
          for (int j = 0; j + 1 < escapes.length(); j += 2) {
            if (escapes.charAt(j + 1) == code) {
              ch = escapes.charAt(j);
              break;
            }
          }
        }
        buffer.append(ch);
      }
      return buffer.toString();
    }
  }

  /**
   * The encoding of single values: control characters as in Java source.
   */
  private static final StringEncoding VALUE_ENCODING =
      new StringEncoding("\rr\nn\bb\tt\ff");

  /**
   * The encoding of array elements: as values, with the separator ','
   * escaped as well.
   */
  private static final StringEncoding ARRAY_ENCODING =
      new StringEncoding("\rr\nn\bb\tt\ff,c");

  /**
   * Formats a message pattern as java.text.MessageFormat does.
   */
  public static String format(String pattern, Object[] args) {
    return MessageFormat.format(pattern, args);
  }

  public static String format(String pattern, Object arg0) {
    return format(pattern, new Object[] {arg0});
  }

  public static String format(String pattern, Object arg0, Object arg1) {
    return format(pattern, new Object[] {arg0, arg1});
  }

  public static String format(String pattern, Object arg0, Object arg1, Object arg2) {
    return format(pattern, new Object[] {arg0, arg1, arg2});
  }

  public static String format(String pattern, Object arg0, Object arg1, Object arg2,
                              Object arg3) {
    return format(pattern, new Object[] {arg0, arg1, arg2, arg3});
  }

  public static String format(String pattern, Object arg0, Object arg1, Object arg2,
                              Object arg3, Object arg4) {
    return format(pattern, new Object[] {arg0, arg1, arg2, arg3, arg4});
  }

  /**
   * Escapes a value so that it fits on one line of an ISO-8859-1 file:
   * control characters and the backslash are escaped, and characters above
   * 0xff are written as \\uXXXX.
   */
  public static String encode(String text) {
    return unicodeEscape(VALUE_ENCODING.encode(text));
  }

  /**
   * Reverses encode.
   */
  public static String decode(String text) {
    return VALUE_ENCODING.decode(unicodeUnescape(text));
  }

  /**
   * Encodes the strings into one, separated by commas.
   */
  public static String encodeArray(String[] strings) {
    StringBuffer buffer = new StringBuffer();
    for (int i = 0; i < strings.length; ++i) {
      if (i > 0)
        buffer.append(',');
      buffer.append(ARRAY_ENCODING.encode(strings[i]));
    }
    return unicodeEscape(buffer.toString());
  }

  /**
   * Reverses encodeArray.  Returns null for a null string.
   */
  public static String[] decodeArray(String text) {
    if (text == null)
      return null;
    text = unicodeUnescape(text);
    ArrayList list = new ArrayList();
    int start = 0;
    for (int i = 0; i <= text.length(); ++i) {
      if (i == text.length() || text.charAt(i) == ',') {
        list.add(ARRAY_ENCODING.decode(text.substring(start, i)));
        start = i + 1;
      }
      else if (text.charAt(i) == '\\')
        ++i;
    }
    return (String[]) list.toArray(new String[list.size()]);
  }

  /**
   * Removes leading white space.
   */
  public static String ltrim(String text) {
    int start = 0;
    while (start < text.length() && Character.isWhitespace(text.charAt(start)))
      ++start;
    return text.substring(start);
  }

  /**
   * Removes trailing white space.
   */
  public static String rtrim(String text) {
    int end = text.length();
    while (end > 0 && Character.isWhitespace(text.charAt(end - 1)))
      --end;
    return text.substring(0, end);
  }

  // Characters above 0xff become \\uXXXX; a backslash is already doubled.
  private static String unicodeEscape(String text) {
    if (text == null)
      return null;
    StringBuffer buffer = null;
    for (int i = 0; i < text.length(); ++i) {
      char ch = text.charAt(i);
      if (ch > 0xff) {
        if (buffer == null)
          buffer = new StringBuffer(text.substring(0, i));
        buffer.append(FastStringBuffer.charToUnicodeEscape(ch));
      }
      else if (buffer != null)
        buffer.append(ch);
    }
    return buffer == null ? text : buffer.toString();
  }

  // Turns \\uXXXX back into its character, leaving every other escape as it is.
  private static String unicodeUnescape(String text) {
    if (text == null || text.indexOf("\\u") < 0)
      return text;
    StringBuffer buffer = new StringBuffer(text.length());
    for (int i = 0; i < text.length(); ++i) {
      char ch = text.charAt(i);
      if (ch == '\\' && i + 1 < text.length()) {
        char next = text.charAt(i + 1);
        if (next == 'u' && i + 6 <= text.length()) {
          try {
            buffer.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
            i += 5;
            continue;
          }
          catch (NumberFormatException ex) {
          }
        }
        buffer.append(ch).append(next);
        ++i;
      }
      else
        buffer.append(ch);
    }
    return buffer.toString();
  }

  private Strings() {
  }
}
