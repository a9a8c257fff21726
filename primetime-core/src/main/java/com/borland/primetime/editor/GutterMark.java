package com.borland.primetime.editor;

import javax.swing.Icon;
import javax.swing.text.Style;

/**
 * Subclass of LineMark which can display an icon in the Editor Gutter as well as a tooltip
 *
 */
public class GutterMark extends LineMark {

  /**
   * Defaults to "", which Gutter treats as having no tooltip, so such a mark shows none.
   */
  private String tooltip = "";
  /**
   * With a null icon the mark is never drawn in the gutter.
   */
  private Icon icon;

  public void setTooltip(String tooltip) {
    this.tooltip = tooltip;
  }

  public String getTooltip() {
    return tooltip;
  }

  public void setIcon(Icon icon) {
    this.icon = icon;
  }

  public Icon getIcon() {
    return icon;
  }

  public GutterMark(boolean display, Icon icon, Style style) {
    super(display, style);
    this.icon = icon;
  }

  public GutterMark(Icon icon, Style style) {
    super(style);
    this.icon = icon;
  }

  public GutterMark(boolean display, Icon icon) {
    super(display);
    this.icon = icon;
  }

  public GutterMark(Icon icon) {
    super();
    this.icon = icon;
  }
}
