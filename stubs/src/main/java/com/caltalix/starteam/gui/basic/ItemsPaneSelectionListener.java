// Stand-in for the StarTeam client GUI ItemsPaneSelectionListener: told when an items pane's selection changes.
package com.caltalix.starteam.gui.basic;

/** Listeners take the change either as an event or as the pane whose selection changed. */
public interface ItemsPaneSelectionListener extends java.util.EventListener {
  default void itemSelectionChanged(ItemsPaneSelectionChangeEvent event) {
    selectionChanged((ItemsPane) event.getSource());
  }

  default void selectionChanged(ItemsPane pane) {
  }
}
