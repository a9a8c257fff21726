// Stand-in for the StarTeam SDK Type: an item type and its properties.
package com.caltalix.starteam;

import java.util.*;

public class Type {
  private static final PropertyNames pn = new PropertyNames();
  private static final Map types = new HashMap();
  static final Map numberProperty = new HashMap();
  private final String name;
  private final int classID;
  private final List props;

  static {
    String[] common = {pn.COMMENT, pn.MODIFIED_TIME, pn.MODIFIED_USER_ID, pn.CREATED_TIME, pn.CREATED_USER_ID, pn.EXCLUSIVE_LOCKER};
    add("Project", 1, new String[] {pn.NAME, pn.PROJECT_FORCE_CHECKIN_REASON, pn.PROJECT_REQUIRE_LOCK_FOR_CHECKIN, pn.PROJECT_MARK_UNLOCKED_FILES_READ_ONLY}, new String[0]);
    add("Folder", 2, new String[] {pn.NAME}, common);
    add("File", 3, new String[] {pn.FILE_NAME, pn.FILE_DESCRIPTION, pn.FILE_SIZE, pn.FILE_STATUS, pn.FILE_CONTENT_REVISION, pn.FILE_VAULT_BRANCH_VERSION,
        pn.FILE_LOCAL_TIMESTAMP, pn.FILE_SYNC_MD5, pn.FILE_SYNC_SIZE, pn.FILE_SYNC_TIME}, common);
    add("ChangeRequest", 4, new String[] {pn.CR_CHANGE_NUMBER, pn.CR_SYNOPSIS, pn.CR_STATUS, pn.CR_SEVERITY, pn.CR_TYPE, pn.CR_RESPONSIBILITY, pn.CR_ENTERED_BY}, common);
    add("Task", 5, new String[] {pn.TASK_NUMBER, pn.TASK_NAME, pn.TASK_STATUS, pn.TASK_TYPE, pn.TASK_RESPONSIBILITY, pn.TASK_ESTIMATED_START, pn.TASK_ESTIMATED_FINISH}, common);
    add("Topic", 6, new String[] {pn.TOPIC_NUMBER, pn.TOPIC_TITLE, pn.TOPIC_STATUS, pn.TOPIC_PRIORITY}, common);
    numberProperty.put("ChangeRequest", pn.CR_CHANGE_NUMBER);
    numberProperty.put("Task", pn.TASK_NUMBER);
    numberProperty.put("Topic", pn.TOPIC_NUMBER);
    add("Requirement", 7, new String[] {pn.NAME}, common);
  }

  private static void add(String name, int id, String[] own, String[] common) {
    List l = new ArrayList(Arrays.asList(own));
    l.addAll(Arrays.asList(common));
    types.put(name, new Type(name, id, l));
  }

  static Type forName(String name) {
    return (Type) types.get(name);
  }

  private Type(String name, int classID, List props) {
    this.name = name;
    this.classID = classID;
    this.props = props;
  }

  public String getName() {
    return name;
  }

  public int getClassID() {
    return classID;
  }

  public boolean hasPropertyForName(String name) {
    return props.contains(name);
  }

  public Property propertyForName(String name) {
    return hasPropertyForName(name) ? new Property(name) : null;
  }

  public Property[] propertiesForNames(String[] names) {
    List l = new ArrayList();
    for (int i = 0; i < names.length; i++)
      if (hasPropertyForName(names[i]))
        l.add(new Property(names[i]));
    return (Property[]) l.toArray(new Property[l.size()]);
  }

  List propertyNames() {
    return props;
  }

  public String toString() {
    return name;
  }
}
