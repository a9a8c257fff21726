package com.borland.primetime.vfs.ui;

import com.borland.primetime.util.Icons;
import com.borland.primetime.util.Images;

import java.awt.Image;

import javax.swing.Icon;

/**
 * The icons of the {@link UrlExplorerPage}, cut from one strip image.
 */
public class UrlExplorerIcons {
  public static final Icon ICON_FOLDER;
  public static final Icon ICON_ZIP_FOLDER;
  public static final Icon ICON_FILE;
  public static final Icon ICON_MULTIPLE_FILES;
  public static final Icon ICON_UP_FOLDER;
  public static final Icon ICON_NEW_FOLDER;
  public static final Icon ICON_FAVORITES;
  public static final Icon ICON_CUSTOM_FAVORITE;
  public static final Icon ICON_HOME;

  /**
   * The strip holding the icons, 16x16 each, in the order of the fields above
   * (9 cells).
   */
  static final Image IMAGE_STRIP = Images.getImage(UrlExplorerIcons.class, "image/urlexplorer16.png");

  static {
    Icons.IconFactory iconFactory = Icons.getIconFactory(IMAGE_STRIP, 16);
    ICON_FOLDER = iconFactory.getIcon(0);
    ICON_ZIP_FOLDER = iconFactory.getIcon(1);
    ICON_FILE = iconFactory.getIcon(2);
    ICON_MULTIPLE_FILES = iconFactory.getIcon(3);
    ICON_UP_FOLDER = iconFactory.getIcon(4);
    ICON_NEW_FOLDER = iconFactory.getIcon(5);
    ICON_FAVORITES = iconFactory.getIcon(6);
    ICON_CUSTOM_FAVORITE = iconFactory.getIcon(7);
    ICON_HOME = iconFactory.getIcon(8);
  }
}
