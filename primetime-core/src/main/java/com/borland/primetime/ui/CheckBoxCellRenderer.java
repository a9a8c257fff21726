package com.borland.primetime.ui;

import javax.swing.JCheckBox;

/**
 * A check box used as a cell renderer: subclasses set its check, text and colours for each cell
 * and return it. Like Swing's default renderers it skips the revalidate and repaint requests its
 * setters make, since a renderer is only ever painted through a CellRendererPane.
 */
public class CheckBoxCellRenderer extends JCheckBox {
  public void revalidate() {
  }

  public void repaint(long tm, int x, int y, int width, int height) {
  }
}
