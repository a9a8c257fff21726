package com.borland.primetime.properties;

import com.borland.primetime.util.Strings;

/**
 * How the array properties keep a list of strings in one string value.
 */
class ArrayValues
{
  private static final String[] EMPTY = new String[0];

  /**
   * @return the encoded list, or null for a null or empty array
   */
  static String encode(String[] values)
  {
    return (values == null || values.length == 0) ? null : Strings.encodeArray(values);
  }

  /**
   * @return the list, or an empty array for a null value
   */
  static String[] decode(String value)
  {
    return value == null ? EMPTY : Strings.decodeArray(value);
  }
}
