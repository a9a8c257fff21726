// Stand-in for the StarTeam SDK PropertyEnums: enumerated property values.
package com.caltalix.starteam;

public class PropertyEnums {
  public final int CR_STATUS_FIXED = 2;
}
