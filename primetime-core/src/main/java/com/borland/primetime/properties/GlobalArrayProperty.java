package com.borland.primetime.properties;

/**
 * A global property holding a list of strings.  The list is kept as one
 * value, encoded as ArrayValues does.
 */
public class GlobalArrayProperty extends GlobalProperty
{
  public GlobalArrayProperty(String objectClass, String name)
  {
    super(objectClass, name);
  }

  /**
   * Get the values of this property.
   *
   * @return the values, or an empty array if none are set
   */
  public String[] getValues()
  {
    return ArrayValues.decode(getValue());
  }

  /**
   * Set the values of this property.  A null or empty array removes them.
   *
   * @return <code>true</code> the values have changed
   */
  public boolean setValues(String[] values)
  {
    return setValue(ArrayValues.encode(values));
  }
}
