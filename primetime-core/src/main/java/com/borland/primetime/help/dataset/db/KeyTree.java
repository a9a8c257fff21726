package com.borland.primetime.help.dataset.db;

import com.borland.primetime.help.common.ConsoleOut;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * A named tree of keys kept in a {@link Storage}, in key order. Its nodes count the keys below
 * them, so a key is found by value or by position. The tree has one {@link Key}, which every
 * operation reads from and leaves on the key it lands on.
 */
public class KeyTree {

  /** Most entries in a node before it splits. */
  private static final int NODE_SIZE = 64;

  private static class Node {
    boolean leaf;
    /** Keys (Object[]) in a leaf, child nodes otherwise. */
    ArrayList items = new ArrayList();
    /** Number of keys at and below this node. */
    int count;

    Node(boolean leaf) {
      this.leaf = leaf;
    }
  }

  private Storage storage;
  private String name;
  private KeyElement[] keyElements;
  private Key key;
  private Node root = new Node(true);
  /** Position of the key the tree is on, or -1. */
  private int cursor = -1;

  /**
   * Opens the named tree of the storage, or creates it empty.
   * @exception IOException when create is false and the storage has no such tree
   */
  public KeyTree(Storage storage, String name, KeyElement[] keyElements, boolean create) throws IOException {
    this.storage = storage;
    this.name = name;
    this.keyElements = keyElements;
    key = new Key(keyElements);
    if (!create) {
      byte[] data = storage.getTreeData(name);
      if (data == null) {
        throw new IOException("No tree " + name);
      }
      read(new DataInputStream(new ByteArrayInputStream(data)));
    }
    else {
      storage.changed = true;
    }
    storage.addTree(name, this);
  }

  /** The key of this tree. */
  public Key getKey() {
    return key;
  }

  /** The number of keys in the tree. */
  public int getCount() {
    return root.count;
  }

  /** Adds the key, unless the tree holds it already. */
  public void addKey() throws Exception {
    Object[] record = key.toRecord();
    int i = lowerBound(record, record.length);
    if (i < root.count && compare(get(i), record, record.length) == 0) {
      land(i);
      return;
    }
    insertAt(i, record);
    storage.changed = true;
    land(i);
  }

  /** Deletes the first key that starts with the set elements of the key. */
  public int deleteKey() throws Exception {
    int i = lowerBound(key.elements, key.count);
    if (i >= root.count || compare(get(i), key.elements, key.count) != 0) {
      return Key.FOUND_NOTHING;
    }
    remove(root, i);
    if (!root.leaf && root.items.size() == 1) {
      root = (Node)root.items.get(0);
    }
    else if (!root.leaf && root.items.size() == 0) {
      root = new Node(true);
    }
    storage.changed = true;
    cursor = i - 1;
    key.position = cursor;
    return Key.FOUND_EXACT;
  }

  /**
   * Finds the first key that starts with the set elements of the key.
   * @return FOUND_EXACT, FOUND_LESS_THAN (see {@link Key#FOUND_LESS_THAN}) or FOUND_NOTHING when
   * the tree is empty
   */
  public int findKey() throws Exception {
    int i = lowerBound(key.elements, key.count);
    if (i < root.count && compare(get(i), key.elements, key.count) == 0) {
      land(i);
      return Key.FOUND_EXACT;
    }
    if (root.count == 0) {
      cursor = -1;
      key.position = -1;
      return Key.FOUND_NOTHING;
    }
    cursor = Math.min(i, root.count - 1);
    key.found = (Object[])get(cursor).clone();
    key.position = i - 1;
    return Key.FOUND_LESS_THAN;
  }

  /** Like {@link #findKey}; the position of the key is set in both. */
  public int findKeyPosition() throws Exception {
    return findKey();
  }

  /** Like {@link #findKey}, printing the node entries passed on the way down. */
  public int findKeyShowPath() throws Exception {
    int i = lowerBound(key.elements, key.count);
    StringBuffer path = new StringBuffer(name);
    Node n = root;
    int rest = Math.min(i, Math.max(root.count - 1, 0));
    while (!n.leaf) {
      int k = 0;
      while (k < n.items.size() - 1 && rest >= ((Node)n.items.get(k)).count) {
        rest -= ((Node)n.items.get(k++)).count;
      }
      path.append(" > " + k);
      n = (Node)n.items.get(k);
    }
    ConsoleOut.println(path + " > " + rest);
    return findKey();
  }

  /** Moves to the key at the given position. */
  public int findPosition(int position) throws Exception {
    if (position < 0 || position >= root.count) {
      return Key.FOUND_NOTHING;
    }
    land(position);
    return Key.FOUND_EXACT;
  }

  /** Moves to the next key. */
  public int nextKey() throws Exception {
    if (cursor + 1 >= root.count) {
      return Key.FOUND_NOTHING;
    }
    land(cursor + 1);
    return Key.FOUND_EXACT;
  }

