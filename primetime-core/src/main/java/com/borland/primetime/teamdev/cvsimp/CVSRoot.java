package com.borland.primetime.teamdev.cvsimp;

import com.borland.primetime.teamdev.vcs.VCSLoginException;
import com.borland.primetime.util.OSEnvironment;
import com.borland.primetime.util.Platform;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.ArrayList;

/**
 * A CVS root: the access method, server, user, port and repository path that
 * the cvs client takes after -d, in the form
 * <code>:method:[user@]host[:[port]]/path</code>, or
 * <code>:local:path</code> for a repository on the local file system.
 * <p>
 * For pserver roots it also keeps the password entry in the
 * <code>.cvspass</code> file that the cvs client reads (CVS_PASSFILE), since
 * <code>cvs login</code> asks for the password on a terminal.
 */
public class CVSRoot {
  /** The pserver port used when a root names none. */
  public static final int DEFAULT_PORT = 2401;

  private String accessMethod;
  private String serverName;
  private String userName;
  private String repository;
  private String rsh;
  private int portNumber = DEFAULT_PORT;

  // The pserver password scramble; it is its own inverse.
  private static final int[] SHIFTS = {
      0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15,
      16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31,
      114, 120, 53, 79, 96, 109, 72, 108, 70, 64, 76, 67, 116, 74, 68, 87,
      111, 52, 75, 119, 49, 34, 82, 81, 95, 65, 112, 86, 118, 110, 122, 105,
      41, 57, 83, 43, 46, 102, 40, 89, 38, 103, 45, 50, 42, 123, 91, 35,
      125, 55, 54, 66, 124, 126, 59, 47, 92, 71, 115, 78, 88, 107, 106, 56,
      36, 121, 117, 104, 101, 100, 69, 73, 99, 63, 94, 93, 39, 37, 61, 48,
      58, 113, 32, 90, 44, 98, 60, 51, 33, 97, 62, 77, 84, 80, 85, 223,
      225, 216, 187, 166, 229, 189, 222, 188, 141, 249, 148, 200, 184, 136, 248, 190,
      199, 170, 181, 204, 138, 232, 218, 183, 255, 234, 220, 247, 213, 203, 226, 193,
      174, 172, 228, 252, 217, 201, 131, 230, 197, 211, 145, 238, 161, 179, 160, 212,
      207, 221, 254, 173, 202, 146, 224, 151, 140, 196, 205, 130, 135, 133, 143, 246,
      192, 159, 244, 239, 185, 168, 215, 144, 139, 165, 180, 157, 147, 186, 214, 176,
      227, 231, 219, 169, 175, 156, 206, 198, 129, 164, 150, 210, 154, 177, 134, 127,
      182, 128, 158, 208, 162, 132, 167, 209, 149, 241, 153, 251, 237, 236, 171, 195,
      243, 233, 253, 240, 194, 250, 191, 155, 142, 137, 245, 235, 163, 242, 178, 152};

  public CVSRoot(String accessMethod, String serverName, String userName,
                 String repository) {
    this.accessMethod = accessMethod;
    this.serverName = serverName;
    this.userName = userName;
    this.repository = repository;
  }

  /**
   * A root whose connection goes through an external remote shell (ext).
   */
  public CVSRoot(String accessMethod, String serverName, String userName,
                 String repository, String rsh) {
    this(accessMethod, serverName, userName, repository);
    this.rsh = rsh;
  }

  /**
   * A pserver root on another port than 2401.
   */
  public CVSRoot(String accessMethod, String serverName, String userName,
                 String repository, int portNumber) {
    this(accessMethod, serverName, userName, repository);
    this.portNumber = portNumber;
  }

  /**
   * Parses a root as written in CVS/Root, e.g.
   * <code>:pserver:anna@cvs.example.com:2402/usr/cvsroot</code>,
   * <code>:ext:anna@host:/usr/cvsroot</code> or <code>:local:/usr/cvsroot</code>.
   * A root without a method is local, or ext when it names a host.
   */
  public CVSRoot(String rootStr) {
    String rest = rootStr.trim();
    if (rest.startsWith(":")) {
      int end = rest.indexOf(':', 1);
      accessMethod = rest.substring(1, end);
      rest = rest.substring(end + 1);
    }
    if (accessMethod == null) {
      // host:path; a single letter before the colon is a drive
      int colon = rest.indexOf(':');
      accessMethod = (colon > 1 && rest.indexOf('/') > colon) ? "ext" : "local";
    }
    if (accessMethod.equals("local") || accessMethod.equals("fork")) {
      repository = rest;
      return;
    }
    int at = rest.lastIndexOf('@', rest.indexOf('/') < 0 ? rest.length() : rest.indexOf('/'));
    if (at >= 0) {
      userName = rest.substring(0, at);
      rest = rest.substring(at + 1);
    }
    int colon = rest.indexOf(':');
    int slash = rest.indexOf('/');
    if (colon >= 0 && (slash < 0 || colon < slash)) {
      serverName = rest.substring(0, colon);
      rest = rest.substring(colon + 1);
      int digits = 0;
      while (digits < rest.length() && Character.isDigit(rest.charAt(digits)))
        digits++;
      if (digits > 0) {
        portNumber = Integer.parseInt(rest.substring(0, digits));
        rest = rest.substring(digits);
      }
      repository = rest;
    }
    else if (slash >= 0) {
      serverName = rest.substring(0, slash);
      repository = rest.substring(slash);
    }
    else {
      serverName = rest;
      repository = "";
    }
  }

  public String getAccessMethod() {
    return accessMethod;
  }

  public String getServerName() {
    return serverName;
  }

  public String getUserName() {
    return userName;
  }

