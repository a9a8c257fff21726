// Stand-in for the StarTeam SDK ChangeRequest: a change request item.
package com.caltalix.starteam;

import java.util.HashMap;

public class ChangeRequest extends Item {
  public ChangeRequest(Folder folder) {
    super(folder, "ChangeRequest");
  }

  ChangeRequest(View view, int id, HashMap rev, int version) {
    super(view, id, rev, version);
  }

  public int getNumber() {
    return getInt("ChangeNumber");
  }

  public String getSynopsis() {
    return (String) get("Synopsis");
  }

  public void setSynopsis(String s) {
    put("Synopsis", s);
  }

  public String toString() {
    return getNumber() + ": " + getSynopsis();
  }
}
