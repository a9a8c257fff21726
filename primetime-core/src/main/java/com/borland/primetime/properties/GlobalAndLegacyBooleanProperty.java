package com.borland.primetime.properties;

/**
 * A global boolean property that saves its setting both in its own location
 * and in a legacy location, and reads from the legacy location when its own
 * has no value.
 *
 * @see com.borland.primetime.properties.GlobalProperty#getValue
 */
public class GlobalAndLegacyBooleanProperty extends GlobalBooleanProperty
{


  /**
   * Get the boolean value for this property which may, at this time, be the value
   * of the legacy property.
   *
   * @return the boolean value found
   */
  public boolean getBoolean()
  {
    // This stays false when this store is unset and there is no legacy property.
    boolean val = BooleanPropertyHelper.getDefaultBooleanValue();
    // super.getValue skips this class's own legacy fallback. Because the default is null, a null
    // result means this store is unset.
    String strVal = super.getValue();
    if ((strVal == null) && (legacyProperty != null))
      val = legacyProperty.getBoolean();
    else if (strVal != null)
      val = BooleanPropertyHelper.getBooleanValue(strVal);
    return val;
  }

  /**
   * Sets the string values of the properties that have been defined to this value.
   * This method will do so in the current property location and in
   * the legacy location.
   *
   * @param value the new value
   * @return <code>true</code> a value has been set
   * @see GlobalProperty#setValue
   */
  public boolean setValue(String value)
  {
    // super.setValue validates first, so anything but "1", "0" or null throws before either store
    // is written.
    boolean val = super.setValue(value);
    if (legacyProperty != null)
      legacyProperty.setValue(value);
    return val;
  }

  /**
   * Retrieves the value from this property.  The value will be retreived from
   * the new store or its legacy location, if a new store doesn't exist.
   *
   * @return the value
   * @see GlobalProperty#getValue
   */
  public String getValue()
  {
    String val = super.getValue();
    if ((val == null) && (legacyProperty != null))
      val = legacyProperty.getValue();
    return val;
  }

  /**
   * Create the property with following initial values.  Takes an extra parameter
   * of the legacy property to save property info into.
   *
   * @param objectClass the class which represents the object
   * @param name        the user visible name of the property
   */
  public GlobalAndLegacyBooleanProperty(String objectClass, String name,
                                        GlobalBooleanProperty legacyProperty)
  {
    super(objectClass, name);
    this.legacyProperty = legacyProperty;
    // With no default, an unset store reads as null, which triggers the legacy lookup. It also
    // means "0" is stored explicitly, not dropped as equal to a default.
    defaultValue = null;
  }

  GlobalBooleanProperty legacyProperty = null;
}
