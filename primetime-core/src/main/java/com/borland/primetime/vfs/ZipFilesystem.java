/*
 * Maps Urls of the form [archive]/entry onto the entries of a zip file on disk, reading through
 * java.util.zip and writing by rebuilding the archive. Reads go through a per-archive Index of
 * entry names and times. The Index is cached in indexes and rebuilt when the file's modification
 * time or length changes. Stream close, delete and rename all go through rewrite, which copies the
 * kept entries plus new content into a temporary file, swaps it in and drops the cached Index.
 * getIndex and rewrite share the instance lock, so this instance never builds an index while it
 * rewrites an archive.
 */
package com.borland.primetime.vfs;

import com.borland.primetime.util.Streams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * The entries of zip and jar archives on the local file system (protocol
 * "zip"). The file part of a Url is <code>[archive path]/entry</code>;
 * <code>[archive path]</code> alone is the root of the archive. A change
 * rewrites the whole archive.
 */
public class ZipFilesystem extends Filesystem {

  /**
   * The protocol name these Urls carry; getProtocol returns it.
   */
  static final String PROTOCOL = "zip";

  /**
   * Shared instance; the index cache and the lock live in it, so callers using this one share
   * both.
   */
  public static final ZipFilesystem FILESYSTEM = new ZipFilesystem();

  /** Archive File to its Index, dropped when the archive changes. */
  private final HashMap indexes = new HashMap();

  protected ZipFilesystem() {
  }

  public String getProtocol() {
    return PROTOCOL;
  }

  /**
   * Entry names are looked up with exact String equality in the index, so case must match.
   */
  public boolean isCaseSensitive() {
    return true;
  }

  /** The names of an archive's entries and implied directories ("dir/") with their times. */
  private static class Index {
    /**
     * Archive file time and length when the index was built; any mismatch with the file makes
     * getIndex rebuild.
     */
    long lastModified;
    long length;
    /**
     * Entry name to Long time; directory names end in '/'. An implied directory carries the time
     * of the first entry found under it, and an explicit directory entry overwrites that.
     */
    HashMap times = new HashMap();
  }

  /**
   * Takes the text between the leading '[' and the first ']' as a local path and resolves it
   * through the file file system, keeping the Url's host. Example: "[/tmp/a.jar]/x" gives
   * /tmp/a.jar. The file part must start with '[' and contain ']'.
   */
  private static File getArchive(Url url) {
    String file = url.getFile();
    int end = file.indexOf(']');
    return FileFilesystem.FILESYSTEM.getFileObject(new Url(FileFilesystem.PROTOCOL, url.getHost(), file.substring(1, end), null));
  }

  /**
   * Skips the "]/" after the archive path. Example: in "[/tmp/a.jar]/d/x.txt" end is 11, so the
   * entry is "d/x.txt". Both "[/tmp/a.jar]" and "[/tmp/a.jar]/" give "", the archive root.
   */
  private static String getEntryName(Url url) {
    String file = url.getFile();
    int end = file.indexOf(']');
    return end + 2 <= file.length() ? file.substring(end + 2) : "";
  }

  /**
   * Returns the cached index while the archive's time and length are unchanged, else enumerates
   * all entries again. A missing archive, or one ZipFile cannot open, yields null and nothing is
   * cached for it, so the next call tries again.
   */
  private synchronized Index getIndex(File archive) {
    if (!archive.isFile()) {
      return null;
    }
    Index index = (Index) indexes.get(archive);
    if (index != null && index.lastModified == archive.lastModified() && index.length == archive.length()) {
      return index;
    }
    index = new Index();
    index.lastModified = archive.lastModified();
    index.length = archive.length();
    try {
      ZipFile zip = new ZipFile(archive);
      try {
        for (Enumeration e = zip.entries(); e.hasMoreElements();) {
          ZipEntry entry = (ZipEntry) e.nextElement();
          String name = entry.getName();
          index.times.put(name, new Long(entry.getTime()));
          // Walks the name's slashes from the right, starting before any trailing '/', to record
          // each parent directory. Example: "a/b/c.txt" adds "a/b/" then "a/", and "a/b/" adds
          // only "a/". The slash > 0 test skips a slash at index 0.
          for (int slash = name.lastIndexOf('/', name.length() - 2); slash > 0; slash = name.lastIndexOf('/', slash - 1)) {
            String dir = name.substring(0, slash + 1);
            if (!index.times.containsKey(dir)) {
              index.times.put(dir, new Long(entry.getTime()));
            }
          }
        }
      }
      finally {
        zip.close();
      }
    }
    catch (IOException ex) {
      // An unreadable archive is treated by callers like a missing one.
      return null;
    }
    indexes.put(archive, index);
    return index;
  }

