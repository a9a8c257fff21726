package com.borland.primetime.util;

import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A GeneratedFile represents a file or directory that may be deleted
 * and regenerated.
 */
public class GeneratedFile extends File {
  /**
   * Determines if the file can be generated. Generation may be disabled
   * if the destination exists and cannot be overwritten, or, for a
   * directory, if it is not empty.
   */
  protected boolean generate = true;
  /**
   * Specifies all descendants that can be generated.
   */
  protected GeneratedFile[] files = {};

  /**
   * Walks from this path up to its root, resolving each element's name on its own so that only the
   * name's syntax matters, not whether that ancestor exists.
   */
  public boolean isValidPath() {
    File parent = this;
    // walk up the tree and try to call getCanonicalPath on each ancestor name
    while (parent != null && parent.getName().length() > 0) {
      try {
        // A name the platform cannot resolve makes the whole path invalid.
        new File(parent.getName()).getCanonicalPath();
      }
      catch (IOException e) {
        return false;
      }
      parent = parent.getParentFile();
    }
    // this will fail if the drive does not exist
    if (parent != null) {
      try {
        parent.getCanonicalPath();
      }
      catch (IOException e) {
        return false;
      }
    }
    return true;
  }

  /**
   * Read-only entries are left in place and report false.
   */
  private static boolean deleteWritableFile(File f) {
    if (f.canWrite()) {
      return f.delete();
    }
    return false;
  }

  /**
   * rootPath is the canonical path of the directory that deleteDir started from. An entry whose
   * canonical path lies outside it is deleted as a single entry, and its contents are never
   * visited.
   */
  private static boolean deleteRecursively(File dir,
      String rootPath, FileFilter filter) {
    try {
      // make sure we are beneath the root
      String dirPath = dir.getCanonicalPath();
      if (!dirPath.equals(rootPath) && !dirPath.startsWith(rootPath + File.separator)) {
        return deleteWritableFile(dir);
      }
    }
    catch (IOException ex2) {
      return false;
    }
    boolean ret = true;
    File[] files = (filter == null) ? dir.listFiles() : dir.listFiles(filter);
    if (files == null) {
      return false;
    }
    for (int i = 0; i < files.length; i++) {
      if (files[i].isDirectory()) {
        // Using &= keeps deleting after a failure, so as much as possible is removed while the
        // result still records that something failed.
        ret &= deleteRecursively(files[i], rootPath, filter);
      }
      else {
        ret &= deleteWritableFile(files[i]);
      }
    }
    // Without a filter, success means the directory itself is gone. With a filter, unmatched
    // entries can keep it non-empty, so its own delete may fail and the result covers only the
    // matched entries.
    if (filter == null) {
      return deleteWritableFile(dir);
    }
    else {
      deleteWritableFile(dir);
      return ret;
    }
  }

  /**
   * This method deletes a directory. Files that cannot be written to will not be
   * deleted.
   */
  public static boolean deleteDir(File dir, FileFilter filter) {
    // A missing directory counts as already deleted, and a plain file is refused.
    if (!dir.exists()) {
      return true;
    }
    if (!dir.isDirectory()) {
      return false;
    }
    // The path is made absolute so that a relative name such as "out" still has a parent to
    // compare against.
    File absDir = dir.getAbsoluteFile();
    try {
      File parent = absDir.getParentFile();
      if (parent == null) {
        // we should never delete a root directory
        return false;
      }
      // an empty directory can be deleted directly
      if (deleteWritableFile(absDir)) {
        return true;
      }
      // Both paths are canonical, so symbolic links are resolved before the prefix checks.
      String parentPath = parent.getCanonicalPath();
      String dirPath = absDir.getCanonicalPath();
      if (!dirPath.startsWith(parentPath.endsWith(File.separator) ? parentPath
          : parentPath + File.separator)) {
        // symlink error
        return false;
      }
      // Equal lengths after a prefix match mean the directory resolves to its own parent, for
      // example "/a/b/." against "/a/b".
      if (dirPath.length() == parentPath.length()) {
        // way too dangerous
        return false;
      }
      // The directory's own canonical path bounds the recursion, so no descendant outside it is
      // emptied.
      return deleteRecursively(absDir, dirPath, filter);
    }
    catch (IOException ex) {
      // error
    }
    return false;
  }

