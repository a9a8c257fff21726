/*
 * Picks a combo box UI that matches the current look and feel and sets it on the combo box, and
 * enlarges popup bounds to leave room for a horizontal scroll bar.
 */
package com.borland.primetime.ui;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.plaf.ComboBoxUI;

/**
 * A JComboBox whose popup grows by the height of a horizontal scroll bar
 * when its contents are at least as wide as the popup.
 */
public class ScrollingComboBox extends JComboBox
{
  protected ComboBoxUI createBasicUI()
  { return new ScrollingComboBox$1(this); }

  protected ComboBoxUI createWindowsUI() {
    return new ScrollingComboBox$2(this);
  }

  protected ComboBoxUI createMotifUI() { return createBasicUI(); }
  protected ComboBoxUI createMetalUI() {
    return new ScrollingComboBox$3(this);
  }

  /**
   * Changes and returns the given bounds: with a view width of 300 and a bounds width of 250, the
   * scroll bar's preferred height is added to the bounds height; equal widths count too.
   */
  protected Rectangle scrollingComboComputePopupBounds(Rectangle bounds, JScrollPane pane) {
    if (pane.getViewport().getViewSize().width >= bounds.width) {
      Dimension d = pane.getHorizontalScrollBar().getPreferredSize();
      bounds.height += d.height;
    }
    return bounds;
  }

  public void updateUI() {
    String vers = UIManager.getLookAndFeel().getID();
    ComboBoxUI ui;
    // Any other look-and-feel ID falls back to the basic UI.
    if (vers == "Metal") ui = createMetalUI();
    else if (vers == "Motif") ui = createMotifUI();
    else if (vers == "Windows") ui = createWindowsUI(); else
      ui = createBasicUI();
    setUI(ui);
  }
}
