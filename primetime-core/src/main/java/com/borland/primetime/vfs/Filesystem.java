package com.borland.primetime.vfs;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A kind of storage that {@link Url}s point into, named by the protocol of
 * the Url. Each filesystem is a singleton (its <code>FILESYSTEM</code>
 * field); {@link VFS} dispatches to it and adds the buffers on top.
 *
 * @see FileFilesystem
 * @see ZipFilesystem
 * @see NewFilesystem
 */
public abstract class Filesystem {

  /**
   * Returns the filesystem of the given protocol, or null when no
   * filesystem serves it.
   */
  static Filesystem getFilesystem(String protocol) {
    if (protocol == FileFilesystem.PROTOCOL) {
      return FileFilesystem.FILESYSTEM;
    }
    if (protocol == ZipFilesystem.PROTOCOL) {
      return ZipFilesystem.FILESYSTEM;
    }
    if (protocol == NewFilesystem.PROTOCOL) {
      return NewFilesystem.FILESYSTEM;
    }
    return null;
  }

  /**
   * Returns the protocol of the Urls of this filesystem, an interned string.
   */
  public abstract String getProtocol();

  /**
   * Tells whether file names differ only by case mean the same file.
   */
  public boolean isCaseSensitive() {
    return true;
  }

  public abstract boolean exists(Url url);

  public abstract boolean isDirectory(Url url);

  public abstract boolean isReadOnly(Url url);

  /**
   * Returns the time the content last changed, or
   * {@link Buffer#MODIFIED_NEVER} when it is not known (e.g. for a file
   * that does not exist).
   */
  public abstract long getLastModified(Url url);

  /**
   * Opens the content for reading.
   *
   * @throws java.io.FileNotFoundException if there is no such file
   */
  public abstract InputStream getInputStream(Url url) throws IOException;

  /**
   * Opens the content for writing, replacing it. Missing parent
   * directories are created.
   */
  public OutputStream getOutputStream(Url url) throws IOException {
    return getOutputStream(url, false);
  }

  /**
   * Opens the content for writing, replacing it or appending to it.
   * Missing parent directories are created.
   */
  public abstract OutputStream getOutputStream(Url url, boolean append) throws IOException;

  /**
   * Returns the Urls directly below a directory, files and directories
   * alike, or an empty array.
   */
  public abstract Url[] getChildren(Url url);

  public abstract void delete(Url url) throws IOException;

  /**
   * Moves the content of one Url to another of this filesystem.
   */
  public abstract void rename(Url oldUrl, Url newUrl) throws IOException;

  /**
   * Returns the one Url under which the content is known, resolving links
   * and case where the filesystem has them.
   */
  public Url getCanonicalUrl(Url url) {
    return url;
  }

  /**
   * Returns the local file behind the Url, or null when there is none.
   */
  public File getFileObject(Url url) {
    return null;
  }
}
