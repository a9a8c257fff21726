package com.borland.primetime.ide;

import com.borland.primetime.actions.ActionGroup;

import java.awt.Component;

import javax.swing.JMenuBar;

/**
 * The menu bar of a Browser: one menu for each registered menu group
 * (<code>Browser.addMenuGroup</code>), in the order of the groups.
 */
public class BrowserMenuBar extends JMenuBar {
  private Browser browser;

  public BrowserMenuBar(Browser browser) {
    this.browser = browser;
    ActionGroup[] groups = Browser.getMenuGroups();
    for (int i = 0; i < groups.length; i++)
      addGroup(groups[i]);
  }

  public void addGroup(ActionGroup group) {
    add(new JBuilderMenu(browser, group));
    revalidate();
  }

  public void addGroup(int index, ActionGroup group) {
    add(new JBuilderMenu(browser, group), index);
    revalidate();
  }

  public void removeGroup(ActionGroup group) {
    Component[] menus = getComponents();
    for (int i = 0; i < menus.length; i++) {
      if (menus[i] instanceof JBuilderMenu && ((JBuilderMenu) menus[i]).getGroup() == group)
        remove(menus[i]);
    }
    revalidate();
    repaint();
  }
}
