// Stand-in for the StarTeam SDK Server: a connection to a stand-in server whose data is in a local folder.
package com.caltalix.starteam;

import java.util.*;

/** A server session. Its data lives in the folder {@link Store#serverDir} gives for its address and port. */
public class Server {
  final Store store;
  private final String address;
  private final int port;
  private int userId = -1;
  private String userName;
  private final ClientContext context = new ClientContext();
  private static final TypeNames typeNames = new TypeNames();
  private static final PropertyNames propertyNames = new PropertyNames();
  private static final PropertyEnums propertyEnums = new PropertyEnums();

  public Server(String address, int port) {
    this.address = address;
    this.port = port;
    // The address and port only pick a local data folder here, and no network connection is made,
    // unlike the SDK, where they name the server to reach.
    this.store = Store.forDir(Store.serverDir(address, port));
  }

  /**
   * Logs on. The accounts are in the server's data; while it has none, the first logon makes the
   * account it names.
   */
  public int logOn(String user, String password) {
    synchronized (store) {
      Map users = store.users();
      HashMap u = (HashMap) users.get(user);
      // While the data holds no accounts, this stub creates one for any name and password on the
      // first logon; the SDK instead checks the name and password against accounts that already
      // exist on the server.
      if (u == null && users.isEmpty()) {
        u = new HashMap();
        u.put("id", new Integer(store.newId()));
        u.put("password", password == null ? "" : password);
        users.put(user, u);
        store.save();
      }
      if (u == null || !u.get("password").equals(password == null ? "" : password))
        throw new ServerException("Logon failed: the user name or password is not valid.");
      userId = ((Integer) u.get("id")).intValue();
      userName = user;
      return userId;
    }
  }

  public void disconnect() {
    userId = -1;
  }

  public boolean isLoggedOn() {
    return userId != -1;
  }

  public boolean ping() {
    // Only local state is checked here, and no message is sent, unlike the SDK, whose ping goes to
    // the server.
    return isLoggedOn() && store.dir.getParentFile() != null;
  }

  public String getAddress() {
    return address;
  }

  public int getPort() {
    return port;
  }

  public boolean equals(Object o) {
    return (o instanceof Server) && ((Server) o).store == store && ((Server) o).userId == userId;
  }

  public int hashCode() {
    return store.hashCode();
  }

  public ClientContext getClientContext() {
    return context;
  }

  public MyUserAccount getMyUserAccount() {
    checkLoggedOn();
    return new MyUserAccount(userId, userName);
  }

  public Session getSession() {
    return new Session(userId);
  }

  /** The user with the given id; an unknown id gives a user named by the id. */
  public User getUser(int id) {
    for (Iterator i = store.users().entrySet().iterator(); i.hasNext(); ) {
      Map.Entry e = (Map.Entry) i.next();
      if (((Integer) ((Map) e.getValue()).get("id")).intValue() == id)
        return new User(id, (String) e.getKey());
    }
    return new User(id, "#" + id);
  }

  public Project[] getProjects() {
    checkLoggedOn();
    List l = store.find("Project", null, null);
    Project[] p = new Project[l.size()];
    for (int i = 0; i < p.length; i++)
      p[i] = new Project(this, (HashMap) l.get(i));
    return p;
  }

  public TypeNames getTypeNames() {
    return typeNames;
  }

  public PropertyNames getPropertyNames() {
    return propertyNames;
  }

  public PropertyEnums getPropertyEnums() {
    return propertyEnums;
  }

  public Type typeForName(String name) {
    return Type.forName(name);
  }

  /**
   * Empty body in this stub: no type data is reloaded, unlike the SDK, which refreshes its type
   * definitions from the server.
   */
  public void refreshTypesInPlace() {
  }

  public FileBasedStatusManager getFileBasedStatusManager(View view) {
    return new FileBasedStatusManager(view);
  }

  public RepositoryID getRepositoryID() {
    return new RepositoryID(store.dir.getAbsolutePath());
  }

  void checkLoggedOn() {
    if (!isLoggedOn())
      throw new com.caltalix.starteam.vts.comm.CommandException(new java.io.IOException("Not logged on to " + address + ":" + port));
  }

  /** Client settings of the session. */
  public static class ClientContext {
    private String eol;

    public String getEOL() {
      return eol;
    }

    public void setEOL(String eol) {
      this.eol = eol;
    }

    public boolean getCaseSensitiveFileNames() {
      return java.io.File.separatorChar == '/';
    }
  }

  public static class Session {
    private final int userId;

    Session(int userId) {
      this.userId = userId;
    }

    public int getUserID() {
      return userId;
    }
  }

  public static class User {
    private final int id;
    private final String name;

    User(int id, String name) {
      this.id = id;
      this.name = name;
    }

    public int getID() {
      return id;
    }

    public String getName() {
      return name;
    }
  }

  public static class RepositoryID {
    private final String id;

    RepositoryID(String id) {
      this.id = id;
    }

    public String canonicalFormat() {
      return id;
    }
  }

  /** The sync records of the working files of a view. */
  public static class FileBasedStatusManager {
    private final View view;

    FileBasedStatusManager(View view) {
      this.view = view;
    }

    public FileSyncInfo getFileSyncInfo(java.io.File file, boolean caseSensitive) {
      Map r = view.syncRecord(file, caseSensitive);
      return r == null ? null : new FileSyncInfo(r);
    }

    public void deleteFileSyncInfo(java.io.File file, boolean caseSensitive) {
      view.setSyncRecord(file, caseSensitive, null);
    }
  }
}