  public static boolean deleteDir(File dir) {
    return deleteDir(dir, null);
  }

  /**
   * A relative string is rejected rather than resolved against the working directory.
   */
  public static boolean deleteDir(String dirName, FileFilter filter) {
    File dir = new File(dirName);
    if (dir.isAbsolute()) {
      return deleteDir(dir, filter);
    }
    throw new IllegalArgumentException(Strings.format(Res.pathNotAbsolute, dirName));
  }

  public static boolean deleteDir(String dirName) {
    return deleteDir(dirName, null);
  }

  public static boolean deleteDir(Url dir, FileFilter filter) {
    return deleteDir(dir.getFileObject(), filter);
  }

  public static boolean deleteDir(Url dir) {
    return deleteDir(dir, null);
  }

  /**
   * Stops at the first failure and leaves earlier copies in place. A subdirectory that resolves
   * outside rootPath fails the whole copy.
   */
  private static boolean copyDirContents(File src, String rootPath, File dest,
      FileFilter filter) {
    try {
      // make sure we are beneath the root
      String srcPath = src.getCanonicalPath();
      if (!srcPath.startsWith(rootPath)) {
        return false;
      }
    }
    catch (IOException ex2) {
      return false;
    }
    // A null filter lists every entry.
    File[] files = src.listFiles(filter);
    if (files == null) {
      return false;
    }
    for (int i = 0; i < files.length; i++) {
      File newDest = new File(dest, files[i].getName());
      if (files[i].isDirectory()) {
        if (newDest.exists()) {
          if (!newDest.isDirectory()) {
            // something other than a directory exists with this name, cannot overwrite it
            return false;
          }
        }
        else if (!newDest.mkdir()) {
          return false;
        }
        if (!copyDirContents(files[i], rootPath, newDest, filter)) {
          return false;
        }
      }
      else {
        // Going through copyFile means a destination file that is not older than its source is
        // left as it is.
        if (!copyFile(new Url(files[i]), newDest)) {
          // failure copying file
          return false;
        }
      }
    }
    return true;
  }

  public static boolean copyDir(Url src, File dest, FileFilter filter) {
    File srcFile = src.getFileObject();
    // The source must be a directory, and the destination must be either missing or a directory.
    // Anything else returns false.
    if (srcFile.isDirectory() && (!dest.exists() || dest.isDirectory())) {
      File absDest = dest.getAbsoluteFile();
      // trying to copy directory on top of itself
      if (srcFile.equals(absDest)) {
        return false;
      }
      try {
        // make sure the destination exists
        absDest.mkdirs();
        // The canonical source path becomes the root that every subdirectory must stay beneath.
        return copyDirContents(srcFile, srcFile.getCanonicalPath(), absDest, filter);
      }
      catch (IOException ex) {
        return false;
      }
    }
    return false;
  }

  public static boolean copyDir(Url src, String dest, FileFilter filter) {
    File destDir = new File(dest);
    if (destDir.isAbsolute()) {
      return copyDir(src, destDir, filter);
    }
    throw new IllegalArgumentException(Strings.format(Res.pathNotAbsolute, dest));
  }

  public static boolean copyDir(Url src, Url dest, FileFilter filter) {
    return copyDir(src, dest.getFileObject(), filter);
  }

  public static boolean copyDir(Url src, File dest) {
    return copyDir(src, dest, null);
  }

  public static boolean copyDir(Url src, String dest) {
    return copyDir(src, dest, null);
  }

  public static boolean copyDir(Url src, Url dest) {
    return copyDir(src, dest, null);
  }

