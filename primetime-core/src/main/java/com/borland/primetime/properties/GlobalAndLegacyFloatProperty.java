package com.borland.primetime.properties;

/**
 * This class is similar to GlobalAndLegacyIntegerProperty; uses a float.
 *
 */
public class GlobalAndLegacyFloatProperty extends GlobalFloatProperty
{

  /**
   * {@inheritDoc}
   * <p>The new property shall be retrieved first, then the legacy
   * one.
   */
  public float getFloat()
  {
    // This stays 0f when this store is unset and there is no legacy property.
    float val = FloatPropertyHelper.getDefaultFloatValue();
    // super.getValue skips this class's legacy fallback. A null result means this store is unset,
    // because the default is null.
    String strVal = super.getValue();
    if ((strVal == null) && (legacyProperty != null))
      val = legacyProperty.getFloat();
    else if (strVal != null)
      val = FloatPropertyHelper.getFloatValue(strVal);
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
    // The result reports only this store. The legacy property gets the same string, and null
    // clears it there too.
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
  public GlobalAndLegacyFloatProperty(String objectClass, String name,
                                      GlobalFloatProperty legacyProperty)
  {
    super(objectClass, name);
    this.legacyProperty = legacyProperty;
    // With no default, an unset store reads as null, so the legacy lookup happens. Every value set
    // is stored, and none is dropped as equal to a default.
    defaultValue = null;
  }
  private GlobalFloatProperty legacyProperty;
}
