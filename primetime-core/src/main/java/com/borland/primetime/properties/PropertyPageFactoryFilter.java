package com.borland.primetime.properties;

import java.util.ArrayList;

/**
 * A property target that chooses which of the pages found for it are shown.
 *
 * @see PropertyManager#getPageFactories
 */
public interface PropertyPageFactoryFilter {
  /**
   * @param factories the sorted list of PropertyPageFactory objects
   * @param target the object whose properties are edited
   * @return the list of PropertyPageFactory objects to show
   */
  public ArrayList filterPropertyPageFactories(ArrayList factories, Object target);
}
