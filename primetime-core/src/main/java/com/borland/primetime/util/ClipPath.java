package com.borland.primetime.util;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import javax.swing.UIManager;

/**
 * Shortens texts to a width in pixels by putting "..." in their middle.
 */
public class ClipPath {
  private static final String ELLIPSIS = "...";

  /**
   * Shortens a path shown in a menu item to the given width, keeping its
   * start and its file name: "C:\\projects\\...\\src\\File.java".
   */
  public static String clipMenuItemPath(String path, int maxWidth) {
    Font font = UIManager.getFont("MenuItem.font");
    if (path == null || font == null)
      return path;
    FontMetrics fm = getFontMetrics(font);
    if (fm.stringWidth(path) <= maxWidth)
      return path;
    int start = Math.max(path.indexOf('/'), path.indexOf('\\')) + 1;
    int end = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
    if (start <= 0 || end < start)
      return clipCenter(font, path, maxWidth);
    // Drop whole directories after the first separator until it fits.
    String head = path.substring(0, start);
    String tail = path.substring(end);
    String rest = path.substring(start, end);
    while (rest.length() > 0) {
      int sep = Math.max(rest.indexOf('/'), rest.indexOf('\\'));
      rest = sep < 0 ? "" : rest.substring(sep + 1);
      String clipped = head + ELLIPSIS + (rest.length() > 0 ? path.substring(end, end + 1) + rest : "") + tail;
      if (fm.stringWidth(clipped) <= maxWidth)
        return clipped;
    }
    return clipCenter(font, path, maxWidth);
  }

  /**
   * Shortens a text to the given width by replacing characters in its
   * centre with "...".
   */
  public static String clipCenter(Font font, String text, int maxWidth) {
    FontMetrics fm = getFontMetrics(font);
    if (text == null || fm.stringWidth(text) <= maxWidth)
      return text;
    int left = text.length() / 2;
    int right = left;
    while (left > 0) {
      --left;
      if (right < text.length())
        ++right;
      String clipped = text.substring(0, left) + ELLIPSIS + text.substring(right);
      if (fm.stringWidth(clipped) <= maxWidth)
        return clipped;
    }
    return ELLIPSIS;
  }

  private static FontMetrics getFontMetrics(Font font) {
    return Toolkit.getDefaultToolkit().getFontMetrics(font);
  }

  private ClipPath() {
  }
}
