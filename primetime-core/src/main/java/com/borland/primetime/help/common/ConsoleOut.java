package com.borland.primetime.help.common;

/**
 *  Writes messages to the console only when verbose output is enabled by system property.
 */
public class ConsoleOut {
  /**
   * Read once at class load. Any value turns it on, and the field can be changed later.
   */
  public static boolean verbose = System.getProperty("com.borland.primetime.help.verbose") != null;

  public static void println(String msg) {
    if(verbose)
      System.out.println(msg);
  }

  public static void print(String msg) {
    if(verbose)
      System.out.print(msg);
  }
}
