package com.borland.primetime.util;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Makes icons from resources and from strips of equally sized cells.
 */
public class Icons {

  /**
   * Cuts icons out of an image made of cells of one size, in rows from
   * left to right.
   */
  public static class IconFactory {
    private Image image;
    private int width;
    private int height;
    private int columns;

    IconFactory(Image image, int width, int height) {
      this.image = image;
      this.width = width;
      this.height = height;
      int imageWidth = (image == null) ? -1 : image.getWidth(null);
      columns = Math.max(1, imageWidth / width);
    }

    /**
     * @return the icon of the cell with this index; it paints nothing if the
     *   image is missing
     */
    public Icon getIcon(int index) {
      return new CellIcon(image, (index % columns) * width, (index / columns) * height, width, height);
    }
  }

  private static class CellIcon implements Icon {
    private Image image;
    private int x;
    private int y;
    private int width;
    private int height;

    CellIcon(Image image, int x, int y, int width, int height) {
      this.image = image;
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;
    }

    public void paintIcon(Component c, Graphics g, int px, int py) {
      if (image != null)
        g.drawImage(image, px, py, px + width, py + height, x, y, x + width, y + height, c);
    }

    public int getIconWidth() {
      return width;
    }

    public int getIconHeight() {
      return height;
    }
  }

  /**
   * Loads an icon that lies beside a class.
   *
   * @return the icon, or null if there is no such resource
   */
  public static Icon getIcon(Class cls, String name) {
    return getIcon(Images.getImage(cls, name));
  }

  /**
   * @return an icon of the image, or null for a null image
   */
  public static Icon getIcon(Image image) {
    return (image == null) ? null : new ImageIcon(image);
  }

  /**
   * @return a transparent icon of this size
   */
  public static Icon getBlankIcon(int width, int height) {
    return new CellIcon(null, 0, 0, width, height);
  }

  /**
   * A factory for an image of square cells.
   */
  public static IconFactory getIconFactory(Image image, int size) {
    return getIconFactory(image, size, size);
  }

  public static IconFactory getIconFactory(Image image, int width, int height) {
    return new IconFactory(image, width, height);
  }

  private Icons() {
  }
}