  /** Writes the storage file. */
  public void save() throws Exception {
    storage.save();
  }

  /** Replaces the keys of this tree with those of the other one. */
  void copyFrom(KeyTree from) {
    root = new Node(true);
    for (int i = 0; i < from.root.count; i++) {
      insertAt(i, (Object[])from.get(i).clone());
    }
    cursor = -1;
    storage.changed = true;
  }

  private void insertAt(int i, Object[] record) {
    Node split = insert(root, i, record);
    if (split != null) {
      Node top = new Node(false);
      top.items.add(root);
      top.items.add(split);
      top.count = root.count + split.count;
      root = top;
    }
  }

  private void land(int i) {
    cursor = i;
    key.load(get(i), i);
  }

  private int compare(Object[] a, Object[] b, int n) {
    for (int i = 0; i < n; i++) {
      int c = keyElements[i].compare(a[i], b[i]);
      if (c != 0) {
        return c;
      }
    }
    return 0;
  }

  private Object[] get(int i) {
    Node n = root;
    while (!n.leaf) {
      int k = 0;
      while (i >= ((Node)n.items.get(k)).count) {
        i -= ((Node)n.items.get(k++)).count;
      }
      n = (Node)n.items.get(k);
    }
    return (Object[])n.items.get(i);
  }

  private static Object[] last(Node n) {
    while (!n.leaf) {
      n = (Node)n.items.get(n.items.size() - 1);
    }
    return (Object[])n.items.get(n.items.size() - 1);
  }

  /** The position of the first key whose first n elements are not less than those given. */
  private int lowerBound(Object[] elements, int n) {
    int base = 0;
    Node node = root;
    while (!node.leaf) {
      int lo = 0;
      int hi = node.items.size() - 1;
      while (lo < hi) {
        int mid = (lo + hi) / 2;
        if (compare(last((Node)node.items.get(mid)), elements, n) < 0) {
          lo = mid + 1;
        }
        else {
          hi = mid;
        }
      }
      for (int k = 0; k < lo; k++) {
        base += ((Node)node.items.get(k)).count;
      }
      node = (Node)node.items.get(lo);
    }
    int lo = 0;
    int hi = node.items.size();
    while (lo < hi) {
      int mid = (lo + hi) / 2;
      if (compare((Object[])node.items.get(mid), elements, n) < 0) {
        lo = mid + 1;
      }
      else {
        hi = mid;
      }
    }
    return base + lo;
  }

  /** Inserts at position i below n; returns the new right sibling when n split. */
  private Node insert(Node n, int i, Object[] record) {
    n.count++;
    if (n.leaf) {
      n.items.add(i, record);
    }
    else {
      int k = 0;
      while (k < n.items.size() - 1 && i > ((Node)n.items.get(k)).count) {
        i -= ((Node)n.items.get(k++)).count;
      }
      Node split = insert((Node)n.items.get(k), i, record);
      if (split != null) {
        n.items.add(k + 1, split);
      }
    }
    if (n.items.size() <= NODE_SIZE) {
      return null;
    }
    Node split = new Node(n.leaf);
    int half = n.items.size() / 2;
    while (n.items.size() > half) {
      Object item = n.items.remove(half);
      split.items.add(item);
      split.count += n.leaf ? 1 : ((Node)item).count;
    }
    n.count -= split.count;
    return split;
  }

  private void remove(Node n, int i) {
    n.count--;
    if (n.leaf) {
      n.items.remove(i);
      return;
    }
    int k = 0;
    while (i >= ((Node)n.items.get(k)).count) {
      i -= ((Node)n.items.get(k++)).count;
    }
    Node child = (Node)n.items.get(k);
    remove(child, i);
    if (child.count == 0) {
      n.items.remove(k);
    }
  }

  void write(DataOutputStream out) throws IOException {
    out.writeInt(keyElements.length);
    out.writeInt(root.count);
    write(out, root);
  }

  private void write(DataOutputStream out, Node n) throws IOException {
    for (int i = 0; i < n.items.size(); i++) {
      if (!n.leaf) {
        write(out, (Node)n.items.get(i));
        continue;
      }
      Object[] record = (Object[])n.items.get(i);
      for (int j = 0; j < keyElements.length; j++) {
        keyElements[j].write(out, record[j]);
      }
    }
  }

  private void read(DataInputStream in) throws IOException {
    if (in.readInt() != keyElements.length) {
      throw new IOException("Tree " + name + " has other key elements");
    }
    int n = in.readInt();
    for (int i = 0; i < n; i++) {
      Object[] record = new Object[keyElements.length];
      for (int j = 0; j < record.length; j++) {
        record[j] = keyElements[j].read(in);
      }
      insertAt(i, record);
    }
  }
}
