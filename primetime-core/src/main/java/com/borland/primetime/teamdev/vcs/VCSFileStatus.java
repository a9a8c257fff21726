package com.borland.primetime.teamdev.vcs;

import javax.swing.Icon;

/**
 * The state of a file in a version control system, with the actions the
 * commit browser offers for it. Each system numbers its states itself.
 */
public abstract class VCSFileStatus {
  /**
   * The state number the version control system gives.
   */
  protected int status;

  public int getStatus() {
    return status;
  }

  /**
   * Returns the actions the file allows in this state, or null for none.
   */
  public abstract VCSFileActions getVCSFileActions();

  public abstract String getDescription();

  public abstract boolean isNew();

  public abstract boolean isModifiedInVCS();

  public abstract boolean isModifiedLocally();

  /**
   * Returns the icon shown beside the description; none by default.
   */
  public Icon getStatusIcon() {
    return null;
  }

  /**
   * Tells whether a commit of the file needs a comment; true by default.
   */
  public boolean isCommentRequired() {
    return true;
  }

  public String toString() {
    return getDescription();
  }
}
