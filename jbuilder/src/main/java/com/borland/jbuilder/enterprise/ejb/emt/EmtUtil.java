package com.borland.jbuilder.enterprise.ejb.emt;

/**
 * Splits qualified class names.
 */
public class EmtUtil {

  /**
   * The simple name of a qualified class name: "shop.CartBean" gives "CartBean"; null gives null.
   */
  public static String getClass(String className) {
    return className == null ? null : className.substring(className.lastIndexOf('.') + 1);
  }

  /**
   * The package of a qualified class name: "shop.CartBean" gives "shop", "CartBean" gives "";
   * null gives null.
   */
  public static String getPkg(String className) {
    return className == null ? null : className.substring(0, Math.max(className.lastIndexOf('.'), 0));
  }
}
