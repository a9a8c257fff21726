package com.borland.primetime.properties;

/**
 * A global property holding a float.
 */
public class GlobalFloatProperty extends GlobalProperty
{
  public GlobalFloatProperty(String objectClass, String name)
  {
    super(objectClass, name);
  }

  public GlobalFloatProperty(String objectClass, String name, float defaultValue)
  {
    super(objectClass, name, FloatPropertyHelper.getValue(defaultValue));
  }

  /**
   * Get the float value of this property.
   *
   * @return the value, the default value if none is set, or 0 if none
   */
  public float getFloat()
  {
    String value = getValue();
    return value == null ? FloatPropertyHelper.getDefaultFloatValue() : FloatPropertyHelper.getFloatValue(value);
  }

  /**
   * Set the float value of this property.
   *
   * @return <code>true</code> a value has been set
   */
  public boolean setFloat(float value)
  {
    return setValue(FloatPropertyHelper.getValue(value));
  }
}
