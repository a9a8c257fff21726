/*
 * Holds one revision's metadata for the version-control classes: revision number, date in
 * milliseconds, author, comment and labels, plus flags for the working revision and for
 * version-control membership. Revision numbers come from IntegerRevisionNumber or from
 * AbstractRevisionNumber's factory, and the two label constants take their text from Res.
 */
package com.borland.primetime.teamdev.vcs;

import java.util.Date;

public class RevisionInfo
{
  /**
   * Reading these constants initializes Res, which can throw MissingResourceException on a CRC
   * mismatch. With the default table their values are "Buffer" and "File".
   */
  public final static String BUFFER_REVISION = Res.bufferLabel;
  public final static String FILE_REVISION = Res.fileLabel;
  /**
   * The revision number of this revision.
   */
  private AbstractRevisionNumber revisionNumber;
  private boolean workingRevision = false;
  private long date;
  private String author;
  private String comment;
  private boolean underVCS = true;
  private String[] labels = null;

  public String toString()
  {
    StringBuffer buffer = new StringBuffer();
    buffer.append("RevisionInfo: ").append(revisionNumber.getRevisionString()).append(",")
        .append(new Date(date).toString()).append(",").append(author).append(",").append(comment).append(
        ",").append(labels);
    return buffer.toString();
  }

  public void setWorkingRevision(boolean wkb)
  {
    workingRevision = wkb;
  }

  public boolean isWorkingRevision()
  {
    return workingRevision;
  }

  /**
   * Never returns null: with no labels set, it returns a one-element array holding an empty
   * string.
   */
  public String[] getLabels()
  {
    if (labels == null) return new String[]{""};
    return labels;
  }

  public String getLabel()
  {
    if (labels == null || labels[0].equals("")) return "";
    return labels[0];
  }

  public void setLabels(String[] labels)
  {
    this.labels = labels;
  }

  /**
   * This only fills labels when none exist. After the five-argument constructor, which always
   * stores a one-element array, this call changes nothing.
   */
  public void setLabel(String label)
  {
    if (labels == null)
      this.labels = new String[]{label};
  }

  /**
   * Returns the Commit comment for this revisioned object.
   */
  public String getComment()
  {
    return comment;
  }

  public void setComment(String comment)
  {
    this.comment = comment;
  }

  public String getAuthor()
  {
    return author;
  }

  public void setAuthor(String author)
  {
    this.author = author;
  }

  /**
   * Sets whether this revision is under version control.
   * @param b is the flag that is being set
   */
  public void setVCSFlag(boolean b)
  {
    underVCS = b;
  }

  public boolean isUnderVCS()
  {
    return underVCS;
  }

  public long getDate()
  {
    return date;
  }

  public void setDate(long date)
  {
    this.date = date;
  }

  /**
   * Sets the revision number using an integer.
   */
  public void setRevisionNumber(int revNum)
  {
    revisionNumber = new IntegerRevisionNumber(revNum);
  }

  public void setRevisionNumber(String revStr)
  {
    revisionNumber = AbstractRevisionNumber.getRevisionNumberInstance(revStr);
  }

  public AbstractRevisionNumber getRevisionNumber()
  {
    return revisionNumber;
  }

  public RevisionInfo(String revNum, long date, String author, String comment, String label)
  {
    this.revisionNumber = AbstractRevisionNumber.getRevisionNumberInstance(revNum);
    this.date = date;
    this.author = author;
    this.comment = comment;
    this.labels = new String[]{label};
  }

  /**
   * Starts at revision "0", date 0 and an empty author and comment. Labels stay null, so getLabels
   * yields {""} and setLabel still takes effect.
   */
  public RevisionInfo()
  {
    this.revisionNumber = AbstractRevisionNumber.getRevisionNumberInstance("0");
    date = 0;
    comment = "";
    author = "";
  }
}
