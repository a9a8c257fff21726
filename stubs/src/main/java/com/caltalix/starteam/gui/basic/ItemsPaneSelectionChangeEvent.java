// Stand-in for the StarTeam client GUI ItemsPaneSelectionChangeEvent: the selected items of an items pane.
package com.caltalix.starteam.gui.basic;

import com.caltalix.starteam.Items;

public class ItemsPaneSelectionChangeEvent extends java.util.EventObject {
  private final Items items;

  public ItemsPaneSelectionChangeEvent(Object source, Items items) {
    super(source);
    this.items = items;
  }

  public Items getItems() {
    return items;
  }
}
