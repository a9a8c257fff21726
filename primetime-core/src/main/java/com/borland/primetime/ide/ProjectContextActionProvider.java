/*
 * Supplies the project view's context menu group. It returns a group holding the
 * close-active-project action when the project view's selected node is a Project or a
 * ProjectGroup, and null otherwise.
 */
package com.borland.primetime.ide;

import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.ProjectGroup;

import javax.swing.Action;

class ProjectContextActionProvider implements ContextActionProvider
{
  public static ActionGroup GROUP_ProjectViewGroupProjectOptions = new ActionGroup();
  public static ActionGroup GROUP_ProjectOptions = new ActionGroup();

  public Action getContextAction(Browser browser, Node[] nodes)
  {
    // Both groups hold the same close action. ProjectView creates this provider before that
    // action, so the groups are filled on first use.
    if (GROUP_ProjectOptions.getActionCount() == 0)
    {
      GROUP_ProjectViewGroupProjectOptions.add(ProjectView.ACTION_ProjectCloseActive);
      GROUP_ProjectOptions.add(ProjectView.ACTION_ProjectCloseActive);
    }
    ActionGroup gap = null;

    // The nodes array is only checked against null; the choice itself rests on the project view's
    // own selection.
    if(nodes != null)
    {
      Node curNode = browser.getProjectView().getSelectedNode();

      // Project is tested first, so a node that is both takes the project group.
      if(curNode instanceof Project)
      {
        gap = GROUP_ProjectOptions;
      }
      else if(curNode instanceof ProjectGroup)
      {
        gap = GROUP_ProjectViewGroupProjectOptions;
      }
    }

    return gap;
  }
}
