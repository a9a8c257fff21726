/*
 * A modal base dialog that gives subclasses an empty center panel above a bottom row holding OK,
 * an optional Cancel, an optional Help and an optional extra button at the left. jbInit has to run
 * before getPanel is used, because it creates the panel. After the dialog closes, getClickedOk
 * tells whether OK was the way out. Help does nothing unless m_Help_actionPerformed is overridden.
 */
package com.borland.primetime.teamdev.starteam;

import com.borland.primetime.ui.ButtonStrip;
import com.borland.primetime.ui.DefaultDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class StDialog extends DefaultDialog
{
  /**
   * Set to true only by OK and back to false by Cancel; closing the window another way leaves its
   * last value.
   */
  private boolean clickedOk = false;
  private JButton cancelButton18;
  private JButton helpButton;
  private JButton okButton;
  private JPanel centerPanel;
  private JPanel buttonPanel;
  private ButtonStrip buttonStrip;

  /**
   * Empty by default; subclasses that pass showHelp override it to act on the Help button.
   */
  protected void m_Help_actionPerformed(ActionEvent event)
  {
  }

  public boolean getClickedOk() {
    return this.clickedOk;
  }

  /**
   * Null until jbInit runs; callers add their content to it, usually in its Center slot.
   */
  public JPanel getPanel()
  {
    return this.centerPanel;
  }

  /**
   * Each call adds new panels to the content pane, so it is meant to run once per dialog.
   */
  public void jbInit(boolean showCancel, boolean showHelp, JButton extraButton)
  {
    this.centerPanel = new JPanel();
    this.centerPanel.setLayout(new BorderLayout());
    getContentPane().add(this.centerPanel, "Center");

    this.buttonStrip = new ButtonStrip();

    this.buttonPanel = new JPanel();
    // The extra button sits at the left after an 8 px gap, and the glue pushes the button strip
    // to the right.
    this.buttonPanel.setLayout(new BoxLayout(this.buttonPanel, BoxLayout.X_AXIS));
    if (extraButton != null) {
      this.buttonPanel.add(Box.createRigidArea(new Dimension(8, 0)));
      this.buttonPanel.add(extraButton);
    }
    this.buttonPanel.add(Box.createHorizontalGlue());

    this.okButton = this.buttonStrip.createOkButton(true);
    this.okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        StDialog.this.clickedOk = true;
        StDialog.this.dispose();
      }
    });
    if (showCancel) {
      this.cancelButton18 = this.buttonStrip.createCancelButton(true);
      this.cancelButton18.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent event) {
          StDialog.this.clickedOk = false;
          StDialog.this.dispose();
        }
      });
    }

    if (showHelp) {
      this.helpButton = this.buttonStrip.createHelpButton(true);
      this.helpButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent event) {
          StDialog.this.m_Help_actionPerformed(event);
        }
      });
    }
    this.buttonPanel.add(this.buttonStrip);
    getContentPane().add(this.buttonPanel, "South");

    super.setAutoCenter(true);
    // The buttons are passed to DefaultDialog so it knows the dialog's cancel, default and help
    // buttons; null is passed for any button that was not created.
    super.setCancelButton(showCancel ? this.cancelButton18 : null);
    super.setDefaultButton(this.okButton);
    super.setHelpButton(showHelp ? this.helpButton : null);
    setResizable(true);
  }

  /**
   * The default form shows OK and Cancel, with no Help and no extra button.
   */
  public void jbInit() {
    jbInit(true, false, null);
  }

  public StDialog(JFrame frame, String title)
  {
    super(frame, title, true);
  }
}
