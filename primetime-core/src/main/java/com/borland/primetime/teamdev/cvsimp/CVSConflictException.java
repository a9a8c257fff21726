package com.borland.primetime.teamdev.cvsimp;

import com.borland.primetime.util.Strings;

import java.io.File;

/**
 * Exception that can be thrown when a CVS commit cannot be performed because
 * of hard conflict problems. For example, we have a local file "fred" but
 * the remote repository has a folder "FRED". Windows will see this as the same
 * folder but CVS will not.
 */
public class CVSConflictException extends Exception {
  File[] files;
  File file;
  boolean uppercaseLowercaseConflict = false;
  boolean multipleFiles = false;

  /**
   * Defaults to false and is changed only through this setter.
   */
  public void setUppercaseLowercaseConflict(boolean lowercaseUppercaseMixedConflict) {
    this.uppercaseLowercaseConflict = lowercaseUppercaseMixedConflict;
  }

  public boolean isUppercaseLowercaseConflict() {
    return uppercaseLowercaseConflict;
  }

  /**
   * With several files, each path is followed by a space, e.g. "/a/x /a/y " with a trailing space,
   * before formatting.
   */
  public String getMessage() {
    if (multipleFiles) {
      StringBuffer buff = new StringBuffer();
      for (int i = 0; i < files.length; i++)
        buff.append(files[i].getAbsolutePath() + " ");
      return Strings.format(Res.conflictMessageFormat, buff.toString());
    }
    return Strings.format(Res.conflictMessageFormat, file.getAbsolutePath());
  }

  /**
   * Null when built with the File[] constructor; the paths are then only in files.
   */
  public File getFile() {
    return file;
  }

  public CVSConflictException(File[] files) {
    this.files = files;
    multipleFiles = true;
  }

  public CVSConflictException(File file) {
    this.file = file;
  }
}
