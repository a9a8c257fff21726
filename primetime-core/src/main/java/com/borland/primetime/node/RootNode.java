/*
 * Keeps a node's automatic properties in a sorted map keyed by category and property name. The map
 * is backed by a text file whose path is the node URL's file plus ".local". The map is read lazily
 * on the first get or set, and each real edit marks it modified. save2 writes the whole map back
 * only when something changed, and clears that mark only after a successful write. Every change is
 * reported through the subclass's firePropertyChanged.
 */
package com.borland.primetime.node;

import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * A URL node whose automatic properties are loaded from and saved to a file
 * derived from its URL.
 */
public abstract class RootNode
    extends UrlNode {

  /**
   * Keys use their own encoding, separate from the one for values; each is applied when saving and
   * reversed when loading.
   */
  private static final Strings.StringEncoding keyEncoding =
      new Strings.StringEncoding("\rr\nn\tt=e", (char)96);
  private static final Strings.StringEncoding valueEncoding =
      new Strings.StringEncoding("\rr\nn\tt", (char)96);

  // Builds the URL of the properties file belonging to the given URL.
  Url copyUrl(Url url) {
    // Only the file part changes: a file of /work/app.jpx becomes /work/app.jpx.local, with
    // protocol, host and anchor kept.
    return new Url(url.getProtocol(), url.getHost(),
                   url.getFile() + ".local", url.getAnchor());
  }

  /**
   * Null until the first load; once it is set, ensureLoaded never reads the file again.
   */
  TreeMap properties;

  /**
   * Set by a real change through setAutoProperty; cleared after a load or a successful save.
   */
  boolean modified = false;

  Url url;

  synchronized void load(Url url) {
    // The map is replaced before reading, so a missing or unreadable file leaves an empty or
    // partly filled map rather than null, and the read is not retried later.
    properties = new TreeMap();

    try {
      BufferedReader reader = new BufferedReader(
          new InputStreamReader(
          VFS.getInputStream(url), "UTF-8"));
      try {
        while (true) {
          String line = reader.readLine();
          if (line == null) {
            break;
          }
          // Each line has the form category.property := value; lines without the separator are
          // ignored.
          int valIndex = line.indexOf(" := ");
          if (valIndex == -1) { // invalid line; skip it
            continue;
          }
          // The key splits at the last dot, unless the segment after it is a positive integer;
          // then the split moves one dot further left. For "a.b.c.2 := v" the category is "a.b"
          // and the property "c.2"; for "a.b.0 := v" they are "a.b" and "0".
          int keyIndex = line.substring(0, valIndex).lastIndexOf('.');
          if (keyIndex != -1) {
            // A segment that isn't an integer throws, and the split stays where it is.
            try {
              int repeats = Integer.valueOf(line.
                                            substring(keyIndex + 1, valIndex)).
                  intValue();
              if (repeats > 0) {
                keyIndex = line.substring(0, keyIndex).lastIndexOf('.');
              }
            }
            catch (Exception e) {}
          }
          // Lines with no dot in the key are dropped, as are lines like "x.3 := v" where the
          // number has no dot before it.
          if (keyIndex != -1) {
            String category = keyEncoding.decode(line.substring(0, keyIndex));
            String property = keyEncoding.decode(line.
                substring(keyIndex + 1, valIndex));
            String value = valueEncoding.decode(
                line.substring(valIndex + 4));

            // Built the same way getAutoProperty builds its lookup key.
            NodePropertyDescriptor descriptor = new NodePropertyDescriptor();
            descriptor.initialize(0, category, property);
            properties.put(descriptor, value);
          }
        }
      }
      finally {
        reader.close();
      }
    }
    catch (IOException ex) {
    }

    // Freshly loaded data matches the file, so no changes are pending.
    modified = false;
  }

  void ensureLoaded() {
    if (properties == null) {
      load(copyUrl(url));
    }
  }

  synchronized void save2() {
    if (!modified) {
      return;
    }
    // Same .local file that ensureLoaded reads, derived through copyUrl.
    Url url = copyUrl(getUrl());
    try {
      BufferedWriter writer = new BufferedWriter(
          new OutputStreamWriter(
          VFS.getOutputStream(url), "UTF-8"));
      try {
        // Entries are written in the map's sorted key order, one per line.
        Iterator iterator = properties.keySet().iterator();
        while (iterator.hasNext()) {
          NodePropertyDescriptor descriptor = (NodePropertyDescriptor)iterator.
              next();
          // Mirrors the parse in load: encoded category, a dot, encoded property, " := ", then the
          // encoded value.
          writer.write(Strings.format(
              "{0}.{1} := {2}", new Object[] {
                                      keyEncoding.encode(descriptor.getCategory()),
                                      keyEncoding.encode(descriptor.getProperty()),
                                      valueEncoding.encode( (String)properties.
              get(descriptor))}));
          writer.newLine();
        }
      }
      finally {
        writer.close();
      }
    }
    catch (IOException ex) {
      // The changes stay marked, so a later check writes them.
      return;
    }
    // Reached only after every entry was written and the writer closed.
    modified = false;
  }

  /**
   * Return the url associated with this root node.
   */
  public Url getUrl() {
    return url;
  }

  /**
   * Return the automatic property with the given category and name, or null
   * if no such property is set.
   */
  public synchronized String getAutoProperty(String category, String property) {
    // Triggers the lazy file read on first access.
    ensureLoaded();
    NodePropertyDescriptor descriptor = new NodePropertyDescriptor();
    descriptor.initialize(0, category, property);
    return (String)properties.get(descriptor);
  }

  public synchronized void setAutoProperty(String category, String property,
                                           String value) {

    ensureLoaded();
    NodePropertyDescriptor descriptor = new NodePropertyDescriptor(0,
        category, property);
    // A null value removes the entry; removing an absent entry changes nothing and fires nothing.
    if (value == null) {
      Object oldValue = properties.remove(descriptor);
      if (oldValue != null) {
        modified = true;
        firePropertyChanged(category, property, (String)oldValue, null);
      }
    }
    else {
      Object oldValue = properties.get(descriptor);
      // Setting an equal value is a no-op, so only real changes mark the map and notify; oldValue
      // is null when the property is new.
      if (!value.equals(oldValue)) {
        properties.put(descriptor, value);
        modified = true;
        firePropertyChanged(category, property, (String)oldValue, value);
      }
    }
  }

  /**
   * Called with the node's lock held, after the map and the modified flag are already updated.
   */
  protected abstract void firePropertyChanged(String category, String property,
                                        String oldValue, String newValue);

}
