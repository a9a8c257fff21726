/*
 * Build action container that combines its BuildActions. Its nodes and targets are the union of
 * theirs, with duplicates dropped in first-seen order. Running it refreshes the project when
 * auto-refresh is on, then builds all the nodes with all the targets. Its key joins the class
 * name, the container name and each action's key, each followed by "##", and getBuildAction parses
 * such a key back.
 */
package com.borland.primetime.build;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProjectBuildActionContainer extends BuildActionContainer {

  public void actionPerformed(Browser browser) {
    // Only the first node's project decides whether to refresh; with no nodes, nothing is
    // refreshed, but buildNodes is still called.
    if (getNodes().length > 0) {
      Project p = getNodes()[0].getProject();
      if (BuildPropertyGroup.isAutoRefresh(p)) {
        p.refresh();
      }
    }

    BuildProcess.buildNodes(browser, getNodes(),
                            true, getTargets());
  }

  public String[] getTargets() {
    List targets = new ArrayList();
    for (int i = 0; i < buildActions.length; i++) {
      BuildAction ba = (BuildAction) buildActions[i];
      for (int j = 0; j < ba.getTargets().length; j++) {
        if (!targets.contains(ba.getTargets()[j])) {
          targets.add(ba.getTargets()[j]);
        }
      }
    }
    return (String[]) targets.toArray(new String[targets.size()]);
  }

  public Node[] getNodes() {
    List nodes = new ArrayList();
    for (int i = 0; i < buildActions.length; i++) {
      BuildAction ba = (BuildAction) buildActions[i];
      for (int j = 0; j < ba.getNodes().length; j++) {
        if (!nodes.contains(ba.getNodes()[j])) {
          nodes.add(ba.getNodes()[j]);
        }
      }
    }
    return (Node[]) nodes.toArray(new Node[nodes.size()]);
  }

  public ProjectBuildActionContainer(String guid, char mnemonic,
                                     String name, String description) {
    super(name, mnemonic, description, name);

  }

  public String getKey() {
    StringBuffer sb = new StringBuffer();
    // The Class is resolved once through Class.forName and cached in the static ownClass.
    Class thisClass = ownClass == null ? (ownClass = loadClass("com.borland.primetime.build.ProjectBuildActionContainer")) : ownClass;
    sb.append(thisClass.getName());
    sb.append(';');
    sb.append(getName());
    sb.append("##");
    for (int i = 0; i < getBuildActions().length; i++) {
      sb.append(getBuildActions()[i].getKey());
      sb.append("##");
    }
    return sb.toString();
  }

  /**
   * Each "##"-terminated piece is one value. The first piece, including its class-name prefix,
   * names the new container, and the later pieces are recreated through createFromKey, with null
   * results dropped. For example, "C;Make##K1##K2##" gives container "C;Make" with actions from K1
   * and K2. Text after the last "##" is ignored, and a key without "##" returns null.
   */
  public static BuildAction getBuildAction(Project project, String key) {
    BuildActionContainer buildContainer = null;
    List buildActions = new ArrayList();
    // The reluctant .*? makes each match stop at the nearest "##", so an action key that itself
    // contains "##" is split.
    Pattern pattern = Pattern.compile("(.*?)##");
    Matcher matcher = pattern.matcher(key);
    for (; matcher.find(); ) {
      String value = matcher.group(1);
      if (buildContainer == null) {
        buildContainer = new ProjectBuildActionContainer(value, '%', value, value);
      }
      else {
        BuildAction buildAction = BuildAction.createFromKey(project, value);
        if (buildAction != null) {
          buildActions.add(buildAction);
        }
      }
    }

    if (buildContainer != null) {
      buildContainer.setBuildActions((BuildAction[]) buildActions.toArray(new
          BuildAction[buildActions.size()]));
    }

    return buildContainer;
  }

  static Class ownClass;

  static Class loadClass(String s) {
    try {
      return Class.forName(s);
    } catch (ClassNotFoundException classnotfoundexception) {
      throw new NoClassDefFoundError(classnotfoundexception.getMessage());
    }
  }

}
