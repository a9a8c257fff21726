/*
 * Maps Urls of the "file" protocol to java.io.File objects and back, and carries out each
 * Filesystem operation on the local disk. toPath builds a Url's file part from a File, and
 * getFileObject turns it back into a File. Each operation on a Url goes through getFileObject.
 * Writing and renaming create missing parent directories first. Delete and rename report failure
 * as an IOException. Names are case insensitive where the platform separator is '\\'.
 */
package com.borland.primetime.vfs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * The local file system: Urls of the protocol "file", whose file part is
 * the absolute path with '/' separators.
 */
public class FileFilesystem extends Filesystem {

  /**
   * Filesystem.getFilesystem compares protocols with ==, which works because string literals are
   * interned.
   */
  static final String PROTOCOL = "file";

  public static final FileFilesystem FILESYSTEM = new FileFilesystem();

  /** File names differing only by case name the same file on Windows. */
  private static final boolean CASE_SENSITIVE = File.separatorChar != '\\';

  protected FileFilesystem() {
  }

  /**
   * Returns the file part of a Url for a local file: the absolute path with
   * '/' separators, always starting with '/'.
   */
  static String toPath(File file) {
    String path = file.getAbsolutePath().replace(File.separatorChar, '/');
    // On Windows getAbsolutePath gives "C:\dir", which becomes "C:/dir" and then "/C:/dir"; on
    // Unix the path already starts with '/'.
    return path.startsWith("/") ? path : "/" + path;
  }

  public String getProtocol() {
    return PROTOCOL;
  }

  public boolean isCaseSensitive() {
    return CASE_SENSITIVE;
  }

  public File getFileObject(Url url) {
    String path = url.getFile();
    // "/C:/dir" is the path "C:/dir" on Windows
    if (!CASE_SENSITIVE && path.length() > 2 && path.charAt(2) == ':') {
      path = path.substring(1);
    }
    return new File(path.replace('/', File.separatorChar));
  }

  public boolean exists(Url url) {
    return getFileObject(url).exists();
  }

  public boolean isDirectory(Url url) {
    return getFileObject(url).isDirectory();
  }

  public boolean isReadOnly(Url url) {
    File file = getFileObject(url);
    // A missing file counts as writable, because canWrite is false for it.
    return file.exists() && !file.canWrite();
  }

  public long getLastModified(Url url) {
    File file = getFileObject(url);
    return file.exists() ? file.lastModified() : Buffer.MODIFIED_NEVER;
  }

  public InputStream getInputStream(Url url) throws IOException {
    // FileInputStream throws FileNotFoundException for a missing file or a directory
    return new FileInputStream(getFileObject(url));
  }

  public OutputStream getOutputStream(Url url, boolean append) throws IOException {
    File file = getFileObject(url);
    File parent = file.getParentFile();
    if (parent != null && !parent.exists()) {
      // If mkdirs fails, the FileOutputStream constructor below throws FileNotFoundException.
      parent.mkdirs();
    }
    return new FileOutputStream(file.getPath(), append);
  }

  public Url[] getChildren(Url url) {
    File[] files = getFileObject(url).listFiles();
    // listFiles returns null when the path is not a directory or cannot be read.
    if (files == null) {
      return Url.EMPTY_ARRAY;
    }
    Url[] children = new Url[files.length];
    for (int i = 0; i < files.length; i++) {
      children[i] = new Url(files[i]);
    }
    // listFiles gives no set order, so the Urls are sorted by Url.compareTo, which ignores case
    // when the filesystem is case insensitive.
    Arrays.sort(children);
    return children;
  }

  public void delete(Url url) throws IOException {
    File file = getFileObject(url);
    if (!file.exists()) {
      throw new FileNotFoundException(file.getPath());
    }
    // File.delete returns false instead of throwing, for example on a directory that is not empty.
    if (!file.delete()) {
      throw new IOException(file.getPath());
    }
  }

  public void rename(Url oldUrl, Url newUrl) throws IOException {
    File oldFile = getFileObject(oldUrl);
    File newFile = getFileObject(newUrl);
    if (!oldFile.exists()) {
      throw new FileNotFoundException(oldFile.getPath());
    }
    File parent = newFile.getParentFile();
    if (parent != null && !parent.exists()) {
      parent.mkdirs();
    }
    // renameTo also signals failure only by returning false; the message names both paths.
    if (!oldFile.renameTo(newFile)) {
      throw new IOException(oldFile.getPath() + " -> " + newFile.getPath());
    }
  }

  public Url getCanonicalUrl(Url url) {
    try {
      // The canonical file has links resolved, and on Windows the stored case of names; on an
      // IOException the Url is returned unchanged.
      return new Url(getFileObject(url).getCanonicalFile());
    }
    catch (IOException ex) {
      return url;
    }
  }
}
