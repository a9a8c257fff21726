// Stand-in for the StarTeam SDK PromotionState: a named state of a view pointing at a label.
package com.caltalix.starteam;

import java.util.HashMap;

public class PromotionState {
  private final HashMap rec;

  PromotionState(HashMap rec) {
    this.rec = rec;
  }

  public int getID() {
    return ((Integer) rec.get("id")).intValue();
  }

  public String getName() {
    return (String) rec.get("name");
  }

  public String toString() {
    return getName();
  }
}
