package com.borland.primetime.help.viewer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.util.Date;

import javax.print.DocFlavor;
import javax.print.StreamPrintServiceFactory;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Prints the page of an HtmlBrowser with the print settings: the page is laid out at the width
 * the margins and the scale leave, cut into pages, and each page gets the headers and footers
 * chosen in the page layout. The print preview paints the same pages.
 */
public class HelpPrinter implements Printable {
  private static final int HEADER_HEIGHT = 16;

  private HtmlBrowser browser;
  private JEditorPane printPane;
  private PageFormat pageFormat;
  private double scale;
  private int bodyWidth;
  private int bodyHeight;
  private int totalPages;

  public HelpPrinter(HtmlBrowser browser) {
    this.browser = browser;
  }

  /**
   * Lays the page out for the current print settings.
   */
  public void initPrint() {
    PrintGlobalSetting ps = PrintGlobalSetting.getPrintGlobalSetting();
    if (ps.getPrintService() != null) {
      pageFormat = ps.getPageFormat(ps.getOrieantation());
    }
    else {
      // With no printer the settings give no printable area: the margins are laid on the paper
      pageFormat = ps.getDefaultPageFormat(ps.getOrieantation());
      Paper paper = pageFormat.getPaper();
      double left = PrintGlobalSetting.convertToPoint(ps.getLeft(), ps.getUnit());
      double top = PrintGlobalSetting.convertToPoint(ps.getTop(), ps.getUnit());
      paper.setImageableArea(left, top, paper.getWidth() - left - PrintGlobalSetting.convertToPoint(ps.getRight(), ps.getUnit()),
                             paper.getHeight() - top - PrintGlobalSetting.convertToPoint(ps.getBottom(), ps.getUnit()));
      pageFormat.setPaper(paper);
    }
    scale = ps.getScale() / 100.0;
    if (scale <= 0)
      scale = 1;
    bodyWidth = (int) (pageFormat.getImageableWidth() / scale);
    bodyHeight = (int) ((pageFormat.getImageableHeight() - 2 * HEADER_HEIGHT) / scale);
    printPane = new JEditorPane();
    printPane.setEditorKit(new HTMLEditorKit());
    printPane.setDocument(browser.pane.getDocument());
    printPane.setBackground(Color.white);
    printPane.setSize(bodyWidth, Integer.MAX_VALUE / 2);
    int height = printPane.getPreferredSize().height;
    printPane.setSize(bodyWidth, height);
    totalPages = Math.max(1, (height + bodyHeight - 1) / bodyHeight);
  }

  /**
   * Starts again from the first page, with the settings as they are now.
   */
  public void reset() {
    initPrint();
  }

  /**
   * @return this printer; it is the engine that paints the pages
   */
  public HelpPrinter getStormPrinter() {
    return this;
  }

  public int getTotalPages() {
    return totalPages;
  }

  public PageFormat getPageFormat() {
    return pageFormat;
  }

  /**
   * Prints the page on the printer chosen in the print setup, after the print dialog. With no
   * printer, the page is printed to a PostScript file the user names.
   */
  public void print() {
    PrintGlobalSetting ps = PrintGlobalSetting.getPrintGlobalSetting();
    PrinterJob job = ps.getPrinterJob();
    if (job.getPrintService() == null) {
      JFileChooser chooser = new JFileChooser();
      chooser.setDialogTitle(Res._MessageNoPrinter + " - " + Res._CheckboxPrintToFile);
      if (chooser.showSaveDialog(browser.pane) != JFileChooser.APPROVE_OPTION)
        return;
      try {
        printToFile(chooser.getSelectedFile());
      }
      catch (Exception ex) {
        JOptionPane.showMessageDialog(browser.pane, ex.getLocalizedMessage(), Res._TitlePrinting, JOptionPane.ERROR_MESSAGE);
      }
      return;
    }
    job.setPrintable(this, pageFormat);
    job.setJobName(browser.getDocumentTitle() == null ? "" : browser.getDocumentTitle());
    try {
      if (job.printDialog(ps.getPrintRequestAttributeSet()))
        job.print(ps.getPrintRequestAttributeSet());
    }
    catch (PrinterException ex) {
      JOptionPane.showMessageDialog(browser.pane, ex.getLocalizedMessage(), Res._TitlePrinting, JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Prints the page as PostScript into a file.
   */
  public void printToFile(File file) throws Exception {
    StreamPrintServiceFactory[] factories = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
        DocFlavor.SERVICE_FORMATTED.PRINTABLE, "application/postscript");
    if (factories.length == 0)
      throw new PrinterException(Res._MessageNoPrinter);
    OutputStream out = new FileOutputStream(file);
    try {
      PrinterJob job = PrinterJob.getPrinterJob();
      job.setPrintService(factories[0].getPrintService(out));
      job.setPrintable(this, pageFormat);
      job.print();
    }
    finally {
      out.close();
    }
  }

  /**
   * Paints one page, with its headers and footers, in the imageable area of the format.
   */
  public int print(Graphics g, PageFormat pf, int pageIndex) {
    if (pageIndex >= totalPages)
      return NO_SUCH_PAGE;
    Graphics2D g2 = (Graphics2D) g.create();
    g2.translate(pf.getImageableX(), pf.getImageableY());
    int width = (int) pf.getImageableWidth();
    PrintGlobalSetting ps = PrintGlobalSetting.getPrintGlobalSetting();
    paintLine(g2, width, ps.getLeftHeader(), ps.getTopHeader(), ps.getRightHeader(), pageIndex, 0);
    paintLine(g2, width, ps.getLeftFooter(), ps.getBottomFooter(), ps.getRightFooter(), pageIndex,
              (int) pf.getImageableHeight() - HEADER_HEIGHT);
    Shape clip = g2.getClip();
    g2.translate(0, HEADER_HEIGHT);
    g2.scale(scale, scale);
    g2.clipRect(0, 0, bodyWidth, bodyHeight);
    g2.translate(0, -pageIndex * bodyHeight);
    printPane.print(g2);
    g2.dispose();
    return PAGE_EXISTS;
  }

  private void paintLine(Graphics2D g, int width, int left, int middle, int right, int page, int y) {
    HeaderFooter line = new HeaderFooter(text(left, page), text(middle, page), text(right, page));
    line.setSize(width, HEADER_HEIGHT);
    Graphics2D lg = (Graphics2D) g.create(0, y, width, HEADER_HEIGHT);
    line.paint(lg);
    lg.dispose();
  }

  private String text(int kind, int page) {
    switch (kind) {
      case PrintGlobalSetting.TITLE:
        return browser.getDocumentTitle();
      case PrintGlobalSetting.SIMPLEPAGENO:
        return Integer.toString(page + 1);
      case PrintGlobalSetting.PAGENO:
        return (page + 1) + "/" + totalPages;
      case PrintGlobalSetting.URL:
        return browser.getUrlString();
      case PrintGlobalSetting.DATETIME:
        return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date());
      default:
        return "";
    }
  }
}
