/*
 * Sorts StarTeam folder, view, project, server-info and shortcut arrays in place, each with its
 * own comparator. Only static methods are provided.
 */
package com.borland.primetime.teamdev.starteam;

import com.borland.primetime.teamdev.starteam.ui.ItemNode;
import com.caltalix.starteam.Folder;
import com.caltalix.starteam.Project;
import com.caltalix.starteam.ServerInfo;
import com.caltalix.starteam.View;

import java.util.Arrays;

public class StarTeamVCSSorter {
  public static void sortFolders(Folder[] folders) {
    Arrays.sort(folders, new FolderNameComparator());
  }

  public static void sortViews(View[] views) {
    Arrays.sort(views, new ViewNameComparator());
  }

  public static void sortProjects(Project[] projects) {
    Arrays.sort(projects, new ProjectNameComparator());
  }

  public static void sortServerInfo(ServerInfo[] servers) {
    Arrays.sort(servers, new ServerDescriptionComparator());
  }
  public static void sortShortCuts( ItemNode[] shortcuts) {
    Arrays.sort(shortcuts, new ItemNodeComparator());
  }


  /**
   * Private so the class cannot be instantiated.
   */
  private StarTeamVCSSorter() {
  }
}
