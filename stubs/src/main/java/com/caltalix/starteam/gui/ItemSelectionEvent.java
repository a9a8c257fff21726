// Stand-in for the StarTeam client GUI ItemSelectionEvent: the selected items.
package com.caltalix.starteam.gui;

import com.caltalix.starteam.Items;

public class ItemSelectionEvent extends java.util.EventObject {
  private final Items items;

  public ItemSelectionEvent(Object source, Items items) {
    super(source);
    this.items = items;
  }

  public Items getItems() {
    return items;
  }
}
