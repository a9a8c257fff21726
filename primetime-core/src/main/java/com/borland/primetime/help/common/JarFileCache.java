/*
 * Opens each jar path as a ZipFile once and keeps it open in a table keyed by the path string. It
 * serves one shared instance, so every later entry read, entry check and entry listing for that
 * path reuses the open file.
 */
package com.borland.primetime.help.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The jar cache, which keeps each jar file open once read.
 */
public class JarFileCache extends JarCache {
  private static JarFileCache cache;
  private Hashtable files = new Hashtable();

  public static synchronized JarFileCache getJarFileCache() {
    if (cache == null) {
      cache = new JarFileCache();
    }
    return cache;
  }

  /**
   * The lookup and the put both run under the instance lock, so a path is opened at most once even
   * when several threads ask for it.
   */
  private synchronized ZipFile getZipFile(String jarPath) throws IOException {
    ZipFile zip = (ZipFile)files.get(jarPath);
    if (zip == null) {
      zip = new ZipFile(jarPath);
      files.put(jarPath, zip);
    }
    return zip;
  }

  public byte[] getBytes(String jarPath, String entryName) throws IOException {
    ZipFile zip = getZipFile(jarPath);
    ZipEntry entry = zip.getEntry(entryName);
    if (entry == null) {
      // A missing entry is reported as an IOException, not as null.
      throw new IOException(entryName + " not in " + jarPath);
    }
    InputStream in = zip.getInputStream(entry);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buf = new byte[4096];
    // Copies up to 4096 bytes per pass until read returns 0 or -1 at the end of the entry.
    for (int n; (n = in.read(buf)) > 0; ) {
      out.write(buf, 0, n);
    }
    in.close();
    return out.toByteArray();
  }

  public boolean isEntryInJar(String jarPath, String entryName) {
    try {
      // A jar that cannot be opened answers false instead of throwing.
      return getZipFile(jarPath).getEntry(entryName) != null;
    }
    catch (IOException ex) {
      return false;
    }
  }

  public Enumeration getEntries(String jarPath) throws IOException {
    return getZipFile(jarPath).entries();
  }
}
