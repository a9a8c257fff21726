package com.borland.primetime.properties;

import java.util.Map;

/**
 * A property whose value is kept in a map given by the caller, keyed by
 * the property.
 */
public class MapProperty extends Property
{
  protected String defaultValue;

  public MapProperty(String objectClass, String name)
  {
    this(objectClass, name, null);
  }

  public MapProperty(String objectClass, String name, String defaultValue)
  {
    super(objectClass, name);
    this.defaultValue = defaultValue;
  }

  /**
   * @return the value in the map, or the default value
   */
  public String getValue(Map base)
  {
    String value;
    synchronized (base)
    {
      value = (String) base.get(this);
    }
    return (value == null) ? defaultValue : value;
  }

  /**
   * Sets the value in the map.  Null or the default value removes it.
   *
   * @return <code>true</code> the value has changed
   */
  public boolean setValue(Map base, String newValue)
  {
    if (newValue != null && newValue.equals(defaultValue))
      newValue = null;
    synchronized (base)
    {
      Object oldValue = newValue == null ? base.remove(this) : base.put(this, newValue);
      return (oldValue == null) ? (newValue != null) : !oldValue.equals(newValue);
    }
  }
}
