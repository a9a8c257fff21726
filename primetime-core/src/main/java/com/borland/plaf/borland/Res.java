package com.borland.plaf.borland;

/**
 * The strings of this package.
 */
public class Res {
  static final String themeName = "Borland";
  static final String lookAndFeelDescription = "The Borland look and feel: Metal in the Borland theme";
}
