/*
 * Packs two-character names into ints and back, and names AWT components only when the
 * borland.enable.component.id system property is set.
 */
package com.borland.primetime.util;

import java.awt.Component;

public class ComponentId {

  private static final boolean componentIdEnabled =
      System.getProperty ("borland.enable.component.id") != null;

  /**
   * The first char fills the high 16 bits, e.g. "AB" gives 65 << 16 | 66; names shorter than two
   * characters throw.
   */
  public static int getId(String name) {
    return (name.charAt(0) << 16) | name.charAt(1);
  }

  public static String getName(int id) {
    char[] chars = new char[2];
    chars[0] = (char)(id >> 16 & 0xFFFF);
    chars[1] = (char)(id & 0xFFFF);
    return new String(chars);
  }

  public static void set (Component component, int name) {
    if (componentIdEnabled) component.setName(getName(name));
  }

  private ComponentId() { }
}
