package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.util.Platform;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;

import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 *  Panel holding the line and column labels of the editor status bar.
 */
class LineColumnPanel extends JPanel {
  Dimension size = new Dimension(0, 0);

  /**
   *@return    The minimumSize value
   */
  public Dimension getMinimumSize() {
    return computeSize();
  }

  /**
   *@return    The preferredSize value
   */
  public Dimension getPreferredSize() {
    return computeSize();
  }

  /**
   *  Dimensions needed to display a line:column position; computed once.
   *
   *@return    The size value
   */
  private Dimension computeSize() {
    // A width of 0 means the size has not been computed yet. Once set, the size is cached, and
    // later font changes are not picked up.
    if (size.width == 0) {
      FontRenderContext frc = new FontRenderContext(null, false, false);
      // Sized for the widest expected position: five line digits and four column digits, matching
      // the label samples.
      String longStr = "99999:9999";
      Font f = UIManager.getFont("Label.font");
      LineMetrics metrics = f.getLineMetrics(longStr, 0, longStr.length(), frc);
      // The width is at least 71 and the height at least 10, whatever the font measures.
      size.width = Math.max(71, (int) f.getStringBounds(longStr, frc).getWidth());
      size.height = Math.max(10, (int) metrics.getHeight());
      if (Platform.LINUX) {
        // Linux adds 21 pixels. The same instance is returned for both minimum and preferred size.
        size.width += 21;
      }
    }
    return size;
  }

  /**
   *Constructor for the LineColumnPanel object
   *
   *@param  theSB  the owning status bar
   */
  LineColumnPanel(EditorStatusBar theSB) {
    super();
  }
}
