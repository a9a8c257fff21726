// Stand-in for the StarTeam SDK Keyword: a keyword ($Revision$ etc.) and its value.
package com.caltalix.starteam;

public class Keyword {
  private final String name;
  private final String value;

  public Keyword(String name, String value) {
    this.name = name;
    this.value = value;
  }

  public String getName() {
    return name;
  }

  public String getValue() {
    return value;
  }
}
