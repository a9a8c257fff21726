/*
 * Lets the user print either every entry of the index list or only the selected entries, as plain
 * text lines, using the shared print settings. The constructor builds the modal range choice. The
 * Print button closes the dialog and calls print(), which copies the chosen entries into lines and
 * then hands this object to the printer job as its Printable. The job calls print(Graphics,
 * PageFormat, int) with growing page indexes until it returns NO_SUCH_PAGE. That callback reads
 * only lines and font, so lines must be filled before the job starts.
 */
package com.borland.primetime.help.viewer;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.ListModel;

import com.borland.primetime.ui.ButtonStrip;

/**
 * Prints the entries of the index list, all of them or the selected ones, one a line.
 */
public class IndexPrintDialog extends JDialog implements Printable {
  private JList indexList;
  private JRadioButton allButton = new JRadioButton(Res._RadioButtonAll, true);
  private JRadioButton selectionButton = new JRadioButton(Res._RadioButtonSelectionOnly);
  /**
   * Snapshot of the entries to print, filled by print() and read by the page callback; it stays
   * null until the first print().
   */
  private Vector lines;
  /**
   * The same font is used both to measure and to draw, so the computed lines per page match what
   * is actually drawn.
   */
  private Font font = new Font("Dialog", Font.PLAIN, 10);

  public IndexPrintDialog(Frame owner, String title, JList indexList) {
    super(owner, title, true);
    this.indexList = indexList;
    allButton.setMnemonic(Res._RadioButtonAllMnemonics.charAt(0));
    selectionButton.setMnemonic(Res._RadioButtonSelectionOnlyMnemonics.charAt(0));
    // getSelectedIndex is -1 when nothing is selected, and then All is the only choice that can be
    // made.
    selectionButton.setEnabled(indexList.getSelectedIndex() != -1);
    ButtonGroup group = new ButtonGroup();
    group.add(allButton);
    group.add(selectionButton);
    JPanel range = new JPanel();
    range.setBorder(BorderFactory.createTitledBorder(Res._PanelTitlePrintRangle));
    range.add(allButton);
    range.add(selectionButton);

    ButtonStrip strip = new ButtonStrip(false);
    JButton printButton = strip.createButton(Res._ButtonPrint, true);
    JButton cancelButton = strip.createButton(Res._ButtonCancel, true);
    getRootPane().setDefaultButton(printButton);
    printButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Disposing first takes this modal dialog off the screen before the printer job's own
        // dialog opens.
        dispose();
        print();
      }
    });
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dispose();
      }
    });
    getContentPane().add(range, BorderLayout.CENTER);
    getContentPane().add(strip, BorderLayout.SOUTH);
    pack();
  }

  /**
   * Prints the chosen entries on the printer of the print setup, after the print dialog.
   */
  void print() {
    // A fresh Vector on each call, so entries from an earlier print do not carry over.
    lines = new Vector();
    if (selectionButton.isSelected()) {
      Object[] values = indexList.getSelectedValues();
      for (int i = 0; i < values.length; i++)
        lines.add(values[i]);
    }
    else {
      ListModel model = indexList.getModel();
      for (int i = 0; i < model.getSize(); i++)
        lines.add(model.getElementAt(i));
    }
    PrintGlobalSetting ps = PrintGlobalSetting.getPrintGlobalSetting();
    PrinterJob job = ps.getPrinterJob();
    // The page format follows the orientation saved in the shared print settings.
    job.setPrintable(this, ps.getPageFormat(ps.getOrieantation()));
    try {
      // The same attribute set feeds the print dialog and the job, so choices made in that dialog
      // reach the print; a cancelled dialog prints nothing.
      if (job.printDialog(ps.getPrintRequestAttributeSet()))
        job.print(ps.getPrintRequestAttributeSet());
    }
    catch (PrinterException ex) {
      // A printer failure is reported as an error message over the owner frame instead of
      // propagating.
      JOptionPane.showMessageDialog(getOwner(), ex.getLocalizedMessage(), Res._TitlePrinting, JOptionPane.ERROR_MESSAGE);
    }
  }

  public int print(Graphics g, PageFormat pf, int pageIndex) {
    g.setFont(font);
    FontMetrics fm = g.getFontMetrics();
    // This is the number of whole lines that fit the imageable height, at least one. For example,
    // a 648-point height and a 13-point line height give 49 lines a page.
    int perPage = Math.max(1, (int) pf.getImageableHeight() / fm.getHeight());
    // With 49 lines a page, page 2 starts at entry 98. Once the start passes the last entry there
    // is no such page, which ends the job; an empty list ends it at page 0.
    int first = pageIndex * perPage;
    if (first >= lines.size())
      return NO_SUCH_PAGE;
    // The first baseline sits one ascent below the top of the imageable area, so the glyphs of the
    // first line stay inside it.
    int y = (int) pf.getImageableY() + fm.getAscent();
    for (int i = first; i < Math.min(lines.size(), first + perPage); i++, y += fm.getHeight())
      g.drawString(String.valueOf(lines.get(i)), (int) pf.getImageableX(), y);
    return PAGE_EXISTS;
  }
}
