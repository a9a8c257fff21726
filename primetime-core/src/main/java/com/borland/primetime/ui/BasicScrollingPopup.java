package com.borland.primetime.ui;

import java.awt.Rectangle;

import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.plaf.ComboBoxUI;
import javax.swing.plaf.basic.BasicComboPopup;

/**
 * The popup of a ScrollingComboBox: its list scrolls horizontally when the
 * items are wider than the popup, which then grows by the scroll bar's height.
 */
public class BasicScrollingPopup extends BasicComboPopup {
  public BasicScrollingPopup(ComboBoxUI ui, JComboBox comboBox) {
    super(comboBox);
  }

  protected JScrollPane createScroller() {
    JScrollPane pane = super.createScroller();
    pane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    return pane;
  }

  protected Rectangle computePopupBounds(int px, int py, int pw, int ph) {
    Rectangle bounds = super.computePopupBounds(px, py, pw, ph);
    if (comboBox instanceof ScrollingComboBox)
      bounds = ((ScrollingComboBox)comboBox).scrollingComboComputePopupBounds(bounds, scroller);
    return bounds;
  }
}
