package com.borland.primetime.ui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.FocusEvent;

import javax.swing.AbstractButton;

/**
 * This button is used as focus sink.
 * It has a tiny preferred size and gets the focus and immediately transfers it.
 */
class FocusSinkButton extends AbstractButton {
  
  /**
   * A focus gained event passes focus on. Super is not called, so focus
   * listeners are never notified.
   */
  protected void processFocusEvent (FocusEvent e) {
    if (e.getID() == FocusEvent.FOCUS_GAINED) {
      transferFocus();
    }
  }

  /**
   * Nothing is painted, so the 1x1 button stays invisible.
   */
  protected void paintBorder (Graphics g) {      
  }
  
  protected void paintComponent (Graphics g) {
  }

  public boolean isFocusable() {
    return true;
  }
  
  public Dimension getPreferredSize() {
    return new Dimension (1, 1);
  }
  
} // end of FocusSinkButton
