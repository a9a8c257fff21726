package com.borland.jbuilder.jot;

/**
 * Conversions between the forms of class and type names.
 */
public class JotNames {

  /**
   * The name without its package: "java.util.Map$Entry" gives "Map$Entry", "java.util.List[]"
   * gives "List[]".
   */
  public static String getClassName(String name) {
    return name == null ? null : name.substring(name.lastIndexOf('.') + 1);
  }

  /**
   * A class name in source form: "Map$Entry" gives "Map.Entry".
   */
  public static String innerClassToType(String name) {
    return name == null ? null : name.replace('$', '.');
  }
}
