/*
 * Builds the context menu action for the selected nodes by merging two sub-groups into one
 * top-level group: first the actions from every registered ContextActionProvider, then the primary
 * and secondary project actions when they are enabled. All three groups are static and rebuilt on
 * each call, so every call returns the same instance and the next call replaces its contents.
 */
package com.borland.primetime.ide;

import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.node.Node;

import javax.swing.Action;

class ContextMenuActionProvider implements ContextActionProvider {
  private static ActionGroup contextActions = new ActionGroup(Res.contextActionsShortText, (char) 0, Res.contextActionsLongText, BrowserIcons.ICON_BLANK, true);
  private static ActionGroup projectActions;
  static ActionGroup providerActions = new ActionGroup();

  public Action getContextAction(Browser browser, Node[] nodes) {
    // Emptied first so that entries from the previous call don't pile up.
    contextActions.removeAll();

    if (!ProjectView.contextActionProviders.isEmpty()) {
      providerActions.removeAll();

      for (int i = 0; i < ProjectView.contextActionProviders.size(); i++) {
        ContextActionProvider prov = (ContextActionProvider) ProjectView.contextActionProviders.get(i);
        Action action = prov.getContextAction(browser, nodes);

        // Providers returning null add nothing; a sub-group joins only if it ended up with at
        // least one action.
        if (action != null) {
          providerActions.add(action);
        }
      }

      if (providerActions.getActionCount() > 0) {
        contextActions.add(providerActions);
      }
    }

    projectActions.removeAll();

    // update runs before isEnabled so the enabled state reflects this browser.
    ProjectView.primaryProjectAction.update(browser);

    if (ProjectView.primaryProjectAction.isEnabled()) {
      projectActions.add(ProjectView.primaryProjectAction);
    }

    ProjectView.secondaryProjectAction.update(browser);

    if (ProjectView.secondaryProjectAction.isEnabled()) {
      projectActions.add(ProjectView.secondaryProjectAction);
    }

    if (projectActions.getActionCount() > 0) {
      contextActions.add(projectActions);
    }

    // Null when neither sub-group received any action.
    return (contextActions.getActionCount() > 0) ? (Action) contextActions : null;
  }

  static {
    projectActions = new ActionGroup();
  }
}
