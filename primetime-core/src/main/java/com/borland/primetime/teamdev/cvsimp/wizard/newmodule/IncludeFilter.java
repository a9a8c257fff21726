package com.borland.primetime.teamdev.cvsimp.wizard.newmodule;

import com.borland.primetime.node.Project;
import com.borland.primetime.vfs.Url;

import java.io.File;

/**
 * Tells which directories of a project are left out of a new CVS module
 * unless the user checks them: the project's output and other non-VCS
 * directories, and its backup directory.
 */
class IncludeFilter {

  /**
   * @return the directories of the project that start unchecked in the
   *   file tree of files to import
   */
  static File[] getAllInitialUncheckedDirectories(Project project) {
    Url[] nonVcsDirs = project.getNonVcsDirectories();
    File[] dirs = new File[nonVcsDirs.length + 1];
    for (int i = 0; i < nonVcsDirs.length; i++) {
      dirs[i] = nonVcsDirs[i].getFileObject();
    }
    dirs[nonVcsDirs.length] = project.getBackupDirectory().getFileObject();
    return dirs;
  }
}
