/*
 * Registers a property group that offers a runtime page for projects. getPageFactory returns a
 * ProjectPageFactory for a Project and null for any other object, and initOpenTool registers one
 * instance with PropertyManager.
 */
package com.borland.primetime.runtime;

import com.borland.primetime.node.Project;
import com.borland.primetime.properties.PropertyGroup;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.properties.PropertyPageFactory;

public class RuntimePropertyGroup implements PropertyGroup {
  public RuntimePropertyGroup() {
  }

  public void initializeProperties() {
  }

  public PropertyPageFactory getPageFactory(Object obj) {
    PropertyPageFactory factory = null;
    if (obj instanceof Project) {
      Project project = (Project) obj;
      factory = new ProjectPageFactory(project, PAGE_NAME);
    }
    return factory;
  }

  public static void initOpenTool(byte major, byte minor) {
    PropertyManager.registerPropertyGroup(new RuntimePropertyGroup());
  }
  
  public static final String PAGE_NAME = Res.runText;
}
