/*
 * Searches the page shown in an HtmlBrowser from a non-modal dialog that shows itself when it is
 * built. Both public constructors pass their owner to one private constructor that builds the
 * fields, options and buttons. Find Next hands the text, case, whole-word and direction settings
 * to the browser. The last text searched for is kept across dialogs and fills the field when the
 * next dialog opens.
 */
package com.borland.primetime.help.viewer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import com.borland.primetime.ui.ButtonStrip;

/**
 * Finds text in the page shown, forwards or backwards, with case and whole word options. It
 * stays open while the user goes on reading.
 */
public class FindDialog extends DefDialog {
  private HtmlBrowser browser;
  private JTextField textField = new JTextField(24);
  private JCheckBox caseBox = new JCheckBox(Res._MatchCase);
  private JCheckBox wholeWordBox = new JCheckBox(Res._MatchWholeWord);
  private JRadioButton upButton = new JRadioButton(Res._UpCheckbox);
  private JRadioButton downButton = new JRadioButton(Res._DownCheckbox, true);
  /**
   * Static, so every dialog opens with the text of the last search made in any of them.
   */
  private static String lastText = "";

  public FindDialog(JFrame owner, HtmlBrowser browser) {
    this((Component) owner, browser);
  }

  public FindDialog(JDialog owner, HtmlBrowser browser) {
    this((Component) owner, browser);
  }

  private FindDialog(Component owner, HtmlBrowser browser) {
    super(owner, Res._FindDialogTitle, false);
    this.browser = browser;
    JLabel label = new JLabel(Res._FindTextLabel);
    label.setDisplayedMnemonic(Res._FindTextLabelMnemonics.charAt(0));
    label.setLabelFor(textField);
    textField.setText(lastText);
    // The text is preselected, so typing replaces it.
    textField.selectAll();
    caseBox.setMnemonic(Res._MatchCaseMnemonics.charAt(0));
    wholeWordBox.setMnemonic(Res._MatchWholeWordMnemonics.charAt(0));
    upButton.setMnemonic(Res._UpCheckboxMnemonics.charAt(0));
    downButton.setMnemonic(Res._DownCheckboxMnemonics.charAt(0));
    // The group makes Up and Down exclusive. Down is selected at the start.
    ButtonGroup group = new ButtonGroup();
    group.add(upButton);
    group.add(downButton);

    JPanel textPanel = new JPanel(new BorderLayout(4, 4));
    textPanel.add(label, BorderLayout.WEST);
    textPanel.add(textField, BorderLayout.CENTER);
    JPanel options = new JPanel();
    options.add(caseBox);
    options.add(wholeWordBox);
    options.add(upButton);
    options.add(downButton);
    JPanel main = new JPanel(new BorderLayout(4, 4));
    main.setBorder(BorderFactory.createEmptyBorder(8, 8, 0, 8));
    main.add(textPanel, BorderLayout.NORTH);
    main.add(options, BorderLayout.CENTER);

    ButtonStrip strip = new ButtonStrip(false);
    JButton findButton = strip.createButton(Res._FindNextButton, true);
    JButton closeButton = strip.createButton(Res._CloseButton, true);
    getContentPane().add(main, BorderLayout.CENTER);
    getContentPane().add(strip, BorderLayout.SOUTH);
    findButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        findNext();
      }
    });
    closeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dispose();
      }
    });
    setDefaultButton(findButton);
    setCancelButton(closeButton);
    pack();
    setLocationRelativeTo(owner);
    // The constructor shows the dialog itself. Because the dialog is non-modal, the constructor
    // returns at once and callers need not show it.
    show();
  }

  /**
   * Selects the next match; says so when there is none.
   */
  void findNext() {
    String text = textField.getText();
    // An empty field searches nothing, shows no message and leaves lastText unchanged.
    if (text.length() == 0)
      return;
    // The text is remembered even if it is not found.
    lastText = text;
    // The direction is passed as whether Down is selected. A false result from the browser brings
    // up a message naming the text.
    if (!browser.find(text, caseBox.isSelected(), wholeWordBox.isSelected(), downButton.isSelected()))
      JOptionPane.showMessageDialog(this, MessageFormat.format(Res._TextNotFound, new Object[] {text}),
                                    Res._FindDialogTitle, JOptionPane.INFORMATION_MESSAGE);
  }
}