  public boolean exists(Url url) {
    String name = getEntryName(url);
    Index index = getIndex(getArchive(url));
    // The root exists whenever the archive is a readable file; any other name must match a file
    // entry or a directory, explicit or implied.
    return index != null && (name.length() == 0 || index.times.containsKey(name) || index.times.containsKey(name + "/"));
  }

  public boolean isDirectory(Url url) {
    String name = getEntryName(url);
    Index index = getIndex(getArchive(url));
    // Only names recorded with a trailing '/' count, which includes directories implied by deeper
    // entries.
    return index != null && (name.length() == 0 || index.times.containsKey(name + "/"));
  }

  public boolean isReadOnly(Url url) {
    File archive = getArchive(url);
    // A missing archive is not read-only, since a write creates it.
    return archive.exists() && !archive.canWrite();
  }

  public long getLastModified(Url url) {
    String name = getEntryName(url);
    File archive = getArchive(url);
    Index index = getIndex(archive);
    if (index == null) {
      return Buffer.MODIFIED_NEVER;
    }
    if (name.length() == 0) {
      // The root reports the archive file's own time rather than an entry time.
      return archive.lastModified();
    }
    Long time = (Long) index.times.get(name);
    if (time == null) {
      // Falls back to the directory form when no file entry has this name.
      time = (Long) index.times.get(name + "/");
    }
    return time == null ? Buffer.MODIFIED_NEVER : time.longValue();
  }

  public InputStream getInputStream(Url url) throws IOException {
    File archive = getArchive(url);
    if (!archive.isFile()) {
      throw new FileNotFoundException(archive.getPath());
    }
    // The ZipFile stays open while the entry is read, and the wrapper closes it together with the
    // stream, so callers must close what they get.
    final ZipFile zip = new ZipFile(archive);
    ZipEntry entry = zip.getEntry(getEntryName(url));
    // Directory entries have no content; the ZipFile is closed here because no stream will own it.
    if (entry == null || entry.isDirectory()) {
      zip.close();
      throw new FileNotFoundException(url.getFullName());
    }
    return new FilterInputStream(zip.getInputStream(entry)) {
      public void close() throws IOException {
        super.close();
        zip.close();
      }
    };
  }

  public OutputStream getOutputStream(final Url url, boolean append) throws IOException {
    // For append the existing content is read now, when the stream opens, not at close; a missing
    // entry or a directory starts empty.
    final byte[] old = append && exists(url) && !isDirectory(url) ? Streams.read(getInputStream(url)) : null;
    return new ByteArrayOutputStream() {
      private boolean closed;

      // Nothing reaches the archive until close; the flag stops a second close from rewriting it
      // again.
      public void close() throws IOException {
        if (!closed) {
          closed = true;
          Map add = new HashMap();
          byte[] data = toByteArray();
          if (old != null) {
            // Old content goes first, then the new bytes: 3 old bytes plus 2 written give a 5-byte
            // entry.
            byte[] all = new byte[old.length + data.length];
            System.arraycopy(old, 0, all, 0, old.length);
            System.arraycopy(data, 0, all, old.length, data.length);
            data = all;
          }
          add.put(getEntryName(url), data);
          // The rewrite replaces any entry of this name and keeps all the others.
          rewrite(getArchive(url), null, add);
        }
      }
    };
  }

  /**
   * Finds the immediate children by scanning every indexed name under prefix and cutting it at the
   * next '/'. Example under "a/": "a/b/c.txt" and "a/b/" both give "a/b", and "a/x.txt" gives
   * itself. The TreeSet merges duplicates and sorts. At the root the prefix is empty, so names are
   * cut at their first '/'.
   */
  public Url[] getChildren(Url url) {
    String prefix = getEntryName(url);
    if (prefix.length() > 0) {
      prefix += "/";
    }
    Index index = getIndex(getArchive(url));
    if (index == null) {
      return Url.EMPTY_ARRAY;
    }
    TreeSet names = new TreeSet();
    for (Iterator i = index.times.keySet().iterator(); i.hasNext();) {
      String name = (String) i.next();
      // The length test leaves out the directory entry named exactly prefix.
      if (name.length() > prefix.length() && name.startsWith(prefix)) {
        int slash = name.indexOf('/', prefix.length());
        names.add(slash < 0 ? name : name.substring(0, slash));
      }
    }
    // Child Urls are "[archive]" plus "/" plus the full entry path, the form getEntryName parses.
    String root = url.getFile().substring(0, url.getFile().indexOf(']') + 1);
    Url[] children = new Url[names.size()];
    int count = 0;
    for (Iterator i = names.iterator(); i.hasNext();) {
      children[count++] = new Url(PROTOCOL, url.getHost(), root + "/" + i.next(), null);
    }
    return children;
  }

