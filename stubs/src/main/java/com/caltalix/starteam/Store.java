// Stand-in for the data store of a StarTeam server: the stand-in server keeps everything in a local folder.
package com.caltalix.starteam;

import java.io.*;
import java.util.*;

/**
 * The data of one stand-in server, kept in a folder: records of projects, views, items (with their
 * revisions), labels, promotion states and users in <code>data.ser</code>, and the file revisions
 * under <code>vault/&lt;item id&gt;/&lt;version&gt;</code>.
 */
class Store {
  private static final Map stores = new HashMap();

  final java.io.File dir;
  private HashMap data;
  private long stamp;

  static synchronized Store forDir(java.io.File dir) {
    String key = dir.getAbsolutePath();
    Store s = (Store) stores.get(key);
    if (s == null) {
      s = new Store(dir);
      stores.put(key, s);
    }
    return s;
  }

  /** The folder of the server at the address and port: a setting names the root of all servers. */
  static java.io.File serverDir(String address, int port) {
    return new java.io.File(root(), "servers" + java.io.File.separator + address + "_" + port);
  }

  static java.io.File root() {
    String r = System.getProperty("starteam.standin.root");
    return r != null ? new java.io.File(r) : new java.io.File(System.getProperty("user.home"), ".starteam-standin");
  }

  private Store(java.io.File dir) {
    this.dir = dir;
  }

  synchronized HashMap data() {
    java.io.File f = new java.io.File(dir, "data.ser");
    if (data == null || f.lastModified() != stamp) {
      data = null;
      if (f.exists()) {
        try {
          ObjectInputStream in = new ObjectInputStream(new FileInputStream(f));
          data = (HashMap) in.readObject();
          in.close();
        }
        catch (Exception ex) {
          throw new SDKRuntimeException(ex);
        }
      }
      if (data == null) {
        data = new HashMap();
        data.put("next", new Integer(1));
        data.put("recs", new TreeMap());
        data.put("users", new TreeMap());
        data.put("sync", new HashMap());
      }
      stamp = f.lastModified();
    }
    return data;
  }

  synchronized void save() {
    try {
      HashMap d = data();
      dir.mkdirs();
      java.io.File f = new java.io.File(dir, "data.ser");
      java.io.File tmp = new java.io.File(dir, "data.tmp");
      ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(tmp));
      out.writeObject(d);
      out.close();
      if (!tmp.renameTo(f))
        throw new IOException("Cannot write " + f);
      stamp = f.lastModified();
    }
    catch (IOException ex) {
      throw new SDKRuntimeException(ex);
    }
  }

  synchronized int newId() {
    int id = ((Integer) data().get("next")).intValue();
    data.put("next", new Integer(id + 1));
    return id;
  }

  synchronized Map recs() {
    return (Map) data().get("recs");
  }

  synchronized HashMap rec(int id) {
    return (HashMap) recs().get(new Integer(id));
  }

  /** A new record of the given kind with its properties. */
  synchronized HashMap create(String kind, Object[] props) {
    HashMap r = new HashMap();
    int id = newId();
    r.put("id", new Integer(id));
    r.put("kind", kind);
    for (int i = 0; i + 1 < props.length; i += 2)
      r.put(props[i], props[i + 1]);
    recs().put(new Integer(id), r);
    return r;
  }

  /** The records of a kind whose property <code>key</code> equals <code>value</code> (all of that kind when key is null). */
  synchronized List find(String kind, String key, Object value) {
    List l = new ArrayList();
    for (Iterator i = recs().values().iterator(); i.hasNext(); ) {
      HashMap r = (HashMap) i.next();
      if (kind.equals(r.get("kind")) && (key == null || value.equals(r.get(key))))
        l.add(r);
    }
    return l;
  }

  synchronized Map users() {
    return (Map) data().get("users");
  }

  synchronized Map sync() {
    return (Map) data().get("sync");
  }

  java.io.File vaultFile(int itemId, int version) {
    return new java.io.File(dir, "vault" + java.io.File.separator + itemId + java.io.File.separator + version);
  }

  static double now() {
    return com.caltalix.util.OLEDate.toOLE(System.currentTimeMillis());
  }
}
