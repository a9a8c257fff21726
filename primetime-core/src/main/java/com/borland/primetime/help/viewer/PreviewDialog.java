/*
 * Builds a print-preview dialog for an HtmlBrowser: a gray, scrolling PreviewContainer holds one
 * PreviewPage per page reported by the browser's HelpPrinter, sized from the global print
 * setting's default page format. The Print button prints through that printer and Close disposes
 * the dialog. Setup runs the browser's page layout, then later reinitializes the printer and
 * rebuilds the pages. Root-pane key bindings send page and arrow keys to scrollBy, whose step
 * sizes loadPages derives from the page dimensions.
 */
package com.borland.primetime.help.viewer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.print.PageFormat;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

public class PreviewDialog extends DefDialog {

   JPanel mainPanel = new JPanel();
   JPanel buttonPanel = new JPanel();
   JPanel previewPanel = new JPanel();
   JButton closeButton = new JButton();
   JButton setupButton = new JButton();
   GridBagLayout buttonLayout = new GridBagLayout();
   JButton printButton = new JButton();
   PreviewContainer previewContainer = new PreviewContainer();
   JScrollPane scrollPane = new JScrollPane(previewContainer);
   BorderLayout previewLayout = new BorderLayout();
   HtmlBrowser browser;
   int hgap = 10;
   int vgap = 20;
   /**
    * Shared global print settings; loadPages reads orientation and page format from here on every
    * call, so a page-setup change shows up when pages are rebuilt.
    */
   private PrintGlobalSetting ps = PrintGlobalSetting.getPrintGlobalSetting();
   GridBagLayout mainLayout = new GridBagLayout();

   public PreviewDialog(HtmlBrowser browser, Dialog owner, String title,
         boolean modal) {
      super(owner, title, modal);
      // The browser must be stored before initComponents, because initComponents calls loadPages,
      // which asks the browser for its printer.
      this.browser = browser;
      try {
         initComponents();

         pack();

      }
      catch (Exception e) {
         // Any failure while building the components is only printed, so the dialog can still be
         // packed and shown partly built.
         e.printStackTrace();
      }
   }

