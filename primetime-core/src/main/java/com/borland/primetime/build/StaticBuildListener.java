/*
 * Build and project-group listener callbacks whose methods are all empty, so subclasses override
 * only the events they need.
 */
package com.borland.primetime.build;

import com.borland.primetime.node.ProjectGroup;

public abstract class StaticBuildListener {
  public void buildStart(BuildProcess bp)
  {
  }
  public void buildFinish(BuildProcess bp)
  {
  }
  public void projectGroupBuildStart(ProjectGroup projectGroup)
  {
  }
  public void projectGroupBuildFinish(ProjectGroup projectGroup)
  {
  }
}
