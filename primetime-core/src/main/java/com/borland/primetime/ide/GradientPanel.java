/*
 * Panel whose background is drawn by Util.paintGradientBackground2 while the installed look and
 * feel has one specific ID and the panel is showing; under any other look and feel it paints
 * normally.
 */
package com.borland.primetime.ide;

import com.borland.primetime.ui.Util;

import java.awt.Graphics;
import java.awt.LayoutManager;

import javax.swing.JPanel;
import javax.swing.UIManager;

class GradientPanel extends JPanel {
  public void paintComponent(Graphics g) {
    if ("Borland".equals(UIManager.getLookAndFeel().getID())) {
      if (isVisible() && isShowing()) {
        Util.paintGradientBackground2(g, this);
      }
    }
    else {
      super.paintComponent(g);
    }
  }

  GradientPanel(LayoutManager layout) {
    super(layout);
  }
}
