/*
 * Creates the build property page for a project group and exposes the builder that made this
 * factory.
 */
package com.borland.primetime.build;

import com.borland.primetime.node.ProjectGroup;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;

class GroupPropertyPageFactory extends PropertyPageFactory {
  private final AbstractProjectGroupBuilder builder;
  private final Object group;

  public PropertyPage createPropertyPage() {
    // The stored group is cast to ProjectGroup; AbstractProjectGroupBuilder creates this factory
    // only for ProjectGroup nodes.
    return new BuilderPropertyPage(this, (ProjectGroup) group);
  }

  AbstractProjectGroupBuilder getBuilder() {
    return builder;
  }

  GroupPropertyPageFactory(AbstractProjectGroupBuilder builder, Object group, String displayName) {
    super(displayName);
    this.builder = builder;
    this.group = group;
  }

}
