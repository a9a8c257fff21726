package com.borland.primetime.properties;

/**
 * A group of properties registered with the PropertyManager.  It provides
 * the property page for the objects it knows.
 *
 * @see PropertyManager#registerPropertyGroup
 */
public interface PropertyGroup {
  /**
   * Called once the settings have been read, to set up the group's
   * properties.
   */
  public void initializeProperties();

  /**
   * Returns the factory of the page that edits the properties of the
   * target, or null if the group has no page for it.  The target is null
   * for the IDE options.
   */
  public PropertyPageFactory getPageFactory(Object target);
}
