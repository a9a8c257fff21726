package com.borland.primetime.help.dataset.db;

/**
 * The key of a tree, which is both its search key and its cursor. Setting element i makes
 * elements 0 to i the search key, so a search with only leading elements set lands on the first
 * key that starts with them. After a search or a move the elements read back are those of the key
 * the tree is on.
 */
public class Key {

  /** A key starting with the set elements was found. */
  public static final int FOUND_EXACT = 0;

  /**
   * No key starts with the set elements: the position is that of the last key before them, and
   * the elements read back are those of the next key (or of the last key, when none follows).
   */
  public static final int FOUND_LESS_THAN = 1;

  /** The tree is empty, or there is no further key. */
  public static final int FOUND_NOTHING = 2;

  /** Position of the current key in the tree, counted from 0. */
  public int position = -1;

  KeyElement[] keyElements;
  Object[] elements;
  int count;
  /** The key the tree is on, when it differs from the search key; null otherwise. */
  Object[] found;

  Key(KeyElement[] keyElements) {
    this.keyElements = keyElements;
    elements = new Object[keyElements.length];
    clearKey();
  }

  /** Clears all elements, so that a search lands on the first key. */
  public void clearKey() {
    for (int i = 0; i < elements.length; i++) {
      elements[i] = keyElements[i].getDefault();
    }
    count = 0;
    found = null;
  }

  private void set(int i, Object value) {
    found = null;
    elements[i] = value;
    count = i + 1;
  }

  public void setElement(int i, String value) {
    set(i, value);
  }

  public void setElement(int i, int value) {
    set(i, new Integer(value));
  }

  public void setElement(int i, long value) {
    set(i, new Long(value));
  }

  /**
   * Sets a byte array element from the first len bytes of buf; with copy false the array is
   * used as it is when len covers all of it.
   */
  public void setElement(int i, byte[] buf, int len, boolean copy) {
    byte[] b = buf;
    if (copy || len != buf.length) {
      b = new byte[len];
      System.arraycopy(buf, 0, b, 0, len);
    }
    set(i, b);
  }

  private Object get(int i) {
    return found != null ? found[i] : elements[i];
  }

  public String getStringElement(int i) {
    return (String)get(i);
  }

  public int getIntElement(int i) {
    return ((Number)get(i)).intValue();
  }

  public long getLongElement(int i) {
    return ((Number)get(i)).longValue();
  }

  public byte[] getCollatorElement(int i) {
    return (byte[])get(i);
  }

  public int getPosition() {
    return position;
  }

  /** Makes the key hold the given stored key. */
  void load(Object[] record, int pos) {
    System.arraycopy(record, 0, elements, 0, elements.length);
    count = elements.length;
    found = null;
    position = pos;
  }

  /** The search key as a full record, unset elements at their defaults. */
  Object[] toRecord() {
    Object[] record = new Object[elements.length];
    for (int i = 0; i < record.length; i++) {
      record[i] = i < count ? elements[i] : keyElements[i].getDefault();
    }
    return record;
  }
}
