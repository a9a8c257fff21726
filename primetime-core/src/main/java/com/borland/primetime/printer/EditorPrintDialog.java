/*
 * Collects two print options, line numbers and a header, and then hands the editor's document to
 * the platform printer job. print wraps the document, the editor's font and a name in a
 * TextPrintable and pairs it with the session page format from EditorPageLayoutDialog. It then
 * shows the system print dialog. On confirmation a PrintJobThread is started with this dialog; on
 * cancel the dialog closes at once. TextPrintable works out each page from the page index alone
 * and keeps no state between calls.
 */
package com.borland.primetime.printer;

import com.borland.primetime.editor.EditorPane;
import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.ui.Util;
import com.borland.primetime.util.Strings;
import com.borland.primetime.viewer.NodeViewMap;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;

/**
 * Asks how to print the text of an editor, then prints it on a
 * PrintJobThread while the dialog shows that it is busy.
 */
public class EditorPrintDialog extends DefaultDialog {
  /**
   * Loaded once, when the class is initialized, from image/printing.gif beside this class.
   */
  static final Icon waitIcon = new ImageIcon(EditorPrintDialog.class.getResource("image/printing.gif"));

  private EditorPane editor;
  private JCheckBox lineNumbersCheck = new JCheckBox(Res.lineNumbersLabel);
  /**
   * The header option starts checked; the line numbers option starts unchecked.
   */
  private JCheckBox headerCheck = new JCheckBox(Res.headerLabel, true);

  /**
   * Closes the dialog once the print job is done.
   */
  void closeDialog() {
    dispose();
  }

  private void print() {
    PrinterJob job = PrinterJob.getPrinterJob();
    // The header title is the display name of the node shown in the editor, or this dialog's title
    // when the editor has no node.
    String name = NodeViewMap.getNode(editor) != null ? NodeViewMap.getNode(editor).getDisplayName() : getTitle();
    job.setPrintable(new TextPrintable(editor.getDocument(), editor.getFont(), name,
        lineNumbersCheck.isSelected(), headerCheck.isSelected()),
        EditorPageLayoutDialog.getPageFormat());
    // printDialog returns false when the user cancels the system dialog; this dialog then closes
    // as well and nothing is printed.
    if (job.printDialog()) {
      // On this path the dialog is not disposed here; the thread is handed this dialog instead.
      new PrintJobThread(job, this).start();
    }
    else {
      dispose();
    }
  }

  public EditorPrintDialog(Component owner, String title, boolean modal, EditorPane editor) {
    super(owner, title, modal);
    this.editor = editor;
    lineNumbersCheck.setMnemonic(Res.lineNumbersMnemonic.charAt(0));
    headerCheck.setMnemonic(Res.headerMnemonic.charAt(0));
    JPanel options = new JPanel(new GridLayout(2, 1));
    options.add(lineNumbersCheck);
    options.add(headerCheck);

    ButtonStrip buttons = new ButtonStrip(false);
    JButton okButton = buttons.createOkButton(true);
    JButton cancelButton = buttons.createCancelButton(true);
    setDefaultButton(okButton);
    setCancelButton(cancelButton);
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // OK does not close the dialog itself; print decides whether it closes.
        print();
      }
    });
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dispose();
      }
    });

    JPanel content = new JPanel(new BorderLayout(0, 12));
    content.setBorder(Util.createDefaultEmptyBorder());
    content.add(options, BorderLayout.CENTER);
    content.add(buttons, BorderLayout.SOUTH);
    setContentPane(content);
    pack();
  }

  /**
   * Prints the lines of a document in the editor's font, as many to a page
   * as fit, long lines cut at the right margin.
   */
  private static class TextPrintable implements Printable {
    private Document document;
    private Font font;
    private String title;
    private boolean lineNumbers;
    private boolean header;

    public int print(Graphics g, PageFormat format, int pageIndex) {
      g.setFont(font);
      FontMetrics metrics = g.getFontMetrics();
      int lineHeight = metrics.getHeight();
      int x = (int)format.getImageableX();
      int y = (int)format.getImageableY();
      int height = (int)format.getImageableHeight();
      int width = (int)format.getImageableWidth();
      if (header) {
        height -= 2 * lineHeight;
      }
      // Example: a line height of 12 and an imageable height of 720 with a header give (720 - 24)
      // / 12 = 58 lines per page. The max keeps at least one line per page when the font is taller
      // than the page, so the page count stays finite.
      int linesPerPage = Math.max(1, height / lineHeight);
      Element root = document.getDefaultRootElement();
      int lineCount = root.getElementCount();
      int first = pageIndex * linesPerPage;
      if (first >= lineCount) {
        return NO_SUCH_PAGE;
      }
      // Clips to the full imageable area, header included, so long lines are cut at the right
      // margin instead of running off the paper.
      g.clipRect(x, y, width, (int)format.getImageableHeight());
      if (header) {
        // drawString takes the baseline, so the first step puts the header one line down and the
        // second leaves a blank line under it. This matches the two lines taken from the height
        // above.
        y += lineHeight;
        g.drawString(Strings.format(Res.headerFormat, title, String.valueOf(pageIndex + 1)), x, y);
        y += lineHeight;
      }
      int digits = String.valueOf(lineCount).length();
      for (int i = first; i < Math.min(lineCount, first + linesPerPage); i++) {
        Element line = root.getElement(i);
        String text;
        try {
          // The element's range includes its trailing newline, which the replace below turns into
          // a space.
          text = document.getText(line.getStartOffset(), line.getEndOffset() - line.getStartOffset());
        }
        catch (BadLocationException ex) {
          // A line whose range cannot be read is printed blank, so the rest of the page still
          // prints.
          text = "";
        }
        text = text.replace('\t', ' ').replace('\n', ' ');
        if (lineNumbers) {
          String number = String.valueOf(i + 1);
          while (number.length() < digits) {
            number = " " + number;
          }
          text = number + "  " + text;
        }
        y += lineHeight;
        // Each baseline sits its descent above the bottom of the line's slot, which keeps
        // descenders inside the slot.
        g.drawString(text, x, y - metrics.getDescent());
      }
      return PAGE_EXISTS;
    }

    TextPrintable(Document document, Font font, String title, boolean lineNumbers, boolean header) {
      this.document = document;
      this.font = font;
      this.title = title;
      this.lineNumbers = lineNumbers;
      this.header = header;
    }
  }
}
