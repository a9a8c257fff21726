/*
 * At open-tool start-up, registers a property group that offers the menu page for project groups
 * only. It builds each page around the group the page was asked for.
 */
package com.borland.primetime.build;

import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.node.ProjectGroup;
import com.borland.primetime.properties.PropertyGroup;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;

/**
 * The page of a project group's properties that edits the group's items of the Project menu.
 */
public class ProjectGroupMenuPropertyPage extends GroupMenuPropertyPage {
  public ProjectGroupMenuPropertyPage(ProjectGroup group) {
    super(group);
  }

  public HelpTopic getHelpTopic() {
    return null;
  }

  public static void initOpenTool(byte major, byte minor) {
    PropertyManager.registerPropertyGroup(new PropertyGroup() {
      public void initializeProperties() {
      }

      public PropertyPageFactory getPageFactory(final Object target) {
        // Any other kind of target gets no page from this group.
        if (!(target instanceof ProjectGroup))
          return null;
        // The tab is named by Res.buildMenuLabel, entry 82 of the resource table, which ResTable
        // gives as "Build Menu".
        return new PropertyPageFactory(Res.buildMenuLabel) {
          public PropertyPage createPropertyPage() {
            return new ProjectGroupMenuPropertyPage((ProjectGroup) target);
          }
        };
      }
    });
  }
}
