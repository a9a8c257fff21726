package com.borland.primetime.teamdev.vssimp;

import com.borland.primetime.node.Project;
import com.borland.primetime.properties.GlobalArrayProperty;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The SourceSafe settings of one project: the folder holding ss.exe, the database folder (the one
 * holding srcsafe.ini), the user, the password and the SourceSafe project ("$/...") that the
 * project folder stands for. The wizards fill a state that has no project yet; a state read from
 * a project keeps its values in the project's "team" auto properties.
 */
public class VSSProjectState
{
  /**
   * The database folders used before, newest first.
   */
  private static final GlobalArrayProperty databaseHistory =
      new GlobalArrayProperty("vcs", "VSSDatabaseHistory");
  private static final int HISTORY_SIZE = 10;

  private String runtimeDir;
  private String databaseDir;
  private String username;
  private String password;
  private String projectName;
  private String targetDir;
  private Project project;

  /**
   * A state for a wizard. The ss.exe folder is the global one, the database folder the newest
   * of the history or else the VSSCurrentDBase system property.
   */
  public VSSProjectState()
  {
    runtimeDir = VSS.visualSourceSafeDirectory.getValue();
    String[] history = getVSSDatabaseHistory();
    if (history != null && history.length > 0)
      databaseDir = history[0];
    else if (System.getProperty("VSSCurrentDBase") != null)
      databaseDir = System.getProperty("VSSCurrentDBase").replace('"', ' ').trim();
    else
      databaseDir = "";
    username = System.getProperty("user.name");
    password = " ";
    projectName = "";
    targetDir = "";
  }

  /**
   * The state of a project: what it stores, the global ss.exe folder, and the project's own folder
   * as the folder the SourceSafe project is got into.
   */
  public VSSProjectState(Project project)
  {
    this();
    this.project = project;
    if (project != null)
    {
      databaseDir = read("VSSDatabaseDir", databaseDir);
      username = read("VSSUsername", username);
      password = read("VSSPassword", password);
      projectName = read("VSSProjectName", projectName);
      targetDir = project.getUrl().getFileObject().getParent();
    }
  }

  private String read(String name, String defaultValue)
  {
    String value = project.getAutoProperty("team", name);
    return value == null ? defaultValue : value;
  }

  /**
   * Stores the settings in the given project, which this state then belongs to.
   */
  public void writeProperties(Project project)
  {
    this.project = project;
    project.setAutoProperty("team", "VSSDatabaseDir", databaseDir);
    project.setAutoProperty("team", "VSSUsername", username);
    project.setAutoProperty("team", "VSSPassword", password);
    project.setAutoProperty("team", "VSSProjectName", projectName);
  }

  public Project getProject()
  {
    return project;
  }

  public String getVSSRuntimeDir()
  {
    return runtimeDir;
  }

  /**
   * The ss.exe folder is one for all projects, so setting it also sets the global property.
   */
  public void setVSSRuntimeDir(String dir)
  {
    runtimeDir = dir;
    VSS.visualSourceSafeDirectory.setValue(dir);
  }

  public String getVSSDatabaseDir()
  {
    return databaseDir;
  }

  public void setVSSDatabaseDir(String dir)
  {
    databaseDir = dir;
  }

  public String getVSSUsername()
  {
    return username;
  }

  public void setVSSUsername(String name)
  {
    username = name;
  }

  public String getVSSPassword()
  {
    return password;
  }

  public void setVSSPassword(String pwd)
  {
    password = pwd;
  }

  /**
   * @return the SourceSafe project, such as "$/proj/sub"
   */
  public String getVSSProjectName()
  {
    return projectName;
  }

  public void setVSSProjectName(String name)
  {
    projectName = name;
  }

  /**
   * @return the local folder that the SourceSafe project is got into
   */
  public String getVSSTargetDir()
  {
    return targetDir;
  }

  public void setVSSTargetDir(String dir)
  {
    targetDir = dir;
  }

  /**
   * @return the database folders used before, newest first, or null if there are none
   */
  public static String[] getVSSDatabaseHistory()
  {
    return databaseHistory.getValues();
  }

  /**
   * Puts a database folder first in the history, once.
   */
  public static void addVSSDatabaseHistoryItem(String dir)
  {
    ArrayList list = new ArrayList();
    list.add(dir);
    String[] old = getVSSDatabaseHistory();
    if (old != null)
    {
      for (int i = 0; i < old.length && list.size() < HISTORY_SIZE; i++)
      {
        if (!old[i].equals(dir))
          list.add(old[i]);
      }
    }
    databaseHistory.setValues((String[]) list.toArray(new String[list.size()]));
  }
}
