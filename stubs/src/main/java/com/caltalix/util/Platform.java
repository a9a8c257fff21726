// Stand-in for the StarTeam SDK util.Platform: platform-dependent file helpers.
package com.caltalix.util;

import java.io.*;

public class Platform {
  public static String getEOL() {
    return System.getProperty("line.separator");
  }

  /** The modification time as an OLE date. */
  public static double getFileLastModified(File file) {
    return OLEDate.toOLE(file.lastModified());
  }

  public static void setFileWritable(File file, boolean writable) throws IOException {
    if (!file.setWritable(writable))
      throw new IOException("Cannot change " + file);
  }
}
