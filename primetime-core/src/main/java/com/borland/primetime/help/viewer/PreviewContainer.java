package com.borland.primetime.help.viewer;

import java.awt.FlowLayout;

import javax.swing.JPanel;

/**
 * Holds the pages of the print preview side by side, wrapping them into rows.
 */
public class PreviewContainer extends JPanel {

  public PreviewContainer() {
    super(new FlowLayout(FlowLayout.CENTER, 10, 20) {
      public java.awt.Dimension preferredLayoutSize(java.awt.Container target) {
        // Rows as wide as the viewport, so the pages wrap instead of running off to the right.
        java.awt.Dimension d = super.preferredLayoutSize(target);
        int width = target.getParent() == null ? d.width : target.getParent().getWidth();
        if (width <= 0 || target.getComponentCount() == 0)
          return d;
        java.awt.Dimension page = target.getComponent(0).getPreferredSize();
        int perRow = Math.max(1, (width - getHgap()) / (page.width + getHgap()));
        int rows = (target.getComponentCount() + perRow - 1) / perRow;
        return new java.awt.Dimension(Math.min(d.width, width), rows * (page.height + getVgap()) + getVgap());
      }
    });
  }
}
