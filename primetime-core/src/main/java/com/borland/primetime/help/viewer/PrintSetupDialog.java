/*
 * Shows and edits the shared PrintGlobalSetting: the printer service, the number of copies and the
 * orientation. A button opens the page layout in its own modal dialog and saves that layout when
 * the layout dialog returns true. initComponents reads the current settings into the controls.
 * dispose(int) records how the dialog closed and, only for OK_OPTION, writes the controls back.
 * After the modal dialog returns, the caller reads getOption to learn whether the settings were
 * written. Closing the window is routed to PrintSetupWindowAdapter instead of the default close
 * handling.
 */
package com.borland.primetime.help.viewer;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterJob;

import javax.print.PrintService;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.OrientationRequested;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.WindowConstants;

import com.borland.primetime.ui.ButtonStrip;

/**
 * The print setup: the printer, the number of copies and the orientation, and a way to the page
 * layout. OK keeps the choice in the print settings.
 */
public class PrintSetupDialog extends JDialog {
  private JComboBox serviceBox = new JComboBox();
  /**
   * Allows 1 to 999 copies in steps of 1, starting at 1.
   */
  private JSpinner copiesSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 999, 1));
  private JRadioButton portraitButton = new JRadioButton(Res._RadioPortrait);
  private JRadioButton landscapeButton = new JRadioButton(Res._RadioLandscape);
  /**
   * Stays CANCEL_OPTION until dispose(int) sets it.
   */
  private int option = JOptionPane.CANCEL_OPTION;

  public PrintSetupDialog(Window owner) {
    super(owner, Res._TitlePrint, Dialog.ModalityType.APPLICATION_MODAL);
    initComponents();
    // DO_NOTHING_ON_CLOSE leaves closing from the window's close box to the
    // PrintSetupWindowAdapter listener.
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    addWindowListener(new PrintSetupWindowAdapter(this));
    pack();
  }

  private void initComponents() {
    PrintGlobalSetting ps = PrintGlobalSetting.getPrintGlobalSetting();
    // Every service found is listed by name; the combo box holds names, not PrintService objects.
    PrintService[] services = PrinterJob.lookupPrintServices();
    PrintService current = ps.getPrintService();
    for (int i = 0; i < services.length; i++) {
      serviceBox.addItem(services[i].getName());
    }
    // With no current service, a placeholder entry is appended after the real ones; dispose(int)
    // never stores it as a service name. When no printer is found, the placeholder is the only
    // entry.
    if (current != null)
      serviceBox.setSelectedItem(current.getName());
    else
      serviceBox.addItem(Res._MessageNoPrinter);
    // Copies is read from the shared attribute set; when the set holds none, the spinner keeps 1.
    Copies copies = (Copies) ps.getPrintRequestAttributeSet().get(Copies.class);
    if (copies != null)
      copiesSpinner.setValue(new Integer(copies.getValue()));
    ButtonGroup group = new ButtonGroup();
    group.add(portraitButton);
    group.add(landscapeButton);
    portraitButton.setMnemonic(Res._RadioPortraitMnemonics.charAt(0));
    landscapeButton.setMnemonic(Res._RadioLandscapeMnemonics.charAt(0));
    // Only LANDSCAPE selects landscape; any other orientation, REVERSE_LANDSCAPE included, shows
    // as portrait and is saved as PORTRAIT on OK.
    landscapeButton.setSelected(ps.getOrieantation() == OrientationRequested.LANDSCAPE);
    portraitButton.setSelected(!landscapeButton.isSelected());

    JPanel printers = new JPanel(new GridBagLayout());
    printers.setBorder(BorderFactory.createTitledBorder(Res._PanelPrinters));
    JLabel serviceLabel = new JLabel(Res._LabelServiceName);
    serviceLabel.setDisplayedMnemonic(Res._LabelServiceNameMnemonics.charAt(0));
    serviceLabel.setLabelFor(serviceBox);
    printers.add(serviceLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
    printers.add(serviceBox, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
    JLabel copiesLabel = new JLabel(Res._LabelNumberOfCopis);
    copiesLabel.setDisplayedMnemonic(Res._LabelNumberOfCopisMnemonics.charAt(0));
    copiesLabel.setLabelFor(copiesSpinner);
    printers.add(copiesLabel, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
    printers.add(copiesSpinner, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));

    JPanel orientation = new JPanel();
    orientation.setBorder(BorderFactory.createTitledBorder(Res._PanelTitleOrientation));
    orientation.add(portraitButton);
    orientation.add(landscapeButton);

    ButtonStrip strip = new ButtonStrip(false);
    JButton layoutButton = strip.createButton(Res._PageLayoutButton, Res._PageLayoutButtonMnemonic.charAt(0), true);
    JButton okButton = strip.createButton(Res._ButtonOk, true);
    JButton cancelButton = strip.createButton(Res._ButtonCancel, true);
    getRootPane().setDefaultButton(okButton);
    layoutButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        PageLayoutPanel panel = new PageLayoutPanel();
        // The panel loads the current layout first and saves only when the layout dialog returns
        // true, so a cancelled layout leaves the settings as they were.
        panel.loadSettings();
        if (DefDialog.showModalDialog(PrintSetupDialog.this, Res._PageLayoutDialogTitle, panel))
          panel.saveSettings();
      }
    });
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Both OK and Cancel go through dispose(int), which records the option before the dialog
        // closes.
        dispose(JOptionPane.OK_OPTION);
      }
    });
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dispose(JOptionPane.CANCEL_OPTION);
      }
    });

    JPanel main = new JPanel(new BorderLayout());
    main.setBorder(BorderFactory.createEmptyBorder(8, 8, 0, 8));
    main.add(printers, BorderLayout.NORTH);
    main.add(orientation, BorderLayout.CENTER);
    getContentPane().add(main, BorderLayout.CENTER);
    getContentPane().add(strip, BorderLayout.SOUTH);
  }

  /**
   * Closes the dialog; OK_OPTION keeps the choice in the print settings.
   */
  public void dispose(int option) {
    this.option = option;
    if (option == JOptionPane.OK_OPTION) {
      PrintGlobalSetting ps = PrintGlobalSetting.getPrintGlobalSetting();
      // A null selection or the no-printer placeholder leaves the stored service name unchanged.
      if (serviceBox.getSelectedItem() != null && !Res._MessageNoPrinter.equals(serviceBox.getSelectedItem()))
        ps.setServiceName((String) serviceBox.getSelectedItem());
      // The orientation is always written on OK, even when only the copies changed.
      ps.setOrieantation(landscapeButton.isSelected() ? OrientationRequested.LANDSCAPE : OrientationRequested.PORTRAIT);
      // The attribute set holds one attribute per category, so adding Copies replaces any earlier
      // Copies value.
      ps.getPrintRequestAttributeSet().add(new Copies(((Integer) copiesSpinner.getValue()).intValue()));
    }
    // Closing comes last, so the settings and option are already set when the modal call returns
    // to the caller.
    dispose();
  }

  /**
   * @return OK_OPTION or CANCEL_OPTION, how the dialog was closed
   */
  public int getOption() {
    return option;
  }
}
