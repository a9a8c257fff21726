/*
 * Plain holder of two public fields the constructor leaves at defaults.
 */
package com.borland.primetime.teamdev.clearcase;

class GroupInfo {
  public int    groups[];
  public int    numGroups;

  // == Constructors.
  GroupInfo() { }
}
