// Stand-in for the StarTeam client GUI ItemListContext: what a component tool knows of the item list it works on.
package com.caltalix.starteam.gui;

import com.caltalix.starteam.*;

public interface ItemListContext {
  void addItemSelectionListener(ItemSelectionListener l);

  void removeItemSelectionListener(ItemSelectionListener l);

  void refreshItems(Items items);

  Folder getCurrentFolder();

  QueryInfo getCurrentQuery();

  Filter getCurrentFilter();

  Items getAllItems();

  Items getSelectedItems();

  boolean isFullScope();

  Type getType();

  ViewContext getViewContext();
}
