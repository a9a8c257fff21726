// Stand-in for the StarTeam SDK ItemList: a list of items to act on.
package com.caltalix.starteam;

public class ItemList extends Items {
  public void addItem(Item item) {
    list.add(item);
  }
}
