/*
 * Keeps an array property in a map and copies each write to an optional legacy map property. It
 * reads the legacy values only when this property's own lookup gives null.
 */
package com.borland.primetime.properties;

import java.util.Map;

public class MapAndLegacyArrayProperty extends MapArrayProperty
{
  MapArrayProperty legacyProperty = null;

  public String[] getValues(Map map)
  {
    String[] vals = super.getValues(map);
    // Only null triggers the fallback; an empty array from this property is returned as it is.
    if (vals == null && legacyProperty != null)
      vals = legacyProperty.getValues(map);
    return vals;
  }

  public boolean setValues(Map map, String[] values)
  {
    boolean val = super.setValues(map, values);
    if (legacyProperty != null)
      legacyProperty.setValues(map, values);
    return val;
  }

  public MapAndLegacyArrayProperty(String objectClass, String name,
                                   MapArrayProperty legacyProperty)
  {
    super(objectClass, name);
    this.legacyProperty = legacyProperty;
  }
}
