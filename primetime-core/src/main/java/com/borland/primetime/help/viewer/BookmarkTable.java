package com.borland.primetime.help.viewer;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The bookmarks: titles mapped to locations, kept in the order the user gives them. A title
 * is reached by its position as well as by itself.
 */
public class BookmarkTable {
  private Vector titles = new Vector();
  private Hashtable locations = new Hashtable();

  /**
   * Adds a bookmark at the end, or gives an existing title a new location in place.
   */
  public synchronized void put(String title, String location) {
    if (!locations.containsKey(title))
      titles.addElement(title);
    locations.put(title, location);
  }

  public synchronized Object get(Object title) {
    return locations.get(title);
  }

  /**
   * @return the location of the bookmark at the index
   */
  public synchronized Object get(int index) {
    return locations.get(titles.elementAt(index));
  }

  public synchronized boolean containsKey(Object title) {
    return locations.containsKey(title);
  }

  /**
   * @return the titles in their order
   */
  public synchronized Enumeration keys() {
    return ((Vector) titles.clone()).elements();
  }

  public synchronized int size() {
    return titles.size();
  }

  public synchronized void clear() {
    titles.removeAllElements();
    locations.clear();
  }

  public synchronized void remove(int index) {
    locations.remove(titles.elementAt(index));
    titles.removeElementAt(index);
  }

  /**
   * Gives the bookmark at the index a new title; a title already used elsewhere is refused.
   */
  public synchronized void rename(int index, Object title) {
    Object old = titles.elementAt(index);
    if (old.equals(title) || locations.containsKey(title))
      return;
    locations.put(title, locations.remove(old));
    titles.setElementAt(title, index);
  }

  public synchronized void moveFirst(int index) {
    titles.insertElementAt(titles.remove(index), 0);
  }

  public synchronized void moveLast(int index) {
    titles.addElement(titles.remove(index));
  }

  /**
   * Moves the bookmark at the index one place up.
   */
  public synchronized void moveForward(int index) {
    titles.insertElementAt(titles.remove(index), index - 1);
  }

  /**
   * Moves the bookmark at the index one place down.
   */
  public synchronized void moveBackward(int index) {
    titles.insertElementAt(titles.remove(index), index + 1);
  }
}
