// Stand-in for the StarTeam SDK FileSyncInfo: the sync record of a working file.
package com.caltalix.starteam;

import java.util.Map;
import com.caltalix.util.MD5;

/** What was known of a working file when it was last checked in or out. */
public class FileSyncInfo {
  private final Map rec;

  FileSyncInfo(Map rec) {
    this.rec = rec;
  }

  public RevisionIdentifier getRevisionIdentifier() {
    return new RevisionIdentifier(((Integer) rec.get("version")).intValue(), (String) rec.get("repository"));
  }

  public FileDigest getFileDigest() {
    return new FileDigest(new MD5((byte[]) rec.get("md5")), ((Long) rec.get("size")).longValue(), ((Double) rec.get("time")).doubleValue());
  }

  public String toString() {
    return "FileSyncInfo" + rec;
  }

  public static class RevisionIdentifier {
    private final int version;
    private final String repositoryID;

    RevisionIdentifier(int version, String repositoryID) {
      this.version = version;
      this.repositoryID = repositoryID;
    }

    /** The dot notation of a view version: version 1 is "1.0". */
    public String getDotNotation() {
      return "1." + (version - 1);
    }

    public String getRepositoryID() {
      return repositoryID;
    }
  }
}
