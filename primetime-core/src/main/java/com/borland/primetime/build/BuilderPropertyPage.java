/*
 * Projects page that looks up its help topic through the factory's builder each time it is asked,
 * rather than storing the topic at construction.
 */
package com.borland.primetime.build;

import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.node.ProjectGroup;
import com.borland.primetime.wizard.projectgroup.ProjectsPage;

class BuilderPropertyPage
    extends ProjectsPage {
  private final GroupPropertyPageFactory builder;

  public HelpTopic getHelpTopic() {
    return this.builder.getBuilder().getPropertyPageHelpTopic();
  }

  BuilderPropertyPage(GroupPropertyPageFactory builder, ProjectGroup projectGroup) {
    super(projectGroup);
    this.builder = builder;
  }
}
