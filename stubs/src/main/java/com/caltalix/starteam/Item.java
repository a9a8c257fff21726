// Stand-in for the StarTeam SDK Item: an item of a view (file, folder, change request, task or topic) with its revisions.
package com.caltalix.starteam;

import java.util.*;
import com.caltalix.util.OLEDate;

/**
 * One revision of an item as a view sees it. Its properties are a copy: {@link #put} changes the
 * copy and {@link #update} stores it as the item's next revision.
 */
public class Item {
  final View view;
  int id;
  HashMap props;
  int version;
  Folder parent;

  /** A new item in the folder, stored by its first {@link #update}. */
  Item(Folder parent, String type) {
    this.view = parent.getView();
    this.parent = parent;
    this.props = new HashMap();
    props.put("type", type);
    props.put("parent", new Integer(parent.id));
  }

  Item(View view, int id, HashMap rev, int version) {
    this.view = view;
    this.id = id;
    this.props = new HashMap(rev);
    this.version = version;
  }

  static Item make(View view, HashMap rec, HashMap rev, int version) {
    String t = (String) rec.get("type");
    int id = ((Integer) rec.get("id")).intValue();
    if ("Folder".equals(t)) {
      // A view hands out one Folder object per folder revision: callers compare folders by identity.
      Folder f = (Folder) view.folders.get(rec.get("id"));
      if (f == null || f.version != version)
        view.folders.put(rec.get("id"), f = new Folder(view, id, rev, version));
      return f;
    }
    if ("File".equals(t))
      return new File(view, id, rev, version);
    if ("ChangeRequest".equals(t))
      return new ChangeRequest(view, id, rev, version);
    if ("Task".equals(t))
      return new Task(view, id, rev, version);
    if ("Topic".equals(t))
      return new Topic(view, id, rev, version);
    return new Item(view, id, rev, version);
  }

  Store store() {
    return view.getServer().store;
  }

  HashMap rec() {
    return store().rec(id);
  }

  List revs() {
    return (List) rec().get("revs");
  }

  public Object get(String name) {
    return props.get(name);
  }

  public void put(String name, Object value) {
    props.put(name, value);
  }

  public int getInt(String name) {
    Object o = props.get(name);
    return o instanceof Number ? ((Number) o).intValue() : 0;
  }

  public byte[] getByteArray(String name) {
    return (byte[]) props.get(name);
  }

  public OLEDate getOLEDate(String name) {
    Object o = props.get(name);
    return o instanceof Number ? new OLEDate(((Number) o).doubleValue()) : null;
  }

  public String getComment() {
    return (String) props.get("Comment");
  }

  public Server getServer() {
    return view.getServer();
  }

  public View getView() {
    return view;
  }

  public int getItemID() {
    return id;
  }

  public int getViewVersion() {
    return version;
  }

  public int getRevisionNumber() {
    return version - 1;
  }

  public String getDotNotation() {
    return "1." + (version - 1);
  }

  public boolean isNew() {
    return id == 0;
  }

  public Type getType() {
    return Type.forName((String) props.get("type"));
  }

  public TypeNames getTypeNames() {
    return getServer().getTypeNames();
  }

  public PropertyNames getPropertyNames() {
    return getServer().getPropertyNames();
  }

  public int getModifiedBy() {
    return getInt("ModifiedUserID");
  }

  public OLEDate getModifiedTime() {
    return getOLEDate("ModifiedTime");
  }

  public Folder getParentFolder() {
    if (parent == null && props.get("parent") != null)
      parent = (Folder) view.itemFor(((Integer) props.get("parent")).intValue());
    return parent;
  }

  /** The user id of the lock holder, or -1. */
  public int getLocker() {
    if (isNew())
      return -1;
    Integer l = (Integer) rec().get("locker");
    return l == null ? -1 : l.intValue();
  }

  /** 0 when not locked, 1 when locked exclusively by the logged-on user. */
  public int getMyLock() {
    return getLocker() != -1 && getLocker() == getServer().getSession().getUserID() ? 1 : 0;
  }

  /** Locks (1 or 2) or unlocks (0) the item; 3 leaves the lock as it is. */
  public void putLock(int lock, boolean breakLock) {
    if (lock == 3 || isNew())
      return;
    synchronized (store()) {
      int me = getServer().getSession().getUserID();
      int locker = getLocker();
      if (locker != -1 && locker != me && !breakLock)
        throw new ServerException("The item is locked by " + getServer().getUser(locker).getName() + ".");
      if (lock == 0)
        rec().remove("locker");
      else
        rec().put("locker", new Integer(me));
      store().save();
    }
  }

  /** All revisions, newest first. */
  public Item[] getHistory() {
    List revs = revs();
    Item[] h = new Item[revs.size()];
    for (int i = 0; i < h.length; i++)
      h[i] = make(view, rec(), (HashMap) revs.get(revs.size() - 1 - i), revs.size() - i);
    return h;
  }

  public Item getFromHistoryByVersion(int version) {
    List revs = revs();
    if (version < 1 || version > revs.size())
      return null;
    return make(view, rec(), (HashMap) revs.get(version - 1), version);
  }

  /** Stores the properties as the next revision (the first one for a new item). */
  public void update() {
    if (view.isReadOnly())
      throw new ServerException("The view is read-only.");
    synchronized (store()) {
      props.put("ModifiedTime", new Double(Store.now()));
      props.put("ModifiedUserID", new Integer(getServer().getSession().getUserID()));
      if (isNew()) {
        props.put("CreatedTime", props.get("ModifiedTime"));
        props.put("CreatedUserID", props.get("ModifiedUserID"));
        numberNew();
        HashMap rec = store().create("Item", new Object[] {"type", props.get("type"), "view", new Integer(view.id), "revs", new ArrayList()});
        id = ((Integer) rec.get("id")).intValue();
      }
      List revs = revs();
      revs.add(new HashMap(props));
      version = revs.size();
      store().save();
    }
  }

  /** Gives a new change request, task or topic the next number of its type. */
  private void numberNew() {
    String key = (String) Type.numberProperty.get(props.get("type"));
    if (key != null && props.get(key) == null)
      props.put(key, new Integer(store().find("Item", "type", props.get("type")).size() + 1));
  }

  public void discard() {
  }

  public void remove() {
    props.put("deleted", Boolean.TRUE);
    update();
  }

  public void move(Folder folder) {
    props.put("parent", new Integer(folder.id));
    parent = folder;
    update();
  }

  public String toString() {
    Object n = props.get("Name");
    return n != null ? n.toString() : getType() + " " + id;
  }

  public boolean equals(Object o) {
    return (o instanceof Item) && ((Item) o).id == id && id != 0 && ((Item) o).version == version;
  }

  public int hashCode() {
    return id;
  }
}
