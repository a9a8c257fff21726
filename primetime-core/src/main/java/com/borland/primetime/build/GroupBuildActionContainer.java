/*
 * A group menu entry that bundles several build actions, runs them in turn, and converts itself to
 * and from one key string. The key is the short text followed by "##", then each action key
 * followed by "##". When the action belongs to a project, its key is prefixed with the project
 * path relative to the group's folder and a '#'. createFromKey parses that format back.
 * actionPerformed refreshes each auto-refresh project once and then builds each action's nodes.
 */
package com.borland.primetime.build;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.ProjectGroup;
import com.borland.primetime.vfs.InvalidUrlException;
import com.borland.primetime.vfs.Url;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GroupBuildActionContainer extends BuildActionContainer {
  private ProjectGroup group;

  public static GroupBuildActionContainer createFromKey(ProjectGroup group, String allKeys) {
    GroupBuildActionContainer ctr = null;
    List acts = new ArrayList();

    // Each match is one entry ending in "##", with at most one '#' inside it. For "Build
    // all##proj/a.jpx#make##" the matches are "Build all" and "proj/a.jpx#make".
    Pattern keyPattern = Pattern.compile("(([^#]+)([#][^#]+)?)##");
    Matcher matcher = keyPattern.matcher(allKeys);

    while (matcher.find()) {
      String key = matcher.group(1);
      // The first match becomes the menu name and is also used as the short and long text. Every
      // later match is an action.
      if (ctr == null) {
        ctr = new GroupBuildActionContainer(group, key, '%', key, key);
      }
      else { // Its really build action
        int i = key.indexOf('#');
        BuildAction act = null;
        if (i != -1) { // Project build action
          try {
            // The project path is taken up to the first '#' in the entry, and the action key is
            // everything after the first '#'.
            String groupLocalName = key.substring(0, i);
            // Resolves the project relative to the folder holding the group file, the inverse of
            // getRelativePath in getKey.
            Url projectUrl = group.getUrl().getParent().getRelativeUrl(groupLocalName);
            act = BuildAction.createFromKey(Project.getProject(projectUrl), key.substring(i + 1));
            if (act != null) acts.add(act);
          }
          catch (InvalidUrlException ex) {
            // Ignore invalid URL.
          }
        }
        else { // Group build action
          act = BuildAction.createGroupActionFromKey(group,key);
          if (act != null)
            acts.add(act);
        }
      }
    }
    // Without any actions there is no container.
    if (acts.size() == 0) {
      // If no action resolves, the result is null even when a name was parsed, and
      // buildMenuActions drops it.
      ctr = null;
    }
    else {
      if (ctr != null) {
        ctr.setBuildActions((BuildAction[]) acts.toArray(new BuildAction[acts.size()]));
      }
    }
    return ctr;
  }

  public GroupBuildActionContainer(ProjectGroup group, 
                                   String name,
                                   char mnemonic,
                                   String shortText,
                                   String longText) {
    super(name, mnemonic, shortText, longText);
    this.group = group;
  }

  public void actionPerformed(Browser browser) {
    // Records projects already handled, so a project shared by several actions is refreshed at
    // most once.
    HashSet processedProjects = new HashSet();
    for (int i = 0; i < getBuildActions().length; i++) {
      BuildAction act = getBuildActions()[i];
      Node[] targets = buildActions[i].getNodes();

      for (int k = 0; k < targets.length; k++) {
        Project project = targets[k].getProject();
        if ((project != null) &&
            (!processedProjects.contains(project))) {
          processedProjects.add(project);
          if (BuildPropertyGroup.isAutoRefresh(project)) {
            project.refresh();
          }
        }
      }
      // Each action is built separately with its own nodes and targets, in list order.
      BuildProcess.buildNodes(browser, targets, true,
        act.getTargets(), group);
    }
  }

  public String getKey() {
    StringBuffer key = new StringBuffer();
    key.append(getShortText());
    key.append("##");
    for (int i = 0; i < buildActions.length; i++) {
      BuildAction act = buildActions[i];
      if (act.getProject() != null) {
        // Writes the project path relative to the group's folder so createFromKey can resolve it
        // again.
        key.append(group.getUrl().getParent().getRelativePath(act.getProject().getUrl()));
        key.append('#');
      }
      key.append(act.getKey());
      key.append("##");
    }
    return key.toString();
  }

  /**
   * The container has no targets or nodes of its own; actionPerformed takes them from its child
   * actions.
   */
  public String[] getTargets() {
    return new String[0];
  }

  public Node[] getNodes() {
    return Node.EMPTY_ARRAY;
  }

}
