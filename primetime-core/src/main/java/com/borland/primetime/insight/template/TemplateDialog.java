/*
 * Modal dialog for adding or editing a code template's name and description through a template
 * wrapper. The constructor creates the widgets, then jbInit wires the buttons and fills the fields
 * from the wrapper before pack sizes the window. OK runs verifyChanges, and only when every check
 * passes does commitChanges write both fields back to the wrapper before closing. Cancel and the
 * window close button dispose the dialog without touching the wrapper. The edit index picks the
 * help topic and lets a template keep its own name in the duplicate check.
 */
package com.borland.primetime.insight.template;

import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.util.Strings;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class TemplateDialog extends DefaultDialog implements ActionListener {
  /**
   * Position of the template being edited within existingNames, or -1 when a new template is being
   * added.
   */
  private int templateIndex;
  /**
   * Names of the existing templates; the binarySearch in verifyChanges needs this list sorted in
   * natural String order, with positions matching the numbering templateIndex uses.
   */
  private ArrayList existingNames;

  private JButton helpButton, cancelButton7, okButton;
  private TemplatePropertyPage.TemplateWrapper templateWrapper;
  private ButtonStrip buttonStrip;
  private JTextField descriptionField;
  private JLabel descriptionLabel;
  private JTextField nameField;
  private JLabel nameLabel = new JLabel(Res.templateNamePrompt);

  public TemplateDialog(Component parent, String title,
                        ArrayList existingNames,
                        TemplatePropertyPage.TemplateWrapper templateWrapper,
                        int indexToEdit) {
    super(parent, title, true);
    this.nameField = new JTextField();
    this.descriptionLabel = new JLabel(Res.descriptionPrompt);
    this.descriptionField = new JTextField();
    this.buttonStrip = new ButtonStrip();
    this.okButton = buttonStrip.createOkButton(true);
    this.cancelButton7 = buttonStrip.createCancelButton(true);
    this.helpButton = buttonStrip.createHelpButton(true);
    this.existingNames = existingNames;
    this.templateWrapper = templateWrapper;
    this.templateIndex = indexToEdit;
    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    // Construct the GUI components
    try {
      jbInit();
      pack();
    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == okButton) {
      if (verifyChanges()) {
        commitChanges();
        closeDialog();
      }
    } else if (e.getSource() == cancelButton7) {
      closeDialog();

    } else if (e.getSource() == helpButton) {
      doHelp();
    }
  }

  public Dimension getPreferredSize() {
    // pack() sizes the dialog from this method, so a natural width of 300 becomes 360, while a
    // width of 420 is left as is.
    Dimension dim = super.getPreferredSize();
    // Keep the dialog at least 360 pixels wide
    if (dim.width < 360) {
      dim.width = 360;
    }
    return dim;
  }

  protected void doHelp() {
    // an index of -1 means a new template is being added
    if (templateIndex == -1) {
      PrimetimeHelp.TOPIC_OCodeTemplateAdd.show(this);
    } else {
      PrimetimeHelp.TOPIC_OCodeTemplateEdit.show(this);
    }
  }

  protected void closeDialog() {
    // Hiding the window lets the caller of this modal dialog regain control, and dispose then
    // releases its resources.
    setVisible(false);
    dispose();
  }

  protected void commitChanges() {
    // Reached only after verifyChanges succeeds; both texts are stored exactly as typed, with no
    // trimming.
    templateWrapper.setTemplateName(nameField.getText());
    templateWrapper.setDescription(descriptionField.getText());
  }

  protected boolean verifyChanges() {
    String name = nameField.getText();
    int index;
    // Length of template name must be greater than zero
    if (name.length() == 0) {
      JOptionPane.showMessageDialog(this, Res.templateNameBlankError,
                                    Res.errorTitle, JOptionPane.ERROR_MESSAGE);
      return false;
    }
    // Template name must not contain illegal characters
    if (!TemplateManager.isValidTemplateName(name)) {
      JOptionPane.showMessageDialog(this, Res.invalidTemplateName,
                                    Res.errorTitle, JOptionPane.ERROR_MESSAGE);
      return false;
    }
    // Template name must not already exist
    index = Collections.binarySearch(existingNames, name);
    if ((index >= 0) && (index != templateIndex)) {
      JOptionPane.showMessageDialog(this,
                                    Strings.format(Res.templateAlreadyExists, name),
                                    Res.errorTitle, JOptionPane.ERROR_MESSAGE);
      return false;
    }
    // Description length must be greater than zero
    if (descriptionField.getText().length() == 0) {
      JOptionPane.showMessageDialog(this, Res.descriptionBlankError,
                                    Res.errorTitle, JOptionPane.ERROR_MESSAGE);
      return false;
    }
    // Everything checks out
    return true;
  }

  protected void jbInit() throws Exception {
    // All three buttons share this dialog as their listener, and actionPerformed tells them apart
    // by the event source.
    okButton.addActionListener(this);
    cancelButton7.addActionListener(this);
    helpButton.addActionListener(this);

    this.getContentPane().setLayout(new GridBagLayout());
    // The layout is a two-column grid: labels in column 0 keep their natural width, fields in
    // column 1 take all extra width (weightx 1.0), and the button strip spans both columns in row
    // 2.
    getContentPane().add(nameLabel,
                         new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                                GridBagConstraints.WEST,
                                                GridBagConstraints.NONE,
                                                new Insets(8, 8, 2, 4), 0, 0));
    getContentPane().add(nameField,
                         new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                                                GridBagConstraints.WEST,
                                                GridBagConstraints.HORIZONTAL,
                                                new Insets(8, 4, 2, 8), 0, 0));
    getContentPane().add(descriptionLabel,
                         new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                                GridBagConstraints.WEST,
                                                GridBagConstraints.NONE,
                                                new Insets(4, 8, 4, 4), 0, 0));
    getContentPane().add(descriptionField,
                         new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                                                GridBagConstraints.WEST,
                                                GridBagConstraints.HORIZONTAL,
                                                new Insets(4, 4, 4, 8), 0, 0));
    getContentPane().add(buttonStrip,
                         new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0,
                                                GridBagConstraints.CENTER,
                                                GridBagConstraints.HORIZONTAL,
                                                new Insets(4, 0, 0, 0), 0, 0));
    // Hands the buttons to the base dialog for its default, cancel and help roles.
    setDefaultButton(okButton);
    setCancelButton(cancelButton7);
    setHelpButton(helpButton);
    // Prefills the fields from the wrapper, so an edit starts from the template's current values.
    nameField.setText(templateWrapper.getTemplateName());
    descriptionField.setText(templateWrapper.getDescription());
  }
}
