// Stand-in for the StarTeam SDK View: a view of a project, seen through a view configuration.
package com.caltalix.starteam;

import java.util.*;
import com.caltalix.util.OLEDate;

public class View {
  final Server server;
  final int id;
  private final ViewConfiguration config;
  /** The folders this view has handed out, by item ID. */
  final Map folders = new HashMap();

  View(Server server, int id) {
    this(server, id, ViewConfiguration.createTip());
  }

  private View(Server server, int id, ViewConfiguration config) {
    this.server = server;
    this.id = id;
    this.config = config;
  }

  /** The same view as seen through another configuration (read-only unless it is the tip). */
  public View(View view, ViewConfiguration config) {
    this(view.server, view.id, config);
  }

  HashMap rec() {
    return server.store.rec(id);
  }

  public Server getServer() {
    return server;
  }

  public Project getProject() {
    return new Project(server, server.store.rec(((Integer) rec().get("project")).intValue()));
  }

  public String getName() {
    return (String) rec().get("name");
  }

  public String getFullName() {
    return getProject().getName() + "/" + getName();
  }

  public ViewConfiguration getConfiguration() {
    return config;
  }

  public boolean isReadOnly() {
    return !config.isTip();
  }

  public OLEDate getCreatedTime() {
    return new OLEDate(((Double) rec().get("created")).doubleValue());
  }

  public Folder getRootFolder() {
    return (Folder) itemFor(((Integer) rec().get("root")).intValue());
  }

  /**
   * Does nothing in this stub, unlike the SDK, whose refreshFolders reloads the view's folder tree
   * from the server.
   */
  public void refreshFolders() {
  }

  public void discard() {
  }

  public Label[] getLabels() {
    List l = server.store.find("Label", "view", new Integer(id));
    Label[] a = new Label[l.size()];
    for (int i = 0; i < a.length; i++)
      a[i] = new Label(this, (HashMap) l.get(i));
    return a;
  }

  public PromotionModel getPromotionModel() {
    return new PromotionModel(this);
  }

  public Item findItem(Type type, int itemID) {
    Item i = itemFor(itemID);
    return i != null && (type == null || i.getType() == type) ? i : null;
  }

  /** The item as this view's configuration sees it, or null. */
  Item itemFor(int itemID) {
    HashMap rec = server.store.rec(itemID);
    if (rec == null || !"Item".equals(rec.get("kind")))
      return null;
    int v = versionOf(rec);
    if (v < 1)
      return null;
    return Item.make(this, rec, (HashMap) ((List) rec.get("revs")).get(v - 1), v);
  }

  /** The version of the item this view's configuration shows, or 0. */
  private int versionOf(HashMap rec) {
    List revs = (List) rec.get("revs");
    int v = revs.size();
    int labelId = config.getLabelID();
    if (config.isPromotionStateBased()) {
      HashMap ps = server.store.rec(config.getPromotionStateID());
      if (ps != null && ps.get("label") != null)
        labelId = ((Integer) ps.get("label")).intValue();
    }
    if (labelId != -1) {
      HashMap l = server.store.rec(labelId);
      Integer lv = l == null ? null : (Integer) ((Map) l.get("items")).get(rec.get("id"));
      v = lv == null ? 0 : lv.intValue();
    }
    else if (config.isTimeBased()) {
      double t = config.getTime().getDoubleValue();
      v = 0;
      for (int i = 0; i < revs.size(); i++)
        if (((Double) ((HashMap) revs.get(i)).get("ModifiedTime")).doubleValue() <= t)
          v = i + 1;
    }
    if (v > 0 && Boolean.TRUE.equals(((HashMap) revs.get(v - 1)).get("deleted")))
      return 0;
    return v;
  }

  /** The items of a type in a folder (and its sub-folders, to the given depth; -1 is all). */
  List items(Folder folder, String type, int depth) {
    List l = new ArrayList();
    Integer fid = new Integer(folder.id);
    for (Iterator i = new ArrayList(server.store.find("Item", "view", new Integer(id))).iterator(); i.hasNext(); ) {
      HashMap rec = (HashMap) i.next();
      int v = versionOf(rec);
      if (v < 1)
        continue;
      HashMap rev = (HashMap) ((List) rec.get("revs")).get(v - 1);
      if (!fid.equals(rev.get("parent")))
        continue;
      Item it = Item.make(this, rec, rev, v);
      it.parent = folder;
      if (type == null || type.equals(rec.get("type")))
        l.add(it);
      if (depth != 0 && it instanceof Folder)
        l.addAll(items((Folder) it, type, depth - 1));
    }
    Collections.sort(l, new Comparator() {
      public int compare(Object a, Object b) {
        return a.toString().compareToIgnoreCase(b.toString());
      }
    });
    return l;
  }

  Map syncRecord(java.io.File file, boolean caseSensitive) {
    return (Map) server.store.sync().get(syncKey(file, caseSensitive));
  }

  void setSyncRecord(java.io.File file, boolean caseSensitive, Map rec) {
    synchronized (server.store) {
      if (rec == null)
        server.store.sync().remove(syncKey(file, caseSensitive));
      else
        server.store.sync().put(syncKey(file, caseSensitive), rec);
      server.store.save();
    }
  }

  private String syncKey(java.io.File file, boolean caseSensitive) {
    String p = file.getAbsolutePath();
    return id + "|" + (caseSensitive ? p : p.toLowerCase());
  }

  public boolean equals(Object o) {
    return (o instanceof View) && ((View) o).id == id && ((View) o).server.store == server.store;
  }

  public int hashCode() {
    return id;
  }

  public String toString() {
    return getName();
  }
}
