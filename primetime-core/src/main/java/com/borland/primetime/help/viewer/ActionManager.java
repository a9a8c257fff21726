package com.borland.primetime.help.viewer;

import java.util.Hashtable;

import javax.swing.Action;

/**
 * The actions of the help viewer by the names in HelpActions. The panel or window that
 * can perform an action registers it; the menu bar and the toolbar look it up.
 */
public class ActionManager {
  private static ActionManager actionManager;
  private Hashtable actions = new Hashtable();

  public static synchronized ActionManager getActionManager() {
    if (actionManager == null)
      actionManager = new ActionManager();
    return actionManager;
  }

  /**
   * Registers an action; a later registration under the same name replaces the earlier one.
   */
  public void registerAction(String name, Action action) {
    actions.put(name, action);
  }

  /**
   * @return the action registered under name, or null
   */
  public Action getAction(String name) {
    return (Action) actions.get(name);
  }
}
