package com.borland.primetime.teamdev.vcs;

import com.borland.primetime.node.Project;
import com.borland.primetime.properties.PropertyGroup;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;

/**
 * Adds the "Team" page to the properties of a project: the settings page of
 * the version control system active for the project.
 */
public class TeamPropertyGroup implements PropertyGroup {

  public void initializeProperties() {
  }

  /**
   * Offers the page for a project while a version control system is active.
   */
  public PropertyPageFactory getPageFactory(Object target) {
    if (!(target instanceof Project) || VCSUtils.getActiveVCS() == null) {
      return null;
    }
    final Project project = (Project) target;
    return new PropertyPageFactory(Res.teamLabel) {
      public PropertyPage createPropertyPage() {
        return VCSUtils.getActiveVCS().getProjectConfigPageNew(project);
      }
    };
  }
}
