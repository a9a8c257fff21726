package com.borland.primetime.properties;

import java.util.Map;

/**
 * A map property holding a list of strings, kept as one value.
 */
public class MapArrayProperty extends MapProperty
{
  public MapArrayProperty(String objectClass, String name)
  {
    super(objectClass, name);
  }

  /**
   * @return the values, or null if none are set
   */
  public String[] getValues(Map base)
  {
    String value = getValue(base);
    return value == null ? null : ArrayValues.decode(value);
  }

  /**
   * A null or empty array removes the values.
   */
  public boolean setValues(Map base, String[] values)
  {
    return setValue(base, ArrayValues.encode(values));
  }
}
