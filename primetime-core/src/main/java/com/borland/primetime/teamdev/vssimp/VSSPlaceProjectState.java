package com.borland.primetime.teamdev.vssimp;

import java.io.File;

/**
 * What the place-project wizard has gathered: the folders and files left out of SourceSafe, the
 * files left checked out after placing, and the last page shown.
 */
public class VSSPlaceProjectState
{
  private File[] excludeDirectories = new File[0];
  private File[] excludeFiles = new File[0];
  private File[] leaveCheckedOutFiles = new File[0];
  private int lastStep;

  public File[] getExcludeDirectories()
  {
    return excludeDirectories;
  }

  public void setExcludeDirectories(File[] dirs)
  {
    excludeDirectories = dirs;
  }

  public File[] getExcludeFiles()
  {
    return excludeFiles;
  }

  public void setExcludeFiles(File[] files)
  {
    excludeFiles = files;
  }

  public File[] getLeaveCheckedOutFiles()
  {
    return leaveCheckedOutFiles;
  }

  public void setLeaveCheckedOutFiles(File[] files)
  {
    leaveCheckedOutFiles = files;
  }

  public int getLastStep()
  {
    return lastStep;
  }

  public void setLastStep(int step)
  {
    lastStep = step;
  }
}
