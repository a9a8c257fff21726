package com.borland.primetime.ide;

import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.actions.ActionMenu;

import java.util.ArrayList;

/**
 * A menu of a Browser's menu bar. The menus shown in a menu bar are listed in
 * <code>instances</code>, so a change of settings can update them all.
 */
public class JBuilderMenu extends ActionMenu {
  /**
   * The JBuilderMenus that are in a displayed menu bar.
   */
  public static ArrayList instances = new ArrayList();

  public JBuilderMenu(Browser browser, ActionGroup group) {
    super(browser, group);
  }

  public void addNotify() {
    super.addNotify();
    if (!instances.contains(this))
      instances.add(this);
  }

  public void removeNotify() {
    instances.remove(this);
    super.removeNotify();
  }

  /**
   * Takes the text, mnemonic, icon and enabled state of the group again, and
   * lays the menu out anew.
   */
  public void update() {
    propertyChange(null);
    revalidate();
    repaint();
  }
}
