// Stand-in for the StarTeam client GUI EliteAdapterImpl: the extra tool actions of the optional requirement/task components (none, as they are unlicensed).
package com.caltalix.starteam.gui;

import javax.swing.Action;

public class EliteAdapterImpl {
  /** Whether the extended item editors are in use. */
  public static boolean UEA = false;

  public Action[] getViewToolActions(ViewContext context) {
    return new Action[0];
  }

  public Action[] getComponentToolActions(ItemListContext context) {
    return new Action[0];
  }
}
