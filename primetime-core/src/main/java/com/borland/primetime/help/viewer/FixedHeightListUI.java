package com.borland.primetime.help.viewer;

import java.awt.Component;

import javax.swing.ListCellRenderer;
import javax.swing.plaf.basic.BasicListUI;

/**
 * A list UI for very long lists whose rows all have one height: the size is worked out from
 * the first row alone, so the rows are not all fetched to lay out the list.
 */
public class FixedHeightListUI extends BasicListUI {

  protected void updateLayoutState() {
    int height = list.getFixedCellHeight();
    if (height <= 0 || list.getModel().getSize() == 0) {
      super.updateLayoutState();
      return;
    }
    cellHeight = height;
    cellHeights = null;
    cellWidth = list.getFixedCellWidth();
    if (cellWidth <= 0) {
      ListCellRenderer renderer = list.getCellRenderer();
      Object value = list.getModel().getElementAt(0);
      Component c = renderer.getListCellRendererComponent(list, value, 0, false, false);
      cellWidth = Math.max(c.getPreferredSize().width, list.getVisibleRect().width);
    }
  }
}
