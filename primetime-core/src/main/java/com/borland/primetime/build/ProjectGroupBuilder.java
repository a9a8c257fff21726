package com.borland.primetime.build;

import com.borland.primetime.help.HelpTopic;

/**
 * The project group builder: its page in a group's properties sets the order in which the group's
 * build actions make, rebuild and clean the projects.
 */
public class ProjectGroupBuilder extends AbstractProjectGroupBuilder {
  protected HelpTopic getPropertyPageHelpTopic() {
    return null;
  }

  public static void initOpenTool(byte major, byte minor) {
    BuilderManager.registerBuilder(new ProjectGroupBuilder());
  }
}
