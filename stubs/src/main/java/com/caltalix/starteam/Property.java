// Stand-in for the StarTeam SDK Property: a property of an item type.
package com.caltalix.starteam;

public class Property {
  private final String name;

  Property(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public String getDisplayName() {
    return name;
  }

  public String toString() {
    return name;
  }
}
