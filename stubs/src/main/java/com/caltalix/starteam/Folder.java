// Stand-in for the StarTeam SDK Folder: a folder of a view and its working folder on disk.
package com.caltalix.starteam;

import java.util.*;

public class Folder extends Item {
  /** A new sub-folder of <code>parent</code>; name it and call {@link #update}. */
  public Folder(Folder parent) {
    super(parent, "Folder");
  }

  Folder(View view, int id, HashMap rev, int version) {
    super(view, id, rev, version);
  }

  public String getName() {
    return (String) get("Name");
  }

  public void setName(String name) {
    put("Name", name);
  }

  public void setDefaultPathFragment(String fragment) {
    put("fragment", fragment);
  }

  public void setAlternatePathFragment(String fragment) {
    put("path", fragment);
  }

  /** The working folder: the root's (or an alternate) path, else the parent's path and the path fragment. */
  public String getPath() {
    String path = (String) get("path");
    Folder parent = getParentFolder();
    if (path != null && (parent == null || new java.io.File(path).isAbsolute()))
      return path;
    String fragment = path != null ? path : get("fragment") != null ? (String) get("fragment") : getName();
    return parent == null ? fragment : new java.io.File(parent.getPath(), fragment).getPath();
  }

  public String getFilePath(String name) {
    return new java.io.File(getPath(), name).getPath();
  }

  /** The folder's place in the view, e.g. "Proj/src/util". */
  public String getFolderHierarchy() {
    Folder parent = getParentFolder();
    return parent == null ? getName() : parent.getFolderHierarchy() + "/" + getName();
  }

  public boolean getCaseSensitiveFileNames() {
    return getServer().getClientContext().getCaseSensitiveFileNames();
  }

  public Folder[] getSubFolders() {
    List l = view.items(this, "Folder", 0);
    return (Folder[]) l.toArray(new Folder[l.size()]);
  }

  public Item[] getItems(String typeName) {
    List l = view.items(this, typeName, 0);
    return (Item[]) l.toArray(new Item[l.size()]);
  }

  public Enumeration enumerateItems(String typeName) {
    return Collections.enumeration(view.items(this, typeName, 0));
  }

  /** The items of a type in this folder and its sub-folders down to <code>depth</code> levels (-1: all). */
  Item[] getItems(String typeName, int depth) {
    List l = view.items(this, typeName, depth);
    return (Item[]) l.toArray(new Item[l.size()]);
  }

  public void refreshItems(String typeName, String[] propertyNames, int depth) {
  }

  public void discardItems(String typeName, int depth) {
  }

  public void populateNow(String typeName, String[] propertyNames, int depth) {
  }

  public String toString() {
    return getName();
  }
}
