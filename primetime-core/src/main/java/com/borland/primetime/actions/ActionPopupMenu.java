package com.borland.primetime.actions;

import java.awt.Component;

import javax.swing.JPopupMenu;

/**
 * A popup menu showing an ActionGroup. Its items are built again from the
 * group, for its source, each time it is shown.
 */
public class ActionPopupMenu extends JPopupMenu {
  private Object source;
  private ActionGroup group;

  public ActionPopupMenu(Object source, ActionGroup group) {
    this.source = source;
    this.group = group;
  }

  public ActionGroup getGroup() {
    return group;
  }

  public Object getSource() {
    return source;
  }

  public void show(Component invoker, int x, int y) {
    removeAll();
    ActionMenu.addActions(this, source, group);
    super.show(invoker, x, y);
  }
}