   public PreviewDialog(HtmlBrowser browser, Frame owner, String title,
         boolean modal) {
      super(owner, title, modal);
      this.browser = browser;
      try {
         initComponents();

         pack();

      }
      catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Convenience form: no owner, empty title, modeless.
    */
   public PreviewDialog(HtmlBrowser browser) {
      this(browser, (Frame) null, "", false);
   }

   private void initComponents() throws Exception {
      mainPanel.setLayout(mainLayout);
      closeButton.setText(Res._ButtonClose);
      buttonPanel.setLayout(buttonLayout);
      setupButton.setText(Res._ButtonSetup);
      printButton.setText(Res._ButtonPrint);
      previewPanel.setLayout(previewLayout);
      // The button row gets weighty 0 and the preview row weighty 1, so extra height on resize
      // goes only to the preview.
      mainPanel.add(buttonPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE,
            new Insets(8, 8, 8, 8), 0, 0));
      mainPanel.add(previewPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH,
            GridBagConstraints.BOTH, new Insets(8, 8, 8, 8), 0, 0));
      previewContainer.setBackground(Color.GRAY);
      previewPanel.add(this.scrollPane, BorderLayout.CENTER);
      // Grid columns 0, 1 and 4 put Print, Setup and Close left to right; the empty columns 2 and
      // 3 take no width.
      buttonPanel.add(closeButton, new GridBagConstraints(4, 0, 1, 1, 0.0, 1.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE,
            new Insets(4, 4, 4, 4), 0, 0));
      buttonPanel.add(setupButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 1.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE,
            new Insets(4, 4, 4, 4), 0, 0));
      buttonPanel.add(printButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE,
            new Insets(4, 4, 4, 4), 0, 0));
      getContentPane().add(mainPanel);
      loadPages();
      buttonPanel.invalidate();

      closeButton.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(ActionEvent e) {
            dispose();

         }
      });

      printButton.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(ActionEvent e) {
            browser.getPrinter().print();
         }
      });
      setupButton.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(ActionEvent e) {
            browser.pageLayout();
            // Reinitializing the printer and reloading pages is deferred to a later event, so it
            // runs after pageLayout returns and after events already queued at that point.
            EventQueue.invokeLater(new Runnable() {
               public void run() {
                  HelpPrinter printer = browser.getPrinter();
                  printer.initPrint();
                  loadPages();
               }
            });

         }
      });
      // Page Up/Down move the vertical bar by a block; Up/Down arrows move it by a unit;
      // Left/Right arrows move the horizontal bar by a unit.
      getRootPane().registerKeyboardAction(new AbstractAction() {
         public void actionPerformed(ActionEvent e) {
            scrollBy(false, true, true);
         }
      }, KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0),
            JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

      getRootPane().registerKeyboardAction(new AbstractAction() {
         public void actionPerformed(ActionEvent e) {
            scrollBy(false, true, false);
         }
      }, KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0),
            JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
      getRootPane().registerKeyboardAction(new AbstractAction() {
         public void actionPerformed(ActionEvent e) {
            scrollBy(false, false, false);
         }
      }, KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0),
            JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

      getRootPane().registerKeyboardAction(new AbstractAction() {
         public void actionPerformed(ActionEvent e) {
            scrollBy(false, false, true);
         }
      }, KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0),
            JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
      getRootPane().registerKeyboardAction(new AbstractAction() {
         public void actionPerformed(ActionEvent e) {
            scrollBy(true, false, false);
         }
      }, KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0),
            JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
      getRootPane().registerKeyboardAction(new AbstractAction() {
         public void actionPerformed(ActionEvent e) {
            scrollBy(true, false, true);
         }
      }, KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0),
            JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

      setCancelButton(closeButton);
   }

   protected Dimension getMinimumDialogSize() {
      return null;
   }

   // Block scrolling moves the vertical bar (or the horizontal one if there is none);
   // unit scrolling moves the horizontal bar when horizontal is set, else the vertical one.
   // dir set means scrolling backwards.
   final void scrollBy(boolean horizontal, boolean block, boolean dir) {
      JScrollBar vsb = scrollPane.getVerticalScrollBar();
      JScrollBar hsb = scrollPane.getHorizontalScrollBar();
      if (block) {
         if (vsb != null) {
            // JScrollBar clamps out-of-range values, e.g. value 100 with block increment 792
            // scrolled backwards gives -692, which ends up at the minimum 0.
            vsb.setValue(vsb.getValue() + (dir ? -vsb.getBlockIncrement() : vsb.getBlockIncrement()));

         }
         else if (hsb != null) {
            hsb.setValue(hsb.getValue() + (dir ? -hsb.getBlockIncrement() : hsb.getBlockIncrement()));
         }

      }
      else if (horizontal)
         hsb.setValue(hsb.getValue() + (dir ? -hsb.getUnitIncrement() : +hsb.getUnitIncrement()));
      else
         vsb.setValue(vsb.getValue() + (dir ? -vsb.getUnitIncrement() : +vsb.getUnitIncrement()));
   }

   final void loadPages() {
      HelpPrinter printer = browser.getPrinter();
      // PageFormat sizes are in points; the int casts drop any fraction before they are used as
      // pixel sizes.
      PageFormat pf = ps.getDefaultPageFormat(ps.getOrieantation());
      int pageWidth = (int)pf.getWidth();
      int pageHeight = (int)pf.getHeight();

      // One block is a whole page and one unit a quarter page, e.g. height 792 gives a unit
      // increment of 198; the horizontal unit increment is left unchanged.
      this.scrollPane.getVerticalScrollBar().setBlockIncrement(pageHeight);
      this.scrollPane.getVerticalScrollBar().setUnitIncrement(pageHeight / 4);
      this.scrollPane.getHorizontalScrollBar().setBlockIncrement(pageWidth);
      int count = printer.getTotalPages();
      // Old pages are removed first, so reloading after Setup replaces the pages instead of
      // appending a second set.
      previewContainer.removeAll();
      // The printer's getStormPrinter() object is reset before any new PreviewPage is built from
      // this printer.
      printer.getStormPrinter().reset();
      for (int i = 0; i < count; i++) {

         // Pages are indexed from 0; a total of 0 leaves the container empty.
         PreviewPage page = new PreviewPage(pageWidth, pageHeight, i, printer);

         previewContainer.add(page);

      }
      // Revalidating from the root pane lays out the scroll pane again, so its scroll bars match
      // the new set of pages.
      this.getRootPane().revalidate();
   }
}
