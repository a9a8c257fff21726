// Stand-in for the StarTeam SDK FileDigest: MD5, size and time of a working file.
package com.caltalix.starteam;

import com.caltalix.util.MD5;

public class FileDigest {
  private final MD5 md5;
  private final long size;
  private final double time;

  FileDigest(MD5 md5, long size, double time) {
    this.md5 = md5;
    this.size = size;
    this.time = time;
  }

  public MD5 getFileMD5() {
    return md5;
  }

  public long getFileSize() {
    return size;
  }

  /** The modification time as an OLE date (days). */
  public double getFileTime() {
    return time;
  }
}
