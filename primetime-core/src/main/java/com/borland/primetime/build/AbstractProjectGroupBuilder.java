/*
 * Provides build support for project groups: a property page factory for group nodes and three
 * actions, clean, make and rebuild, that build every displayed child of a group. Each action is an
 * anonymous GroupBuildAction returned by a static factory method, which supplies its target name,
 * key, label and icon. getBuildAction dispatches a target name to those factory methods. When run,
 * an action refreshes auto-refresh projects among the group's children and then passes the
 * children, targets and group to BuildProcess.buildNodes.
 */
package com.borland.primetime.build;

import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.ProjectGroup;
import com.borland.primetime.properties.PropertyPageFactory;
import com.borland.primetime.util.Strings;

import javax.swing.Icon;

public abstract class AbstractProjectGroupBuilder extends CodeGenerator {
  public PropertyPageFactory getPageFactory(Object node) {
    // Only ProjectGroup nodes get a page, labelled with the build-order string; any other node,
    // and null, returns null.
    if (node instanceof ProjectGroup)
      return new GroupPropertyPageFactory(this, node, Res.buildOrderLabel);

    return null;
  }

  protected abstract HelpTopic getPropertyPageHelpTopic();

  public static abstract class GroupBuildAction extends BuildAction {
    private ProjectGroup group;

    public void actionPerformed(Browser browser) {
      // Refresh all Auto-Refresh projects
      for (int idx = 0; idx < getNodes().length; idx++) {
        if (getNodes()[idx] instanceof Project) {
          Project project = (Project) getNodes()[idx];
          if (BuildPropertyGroup.isAutoRefresh(project))
            project.refresh();
        }
      }
      BuildProcess.buildNodes(browser, getNodes(), true, getTargets(), group);
    }

    /**
     * No single project is tied to a group action; getNodes supplies the nodes to build instead.
     */
    public Project getProject() {
      return null;
    }

    public Node[] getNodes() {
      return group.getDisplayChildren();
    }

    /**
     * Maps "clean", "make" or "rebuild" to the matching action; any other name returns null, and a
     * null name throws NullPointerException.
     */
    public static BuildAction getBuildAction(ProjectGroup group, String targetName) {
      if (targetName.equals("clean"))
        return getCleanBuildAction(group);
      else if (targetName.equals("make"))
        return getMakeBuildAction(group);
      else if (targetName.equals("rebuild"))
        return getRebuildBuildAction(group);
      else
        return null;
    }

    public GroupBuildAction(ProjectGroup group, String key, char mnemonic, String preDisplayName, Icon icon, String description) {
      super(key, mnemonic, preDisplayName, icon, description);
      this.group = group;
    }
  };

  /**
   * The key is the nested class name plus ";rebuild", giving
   * "com.borland.primetime.build.AbstractProjectGroupBuilder$GroupBuildAction;rebuild", which
   * every rebuild action shares.
   */
  public static final String REBUILD_KEY = GroupBuildAction.class.getName() + ';' + "rebuild";

  public static GroupBuildAction getRebuildBuildAction(final ProjectGroup group) {
    // The group given here is what actionPerformed builds, while update below labels the action
    // from the browser's active project group.
    return new GroupBuildAction(group, Res.rebuildLabelTwo, Res.emptyStringFour.charAt(0), Res.rebuildGroupLabel, BrowserIcons.ICON_GROUP_REBUILD, Res.rebuildActiveGroupLabel) {
      public String getName() {
        return Res.rebuildAllProjectsLabel;
      }

      public String toString() {
        return "rebuild";
      }

      public String[] getTargets() {
        return new String[] {"rebuild"};
      }

      public String getKey() {
        return REBUILD_KEY;
      }

      public void update(Browser browser) {
        super.update(browser);
        ProjectGroup projectGroup = browser.getProjectView().getActiveProjectGroup();

        // Disabled when the browser has no active project group; otherwise the text formats that
        // group's display name into the rebuild label.
        setEnabled(projectGroup != null);
        String text = (projectGroup == null) ?
                      Res.rebuildGroupLabelTwo :
                      Strings.format(Res.rebuildGroupFormat, projectGroup.getDisplayName());
        setShortText(text);
        setAltShortText(text);
      }
    };
  }

  public static final String MAKE_KEY = GroupBuildAction.class.getName() + ';' + "make";

  public static GroupBuildAction getMakeBuildAction(final ProjectGroup group) {
    return new GroupBuildAction(group, Res.makeLabelTwo, Res.emptyStringFive.charAt(0), Res.makeGroupLabel, BrowserIcons.ICON_GROUP_MAKE, Res.buildAllSourceLabel) {
      public String getName() {
        return Res.makeAllProjectsLabel;
      }

      public String toString() {
        return "make";
      }

      public String[] getTargets() {
        return new String[] {"make"};
      }

      public String getKey() {
        return MAKE_KEY;
      }

      public void update(Browser browser) {
        super.update(browser);
        ProjectGroup projectGroup = browser.getProjectView().getActiveProjectGroup();

        // Same enabling and labelling as the rebuild action, with the make strings.
        setEnabled(projectGroup != null);
        String text = (projectGroup == null) ?
                      Res.makeGroupLabelTwo :
                      Strings.format(Res.makeGroupFormat, projectGroup.getDisplayName());
        setShortText(text);
        setAltShortText(text);
      }
    };
  }

  public static final String CLEAN_KEY = GroupBuildAction.class.getName() + ';' + "clean";

  public static GroupBuildAction getCleanBuildAction(final ProjectGroup group) {
    return new GroupBuildAction(group, Res.cleanLabelTwo, Res.percentSign.charAt(0), Res.cleanGroupLabel, BrowserIcons.ICON_GROUP_CLEAN, Res.removeBuildOutputLabel) {
      public String getName() {
        return Res.cleanAllProjectsLabel;
      }

      public String toString() {
        return "clean";
      }

      public String[] getTargets() {
        return new String[] {"clean"};
      }

      public String getKey() {
        return CLEAN_KEY;
      }

      public void update(Browser browser) {
        super.update(browser);
        ProjectGroup projectGroup = browser.getProjectView().getActiveProjectGroup();

        // Same enabling and labelling as the rebuild action, with the clean strings.
        setEnabled(projectGroup != null);
        String text = (projectGroup == null) ?
                      Res.cleanGroupLabelTwo :
                      Strings.format(Res.cleanGroupFormat, projectGroup.getDisplayName());
        setShortText(text);
        setAltShortText(text);
      }
    };
  }
}
