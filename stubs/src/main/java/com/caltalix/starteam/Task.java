// Stand-in for the StarTeam SDK Task: a task item.
package com.caltalix.starteam;

import java.util.HashMap;

public class Task extends Item {
  public Task(Folder folder) {
    super(folder, "Task");
  }

  Task(View view, int id, HashMap rev, int version) {
    super(view, id, rev, version);
  }

  public int getNumber() {
    return getInt("TaskNumber");
  }

  public String getName() {
    return (String) get("TaskName");
  }

  public void setName(String s) {
    put("TaskName", s);
  }

  public String toString() {
    return getNumber() + ": " + getName();
  }
}
