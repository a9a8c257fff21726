// Stand-in for the StarTeam SDK PromotionModel: the promotion states of a view.
package com.caltalix.starteam;

import java.util.*;

public class PromotionModel {
  private final View view;

  PromotionModel(View view) {
    this.view = view;
  }

  public PromotionState[] getPromotionStates() {
    List l = view.server.store.find("PromotionState", "view", new Integer(view.id));
    PromotionState[] a = new PromotionState[l.size()];
    for (int i = 0; i < a.length; i++)
      a[i] = new PromotionState((HashMap) l.get(i));
    return a;
  }
}
