/*
 * Stores a string property in a map and copies each write to an optional legacy map property. A
 * lookup tries this property's entry, then the legacy property, then defaultValue.
 */
package com.borland.primetime.properties;

import java.util.Map;

public class MapAndLegacyProperty extends MapProperty
{
  MapProperty legacyProperty = null;

  public boolean setValue(Map base, String newValue)
  {
    // Only this store's result is returned; the legacy write's result is ignored.
    boolean val = super.setValue(base, newValue);
    if (legacyProperty != null)
      legacyProperty.setValue(base, newValue);
    return val;
  }

  public String getValue(Map base)
  {
    String value;
    // Locks the map so code that synchronizes on the same map cannot change it during the lookup.
    synchronized (base)
    {
      value = (String) base.get(this);
    }
    if (value == null && legacyProperty != null)
      value = legacyProperty.getValue(base);
    if (value == null)
      value = defaultValue;
    return value;
  }

  public MapAndLegacyProperty(String objectClass, String name, MapProperty legacyProperty)
  {
    this(objectClass, name, null, legacyProperty);
  }

  public MapAndLegacyProperty(String objectClass, String name, String defaultValue,
                              MapProperty legacyProperty)
  {
    super(objectClass, name, defaultValue);
    this.legacyProperty = legacyProperty;
  }
}
