/*
 * Abstract list cell renderer that keeps a normal font and a bold font derived from it, the index
 * of the current parameter, and three display flags (defaults, strike-through, icons). Subclasses
 * use these settings when they draw items.
 */
package com.borland.primetime.insight;

import java.awt.Font;
import java.awt.FontMetrics;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 *
 * Abstract list cell renderer for use in simple popups for Insight.
 */

public abstract class InsightCellRenderer
    extends DefaultListCellRenderer {
  private boolean useDefaults;
  private boolean useStrikeThru;
  private boolean useIcons;
  /**
   * Starts at 0. AbstractInsightPopup.setCurrentParameter updates it and then repaints the list.
   */
  protected int currentParameter;
  private Font boldFont;
  private Font normalFont;
  protected JList list;

  /**
   * Returns the taller of the normal and bold line heights, so rows fit either style. It expects
   * setBaseFont to have been called first, because both fonts start unset.
   */
  protected int getFontHeight() {
    FontMetrics normal = getFontMetrics(normalFont);
    FontMetrics bold = getFontMetrics(boldFont);
    return Math.max(normal.getHeight(), bold.getHeight());
  }

  public Font getBoldFont() {
    return boldFont;
  }

  public Font getNormalFont() {
    return normalFont;
  }

  public void setBaseFont(Font font) {
    // The bold font is derived again only when the font changes. The first call always sets both
    // fonts, because normalFont starts null.
    if (normalFont == null || !font.equals(normalFont)) {
      normalFont = font;
      boldFont = font.deriveFont(Font.BOLD);
    }
  }

  public int getCurrentParameter() {
    return currentParameter;
  }

  public void setCurrentParameter(int parameter) {
    currentParameter = parameter;
  }

  public boolean isUseDefaults() {
    return useDefaults;
  }

  public boolean isUseStrikeThru() {
    return useStrikeThru;
  }

  public boolean isUseIcons() {
    return useIcons;
  }

  public void setUseDefaults(boolean aFlag) {
    useDefaults = aFlag;
  }

  public void setUseStrikeThru(boolean aFlag) {
    useStrikeThru = aFlag;
  }

  public void setUseIcons(boolean aFlag) {
    useIcons = aFlag;
  }

  /**
   * All three flags start true and the current parameter starts at 0.
   */
  public InsightCellRenderer(JList component) {
    super();
    list = component;
    currentParameter = 0;
    useIcons = true;
    useStrikeThru = true;
    useDefaults = true;
  }
}
