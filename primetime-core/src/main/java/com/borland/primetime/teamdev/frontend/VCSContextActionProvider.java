package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.ContextActionProvider;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.teamdev.vcs.VCS;
import com.borland.primetime.teamdev.vcs.VCSUtils;

import javax.swing.Action;

/**
 * Supplies the VCS context menu, either for the active project node or for file nodes belonging to
 * the active project.
 */
public class VCSContextActionProvider
    implements ContextActionProvider {
  public VCSContextActionProvider() {
  }

  /**
   * @param browser the Browser in which the selected action should be activated or
   * deactivated
   * @param nodes the nodes selected.  Note that this method is called for both single
   * and multiple node selection.
   * @return the ActionGroup
   */
  public Action getContextAction(Browser browser, Node[] nodes) {
    //do nothing if nothing is selected
    if (nodes == null)
      return null;
    else if (nodes.length == 0)
      return null;

    // Both the name and the VCS must be present, or no menu is offered.
    String vcsName = VCSUtils.getActiveVCSName();
    VCS vcs = VCSUtils.getActiveVCS();

    //make sure vcs is set
    if (vcsName == null || vcs == null)
      return null;

    // A single selected node that is the active project gets a submenu named after the VCS, with
    // the first character of that name as mnemonic.
    if (nodes.length == 1 && nodes[0] instanceof Project &&
        browser.getActiveProject().equals(nodes[0])) {
      //project selected

      ActionGroup vcsGroup = vcs.getVCSProjectMenuGroup();

      ActionGroup vcsMenu = new ActionGroup(vcs.getName(), vcs.getName().charAt(0),
                                            vcs.getDescription(),
                                            vcs.getVCSIcon(), true);

      vcsMenu.add(vcsGroup);
      return vcsMenu;
    } else if ((nodes[0].getProject() != null) && (nodes[0].getProject().equals(browser.
        getActiveProject()))) {
      //files chosen

      boolean hasFiles = false;
      for (int i = 0; i < nodes.length; i++) {
        if (nodes[i] instanceof FileNode) {
          hasFiles = true;
          break;
        }
      }
      // At least one FileNode must be selected. A selection of folders or other nodes alone gets
      // no menu.
      if (!hasFiles)
        return null;

      //just a single group for the context menu
      if (vcsName == null || vcs == null) {
        return null;
      }

      ActionGroup vcsGroup = vcs.getVCSContextMenuGroup();

      // The context group is wrapped in an untitled group, which adds no submenu level of its own.
      ActionGroup termGroup = new ActionGroup();
      termGroup.add(vcsGroup);

      return termGroup;
    } else {
      //nothing selected is under this project
      return null;
    }
  }
}
