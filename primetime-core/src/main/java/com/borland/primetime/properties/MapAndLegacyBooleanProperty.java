/*
 * Stores a boolean property in a map and copies each write to an optional legacy boolean property.
 * Reads fall back to the legacy value, then to the superclass value, when the map holds nothing
 * under this property.
 */
package com.borland.primetime.properties;

import java.util.Map;

public class MapAndLegacyBooleanProperty extends MapBooleanProperty
{
  MapBooleanProperty legacyProperty;

  public boolean getBoolean(Map map)
  {
    boolean val = BooleanPropertyHelper.getDefaultBooleanValue();
    // getValue resolves to this class's override, so strVal already reflects this entry, then the
    // legacy value, then super.getValue; the legacy getBoolean branch runs only when all three
    // give null.
    String strVal = getValue(map);
    if ((strVal == null) && (legacyProperty != null))
      val = legacyProperty.getBoolean(map);
    else if (strVal != null)
      val = BooleanPropertyHelper.getBooleanValue(strVal);
    return val;
  }

  public String getValue(Map base)
  {
    // A value stored under this property comes first, then the legacy property, then the default.
    String val = (String) base.get(this);
    if ((val == null) && (legacyProperty != null))
      val = legacyProperty.getValue(base);
    return (val == null) ? super.getValue(base) : val;
  }

  public boolean setValue(Map map, String value)
  {
    // The superclass throws IllegalArgumentException for anything but "1", "0" or null, so invalid
    // input never reaches the legacy store.
    boolean val = super.setValue(map, value);
    if (legacyProperty != null)
      legacyProperty.setValue(map, value);
    return val;
  }

  public MapAndLegacyBooleanProperty(String objectClass, String name,
                                     boolean defaultVal,
                                     MapBooleanProperty legacyProperty)
  {
    super(objectClass, name, defaultVal);
    this.legacyProperty = legacyProperty;
  }
}
