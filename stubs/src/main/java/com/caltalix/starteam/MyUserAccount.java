// Stand-in for the StarTeam SDK MyUserAccount: the logged-on user.
package com.caltalix.starteam;

public class MyUserAccount {
  private final int id;
  private final String logOnName;

  MyUserAccount(int id, String logOnName) {
    this.id = id;
    this.logOnName = logOnName;
  }

  public int getID() {
    return id;
  }

  public String getLogOnName() {
    return logOnName;
  }
}
