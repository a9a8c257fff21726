package com.borland.primetime.help.viewer;

/**
 * A sub-entry of an index entry, offered when the entry has no topics of its own.
 */
public class SubindexEntry {
  /** The row of the sub-entry in the index list. */
  int indexInList;
  private String text;

  public SubindexEntry(int indexInList, String text) {
    this.indexInList = indexInList;
    this.text = text;
  }

  public String toString() {
    return text.trim();
  }
}
