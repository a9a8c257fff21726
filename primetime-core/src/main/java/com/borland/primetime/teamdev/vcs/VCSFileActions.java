package com.borland.primetime.teamdev.vcs;

/**
 * The actions a file allows, each with a description, an ID and a tooltip at
 * the same index, and the one currently chosen. The first action is chosen at
 * first. An ignored file keeps its choice but has no current action.
 */
public class VCSFileActions {
  private String[] descriptions;
  private int[] actionIDs;
  private String[] tooltips;
  private int currentIndex;
  private boolean ignored;

  public VCSFileActions(String[] descriptions, int[] actionIDs, String[] tooltips) {
    this.descriptions = descriptions;
    this.actionIDs = actionIDs;
    this.tooltips = tooltips;
  }

  public int[] getActionIDs() {
    return actionIDs;
  }

  public String[] getDescriptions() {
    return descriptions;
  }

  /**
   * Returns the ID of the chosen action, or -1 while the file is ignored.
   */
  public int getCurrentActionID() {
    return ignored ? -1 : actionIDs[currentIndex];
  }

  /**
   * Chooses the action at the given index of the arrays and stops ignoring
   * the file; a negative index ignores it instead.
   */
  public void setCurrentAction(int index) {
    if (index < 0) {
      ignored = true;
    }
    else {
      currentIndex = index;
      ignored = false;
    }
  }

  public boolean isIgnored() {
    return ignored;
  }

  public void setIgnored() {
    ignored = true;
  }

  public void unIgnore() {
    ignored = false;
  }

  public String getTooltipText() {
    return ignored ? Res.noVcsActionMessage : tooltips[currentIndex];
  }

  /**
   * Returns the description of the chosen action.
   */
  public String toString() {
    return ignored ? Res.noActionLabel : descriptions[currentIndex];
  }
}
