// Stand-in for the StarTeam client GUI ItemSelectionListener: told when the selected items change.
package com.caltalix.starteam.gui;

public interface ItemSelectionListener extends java.util.EventListener {
  void itemSelectionChanged(ItemSelectionEvent event);
}
