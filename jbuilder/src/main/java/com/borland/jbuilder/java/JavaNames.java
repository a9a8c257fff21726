package com.borland.jbuilder.java;

/**
 * Helpers for the names of Java classes.
 */
public class JavaNames {

  /**
   * The class name without its package: "java.util.List" gives "List".
   */
  public static String getShortClassName(String className) {
    return className.substring(className.lastIndexOf('.') + 1);
  }
}
