/*
 * Lays out dialog buttons in one row through the inner StripLayout, which sizes every visible
 * button to the widest and tallest preferred size among them. The row starts at the left inset or
 * ends at the right inset, depending on leftAligned. The create methods build buttons from Res
 * labels and add them only when asked, so a caller can make a button and place it elsewhere.
 */
package com.borland.primetime.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * A row of dialog buttons of equal width, aligned to the left or the right,
 * optionally with the standard dialog margin around it. The create methods
 * make the usual buttons and add them to the strip when asked to.
 */
public class ButtonStrip extends JPanel {
  /**
   * Pixels between two neighbouring visible buttons; none is added before the first or after the
   * last.
   */
  static final int GAP = 6;
  /**
   * Width of the empty border on every side when a margin is asked for; the layout reads it back
   * through getInsets.
   */
  static final int MARGIN = 8;

  private boolean leftAligned;

  public ButtonStrip(boolean leftAligned, boolean margin) {
    this.leftAligned = leftAligned;
    // Hidden buttons take no space and add no gap, since every StripLayout calculation skips
    // invisible components.
    setLayout(new StripLayout());
    if (margin)
      setBorder(BorderFactory.createEmptyBorder(MARGIN, MARGIN, MARGIN, MARGIN));
  }

  public ButtonStrip(boolean leftAligned) {
    this(leftAligned, true);
  }

  public ButtonStrip() {
    this(false, true);
  }

  public JButton createButton(String text, char mnemonic, boolean add) {
    JButton button = createButton(text, add);
    // A mnemonic of '\0' means the button gets none.
    if (mnemonic != '\0')
      button.setMnemonic(mnemonic);
    return button;
  }

  public JButton createButton(String text, boolean add) {
    JButton button = new JButton(text);
    if (add)
      add(button);
    return button;
  }

  public JButton createOkButton(boolean add) {
    return createButton(Res.okButton, add);
  }

  public JButton createCancelButton(boolean add) {
    return createButton(Res.cancelButton, add);
  }

  public JButton createHelpButton(boolean add) {
    // Help, Yes and No use the first letter of their label as mnemonic; OK and Cancel get none.
    return createButton(Res.helpButton, Res.helpButton.charAt(0), add);
  }

  public JButton createYesButton(boolean add) {
    return createButton(Res.yesButton, Res.yesButton.charAt(0), add);
  }

  public JButton createNoButton(boolean add) {
    return createButton(Res.noButton, Res.noButton.charAt(0), add);
  }

  /**
   * Lays the buttons out in one row, each as wide as the widest.
   */
  class StripLayout implements LayoutManager {
    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    /**
     * Finds the common cell size by taking the largest preferred width and height separately, so
     * the cell can come from two different buttons. For example, buttons of 60x23 and 75x21 give a
     * 75x23 cell.
     */
    private Dimension cellSize(Container parent) {
      Dimension cell = new Dimension(0, 0);
      for (int i = 0; i < parent.getComponentCount(); i++) {
        Component c = parent.getComponent(i);
        if (c.isVisible()) {
          Dimension d = c.getPreferredSize();
          cell.width = Math.max(cell.width, d.width);
          cell.height = Math.max(cell.height, d.height);
        }
      }
      return cell;
    }

    private int visibleCount(Container parent) {
      int count = 0;
      for (int i = 0; i < parent.getComponentCount(); i++) {
        if (parent.getComponent(i).isVisible())
          count++;
      }
      return count;
    }

    public Dimension preferredLayoutSize(Container parent) {
      Dimension cell = cellSize(parent);
      int count = visibleCount(parent);
      Insets insets = parent.getInsets();
      // For example, three visible buttons with a 75-wide cell inside 8-pixel insets give 8 + 8 +
      // 225 + 2 * 6 = 253. With no visible button, Math.max keeps the gap term at 0 and only the
      // insets remain.
      return new Dimension(insets.left + insets.right + count * cell.width + Math.max(0, count - 1) * GAP,
                           insets.top + insets.bottom + cell.height);
    }

    public Dimension minimumLayoutSize(Container parent) {
      // The minimum equals the preferred size, so a parent layout never asks for buttons narrower
      // than the widest.
      return preferredLayoutSize(parent);
    }

    public void layoutContainer(Container parent) {
      Dimension cell = cellSize(parent);
      Insets insets = parent.getInsets();
      // This is the width of the button row alone, without the insets.
      int width = preferredLayoutSize(parent).width - insets.left - insets.right;
      // When right-aligned, the row is placed so it ends at the right inset. For example, a parent
      // 400 wide with an 8-pixel inset and a 237-wide row gives x = 400 - 8 - 237 = 155. In a
      // parent narrower than the preferred size, x falls below the left inset.
      int x = leftAligned ? insets.left : parent.getWidth() - insets.right - width;
      for (int i = 0; i < parent.getComponentCount(); i++) {
        Component c = parent.getComponent(i);
        if (c.isVisible()) {
          c.setBounds(x, insets.top, cell.width, cell.height);
          x += cell.width + GAP;
        }
      }
    }
  }
}
