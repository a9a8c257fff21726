// Stand-in for the StarTeam SDK Project: a project of the server with its views.
package com.caltalix.starteam;

import java.util.*;

public class Project {
  private final Server server;
  private HashMap rec;
  private final HashMap props;

  Project(Server server, HashMap rec) {
    this.server = server;
    this.rec = rec;
    this.props = new HashMap(rec);
  }

  /** A new project whose root view's working folder is <code>defaultPath</code>; {@link #update} stores it. */
  public Project(Server server, String name, String defaultPath) {
    this.server = server;
    this.props = new HashMap();
    props.put("Name", name);
    props.put("path", defaultPath);
  }

  public Server getServer() {
    return server;
  }

  public String getName() {
    return (String) props.get("Name");
  }

  public Object get(String name) {
    return props.get(name);
  }

  public int getInt(String name) {
    Object o = props.get(name);
    return o instanceof Number ? ((Number) o).intValue() : 0;
  }

  public void put(String name, Object value) {
    props.put(name, value);
  }

  public Type getType() {
    return Type.forName("Project");
  }

  public PropertyNames getPropertyNames() {
    return server.getPropertyNames();
  }

  public View[] getViews() {
    List l = server.store.find("View", "project", rec.get("id"));
    View[] v = new View[l.size()];
    for (int i = 0; i < v.length; i++)
      v[i] = new View(server, ((Integer) ((HashMap) l.get(i)).get("id")).intValue());
    return v;
  }

  /** Stores the project; a new one gets its root view and the view's root folder. */
  public void update() {
    Store store = server.store;
    synchronized (store) {
      if (rec == null) {
        rec = store.create("Project", new Object[0]);
        Integer pid = (Integer) rec.get("id");
        HashMap vrec = store.create("View", new Object[] {"project", pid, "name", getName(), "created", new Double(Store.now())});
        View view = new View(server, ((Integer) vrec.get("id")).intValue());
        HashMap root = new HashMap();
        root.put("type", "Folder");
        root.put("Name", getName());
        root.put("path", props.get("path"));
        root.put("ModifiedTime", new Double(Store.now()));
        root.put("ModifiedUserID", new Integer(server.getSession().getUserID()));
        HashMap frec = store.create("Item", new Object[] {"type", "Folder", "view", vrec.get("id"), "revs", new ArrayList(Collections.singletonList(root))});
        vrec.put("root", frec.get("id"));
      }
      props.put("id", rec.get("id"));
      props.put("kind", "Project");
      rec.putAll(props);
      store.save();
    }
  }

  public void discard() {
  }

  public String toString() {
    return getName();
  }
}
