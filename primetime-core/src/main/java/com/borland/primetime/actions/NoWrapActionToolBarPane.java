/*
 * Toolbar pane whose minimum size is the area covered by its children at their current positions,
 * plus insets and layout gaps.
 */
package com.borland.primetime.actions;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;

public class NoWrapActionToolBarPane extends ActionToolBarPane {
  public NoWrapActionToolBarPane(Object OWNER) {
    super(OWNER);
  }

  public Dimension getMinimumSize() {
    getSize();
    Insets insets = getInsets();
    Component components[] = getComponents();

    int maxy = 0;
    int maxx = 0;

    for (int index = 0; index < components.length; index++) {
      Rectangle r = components[index].getBounds();
      // Bottom edge of each child plus both vertical insets and the flow layout's vertical gap.
      // For example, insets of 2, y 3, height 20 and gap 5 give 32. With no children the result is
      // 0 by 0, and the width uses vertFlowLayout's horizontal gap.
      maxy = Math.max(maxy, insets.top + r.y + r.height + insets.bottom + flowLayout.getVgap());
      maxx = Math.max(maxx, insets.left + r.x + r.width + insets.right + vertFlowLayout.getHgap());
    }

    return new Dimension(maxx, maxy);
  }
}
