// Stand-in for the StarTeam SDK Topic: a discussion topic item.
package com.caltalix.starteam;

import java.util.HashMap;

public class Topic extends Item {
  public Topic(Folder folder) {
    super(folder, "Topic");
  }

  Topic(View view, int id, HashMap rev, int version) {
    super(view, id, rev, version);
  }

  public int getNumber() {
    return getInt("TopicNumber");
  }

  public String getTitle() {
    return (String) get("Title");
  }

  public void setTitle(String s) {
    put("Title", s);
  }

  public String toString() {
    return getNumber() + ": " + getTitle();
  }
}
