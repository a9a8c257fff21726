package com.borland.primetime.teamdev.vcs;

import com.borland.primetime.vfs.Url;

import java.io.File;

/**
 * A file or directory as a version control system reports it: its Url, its
 * status and the comment the user gives it for a commit. Two infos are equal
 * when their Urls are, whatever their status, so an info serves as a map key
 * that fresh infos of the same file find. Infos sort by path.
 */
public class VCSFileInfo implements Comparable {
  private Url url;
  private VCSFileStatus status;
  private String comment = "";

  public VCSFileInfo(Url url, VCSFileStatus status) {
    this.url = url;
    this.status = status;
  }

  public VCSFileInfo(VCSFileStatus status) {
    this(null, status);
  }

  public VCSFileInfo(Url url) {
    this(url, null);
  }

  /**
   * Copies the Url, status and comment of another info.
   */
  public VCSFileInfo(VCSFileInfo info) {
    this(info.url, info.status);
    this.comment = info.comment;
  }

  public Url getUrl() {
    return url;
  }

  public void setUrl(Url url) {
    this.url = url;
  }

  /**
   * Returns the local file of the Url, or null without a local Url.
   */
  public File getFile() {
    return url == null ? null : url.getFileObject();
  }

  public String getName() {
    return url == null ? Res.noUrl : url.getName();
  }

  public VCSFileStatus getStatus() {
    return status;
  }

  public void setStatus(VCSFileStatus status) {
    this.status = status;
  }

  /**
   * Returns the commit comment, empty while none is given.
   */
  public String getComment() {
    return comment;
  }

  public void setComment(String comment) {
    this.comment = comment;
  }

  public boolean equals(Object object) {
    if (!(object instanceof VCSFileInfo)) {
      return false;
    }
    Url other = ((VCSFileInfo) object).url;
    return url == null ? other == null : url.equals(other);
  }

  public int hashCode() {
    return url == null ? 0 : url.hashCode();
  }

  /**
   * Orders by path, so a directory comes before the files below it.
   */
  public int compareTo(Object object) {
    return getPath().compareTo(((VCSFileInfo) object).getPath());
  }

  private String getPath() {
    File file = getFile();
    return file != null ? file.getPath() : (url == null ? "" : url.getFile());
  }

  public String toString() {
    return url == null ? Res.noUrl : url.getFullName();
  }
}
