/*
 * Builds the URL prefix for a help archive: the path is looked up under the default help base,
 * then as given, and becomes "jar:file:<absolute path>!/" so entry paths can be appended.
 */
package com.borland.primetime.help;

import com.borland.primetime.help.viewer.HelpSystem;

import java.io.File;

public class ZipHelpBook {
  private String path;

  public ZipHelpBook(String helpBookPath) {
    this.path = helpBookPath;
  }
  public String toString() {
    if (path == null) return "";
    File zipFile = new File(HelpSystem.getDefaultHelpBase(), path);
    if (!zipFile.exists()) {
      zipFile = new File(path);
    }
    String zipPath = zipFile.getAbsolutePath().replace('\\', '/');

    return path == null ? "" : new StringBuffer("jar:file:").append(zipPath).append("!/").toString();
  }
}
