// Stand-in for the StarTeam SDK ServerInfo: a server description of the server list.
package com.caltalix.starteam;

public class ServerInfo {
  private String description;
  private String host;
  private int port;

  public ServerInfo(String description, String host, int port) {
    this.description = description;
    this.host = host;
    this.port = port;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getHost() {
    return host;
  }

  public void setHost(String host) {
    this.host = host;
  }

  public int getPort() {
    return port;
  }

  public void setPort(int port) {
    this.port = port;
  }

  public Server getServer() {
    return new Server(host, port);
  }

  public String toString() {
    return description;
  }
}
