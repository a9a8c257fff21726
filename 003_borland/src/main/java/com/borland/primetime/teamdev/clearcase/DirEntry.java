package com.borland.primetime.teamdev.clearcase;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

/**
 * Only this class can construct it, since the constructor is private.
 */
class DirEntry {
  public File dir;
  public Map files;

  private DirEntry() {
    // A TreeMap keeps keys sorted, so keys must be mutually comparable.
    files = new TreeMap();
  }
}
