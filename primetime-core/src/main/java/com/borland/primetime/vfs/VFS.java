package com.borland.primetime.vfs;

import com.borland.primetime.util.RegularExpression;
import com.borland.primetime.util.Streams;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * The virtual file system: static operations on {@link Url}s, dispatched to
 * the {@link Filesystem} of each Url, and the {@link Buffer}s that hold the
 * content of open files.
 * <p>
 * The children of a directory include the unsaved new files below it, whose
 * directories may not exist yet.
 */
public class VFS {

  /** Url to a WeakReference of its Buffer; modified buffers are held by Buffer itself. */
  private static final HashMap buffers = new HashMap();

  private VFS() {
  }

  private static Filesystem getFilesystem(Url url) throws IOException {
    Filesystem filesystem = url.getFilesystem();
    if (filesystem == null) {
      throw new InvalidUrlException(url.toString());
    }
    return filesystem;
  }

  public static boolean exists(Url url) {
    Filesystem filesystem = url.getFilesystem();
    return filesystem != null && filesystem.exists(url);
  }

  /**
   * Tells whether the Url is a directory, or will be one because unsaved
   * new files lie below it.
   */
  public static boolean isDirectory(Url url) {
    Filesystem filesystem = url.getFilesystem();
    return filesystem != null && filesystem.isDirectory(url) || Buffer.hasModifiedChildren(url);
  }

  public static boolean isReadOnly(Url url) {
    Filesystem filesystem = url.getFilesystem();
    return filesystem == null || filesystem.isReadOnly(url);
  }

  /**
   * Returns the time the content last changed on its filesystem, or
   * {@link Buffer#MODIFIED_NEVER}.
   */
  public static long getLastModified(Url url) {
    Filesystem filesystem = url.getFilesystem();
    return filesystem == null ? Buffer.MODIFIED_NEVER : filesystem.getLastModified(url);
  }

  /**
   * Opens the stored content (not that of a modified buffer) for reading.
   *
   * @throws FileNotFoundException if there is no such file
   */
  public static InputStream getInputStream(Url url) throws IOException {
    return getFilesystem(url).getInputStream(url);
  }

  /**
   * Opens the stored content for writing, creating missing directories.
   */
  public static OutputStream getOutputStream(Url url) throws IOException {
    return getFilesystem(url).getOutputStream(url);
  }

  public static OutputStream getOutputStream(Url url, boolean append) throws IOException {
    return getFilesystem(url).getOutputStream(url, append);
  }

  /**
   * Copies the content of one file to another, which may be on another
   * filesystem.
   */
  public static void copy(Url source, Url target) throws IOException {
    InputStream in = getInputStream(source);
    try {
      OutputStream out = getOutputStream(target);
      try {
        Streams.copy(in, out);
      }
      finally {
        out.close();
      }
    }
    finally {
      in.close();
    }
  }

  /**
   * Moves a file or directory. Across filesystems a file is copied and then
   * deleted. A buffer of the old Url moves along to the new one.
   */
  public static void rename(Url oldUrl, Url newUrl) throws IOException {
    Filesystem filesystem = getFilesystem(oldUrl);
    if (filesystem == newUrl.getFilesystem()) {
      filesystem.rename(oldUrl, newUrl);
    }
    else {
      copy(oldUrl, newUrl);
      filesystem.delete(oldUrl);
    }
    synchronized (buffers) {
      Buffer buffer = findBuffer(oldUrl);
      if (buffer != null) {
        buffers.remove(oldUrl);
        buffer.setUrl(newUrl);
        buffers.put(newUrl, new WeakReference(buffer));
      }
    }
  }

  /**
   * Deletes a file or an empty directory.
   *
   * @throws FileNotFoundException if there is no such file
   */
  public static void delete(Url url) throws IOException {
    getFilesystem(url).delete(url);
  }

  /**
   * Returns the children of a directory, with the unsaved new files below
   * it, sorted.
   *
   * @param url the directory
   * @param kind 1 for directories only, 2 for files only, 3 for both
   */
  public static Url[] getChildren(Url url, int kind) {
    return getChildren(url, null, kind);
  }

  /**
   * Returns the children of a directory whose names match the filter, with
   * the unsaved new files below it, sorted.
   *
   * @param url the directory
   * @param filter the filter of names, or null for all names
   * @param kind 1 for directories only, 2 for files only, 3 for both
   */
  public static Url[] getChildren(Url url, RegularExpression filter, int kind) {
    Filesystem filesystem = url.getFilesystem();
    Url[] stored = filesystem == null ? Url.EMPTY_ARRAY : filesystem.getChildren(url);
    ArrayList children = new ArrayList();
    for (int i = 0; i < stored.length; i++) {
      if (kind != 3 && filesystem.isDirectory(stored[i]) != (kind == 1)) {
        continue;
      }
      if (filter != null && !filter.exactMatch(stored[i].getName())) {
        continue;
      }
      children.add(stored[i]);
    }
    Url[] unsaved = Buffer.listChildren(url, filter == null ? null : new RegularExpression[] {filter}, kind);
    if (unsaved != null) {
      for (int i = 0; i < unsaved.length; i++) {
        if (!children.contains(unsaved[i])) {
          children.add(unsaved[i]);
        }
      }
      Url[] all = (Url[]) children.toArray(new Url[children.size()]);
      Arrays.sort(all);
      return all;
    }
    return (Url[]) children.toArray(new Url[children.size()]);
  }

  /**
   * Returns the one Url under which the file is known (links resolved).
   */
  public static Url getCanonicalUrl(Url url) {
    Filesystem filesystem = url.getFilesystem();
    return filesystem == null ? url : filesystem.getCanonicalUrl(url);
  }

  /**
   * Returns the buffer of the Url, creating it if there is none.
   */
  public static Buffer getBuffer(Url url) {
    synchronized (buffers) {
      Buffer buffer = findBuffer(url);
      if (buffer == null) {
        buffer = new Buffer(url);
        buffers.put(url, new WeakReference(buffer));
      }
      return buffer;
    }
  }

  /**
   * Returns the buffer of the Url, or null if there is none.
   */
  public static Buffer findBuffer(Url url) {
    synchronized (buffers) {
      WeakReference reference = (WeakReference) buffers.get(url);
      Buffer buffer = reference == null ? null : (Buffer) reference.get();
      if (reference != null && buffer == null) {
        buffers.remove(url);
      }
      return buffer;
    }
  }

  /**
   * Called when the file of a modified buffer changed on its filesystem.
   * The buffer keeps its changes, and its listeners learn of the conflict
   * as a change of state that keeps the modified bit.
   */
  public static void fireBufferConflict(Buffer buffer) {
    int state = buffer.isReadOnly() ? Buffer.STATE_MODIFIED | Buffer.STATE_READONLY : Buffer.STATE_MODIFIED;
    buffer.fireBufferStateChanged(state, state);
  }
}