  public String getRepository() {
    return repository;
  }

  public String getRsh() {
    return rsh;
  }

  public int getPortNumber() {
    return portNumber;
  }

  public void setPortNumber(int portNumber) {
    this.portNumber = portNumber;
  }

  /**
   * @return the root for the command line, after -d; in double quotes when
   *   it holds white space
   */
  public String getCVSRootString() {
    String root = toString();
    for (int i = 0; i < root.length(); i++) {
      if (Character.isWhitespace(root.charAt(i)))
        return "\"" + root + "\"";
    }
    return root;
  }

  /**
   * @return the root as cvs writes it; the port appears only when it is not
   *   2401
   */
  public String toString() {
    if (accessMethod.equals("local") || accessMethod.equals("fork"))
      return ":" + accessMethod + ":" + repository;
    return ":" + accessMethod + ":" + getUserAndHost() + ":" +
        (portNumber != DEFAULT_PORT ? String.valueOf(portNumber) : "") + repository;
  }

  private String getUserAndHost() {
    return userName == null || userName.length() == 0 ? serverName : userName + "@" + serverName;
  }

  /**
   * The root as the .cvspass file names it, always with the port.
   */
  private String getPassFileRoot() {
    return ":pserver:" + getUserAndHost() + ":" + portNumber + repository;
  }

  /**
   * The password file the cvs client is pointed at by CVSUtils.setRunOptions.
   */
  static File getPassFile() {
    File passFileDir = new File(System.getProperty("user.home"));
    if (Platform.WIN32) {
      String path = new OSEnvironment().getVariable("HOME");
      if (path != null && path.length() > 1 && new File(path).exists())
        passFileDir = new File(path);
    }
    return new File(passFileDir, ".cvspass");
  }

  /**
   * @return whether the .cvspass file holds a password for this root
   */
  public boolean isUserLoggedIn() {
    return findEntry(readPassFile()) >= 0;
  }

  /**
   * Scrambles a password as the pserver protocol and the .cvspass file
   * expect it: an "A" followed by each character substituted.
   */
  public String encodePassword(String password) {
    StringBuffer sb = new StringBuffer("A");
    for (int i = 0; i < password.length(); i++) {
      char ch = password.charAt(i);
      sb.append(ch < SHIFTS.length ? (char) SHIFTS[ch] : ch);
    }
    return sb.toString();
  }

  /**
   * Adds the scrambled password for this root to the .cvspass file.
   */
  public void savePassword(String encodedPassword) {
    ArrayList lines = readPassFile();
    lines.add("/1 " + getPassFileRoot() + " " + encodedPassword);
    writePassFile(lines);
  }

  /**
   * Replaces the scrambled password of this root in the .cvspass file.
   */
  public void changePassword(String encodedPassword) {
    ArrayList lines = readPassFile();
    int index = findEntry(lines);
    String entry = "/1 " + getPassFileRoot() + " " + encodedPassword;
    if (index >= 0)
      lines.set(index, entry);
    else
      lines.add(entry);
    writePassFile(lines);
  }

  /**
   * Logs in to a pserver: stores the password in the .cvspass file and asks
   * the server to accept it.  A refused password is taken out of the file
   * again.
   *
   * @return whether the server accepted the user and password
   * @throws VCSLoginException when the server cannot be reached
   */
  public boolean login(String password) throws VCSLoginException {
    String encoded = encodePassword(password);
    changePassword(encoded);
    String answer;
    try {
      Socket socket = new Socket(serverName, portNumber);
      try {
        socket.setSoTimeout(30000);
        OutputStream out = socket.getOutputStream();
        String request = "BEGIN AUTH REQUEST\n" + repository + "\n" + userName + "\n" + encoded +
            "\nEND AUTH REQUEST\n";
        out.write(request.getBytes("ISO-8859-1"));
        out.flush();
        answer = new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
      }
      finally {
        socket.close();
      }
    }
    catch (IOException ex) {
      removeEntry();
      throw new VCSLoginException(ex.getMessage());
    }
    if ("I LOVE YOU".equals(answer))
      return true;
    removeEntry();
    return false;
  }

  private void removeEntry() {
    ArrayList lines = readPassFile();
    int index = findEntry(lines);
    if (index >= 0) {
      lines.remove(index);
      writePassFile(lines);
    }
  }

  /**
   * @return the index of this root's line, in the "/1 root pw" form or the
   *   older "root pw" form without a port, or -1
   */
  private int findEntry(ArrayList lines) {
    String root = getPassFileRoot();
    String oldRoot = ":pserver:" + getUserAndHost() + ":" + repository;
    for (int i = 0; i < lines.size(); i++) {
      String line = (String) lines.get(i);
      if (line.startsWith("/1 "))
        line = line.substring(3);
      if (line.startsWith(root + " ") || line.startsWith(oldRoot + " "))
        return i;
    }
    return -1;
  }

  private static ArrayList readPassFile() {
    ArrayList lines = new ArrayList();
    File file = getPassFile();
    if (!file.exists())
      return lines;
    try {
      BufferedReader reader = new BufferedReader(new FileReader(file));
      try {
        for (String line = reader.readLine(); line != null; line = reader.readLine())
          lines.add(line);
      }
      finally {
        reader.close();
      }
    }
    catch (IOException ex) {
    }
    return lines;
  }

  private static void writePassFile(ArrayList lines) {
    try {
      PrintWriter writer = new PrintWriter(new FileWriter(getPassFile()));
      for (int i = 0; i < lines.size(); i++)
        writer.print(lines.get(i) + "\n");
      writer.close();
    }
    catch (IOException ex) {
      ex.printStackTrace();
    }
  }
}
