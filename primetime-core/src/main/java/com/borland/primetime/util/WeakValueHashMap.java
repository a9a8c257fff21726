package com.borland.primetime.util;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * A HashMap that holds its values weakly: an entry whose value is no longer
 * used elsewhere disappears.  Used for caches such as the open projects by
 * Url, so that a project nobody holds can be collected.
 */
public class WeakValueHashMap extends HashMap {

  public Object get(Object key) {
    return unwrap(super.get(key));
  }

  public Object put(Object key, Object value) {
    return unwrap(super.put(key, new WeakReference(value)));
  }

  public Object remove(Object key) {
    return unwrap(super.remove(key));
  }

  public boolean containsKey(Object key) {
    return get(key) != null;
  }

  /**
   * The keys of the entries whose values are still alive.
   */
  public Set keySet() {
    purge();
    return super.keySet();
  }

  /**
   * A copy of the values still alive.
   */
  public Collection values() {
    ArrayList list = new ArrayList();
    Iterator iter = super.values().iterator();
    while (iter.hasNext()) {
      Object value = unwrap(iter.next());
      if (value != null)
        list.add(value);
    }
    return list;
  }

  // Drops the entries whose values have been collected.
  private void purge() {
    Iterator iter = super.values().iterator();
    while (iter.hasNext()) {
      if (unwrap(iter.next()) == null)
        iter.remove();
    }
  }

  private static Object unwrap(Object ref) {
    return ref == null ? null : ((Reference) ref).get();
  }
}
