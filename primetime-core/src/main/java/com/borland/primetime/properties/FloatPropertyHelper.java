package com.borland.primetime.properties;

public class FloatPropertyHelper
{

  /**
   * Returns the String argument as a float.
   *
   * @param value the value to be tested
   * @return a float. If the value is not possible to parse then return the
   *     default value equals to 0.0
   */
  public static float getFloatValue(String value)
  {
    float ret;
    try
    {
      // A null value throws NullPointerException, which this catch does not handle.
      ret = Float.parseFloat(value);
    }
    catch (NumberFormatException ex)
    {
      // Unparsable text such as "abc" reads as 0.0f and does not throw.
      ret = getDefaultFloatValue();
    }
    return ret;
  }

  /**
   * Returns the float value in a <code>String</code> format.
   *
   * @param value the float value
   * @return a string value
   */
  public static String getValue(float value)
  {
    return String.valueOf(value);
  }

  /**
   * Returns the default float value (which is 0f).
   *
   * @return the default float value
   */
  public static float getDefaultFloatValue()
  {
    return 0f;
  }
}
