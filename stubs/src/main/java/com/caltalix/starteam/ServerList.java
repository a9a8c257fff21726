// Stand-in for the StarTeam SDK ServerList: the client's list of server descriptions.
package com.caltalix.starteam;

import java.io.*;
import java.util.*;

/** Server descriptions, read from and saved to a file of lines "description=host:port". */
public class ServerList {
  private final List servers = new ArrayList();

  public void loadFrom(java.io.File file) throws IOException {
    servers.clear();
    if (!file.exists())
      return;
    BufferedReader in = new BufferedReader(new FileReader(file));
    for (String line; (line = in.readLine()) != null; ) {
      int eq = line.lastIndexOf('=');
      int colon = line.lastIndexOf(':');
      if (eq > 0 && colon > eq)
        servers.add(new ServerInfo(line.substring(0, eq), line.substring(eq + 1, colon), Integer.parseInt(line.substring(colon + 1).trim())));
    }
    in.close();
  }

  public void saveTo(java.io.File file) throws IOException {
    if (file.getParentFile() != null)
      file.getParentFile().mkdirs();
    PrintWriter out = new PrintWriter(new FileWriter(file));
    for (Iterator i = servers.iterator(); i.hasNext(); ) {
      ServerInfo s = (ServerInfo) i.next();
      out.println(s.getDescription() + "=" + s.getHost() + ":" + s.getPort());
    }
    out.close();
  }

  public void add(ServerInfo info) {
    servers.add(info);
  }

  public void remove(ServerInfo info) {
    servers.remove(info);
  }

  public ServerInfo find(String description) {
    for (Iterator i = servers.iterator(); i.hasNext(); ) {
      ServerInfo s = (ServerInfo) i.next();
      if (s.getDescription().equals(description))
        return s;
    }
    return null;
  }

  public ServerInfo[] getServers() {
    return (ServerInfo[]) servers.toArray(new ServerInfo[servers.size()]);
  }

  public ServerInfo[] getSocketBasedServers() {
    return getServers();
  }
}