  public void delete(Url url) throws IOException {
    // The root is refused, so the archive itself is never deleted through this method.
    if (!exists(url) || getEntryName(url).length() == 0) {
      throw new FileNotFoundException(url.getFullName());
    }
    // Removes the entry and, for a directory, everything below it.
    rewrite(getArchive(url), getEntryName(url), new HashMap());
  }

  public void rename(Url oldUrl, Url newUrl) throws IOException {
    if (!exists(oldUrl) || getEntryName(oldUrl).length() == 0) {
      throw new FileNotFoundException(oldUrl.getFullName());
    }
    // the entry, or all entries below a directory, under their new names
    String oldName = getEntryName(oldUrl);
    String newName = getEntryName(newUrl);
    // LinkedHashMap keeps archive order, so moved entries are written back in the order they were
    // read; all their content is held in memory.
    Map moved = new LinkedHashMap();
    ZipFile zip = new ZipFile(getArchive(oldUrl));
    try {
      for (Enumeration e = zip.entries(); e.hasMoreElements();) {
        ZipEntry entry = (ZipEntry) e.nextElement();
        String name = entry.getName();
        // Matches the entry and everything under it as a directory, but not siblings that merely
        // share the prefix, such as "ab" for "a". Example: renaming "a" to "b" stores "a/x.txt" as
        // "b/x.txt".
        if (name.equals(oldName) || name.startsWith(oldName + "/")) {
          InputStream in = zip.getInputStream(entry);
          try {
            moved.put(newName + name.substring(oldName.length()), Streams.read(in));
          }
          finally {
            in.close();
          }
        }
      }
    }
    finally {
      zip.close();
    }
    // Within one archive a single rewrite both drops the old names and adds the new ones.
    if (getArchive(oldUrl).equals(getArchive(newUrl))) {
      rewrite(getArchive(oldUrl), oldName, moved);
    }
    else {
      // Across archives the target is written first, so the source still holds the entries if that
      // write fails.
      rewrite(getArchive(newUrl), null, moved);
      rewrite(getArchive(oldUrl), oldName, new HashMap());
    }
  }

  /**
   * Writes the archive anew: without the entry <code>remove</code> and the
   * entries below it, and with the entries of <code>add</code> (name to
   * content) in place of any of the same name. A missing archive is
   * created.
   */
  private synchronized void rewrite(File archive, String remove, Map add) throws IOException {
    // The parent is created if needed so that a new archive can be made. The temporary file goes
    // beside the archive, so the final rename stays within one directory.
    File parent = archive.getAbsoluteFile().getParentFile();
    if (!parent.exists()) {
      parent.mkdirs();
    }
    File temp = File.createTempFile("vfs", ".zip", parent);
    try {
      ZipOutputStream out = new ZipOutputStream(new FileOutputStream(temp));
      try {
        if (archive.exists()) {
          ZipFile zip = new ZipFile(archive);
          try {
            for (Enumeration e = zip.entries(); e.hasMoreElements();) {
              ZipEntry entry = (ZipEntry) e.nextElement();
              String name = entry.getName();
              // Entries being replaced are skipped here and written from add below, so each name
              // appears once.
              if (add.containsKey(name)
                  || (remove != null && (name.equals(remove) || name.startsWith(remove + "/")))) {
                continue;
              }
              ZipEntry copy = new ZipEntry(name);
              // Copied entries keep their time; the entries from add get none set here.
              copy.setTime(entry.getTime());
              out.putNextEntry(copy);
              InputStream in = zip.getInputStream(entry);
              try {
                Streams.copy(in, out);
              }
              finally {
                in.close();
              }
              out.closeEntry();
            }
          }
          finally {
            zip.close();
          }
        }
        for (Iterator i = add.entrySet().iterator(); i.hasNext();) {
          Map.Entry item = (Map.Entry) i.next();
          out.putNextEntry(new ZipEntry((String) item.getKey()));
          out.write((byte[]) item.getValue());
          out.closeEntry();
        }
      }
      finally {
        // The zip stream is closed, completing the file, before the archive is replaced.
        out.close();
      }
      // The old archive is deleted first, since File.renameTo may not replace an existing file on
      // some platforms.
      if (archive.exists() && !archive.delete()) {
        throw new IOException(archive.getPath());
      }
      if (!temp.renameTo(archive)) {
        throw new IOException(archive.getPath());
      }
      // Dropping the cached index makes the next read index the new content, even if the new file
      // has the same time and length.
      indexes.remove(archive);
    }
    finally {
      // After a successful rename no file remains under the temporary name; on failure this
      // removes the partial copy.
      temp.delete();
    }
  }
}