  public static boolean copyFile(Url srcUrl, File dest) {
    // Copying a file onto its own path is treated as already done.
    if (srcUrl.getFileObject().equals(dest)) {
      return true;
    }
    if (dest.exists()
        && VFS.getLastModified(srcUrl) <= dest.lastModified()) {
      // destination is already up to date
      return true;
    }
    try {
      if (!VFS.exists(srcUrl)) {
        throw new FileNotFoundException(srcUrl.getFile());
      }
      InputStream in = null;
      OutputStream out = null;
      boolean copied = false;
      try {
        File dir = dest.getParentFile();
        // The parent is null for a bare relative name, so there is nothing to create.
        if (dir != null) {
          dir.mkdirs();
        }
        in = VFS.getInputStream(srcUrl);
        out = new BufferedOutputStream(new FileOutputStream(dest));
        Streams.copy(in, out);
        out.close();
        copied = true;
        return true;
      }
      finally {
        try {
          try {
            if (in != null) {
              in.close();
            }
          }
          finally {
            if (out != null) {
              out.close();
            }
          }
        }
        finally {
          if (copied) {
            // mark the copy as newer than the source
            dest.setLastModified(VFS.getLastModified(srcUrl) + 1000);
          }
          else if (out != null) {
            // an incomplete copy is removed so it is not taken as up to date
            dest.delete();
          }
        }
      }
    }
    catch (IOException ioe) {
      ioe.printStackTrace();
      return false;
    }
  }

  public static boolean copyFile(Url src, String dest) {
    return copyFile(src, new File(dest));
  }

  public static boolean copyFile(Url src, Url dest) {
    return copyFile(src, dest.getFileObject());
  }

  public boolean copyFile(Url src) {
    return copyFile(src, this);
  }

  /**
   * Called to clear the file descendants before adding any new files.
   * This method does not apply to files, only to directories.
   */
  public void clearFiles() {
    files = new GeneratedFile[0];
  }

  /**
   * Called to add a descendant that may be generated.
   */
  public void addFile(GeneratedFile f) {
    GeneratedFile[] newfiles = new GeneratedFile[files.length + 1];
    System.arraycopy(files, 0, newfiles, 0, files.length);
    newfiles[files.length] = f;
    files = newfiles;
  }

  /**
   * Called to quickly add generateable children to a directory by specifying the
   * child names.
   * <pre>
   * generatedDirectory.addFiles(new String[] {"file1", "file2", "file3"});
   * </pre>
   * This method does not apply to files, only to directories.
   *
   * @param filenames an array of names relative to the parent
   */
  public void addFiles(String[] filenames) {
    GeneratedFile[] newfiles = new GeneratedFile[files.length + filenames.length];
    System.arraycopy(files, 0, newfiles, 0, files.length);
    for (int i = 0; i < filenames.length; i++) {
      // The cast selects the constructor that does not register the child, because the child is
      // placed into newfiles here instead.
      newfiles[files.length + i] = new GeneratedFile((File) this, filenames[i]);
    }
    files = newfiles;
  }

  protected void cleanupDirectory() {
    for (int i = 0; i < files.length; i++) {
      files[i].cleanup();
    }
  }

  /**
   * Children are cleaned first so that a directory can be empty by the time it is deleted. Only
   * nodes marked for generation are deleted.
   */
  public void cleanup() {
    if (isDirectory()) {
      cleanupDirectory();
    }
    if (isGenerate()) {
      delete();
    }
  }

  /**
   * The whole text must appear within a single line among the first ten lines of the file.
   */
  public static final String GENERATE_COMMENT =
      "This comment marks this file as generated, "
      + "so it may be deleted and regenerated at any time. "
      + "To preserve manual changes to this file, delete this comment.";

