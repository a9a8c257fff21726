package com.borland.primetime.teamdev.clearcase;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

/**
 * The listing of one folder in the status cache.
 */
class DirEntry {
  public File dir;
  public Map files;

  DirEntry() {
    // A TreeMap keeps keys sorted, so keys must be mutually comparable.
    files = new TreeMap();
  }
}
