// Stand-in for the StarTeam SDK StarTeamFinder: finds folders by path.
package com.caltalix.starteam;

import java.util.StringTokenizer;

public class StarTeamFinder {
  public static Folder findSubFolder(Folder folder, String name) {
    Folder[] f = folder.getSubFolders();
    for (int i = 0; i < f.length; i++)
      if (f[i].getName().equalsIgnoreCase(name))
        return f[i];
    return null;
  }

  /** The folder at a path of names below <code>folder</code> (separated by / or \). */
  public static Folder findFolder(Folder folder, String path) {
    for (StringTokenizer st = new StringTokenizer(path, "/\\"); folder != null && st.hasMoreTokens(); )
      folder = findSubFolder(folder, st.nextToken());
    return folder;
  }

  /** Logs on and opens "user:password@host:port/project/view/folder path". */
  public static Folder openFolder(String url) {
    int at = url.indexOf('@');
    String user = url.substring(0, at);
    String rest = url.substring(at + 1);
    int slash = rest.indexOf('/');
    String hostPort = rest.substring(0, slash);
    int colon = hostPort.lastIndexOf(':');
    int uc = user.indexOf(':');
    Server server = new Server(hostPort.substring(0, colon), Integer.parseInt(hostPort.substring(colon + 1)));
    server.logOn(user.substring(0, uc), user.substring(uc + 1));
    StringTokenizer st = new StringTokenizer(rest.substring(slash + 1), "/");
    String projectName = st.nextToken();
    String viewName = st.nextToken();
    Project[] p = server.getProjects();
    for (int i = 0; i < p.length; i++)
      if (p[i].getName().equals(projectName)) {
        View[] v = p[i].getViews();
        for (int j = 0; j < v.length; j++)
          if (v[j].getName().equals(viewName)) {
            Folder f = v[j].getRootFolder();
            while (f != null && st.hasMoreTokens())
              f = findSubFolder(f, st.nextToken());
            return f;
          }
      }
    return null;
  }
}
