/*
 * Lists the active browser's split panes as SplitPaneResizeAction entries. It finds them by a
 * depth-first walk over the component tree, so they appear in component order.
 */
package com.borland.primetime.ide;

import com.borland.primetime.actions.ActionGroup;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JSplitPane;

// lists the visible, named split panes of the active browser
class SelectSplittersGroup extends ActionGroup
{
  SelectSplittersGroup(String shortText, char mnemonic, String longText, Icon icon, boolean popup)
  {
    super(shortText, mnemonic, longText, icon, popup);
  }

  private void collectSplitPanes(Container container, ArrayList list)
  {
    // An invisible container is skipped with all of its children, so split panes inside hidden
    // parts are never listed.
    if (!container.isVisible())
      return;
    Component components[] = container.getComponents();
    for (int i = 0; i < components.length; i++) {
      if (components[i] instanceof JSplitPane) {
        JSplitPane splitPane = (JSplitPane) components[i];
        // Only panes that are visible, have a divider wider than 0 and carry a name are listed.
        if (splitPane.isVisible() && splitPane.getDividerSize() > 0 && splitPane.getName() != null)
          list.add(splitPane);
      }
      // The walk also enters split panes that were added, so nested split panes are found.
      if (components[i] instanceof Container)
        collectSplitPanes((Container) components[i], list);
    }
  }

  public int getActionCount()
  {
    ArrayList list = new ArrayList();
    Browser browser = Browser.getActiveBrowser();
    collectSplitPanes(browser.getContentPane(), list);
    return list.size();
  }

  public void update(Object obj)
  {
      // The group is always enabled, even when no split panes qualify.
      setEnabled(true);
  }

  public Action[] getActions()
  {
    ArrayList list = new ArrayList();
    Browser browser = Browser.getActiveBrowser();
    // This walk starts at the browser window itself, while getActionCount starts at its content
    // pane.
    collectSplitPanes(browser, list);
    Action actions[] = new Action[list.size()];
    for (int i = 0; i < actions.length; i++)
      actions[i] = new SplitPaneResizeAction(this, (JSplitPane) list.get(i), i);
    return actions;
  }
}
