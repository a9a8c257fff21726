// Stand-in for the StarTeam SDK Items: a read-only list of items.
package com.caltalix.starteam;

import java.util.*;

public class Items {
  final List list = new ArrayList();

  public int size() {
    return list.size();
  }

  public Item getAt(int i) {
    return (Item) list.get(i);
  }
}