  public static boolean containsGenerateComment(File file) {
    boolean ret = false;
    BufferedReader reader = null;
    try {
      int lines = 10;
      reader = new BufferedReader(new FileReader(file));
      while (lines > 0) {
        --lines;
        String line = reader.readLine();
        if (line == null) {
          break;
        }
        if (line.indexOf(GENERATE_COMMENT) > -1) {
          ret = true;
          break;
        }
      }
    }
    catch (IOException ex) {
      // an unreadable file is treated as not generated
    }
    finally {
      try {
        if (reader != null) {
          reader.close();
        }
      }
      catch (IOException ex) {
        ex.printStackTrace();
      }
    }
    return ret;
  }

  public static boolean canOverwrite(File file) {
    // File.length() also returns 0 for a missing file, so a missing file counts as overwritable.
    if (file.length() == 0) {
      // an empty file is safe to overwrite
      return true;
    }
    return containsGenerateComment(file);
  }

  public boolean canOverwrite() {
    return canOverwrite(this);
  }

  /**
   * Returns true if the file exists and contains a generation comment
   */
  public boolean wasGenerated() {
    return exists() && containsGenerateComment(this);
  }

  public boolean isGenerate() {
    return generate;
  }

  public void setGenerate(boolean val) {
    generate = val;
  }

  protected void generateAllFiles() {
    for (int i = 0; i < files.length; i++) {
      files[i].setGenerate(true);
    }
  }

  protected void prepareDirectory() {
    for (int i = 0; i < files.length; i++) {
      files[i].prepare();
    }
  }

  /**
   * This method is recursive for directories.
   * Prepare the file for generation.
   * At this point we need to determine whether this node can be generated or not.
   * A directory can only be generated if it is empty.
   * A file can not be generated if it already exists and cannot be overwritten
   * (defined by containing {@link #GENERATE_COMMENT} within its first lines,
   * or by being empty). All other files can be generated.
   *
   * @return true if the file can be generated and false otherwise.
   */
  public boolean prepare() {
    if (this.isDirectory()) {
      // Children are prepared first, so any overwritable ones are already deleted when the listing
      // below decides whether the directory is empty.
      prepareDirectory();
      setGenerate(list().length == 0);
      // A directory always returns false here, even when it is marked for generation.
      return false;
    }
    else if (exists()) {
      if (canOverwrite()) {
        // An overwritable file is deleted now, and it is marked for generation only if that delete
        // succeeded.
        setGenerate(delete());
      }
      else {
        setGenerate(false);
      }
    }
    else {
      setGenerate(true);
      if (files.length > 0) {
        // Under a missing path nothing exists yet, so every registered child is marked without
        // being checked.
        generateAllFiles();
      }
    }
    return isGenerate();
  }

  public GeneratedFile(File file) {
    // Always stored as an absolute path.
    super(file.getAbsolutePath());
  }

  /**
   * Creates a new File instance from a parent abstract pathname and a child pathname
   * string.
   * This file will be recorded as a descendant of its parent.
   *
   * @param parent The parent abstract pathname
   * @param child The child pathname string
   */
  public GeneratedFile(GeneratedFile parent, String child) {
    super(parent, child);
    // Registration appends this child to the parent's files array.
    parent.addFile(this);
  }

  /**
   * Creates a new File instance from a parent abstract pathname and a child pathname
   * string.
   * This file will NOT be recorded as a descendant of its parent.
   *
   * @param parent The parent abstract pathname
   * @param child The child pathname string
   */
  public GeneratedFile(File parent, String child) {
    super(parent, child);
  }

  /**
   * Creates a new File instance from a parent pathname string and a child pathname
   * string.
   * This file will NOT be recorded as a descendant of its parent.
   *
   * @param parent The parent pathname string
   * @param child The child pathname string
   */
  public GeneratedFile(String parent, String child) {
    super(parent, child);
  }

  /**
   * Creates a new File instance by converting the given pathname string into an abstract
   * pathname.
   * This file will NOT be recorded as a descendant of its parent.
   *
   * @param pathname A pathname string
   */
  public GeneratedFile(String pathname) {
    super(pathname);
  }
}
