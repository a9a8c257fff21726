package com.borland.primetime.ui;

import com.borland.primetime.editor.ColorPropertyGroup;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JColorChooser;
import javax.swing.JComponent;

/**
 * A small swatch of one colour. A box made with a ColorBoxSelection reports a click to it; a box
 * whose index lies past the fixed colours is a custom box, and a double click lets the user pick
 * its colour first.
 */
public class ColorBox extends JComponent {
  private Color color;
  private ColorBoxSelection selection;
  private int index;
  private int fbFlag;

  public ColorBox(Color color) {
    this.color = color;
    setBorder(new LowBorder());
  }

  public ColorBox(ColorBoxSelection selection, Color color, int index, int fbFlag) {
    this(color);
    this.selection = selection;
    this.index = index;
    this.fbFlag = fbFlag;
    addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        boxClicked(e.getClickCount());
      }
    });
  }

  private void boxClicked(int clickCount) {
    if (clickCount == 2 && index >= ColorPropertyGroup.fixedColors.length) {
      Color picked = JColorChooser.showDialog(this, Res.selectColorTitle, color);
      if (picked == null)
        return;
      selection.setCustomColor(index, picked);
      color = picked;
    }
    selection.setElementColor(color, index, fbFlag);
  }

  public void setColor(Color color) {
    this.color = color;
    repaint();
  }

  public Dimension getPreferredSize() {
    return new Dimension(16, 16);
  }

  protected void paintComponent(Graphics g) {
    Insets insets = getInsets();
    g.setColor(color != null ? color : getBackground());
    g.fillRect(insets.left, insets.top, getWidth() - insets.left - insets.right, getHeight() - insets.top - insets.bottom);
  }
}
