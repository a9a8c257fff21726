package com.borland.primetime.help.common;

import java.io.IOException;
import java.util.Enumeration;

/**
 * Reads entries of jar files by jar path and entry name.
 */
public abstract class JarCache {

  public abstract byte[] getBytes(String jarPath, String entryName) throws IOException;

  public abstract boolean isEntryInJar(String jarPath, String entryName);

  /** Enumerates the entries of the jar, as ZipEntry objects or names. */
  public abstract Enumeration getEntries(String jarPath) throws IOException;
}
