/*
 * Loads one strip image and cuts it into fixed icons for gutter marks: a bookmark, ten numbered
 * bookmarks, breakpoint states and execution-point states. Each public constant is taken by index
 * from the strip once, when the class is initialized.
 */
package com.borland.primetime.ide;

import com.borland.primetime.util.Icons;
import com.borland.primetime.util.Images;

import java.awt.Image;

import javax.swing.Icon;

/**
 * The icons shown in the editor's gutter: bookmarks, breakpoints and the
 * execution point, cut from one strip image.
 */
public class GutterIcons {
  /**
   * Each final field is assigned exactly once, in the static block below.
   */
  public static final Icon ICON_BOOKMARK;
  public static final Icon ICON_BOOKMARK0;
  public static final Icon ICON_BOOKMARK1;
  public static final Icon ICON_BOOKMARK2;
  public static final Icon ICON_BOOKMARK3;
  public static final Icon ICON_BOOKMARK4;
  public static final Icon ICON_BOOKMARK5;
  public static final Icon ICON_BOOKMARK6;
  public static final Icon ICON_BOOKMARK7;
  public static final Icon ICON_BOOKMARK8;
  public static final Icon ICON_BOOKMARK9;
  public static final Icon ICON_BREAKPOINT;
  public static final Icon ICON_BREAKPOINTCHECK;
  public static final Icon ICON_BREAKPOINTDISABLED;
  public static final Icon ICON_BREAKPOINTX;
  public static final Icon ICON_EXECBPCHECK;
  public static final Icon ICON_EXECDBPDISABLED;
  public static final Icon ICON_EXECPOINT;

  /**
   * The strip holding the icons, 16x16 each, in the order of the fields above
   * (18 cells).
   */
  static final Image IMAGE_STRIP = Images.getImage(GutterIcons.class, "image/gutter16.png");

  static {
    // IMAGE_STRIP is initialized before this block because its declaration comes first in the
    // source; placed after the block, it would still be null here. The factory cuts the strip into
    // cells 16 pixels wide.
    Icons.IconFactory iconFactory = Icons.getIconFactory(IMAGE_STRIP, 16);
    // Indices must follow the strip's cell order. Adding an icon means adding a cell to the image
    // and the next index here.
    ICON_BOOKMARK = iconFactory.getIcon(0);
    // The numbered bookmarks take cells 1 to 10, so BOOKMARKn is at n+1; for example, BOOKMARK9 is
    // at 10.
    ICON_BOOKMARK0 = iconFactory.getIcon(1);
    ICON_BOOKMARK1 = iconFactory.getIcon(2);
    ICON_BOOKMARK2 = iconFactory.getIcon(3);
    ICON_BOOKMARK3 = iconFactory.getIcon(4);
    ICON_BOOKMARK4 = iconFactory.getIcon(5);
    ICON_BOOKMARK5 = iconFactory.getIcon(6);
    ICON_BOOKMARK6 = iconFactory.getIcon(7);
    ICON_BOOKMARK7 = iconFactory.getIcon(8);
    ICON_BOOKMARK8 = iconFactory.getIcon(9);
    ICON_BOOKMARK9 = iconFactory.getIcon(10);
    // Cells 11 to 14 hold the breakpoint states. Cells 15 to 17 hold the execution-point states,
    // ending with the eighteenth cell.
    ICON_BREAKPOINT = iconFactory.getIcon(11);
    ICON_BREAKPOINTCHECK = iconFactory.getIcon(12);
    ICON_BREAKPOINTDISABLED = iconFactory.getIcon(13);
    ICON_BREAKPOINTX = iconFactory.getIcon(14);
    ICON_EXECBPCHECK = iconFactory.getIcon(15);
    ICON_EXECDBPDISABLED = iconFactory.getIcon(16);
    ICON_EXECPOINT = iconFactory.getIcon(17);
  }
}
