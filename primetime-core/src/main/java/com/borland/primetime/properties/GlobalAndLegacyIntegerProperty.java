package com.borland.primetime.properties;

/**
 * A class that supports a global property, and its legacy.  Its value is saved
 * in the old and the new way, and it can be read from either location.
 */
public class GlobalAndLegacyIntegerProperty extends GlobalIntegerProperty
{

  /**
   * {@inheritDoc}
   * <p>The new property shall be retrieved first, then the legacy
   * one.
   *
   * @return the value.
   */
  public int getInteger()
  {
    // This stays 0 when this store is unset and there is no legacy property.
    int val = IntegerPropertyHelper.getDefaultIntValue();
    // Stored text that is not a whole number makes getInteger throw NumberFormatException. It does
    // not fall back to the legacy value or to 0.
    String strVal = super.getValue();
    if ((strVal == null) && (legacyProperty != null))
      val = legacyProperty.getInteger();
    else if (strVal != null)
      val = IntegerPropertyHelper.getIntValue(strVal);
    return val;
  }

  /**
   * Sets the string value of this property to this value.
   * This method will do so in the current property location and in
   * the legacy location.
   *
   * @param value the value to be set
   * @return <code>true</code> a value has been set
   * @see GlobalProperty#setValue
   */
  public boolean setValue(String value)
  {
    // The result reports only this store. The legacy property receives the same string, and null
    // clears it there too.
    boolean val = super.setValue(value);
    if (legacyProperty != null)
      legacyProperty.setValue(value);
    return val;
  }

  /**
   * As part of the getValue call, if a new value could not be found, try the
   * legacy location.  This method gets the value from the property value store or its
   * legacy location.
   *
   * @return The value found, or null if a value could not be found.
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
   * of the legacy property to save property info into, and to get value from
   * if the new value cannot be found.
   *
   * @param objectClass the class which represents the object
   * @param name the user visible name of the property
   * @param legacyProperty the legacy property who contains this value.
   */
  public GlobalAndLegacyIntegerProperty(String objectClass, String name,
                                        GlobalIntegerProperty legacyProperty)
  {
    super(objectClass, name);
    this.legacyProperty = legacyProperty;
    // With no default, an unset store reads as null, which is what sends reads to the legacy
    // property.
    defaultValue = null;
  }
  private GlobalIntegerProperty legacyProperty;
}
