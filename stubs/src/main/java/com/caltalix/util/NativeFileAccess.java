// Stand-in for the StarTeam SDK util.NativeFileAccess: native file attributes.
package com.caltalix.util;

public class NativeFileAccess {
  public static boolean setCanWrite(String path, boolean writable) {
    return new java.io.File(path).setWritable(writable);
  }
}
