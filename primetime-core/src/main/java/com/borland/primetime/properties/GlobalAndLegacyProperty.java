package com.borland.primetime.properties;

/**
 * A global property that saves its setting both in its own location and in
 * a legacy location, and reads from the legacy location when its own has no
 * value.
 *
 * @see com.borland.primetime.properties.GlobalProperty#getValue
 */
public class GlobalAndLegacyProperty extends GlobalProperty
{

  /**
   * Sets the string values of the properties that have been defined to this value.
   * This method will do so in the current property location and in
   * the legacy location.
   *
   * @param value the value to be set
   * @return <code>true</code> a value has been set
   * @see GlobalProperty#setValue
   */
  public boolean setValue(String value)
  {
    // Both stores get the same value, so a null value clears the entry in each. The result
    // reflects only this store.
    boolean val = super.setValue(value);
    if (legacyProperty != null)
      legacyProperty.setValue(value);
    return val;
  }

  /**
   * Retrieves the value from this property.  The value will be retreived from
   * the new store or its legacy location, if a new store doesn't exist.
   *
   * @return the value found, or null if it hasn't been set yet
   * @see GlobalProperty#getValue
   */
  public String getValue()
  {
    // This property has no default, so null means this store is unset and the legacy value is
    // used.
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
   * @param name the user visible name of the property
   * @param legacyProperty the property where another store to save the
   *     value and where to retrieve one if the current property has no value.
   */
  public GlobalAndLegacyProperty(String objectClass, String name,
                                 GlobalProperty legacyProperty)
  {
    super(objectClass, name);

    // A null legacyProperty makes this behave as a plain GlobalProperty.
    this.legacyProperty = legacyProperty;
  }

  GlobalProperty legacyProperty = null;
}
