/*
 * Panel whose preferred and minimum sizes come from one measurement of the label font's bounds for
 * "99999:9999". The size has a floor of 71 by 10 pixels and is widened by 21 on Linux. The same
 * cached Dimension instance is returned every time.
 */
package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.util.Platform;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;
import javax.swing.UIManager;

class LineNumberPanel extends JPanel {
  Dimension size = new Dimension(0,0);

  public Dimension getMinimumSize() {
    return computeSize();
  }

  public Dimension getPreferredSize() {
    return computeSize();
  }

  private Dimension computeSize() {
    if (size.width == 0) {
      // Size is measured once from the widest expected "row:column" text
      FontRenderContext frc = new FontRenderContext(null, false, false);
      String testText = "99999:9999";
      Font font = UIManager.getFont("Label.font");
      LineMetrics lm = font.getLineMetrics(testText, 0, testText.length(), frc);
      Rectangle2D r = font.getStringBounds(testText,frc);
      // Example: text that measures 60 pixels wide gives 71, or 92 on Linux.
      size.width = Math.max(71, (int) r.getWidth());
      size.height = Math.max(10, (int) lm.getHeight());
      if (Platform.LINUX)
        size.width += 21;
    }
    return size;
  }

  LineNumberPanel(DiffStatusBar owner) {}

}
