/*
 * A menu action group standing for one project group: its label and icon come from the group's
 * display name and icon, and the group itself is kept in a package-visible field.
 */
package com.borland.primetime.ide;

import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.node.ProjectGroup;

class ActiveProjectGroupAction extends ActionGroup {
  ProjectGroup projectGroup;

  public ActiveProjectGroupAction(ProjectView.OpenProjectsActionGroup _par1, ProjectGroup projectGroup, int index) {
    this.projectGroup = projectGroup;

    setShortText(projectGroup.getDisplayName());
    setSmallIcon(projectGroup.getDisplayIcon());
  }
}
