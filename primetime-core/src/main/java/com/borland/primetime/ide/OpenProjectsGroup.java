/*
 * Lists open projects and project groups as OpenUrlAction entries lettered from 'A', with a check
 * on the browser's active one. update must run before getActions, because getActions reads the
 * browser that update stores. Past ten entries, one more entry opens SelectProjectDialog so the
 * rest can be chosen.
 */
package com.borland.primetime.ide;

import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.actions.StateAction;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.ProjectGroup;
import com.borland.primetime.node.RootNode;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

class OpenProjectsGroup extends ActionGroup
{
  Browser browser;

  OpenProjectsGroup(String name, char shortcut)
  {
    super(name, shortcut);
  }

  int defaultAction = -1;

  public int getDefaultAction()
  {
    return defaultAction;
  }

  public int getActionCount()
  {
    // Example: with 15 projects the count is 11, ten lettered entries plus the select-project
    // entry. With exactly 10 projects it is 10 and no extra entry appears.
    int projectCount = ProjectView.getTotalProjectCount();
    if (projectCount > MAX_ITEMS)
      projectCount = MAX_ITEMS + 1;
    return projectCount;
  }

  public void update(Object input)
  {
    // The browser is taken from the menu input, and the active group and project are later read
    // from it.
    this.browser = Browser.findBrowser(input);
    setEnabled(getActionCount() > 0);
  }

  public Action[] getActions()
  {
    RootNode[] roots = ProjectView.getOpenRoots();

    int actionCount = getActionCount();
    List actionList = new ArrayList(actionCount);
    Action[] actions = new Action[actionCount];

    int currentProject = 0;
    ProjectGroup activeGroup = browser.getActiveProjectGroup();
    Project activeProject = browser.getActiveProject();

    for (int i = 0; i < roots.length; i++) {
      RootNode rootNode = roots[i];

      if (rootNode instanceof ProjectGroup) {

        ProjectGroup projectGroup = (ProjectGroup) rootNode;

        // A group with no projects gets one entry of its own, checked when it is active and no
        // project is selected.
        if (projectGroup.getProjectCount() == 0) {
          actionList.add(new BrowserWindow.OpenUrlAction(
              projectGroup, projectGroup.getUrl(), (char) ('A' + currentProject++),
              (activeGroup == projectGroup) && activeProject == null));

        } else {
          // The loop stops at ten entries even within a group. The outer check then ends the walk.
          for (int j = 0; j < projectGroup.getProjectCount() && currentProject != MAX_ITEMS; j++) {
            Project project = projectGroup.getProject(j);
            actionList.add(new BrowserWindow.OpenUrlAction(
                projectGroup, project.getUrl(), (char) ('A' + currentProject++),
                activeGroup == projectGroup && activeProject == project));
          }
        }

      } else {
        // A root that is not a group is listed with no group. It is checked only when no group is
        // active and it is the active project.
        actionList.add(new BrowserWindow.OpenUrlAction(
            null, rootNode.getUrl(), (char) ('A' + currentProject++),
            activeGroup == null && activeProject == rootNode));
      }

      // After ten entries, the remaining projects go through the select-project dialog. The array
      // is sized from the list, so the select-project entry is added only when more remain.
      if (currentProject == MAX_ITEMS) {
        class SelectProjectState extends StateAction
        {
          private final OpenProjectsGroup group;
          RootNode[] roots;

          public SelectProjectState(OpenProjectsGroup group, RootNode[] roots)
          {
            this.group = group;
            this.roots = roots;
            setShortText(Res.selectProjectText);
            setMnemonic(Res.selectProjectMnemonic.charAt(0));
            setLongText(Res.selectProjectDescription);
            setGrouped(true);
          }

          public void setState(Object input, boolean newState)
          {
            if (newState) {

              SelectProjectDialog dialog = SelectProjectDialog.makeSelectProjectDialog(
                  this.group.browser, Res.selectProjectDialogTitle, roots,
                  this.group.browser.getActiveProjectGroup(),
                  this.group.browser.getActiveProject());
              dialog.show();
              // The selection is read after the dialog closes. Nothing changes when both the group
              // and the project come back null.
              dialog.dispose();

              ProjectGroup projectGroup = dialog.getSelectedProjectGroup();
              Project project = dialog.getSelectedProject();

              if ((projectGroup != null) || (project != null)) {
                try {
                  this.group.browser.setActiveProject(projectGroup, project);
                } catch (Exception e) {
                  return;
                }
              }

            }
          }

          public boolean getState(Object input)
          {
            // Never checked, because it is a command and not a state.
            return false;
          }
        };

        if (actionCount > MAX_ITEMS)
          actionList.add(new SelectProjectState(this, roots));
        break;
      }
    }

    actions = (Action[]) (actionList.toArray(new Action[actionList.size()]));
    return actions;
  }

  final static int MAX_ITEMS = 10;

};
