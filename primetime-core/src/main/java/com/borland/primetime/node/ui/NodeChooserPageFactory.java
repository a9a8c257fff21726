package com.borland.primetime.node.ui;

import com.borland.primetime.node.Project;

/**
 * Creates the pages of one tab of the NodeChooser. Register factories with
 * NodeChooser.registerNodeChooserPageFactory from the "NodeChooser" OpenTools
 * category.
 */
public abstract class NodeChooserPageFactory {
  private String name;

  public NodeChooserPageFactory(String name) {
    this.name = name;
  }

  /**
   * @return the name of the tab
   */
  public String getName() {
    return name;
  }

  /**
   * @return true if the factory's pages can choose nodes of the project
   */
  public boolean supportsProject(Project project) {
    return true;
  }

  public abstract NodeChooserPage createNodeChooserPage(Project project);
}
