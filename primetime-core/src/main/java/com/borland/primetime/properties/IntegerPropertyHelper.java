package com.borland.primetime.properties;

public class IntegerPropertyHelper
{

  /**
   * Returns the String argument as an int.
   *
   * @param value the value to be tested
   * @return an integer
   * @exception NumberFormatException if the value is not possible to parse
   */
  public static int getIntValue(String value)
  {
    // This throws NumberFormatException for null, "1.5" or " 7". Unlike FloatPropertyHelper it has
    // no fallback to the default.
    return Integer.valueOf(value);
  }

  /**
   * Returns the int value in a <code>String</code> format.
   *
   * @param value the int value
   * @return a string value
   */
  public static String getValue(int value)
  {
    return String.valueOf(value);
  }

  /**
   * Returns the default int value (which is 0).
   *
   * @return the default int value
   */
  public static int getDefaultIntValue()
  {
    return 0;
  }
}
