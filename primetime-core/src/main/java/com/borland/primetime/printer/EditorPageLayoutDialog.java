/*
 * Lets the user choose portrait or landscape and keeps the choice in one PageFormat that the whole
 * class shares for the session. getPageFormat builds that format from the printer's default page
 * on first use. The constructor reads its orientation to preselect a button, and OK writes the
 * chosen orientation back into the same object. EditorPrintDialog asks getPageFormat for its
 * format, so the next print uses the choice. Cancel closes the dialog without touching the format.
 */
package com.borland.primetime.printer;

import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.ui.Util;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * The page layout of printed files: the orientation of the pages. The layout
 * is kept for the session and used by EditorPrintDialog.
 */
public class EditorPageLayoutDialog extends DefaultDialog {
  /**
   * Shared by every instance of this dialog and by EditorPrintDialog; it is null until
   * getPageFormat first runs, and is only created and read through that method.
   */
  private static PageFormat pageFormat;

  private JRadioButton portraitButton = new JRadioButton(Res.portraitLabel);
  private JRadioButton landscapeButton = new JRadioButton(Res.landscapeLabel);

  /**
   * @return the page format chosen last, or the printer's default one
   */
  static synchronized PageFormat getPageFormat() {
    // The method is synchronized so that two first callers cannot each build a default format and
    // have one overwrite the other.
    if (pageFormat == null) {
      pageFormat = PrinterJob.getPrinterJob().defaultPage();
    }
    return pageFormat;
  }

  public EditorPageLayoutDialog(Component owner, String title, boolean modal) {
    super(owner, title, modal);
    // The group allows at most one of the two buttons to be selected, and the setSelected calls
    // below choose which one.
    ButtonGroup group = new ButtonGroup();
    group.add(portraitButton);
    group.add(landscapeButton);
    portraitButton.setMnemonic(Res.portraitMnemonic.charAt(0));
    landscapeButton.setMnemonic(Res.landscapeMnemonic.charAt(0));
    boolean landscape = getPageFormat().getOrientation() == PageFormat.LANDSCAPE;
    landscapeButton.setSelected(landscape);
    portraitButton.setSelected(!landscape);

    JPanel orientation = new JPanel(new GridLayout(2, 1));
    orientation.setBorder(Util.createDefaultTitledBorder(Res.orientationTitle));
    orientation.add(portraitButton);
    orientation.add(landscapeButton);

    ButtonStrip buttons = new ButtonStrip(false);
    JButton okButton = buttons.createOkButton(true);
    JButton cancelButton = buttons.createCancelButton(true);
    setDefaultButton(okButton);
    setCancelButton(cancelButton);
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Changes the shared object in place rather than replacing it, so code that already holds
        // the format sees the new orientation.
        getPageFormat().setOrientation(landscapeButton.isSelected() ? PageFormat.LANDSCAPE : PageFormat.PORTRAIT);
        dispose();
      }
    });
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dispose();
      }
    });

    JPanel content = new JPanel(new java.awt.BorderLayout(0, 12));
    content.setBorder(Util.createDefaultEmptyBorder());
    content.add(orientation, java.awt.BorderLayout.CENTER);
    content.add(buttons, java.awt.BorderLayout.SOUTH);
    setContentPane(content);
    pack();
  }
}
