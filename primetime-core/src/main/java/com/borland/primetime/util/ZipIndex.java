package com.borland.primetime.util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.ZipFile;

/**
 * An archive held open for reading its entries.  While an outside program
 * replaces archives (such as a version control update), the open archives
 * are hidden, which closes their files, and shown again afterwards.
 */
public class ZipIndex {
  private static ArrayList openIndexes = new ArrayList();

  private File file;
  private ZipFile zipFile;

  /**
   * Opens the archive and registers it as open.
   */
  public ZipIndex(File file) throws IOException {
    this.file = file;
    zipFile = new ZipFile(file);
    synchronized (openIndexes) {
      openIndexes.add(this);
    }
  }

  /**
   * @return the archive, or null while hidden
   */
  public ZipFile getZipFile() {
    return zipFile;
  }

  /**
   * Closes the archive's file until show() is called.
   */
  public synchronized void hide() {
    if (zipFile != null) {
      try {
        zipFile.close();
      }
      catch (IOException ex) {
      }
      zipFile = null;
    }
  }

  /**
   * Opens the archive again after hide(), reading it anew.
   */
  public synchronized void show() {
    if (zipFile == null) {
      try {
        zipFile = new ZipFile(file);
      }
      catch (IOException ex) {
        // the archive is gone; it stays hidden
      }
    }
  }

  /**
   * @return the archives open now
   */
  public static ZipIndex[] getOpenZipIndexes() {
    synchronized (openIndexes) {
      return (ZipIndex[]) openIndexes.toArray(new ZipIndex[openIndexes.size()]);
    }
  }
}
