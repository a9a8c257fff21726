/*
 * A read-only, non-focusable text area made to look like a label, which wraps long messages.
 * updateUI applies the label font (resized when a size is given), colors, transparency and the
 * stored border again after each look-and-feel change. getPreferredSize limits the width to a
 * fixed maximum or to the text's width on one line, so wrapping text does not widen its container.
 * Every constructor passes through MessageLabel(boolean), which sets the wrapping and the maxWidth
 * of -1.
 */
package com.borland.primetime.ui;

import com.borland.primetime.util.LocaleInfo;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.border.Border;

public class MessageLabel extends JTextArea {

  boolean enabled = false;

  /**
   * -1 means no fixed limit; the text's own width on one line is used instead.
   */
  private int maxWidth;

  /**
   * -1 keeps the look-and-feel label font size.
   */
  private int fontSize = -1;

  /**
   * Example with no fixed limit: text 180 pixels wide on one line and a natural width of 300 give
   * 180.
   */
  public Dimension getPreferredSize() {
    Dimension dimension = super.getPreferredSize();
    if (maxWidth > -1) {
      dimension.width = Math.min(dimension.width, maxWidth);
    } else {
      dimension.width = Math.min(getFontMetrics(getFont())
          .stringWidth(getText()), dimension.width);
    }
    return dimension;
  }

  public MessageLabel(int fontSize) {
    this(true, fontSize);
  }

  /**
   * Set after the chained constructor so that it replaces the -1 set there.
   */
  public MessageLabel(int fontSize, int maxWidth) {
    this(fontSize);
    this.maxWidth = maxWidth;
  }

  public void updateUI() {
    super.updateUI();
    Font font = UIManager.getFont("Label.font");
    if (fontSize != -1) {
      font = font.deriveFont((float) fontSize);
    }
    setFont(font);
    setEditable(false);
    // Applies the border stored by setBorder again, so the look-and-feel update does not replace
    // it.
    setBorder(this.border);
    setOpaque(false);
    setBackground(UIManager.getColor("Label.background"));
    setForeground(UIManager.getColor("Label.foreground"));
    setRequestFocusEnabled(false);
  }

  private Border border = null;

  public void setBorder(Border border) {
    this.border = border;
    super.setBorder(border);
  }

  public boolean isFocusTraversable() {
    return false;
  }

  public MessageLabel(boolean lineWrap, int fontSize) {
    this(lineWrap);
    this.fontSize = fontSize;
    updateUI();
  }

  public MessageLabel(boolean lineWrap) {
    setLineWrap(lineWrap);
    maxWidth = -1;
    // In Japanese locales wrapping is by character, not word, with a 4-pixel right margin.
    if (LocaleInfo.JAPANESE) {
      setWrapStyleWord(false);
      setMargin(new Insets(0, 0, 0, 4));
    } else {
      setWrapStyleWord(lineWrap);
    }
    updateUI();
  }

  public MessageLabel() {
    this(true);
  }
}
