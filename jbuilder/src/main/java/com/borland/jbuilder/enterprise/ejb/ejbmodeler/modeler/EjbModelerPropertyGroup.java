package com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler;

import com.borland.primetime.properties.GlobalBooleanProperty;
import com.borland.primetime.properties.PropertyGroup;
import com.borland.primetime.properties.PropertyPageFactory;

/**
 * The global settings of the EJB designer.
 */
public class EjbModelerPropertyGroup implements PropertyGroup {
  public static final String CATEGORY = "ejbdesigner";

  /**
   * Whether saving a module writes the beans' interfaces anew every time.
   */
  public static final GlobalBooleanProperty GLOBAL_ALWAYS_REGENERATE_INTERFACES =
      new GlobalBooleanProperty(CATEGORY, "alwaysRegenerateInterfaces", false);

  public void initializeProperties() {
  }

  public PropertyPageFactory getPageFactory(Object target) {
    return null;
  }
}
