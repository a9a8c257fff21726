package com.borland.primetime.help.dataset.db;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * One file holding named trees. The trees are read when the storage is opened and written back,
 * all together, on save and on close of a writable storage.
 */
public class Storage {

  private static final int MAGIC = 0x48444231;

  private File file;
  private boolean writable;
  private int bufferSize;
  /** Tree data read from the file, by tree name. */
  private Hashtable stored = new Hashtable();
  /** Names of the trees in file order. */
  private Vector names = new Vector();
  /** The open trees, by name. */
  private Hashtable trees = new Hashtable();
  /** Set when a tree changed since the file was last written. */
  boolean changed;

  /**
   * @param fileName the file
   * @param pageKb the size in kilobytes of the blocks the file is read and written in
   * @param create true to start an empty storage, replacing any file of that name
   * @param writable false to open for reading only
   */
  public Storage(String fileName, int pageKb, boolean create, boolean writable) throws IOException {
    file = new File(fileName);
    this.writable = writable;
    bufferSize = pageKb * 1024;
    if (create) {
      changed = true;
      save();
    }
    else {
      if (!file.exists()) {
        throw new FileNotFoundException(fileName);
      }
      DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file), bufferSize));
      try {
        if (in.readInt() != MAGIC) {
          throw new IOException("Not a tree storage: " + fileName);
        }
        int n = in.readInt();
        for (int i = 0; i < n; i++) {
          String name = in.readUTF();
          byte[] data = new byte[in.readInt()];
          in.readFully(data);
          names.addElement(name);
          stored.put(name, data);
        }
      }
      finally {
        in.close();
      }
    }
  }

  /** Returns the stored data of the named tree, or null if the file has no such tree. */
  byte[] getTreeData(String name) {
    return (byte[])stored.get(name);
  }

  void addTree(String name, KeyTree tree) {
    if (!names.contains(name)) {
      names.addElement(name);
    }
    trees.put(name, tree);
  }

  /** Writes all trees to the file. */
  public void save() throws IOException {
    if (!writable || !changed) {
      return;
    }
    DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file), bufferSize));
    try {
      out.writeInt(MAGIC);
      out.writeInt(names.size());
      for (Enumeration e = names.elements(); e.hasMoreElements(); ) {
        String name = (String)e.nextElement();
        KeyTree tree = (KeyTree)trees.get(name);
        byte[] data;
        if (tree != null) {
          ByteArrayOutputStream bytes = new ByteArrayOutputStream();
          tree.write(new DataOutputStream(bytes));
          data = bytes.toByteArray();
          stored.put(name, data);
        }
        else {
          data = (byte[])stored.get(name);
        }
        out.writeUTF(name);
        out.writeInt(data.length);
        out.write(data);
      }
    }
    finally {
      out.close();
    }
    changed = false;
  }

  /** Saves a writable storage; no tree of it may be used afterwards. */
  public void close() throws IOException {
    save();
    trees.clear();
    writable = false;
  }
}
