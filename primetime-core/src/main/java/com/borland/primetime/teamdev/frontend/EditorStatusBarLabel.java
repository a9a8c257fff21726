package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.util.Platform;

import java.awt.Dimension;
import java.awt.font.FontRenderContext;

import javax.swing.JLabel;

/**
 *  A label with a fixed size, wide enough for the given sample strings.
 */
class EditorStatusBarLabel extends JLabel {
  /**
   * The same Dimension instance is returned as both minimum and preferred size, so a layout cannot
   * shrink the label below it.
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
   *Constructor for the EditorStatusBarLabel object
   *
   *@param  theSB          the owning status bar
   *@param  initText       the initial label text
   *@param  alignment      the horizontal alignment
   *@param  initWidth      the minimum width
   *@param  sampleStrings  strings the label should be wide enough for
   */
  EditorStatusBarLabel(EditorStatusBar theSB, String initText,
                       int alignment, int initWidth, String[] sampleStrings) {
    super(initText, alignment);
    FontRenderContext frc = new FontRenderContext(null, false, false);
    // The width starts at initWidth and only grows to fit a sample. For example, initWidth 36 with
    // "99999" measuring 30 gives 36.
    preferredSize.width = initWidth;

    for (int index = 0; index < sampleStrings.length; index++) {
      String s = sampleStrings[index];

      preferredSize.width = Math.max(preferredSize.width, (int) getFont().getStringBounds(s, frc).getWidth());
    }

    // Linux gets 7 extra pixels, so 36 becomes 43.
    if (Platform.LINUX) {
      preferredSize.width = preferredSize.width + 7;
    };
  }

}
