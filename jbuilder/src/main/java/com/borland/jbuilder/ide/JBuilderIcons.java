/*
 * Cuts the 16-pixel icons for file types and wizards out of one image strip when the class
 * initializes, each taken by its position.
 */
package com.borland.jbuilder.ide;

import com.borland.primetime.util.Icons;
import com.borland.primetime.util.Images;

import java.awt.Image;

import javax.swing.Icon;

/**
 * Icons of the jbuilder node types and wizards, cut from one 16x16 image strip.
 */
public class JBuilderIcons {
  public static final Icon ICON_FILEJSP;
  public static final Icon ICON_EXTERNALBUILDTASK;
  public static final Icon ICON_INTERFACE_WIZARD;
  public static final Icon ICON_FILEJAVA;

  /**
   * Declared before the static block so the strip is loaded when the block runs, as Java runs
   * static initializers in source order.
   */
  static final Image IMAGE_STRIP = Images.getImage(JBuilderIcons.class, "image/jbuilder16.png");

  static {
    Icons.IconFactory iconFactory = Icons.getIconFactory(IMAGE_STRIP, 16);
    ICON_FILEJSP = iconFactory.getIcon(0);
    ICON_EXTERNALBUILDTASK = iconFactory.getIcon(1);
    ICON_INTERFACE_WIZARD = iconFactory.getIcon(2);
    ICON_FILEJAVA = iconFactory.getIcon(3);
  }
}
