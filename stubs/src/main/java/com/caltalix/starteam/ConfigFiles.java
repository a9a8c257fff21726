// Stand-in for the StarTeam SDK ConfigFiles: where the client keeps its settings.
package com.caltalix.starteam;

public class ConfigFiles {
  /** The server list file, in the folder the stand-in's setting names. */
  public static java.io.File getServerList() {
    return new java.io.File(Store.root(), "servers.txt");
  }

  static java.io.File getClientOptions() {
    return new java.io.File(Store.root(), "options.properties");
  }
}
