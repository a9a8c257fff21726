package com.borland.primetime.ide;

import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.ProjectGroup;

import java.awt.Component;
import java.awt.Point;

/**
 ProjectViewPageHost is an interface that allows a <code>ProjectViewPage</code>
 to perform operations on various peer objects, in particular the ProjectView.
@see ProjectViewPage
*/

public interface ProjectViewPageHost
{
  /**
  Activate the Node in the navigation pane.
  */
  void activateNode(Node node);
  /**
  Cancel the context popup.
  */
  void cancelPopup();
  /**
  Display a popup context menu.
  <p>
  The caller is responsible for providing the Component and its position
  upon which to render.
  */
  void displayContextPopup(Component component, Point pointAt, Node[] contextNodes);
  /**
  Place a Project in the given ProjectGroup.
  @param projectGroup the ProjectGroup that is the data structure's head.
  @param project is the Node project instance to be placed under the head Node.
  */
  void putProject(ProjectGroup projectGroup, Project project);
  /**
  Get the Browser this ProjectViewPage is a part of.
  */
  Browser getBrowser();
}
