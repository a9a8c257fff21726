// Stand-in for the StarTeam SDK ViewConfiguration: which revisions a view shows (tip, label, time or promotion state).
package com.caltalix.starteam;

import com.caltalix.util.OLEDate;

public class ViewConfiguration {
  private final int kind; // 0 tip, 1 label, 2 time, 3 promotion state
  private final int id;
  private final OLEDate time;

  private ViewConfiguration(int kind, int id, OLEDate time) {
    this.kind = kind;
    this.id = id;
    this.time = time;
  }

  public static ViewConfiguration createTip() {
    return new ViewConfiguration(0, -1, null);
  }

  public static ViewConfiguration createFromLabel(int labelID) {
    return new ViewConfiguration(1, labelID, null);
  }

  public static ViewConfiguration createFromTime(OLEDate time) {
    return new ViewConfiguration(2, -1, time);
  }

  public static ViewConfiguration createFromPromotionState(int stateID) {
    return new ViewConfiguration(3, stateID, null);
  }

  public boolean isTip() {
    return kind == 0;
  }

  public boolean isLabelBased() {
    return kind == 1;
  }

  public boolean isTimeBased() {
    return kind == 2;
  }

  public boolean isPromotionStateBased() {
    return kind == 3;
  }

  public int getLabelID() {
    return kind == 1 ? id : -1;
  }

  public int getPromotionStateID() {
    return kind == 3 ? id : -1;
  }

  public OLEDate getTime() {
    return time;
  }

  public String toString() {
    switch (kind) {
      case 1: return "Label " + id;
      case 2: return "As of " + time;
      case 3: return "Promotion state " + id;
      default: return "Current configuration";
    }
  }
}
