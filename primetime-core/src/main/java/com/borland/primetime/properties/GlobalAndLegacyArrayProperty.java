package com.borland.primetime.properties;

/**
 * A global array property that saves its setting both in its own location
 * and in a legacy location, and reads from the legacy location when its own
 * has no values.
 *
 * @see com.borland.primetime.properties.GlobalArrayProperty
 */
public class GlobalAndLegacyArrayProperty extends GlobalArrayProperty
{


  /**
   * Sets the string values of the properties that have been defined to this value.
   * This method will do so in the current property location and in
   * the legacy location.
   *
   * @param values the values to be set
   * @return <code>true</code> a value has been set
   * @see GlobalArrayProperty#setValues
   */
  public boolean setValues(String[] values)
  {
    // The result reports only the write to this property's own store. The legacy write's result is
    // ignored.
    boolean val = super.setValues(values);
    if (legacyProperty != null)
      legacyProperty.setValues(values);
    return val;
  }

  /**
   * Retrieves the values from this property.  The values will be retrieved from
   * the new store or its legacy location, if a new store doesn't exist.
   *
   * @return the values returned
   * @see GlobalArrayProperty#getValues
   */
  public String[] getValues()
  {
    String[] vals = super.getValues();
    // An empty array counts as no values. Legacy values are returned until this store holds at
    // least one value.
    if ((vals == null || vals.length == 0) && legacyProperty != null)
      vals = legacyProperty.getValues();
    return vals;
  }


  /**
   * Create the property with following initial values.  Takes an extra parameter
   * of the legacy property to save property info into.
   *
   * @param objectClass the class which represents the object
   * @param name        the user visible name of the property
   */
  public GlobalAndLegacyArrayProperty(String objectClass, String name, GlobalArrayProperty legacyProperty)
  {
    super(objectClass, name);
    // legacyProperty may be null, and then this acts as a plain GlobalArrayProperty.
    this.legacyProperty = legacyProperty;
  }

  private GlobalArrayProperty legacyProperty;
}
