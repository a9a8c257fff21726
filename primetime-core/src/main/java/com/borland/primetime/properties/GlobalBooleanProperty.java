package com.borland.primetime.properties;

/**
 * The class that defines a User-visible global boolean property.
 *
 */
public class GlobalBooleanProperty extends GlobalProperty
{
  public static final String TRUE ="1";
  public static final String FALSE ="0";

  /**
   * Get the default boolean value.  The value is TRUE only if the default
   * property string is "1"; otherwise it is FALSE.
   *
   * @return the default boolean value
   */
  public boolean getDefaultValue()
  {
    // This compares references. The constructor of GlobalProperty interns defaultValue and TRUE is
    // a literal, so a default of "1" matches.
    return (defaultValue == TRUE);
  }

  /**
   * Get the boolean value for this property.
   *
   * @return the boolean value which by default is false
   */
  public boolean getBoolean()
  {
    String boolVal = getValue();
    // Anything but "1", including null, is false.
    return TRUE.equals(boolVal);
  }

  /**
  * Sets the string value of this property to this value
  *
  * @param value the value to be set
  * @return <code>true</code> a value has been set
  * @exception IllegalArgumentException if the property value is not one of the
  *       <code>TRUE</code> or <code>FALSE</code> values
  * @see com.borland.primetime.properties.GlobalProperty#setValue
  */
  public boolean setValue(String value)
  {
    // null is allowed and clears the stored value, so reads fall back to the default.
    if (value != null)
    {
      if (!TRUE.equals(value) && !FALSE.equals(value))
        throw new IllegalArgumentException(Res.invalidBooleanValue);
    }
    return super.setValue(value);
  }

  /**
   * Set the boolean value of this property.
   *
   * @param newVal the value to be set
   * @return <code>true</code> a value has been set
   * @see com.borland.primetime.properties.GlobalProperty#setValue
   */
  public boolean setBoolean(boolean newVal)
  {
    // This calls GlobalProperty.setValue directly, so no subclass override of setValue runs and no
    // validation is needed for these two constants.
    return super.setValue(newVal ? TRUE : FALSE);
  }

  /**
   * Create the property with following initial values.
   *
   * @param objectClass the class which represents the object
   * @param name        the user visible name of the property
   * @param defaultVal  the default value of this property
   */
  public GlobalBooleanProperty(String objectClass, String name, boolean defaultVal)
  {
    // The default is kept as "1" or "0". Setting the same string later removes the stored entry
    // instead of saving it.
    super(objectClass, name, defaultVal ? TRUE : FALSE);
  }

  /**
   * Create the property with following initial values.  It has no default
   * string value, so its boolean value is false until set.
   *
   * @param objectClass the class which represents the object
   * @param name        the user visible name of the property
   */
  public GlobalBooleanProperty(String objectClass, String name)
  {
    super(objectClass, name);
  }
}
