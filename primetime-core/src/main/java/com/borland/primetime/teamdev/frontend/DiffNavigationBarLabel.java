package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.util.Platform;

import java.awt.Dimension;
import java.awt.font.FontRenderContext;

import javax.swing.JLabel;

/**
 *  A label with a fixed size, wide enough for the given sample strings.
 */
class DiffNavigationBarLabel extends JLabel {
  /**
   * The same Dimension instance serves as both minimum and preferred size, so the label keeps this
   * width.
   */
  Dimension preferredSize = new Dimension(10, 16);

  /**
   *@return    The minimumSize value
   */
  public Dimension getMinimumSize() {
    return getPreferredSize();
  }

  /**
   *@return    The preferredSize value
   */
  public Dimension getPreferredSize() {
    return preferredSize;
  }
  
  /**
   *Constructor for the DiffNavigationBarLabel object
   *
   * @param  theSB           the owning navigation bar
   * @param  initText        the initial label text
   * @param  alignment       the horizontal alignment
   * @param  initWidth       the minimum width
   * @param  sampleStrings   strings the label should be wide enough for
   */
  DiffNavigationBarLabel(DiffStatusBar theSB, String initText,
      int alignment, int initWidth, String[] sampleStrings) {
    super(initText, alignment);
    FontRenderContext frc = new FontRenderContext(null, false, false);
    // The width never drops below initWidth. A sample measured wider than initWidth raises it.
    preferredSize.width = initWidth;
    
    for (int index = 0; index < sampleStrings.length; index++) {
      String s = sampleStrings[index];
      preferredSize.width = Math.max(preferredSize.width, (int)getFont().getStringBounds(s, frc).getWidth());
    }
    // Linux adds 7 pixels to the computed width.
    if (Platform.LINUX)
      preferredSize.width = preferredSize.width + 7;
  }

}
