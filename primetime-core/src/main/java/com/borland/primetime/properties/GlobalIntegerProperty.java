package com.borland.primetime.properties;

/**
 * A global property holding an int.
 */
public class GlobalIntegerProperty extends GlobalProperty
{
  public GlobalIntegerProperty(String objectClass, String name)
  {
    super(objectClass, name);
  }

  public GlobalIntegerProperty(String objectClass, String name, int defaultValue)
  {
    super(objectClass, name, IntegerPropertyHelper.getValue(defaultValue));
  }

  /**
   * Get the int value of this property.
   *
   * @return the value, the default value if none is set, or 0 if neither
   *   parses as an int
   */
  public int getInteger()
  {
    String value = getValue();
    try
    {
      if (value != null)
        return IntegerPropertyHelper.getIntValue(value);
    }
    catch (NumberFormatException ex)
    {
      if (defaultValue != null)
        return IntegerPropertyHelper.getIntValue(defaultValue);
    }
    return IntegerPropertyHelper.getDefaultIntValue();
  }

  /**
   * Set the int value of this property.
   *
   * @return <code>true</code> a value has been set
   */
  public boolean setInteger(int value)
  {
    return setValue(IntegerPropertyHelper.getValue(value));
  }
}
