package com.borland.primetime.teamdev.vssimp;

import com.borland.primetime.PrimeTime;
import com.borland.primetime.util.Platform;

/**
 * Starts the IDE taken for Windows, where the SourceSafe plug-in registers. The os.name property
 * reads "Windows XP" only while <code>Platform</code> loads: the JDK's own font code reads it too,
 * and on other systems it fails under that name.
 */
public class VSSExample {
  public static void main(String[] args) throws Exception {
    String osName = System.getProperty("os.name");
    System.setProperty("os.name", "Windows XP");
    boolean win32 = Platform.WIN32;
    System.setProperty("os.name", osName);
    PrimeTime.main(args);
  }
}
