/*
 * Action button whose isShowing reports whether its TabbedContentManager currently has a tab pane,
 * not whether it is visible on screen.
 */
package com.borland.primetime.ide;

import com.borland.primetime.actions.ActionButton;

import javax.swing.Action;

class TabsButton extends ActionButton {
  private final TabbedContentManager manager;

  public boolean isShowing() {
    return TabbedContentManager.getTabPane(manager) != null;
  }

  TabsButton(TabbedContentManager mgr, Object target, Action a) {
    super(target, a);
    manager = mgr;
  }
}
