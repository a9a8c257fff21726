package com.borland.primetime.properties;

import java.util.Map;

/**
 * The class that defines a User-definable per-instance global boolean
 * Property.
 *
 */
public class MapBooleanProperty
        extends MapProperty
{
  public static final String TRUE = "1";
  public static final String FALSE = "0";

  /**
   * Get the boolean value for this property.
   *
   * @param base the map to be tested
   * @return the boolean value of this property. By default the value is
   *    <code>false</code>
   */
  public boolean getBoolean(Map base)
  {
    String boolVal = getValue(base);
    return TRUE.equals(boolVal);
  }

  /**
   * Sets the string value of this property to this value.
   * <code>IllegalArgumentException</code> is thrown if the
   * provided input does not meet the allowed criteria.
   *
   * @param newValue the value to be set
   * @return <code>true</code> a value has been set
   * @exception IllegalArgumentException if the value set is not TRUE or FALSE.
   * @see com.borland.primetime.properties.MapProperty#setValue
   */
  public boolean setValue(Map base, String newValue)
  {
    // null is allowed and clears the value.
    if (newValue != null)
    {
      if (!TRUE.equals(newValue) && !FALSE.equals(newValue))
        throw new IllegalArgumentException(Res.invalidBooleanValue);
    }
    return super.setValue(base, newValue);
  }

  /**
   * Set the property with this boolean value.
   *
   * @param base the map to save in
   * @param newVal the value to be set
   * @return <code>true</code> a value has been set
   * @see com.borland.primetime.properties.MapProperty#setValue
   */
  public boolean setBoolean(Map base, boolean newVal)
  {
    // This goes through the overridable setValue, so subclass overrides, such as the legacy write
    // in MapAndLegacyBooleanProperty, also run.
    return setValue(base, newVal ? TRUE : FALSE);
  }

  /**
   * Create the property with following initial values.
   *
   * @param objectClass the class which represents the object
   * @param name        the user visible name of the property
   * @param defaultVal  the default value of this property
   */
  public MapBooleanProperty(String objectClass, String name, boolean defaultVal)
  {
    super(objectClass, name, defaultVal ? TRUE : FALSE);
  }

  /**
   * Create the property with following initial values.  This property
   * has no default string value, so its boolean value is false until set.
   *
   * @param objectClass the class which represents the object
   * @param name        the user visible name of the property
   */
  public MapBooleanProperty(String objectClass, String name)
  {
    // With no default string, getBoolean is false until a value is set.
    super(objectClass, name);
  }
}
