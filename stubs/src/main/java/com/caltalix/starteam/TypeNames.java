// Stand-in for the StarTeam SDK TypeNames: the names of the item types.
package com.caltalix.starteam;

public class TypeNames {
  public final String FILE = "File";
  public final String CHANGEREQUEST = "ChangeRequest";
  public final String TASK = "Task";
  public final String TOPIC = "Topic";
  public final String REQUIREMENT = "Requirement";
}
