// Stand-in for the StarTeam client GUI ServerDisplayUtils: log-on and server description dialogs.
package com.caltalix.starteam.gui.basic;

import java.awt.*;
import javax.swing.*;
import com.caltalix.starteam.*;

public class ServerDisplayUtils {
  /** The user name last used for the server, else the system user. */
  public static String getDefaultUserName(ServerInfo info) {
    return StarTeamClientOptions.getDefault().getOption("User." + info.getDescription(), System.getProperty("user.name"));
  }

  /**
   * Logs on to the server, asking for the user name and password when <code>prompt</code> is set
   * (else with the user name and an empty password, asking when that is refused). Returns null
   * when the user cancels; a refused logon throws a ServerException.
   */
  public static Server loginToServer(Window owner, ServerInfo info, boolean prompt, String userName) {
    String password = "";
    if (prompt) {
      JTextField user = new JTextField(userName, 20);
      JPasswordField pwd = new JPasswordField(20);
      JPanel p = new JPanel(new GridLayout(0, 2, 4, 4));
      p.add(new JLabel("User name:"));
      p.add(user);
      p.add(new JLabel("Password:"));
      p.add(pwd);
      if (JOptionPane.showConfirmDialog(owner, p, "Log On to " + info.getDescription(), JOptionPane.OK_CANCEL_OPTION,
          JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION)
        return null;
      userName = user.getText();
      password = new String(pwd.getPassword());
    }
    Server server = info.getServer();
    try {
      server.logOn(userName, password);
    }
    catch (ServerException ex) {
      // no password is kept: when the logon without one is refused, the user is asked for it
      if (prompt)
        throw ex;
      return loginToServer(owner, info, true, userName);
    }
    try {
      StarTeamClientOptions.getDefault().setOption("User." + info.getDescription(), userName);
    }
    catch (java.io.IOException ex) {
    }
    return server;
  }

  private static ServerInfo edit(Component owner, ServerInfo info, String title) {
    JTextField desc = new JTextField(info == null ? "" : info.getDescription(), 20);
    JTextField host = new JTextField(info == null ? "localhost" : info.getHost(), 20);
    JTextField port = new JTextField(info == null ? "49201" : String.valueOf(info.getPort()), 6);
    JPanel p = new JPanel(new GridLayout(0, 2, 4, 4));
    p.add(new JLabel("Server description:"));
    p.add(desc);
    p.add(new JLabel("Server address:"));
    p.add(host);
    p.add(new JLabel("TCP/IP endpoint:"));
    p.add(port);
    if (JOptionPane.showConfirmDialog(owner, p, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION
        || desc.getText().trim().length() == 0)
      return null;
    int portNo = Integer.parseInt(port.getText().trim());
    if (info == null)
      return new ServerInfo(desc.getText().trim(), host.getText().trim(), portNo);
    info.setDescription(desc.getText().trim());
    info.setHost(host.getText().trim());
    info.setPort(portNo);
    return info;
  }

  public static ServerInfo addServerInfo(Component owner, ServerList list) {
    ServerInfo info = edit(owner, null, "Add Server");
    if (info != null) {
      list.add(info);
      save(list);
    }
    return info;
  }

  /** The descriptions the user adds or edits are kept in the client's server list file. */
  private static void save(ServerList list) {
    try {
      list.saveTo(ConfigFiles.getServerList());
    }
    catch (java.io.IOException ex) {
      throw new SDKRuntimeException(ex);
    }
  }

  public static ServerInfo showServerProperties(Component owner, ServerInfo info, ServerList list) {
    info = edit(owner, info, "Server Properties");
    if (info != null)
      save(list);
    return info;
  }

  public static void deleteServerInfo(Component owner, ServerInfo info, ServerList list) {
    list.remove(info);
  }
}
