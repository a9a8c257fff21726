package com.borland.primetime.help.viewer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

/**
 * One sheet of the print preview, painted by the HelpPrinter at one point a pixel.
 */
public class PreviewPage extends JComponent {
  private int pageIndex;
  private HelpPrinter printer;

  public PreviewPage(int width, int height, int pageIndex, HelpPrinter printer) {
    this.pageIndex = pageIndex;
    this.printer = printer;
    setPreferredSize(new Dimension(width, height));
    setBorder(BorderFactory.createLineBorder(Color.black));
  }

  protected void paintComponent(Graphics g) {
    g.setColor(Color.white);
    g.fillRect(0, 0, getWidth(), getHeight());
    printer.print(g, printer.getPageFormat(), pageIndex);
  }
}
