/*
 * Shows a modal notice with download instructions, an OK button and a button at the left that
 * opens a web page through the help system. It builds on StDialog, calling jbInit before getPanel
 * because the center panel only exists after that call. The text wraps inside a panel of fixed
 * preferred size, and pack sizes the window around it.
 */
package com.borland.primetime.teamdev.starteam;

import com.borland.primetime.help.viewer.HelpSystem;
import com.borland.primetime.ui.MessageLabel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class StDownloadDialog extends StDialog
{
  public StDownloadDialog(JFrame frame)
  {
    super(frame, Res.downloadDialogTitle);
    String message = Res.downloadInstructionsMessage;
    // Declared final so the listener can use it to find the window that will own the help view.
    final JButton linkButton = new JButton(Res.visitWebpageButtonText);
    linkButton.setFocusPainted(false);
    // No Cancel or Help, so OK is the only way to close the dialog from the button row.
    super.jbInit(false, false, linkButton);
    JPanel panel = super.getPanel();

    linkButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        HelpSystem.showHelp("http://maintenance.vendor.example/default.asp?id=stdlpg", 
          SwingUtilities.getWindowAncestor(linkButton));
      }
    });
    JPanel messagePanel = new JPanel();
    messagePanel.setLayout(new GridBagLayout());

    MessageLabel messageLabel = new MessageLabel();
    messageLabel.setText(message);
    messageLabel.setEditable(false);
    messageLabel.setWrapStyleWord(true);
    messageLabel.setLineWrap(true);
    // The insets give 8 px on the left and right.
    messagePanel.add(messageLabel, new GridBagConstraints(0, 0, GridBagConstraints.REMAINDER, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 8, 0, 8), 0, 0));

    panel.add(messagePanel, "Center");
    // The preferred size of 320 by 75 sets the wrap width for the text; pack then adds the button
    // row below it.
    panel.setPreferredSize(new Dimension(320, 75));
    pack();
  }
}
