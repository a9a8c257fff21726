package com.borland.primetime.ui;

import com.borland.primetime.help.HelpManager;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.properties.GlobalProperty;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;

/**
 * A dialog with one main component above a strip of OK, and optionally Cancel and Help, buttons.
 * OK closes the dialog only when every added DialogValidator agrees; ifClickedOk tells afterwards
 * how it was closed. With a bound property name the dialog keeps its bounds between sessions.
 */
public class BasicDialog extends DefaultDialog {
  private ButtonStrip buttonStrip = new ButtonStrip(false);
  private JButton okButton = buttonStrip.createOkButton(true);
  private ArrayList validators = new ArrayList();
  private GlobalProperty boundsProperty;
  private boolean clickedOk;

  public BasicDialog(Component parent, String title, boolean modal) {
    super(parent, title, modal);
    getContentPane().setLayout(new GridBagLayout());
    getContentPane().add(buttonStrip, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.EAST,
        GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        validateAndClose();
      }
    });
    setDefaultButton(okButton);
  }

  public void setMainContentComponent(Component component, Insets insets) {
    getContentPane().add(component, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
        GridBagConstraints.BOTH, insets, 0, 0));
  }

  /**
   * Adds a Cancel button, also bound to Escape; it closes the dialog without validation.
   */
  public void setCancelButton() {
    JButton cancelButton = buttonStrip.createCancelButton(true);
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        clickedOk = false;
        setVisible(false);
      }
    });
    setCancelButton(cancelButton);
  }

  /**
   * Adds a Help button, also bound to F1, that shows the given topic.
   */
  public void setHelpButton(final HelpTopic topic) {
    JButton helpButton = buttonStrip.createHelpButton(true);
    helpButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        HelpManager.showHelp(topic, BasicDialog.this);
      }
    });
    setHelpButton(helpButton);
  }

  public void addDialogValidator(DialogValidator validator) {
    validators.add(validator);
  }

  /**
   * Names the global property that keeps the dialog's bounds.
   */
  public void setBoundPropertyName(String name) {
    boundsProperty = new GlobalProperty("dialogs", name);
  }

  /**
   * Closes the dialog as OK would, unless a validator refuses.
   */
  public void validateAndClose() {
    for (int i = 0; i < validators.size(); i++) {
      if (!((DialogValidator)validators.get(i)).validateDialog())
        return;
    }
    clickedOk = true;
    setVisible(false);
  }

  /**
   * True when the dialog was last closed with OK.
   */
  public boolean ifClickedOk() {
    return clickedOk;
  }

  /**
   * Sizes the dialog from the saved bounds, else packs and centres it. A modal dialog saves its
   * bounds when show returns.
   */
  public void show() {
    clickedOk = false;
    String bounds = boundsProperty != null ? boundsProperty.getValue() : null;
    if (bounds != null) {
      setAutoCenter(false);
      setBoundsAsString(bounds);
    }
    else
      pack();
    super.show();
    if (boundsProperty != null && isModal())
      boundsProperty.setValue(getBoundsAsString());
  }
}
