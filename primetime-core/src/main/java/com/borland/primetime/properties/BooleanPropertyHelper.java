package com.borland.primetime.properties;

public class BooleanPropertyHelper
{

  /**
   * Validates the <code>String</code> argument as a true or false value. A
   * value of <code>null</code> is valid.
   *
   * @param value the value to be tested
   * @exception IllegalArgumentException if the <code>String</code> is not
   *            a true or false value
   */
  public static void validateValue(String value)
  {
    // A null value passes as unset. Any other value must equal "1" or "0" exactly, so "true" or "
    // 1" is rejected.
    if ((value != null)
        && !getTrueValue().equals(value)
        && !getFalseValue().equals(value))
    {
      throw new IllegalArgumentException(Res.invalidBooleanValue);
    }
  }

  /**
   * Returns the String argument as a boolean.
   *
   * @param value the value to be tested
   * @return <code>true</code> if the <code>String</code> is the
   *         TRUE value. Anything else is <code>false</code>.
   */
  public static boolean getBooleanValue(String value)
  {
    // Any value other than the true string reads as false, including null and unknown text.
    return (getTrueValue().equals(value));
  }

  /**
   * Returns the boolean value in a <code>String</code> format.
   *
   * @param flag the boolean value
   * @return <code>getTrueValue()</code> if the boolean is
   *     <code>true</code>; otherwise <code>getFalseValue()</code>
   */
  public static String getValue(boolean flag)
  {
    return flag ? getTrueValue() : getFalseValue();
  }

  /**
   * Returns the default false value in a <code>String</code> format.
   *
   * @return the FALSE value
   */
  public static String getFalseValue()
  {
    return falseString;
  }

  /**
   * Returns the default true value in a <code>String</code> format.
   *
   * @return the TRUE value
   */
  public static String getTrueValue()
  {
    return trueString;
  }

  /**
   * Returns the default boolean value, which is <code>false</code>.
   *
   * @return the default boolean value
   */
  public static boolean getDefaultBooleanValue()
  {
    // null never equals the true string, so this is always false.
    return BooleanPropertyHelper.getBooleanValue(null);
  }

  /**
   * These are the same strings as GlobalBooleanProperty.TRUE and FALSE, so values stored through
   * either class read the same.
   */
  private static final String trueString = "1";
  private static final String falseString = "0";
}
