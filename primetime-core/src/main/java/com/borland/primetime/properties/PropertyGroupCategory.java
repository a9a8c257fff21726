package com.borland.primetime.properties;

/**
 * A property group that names the category of its properties.
 *
 * @see PropertyManager#getCategories
 */
public interface PropertyGroupCategory {
  /**
   * @return the category name, or null
   */
  public String getCategory();
}
