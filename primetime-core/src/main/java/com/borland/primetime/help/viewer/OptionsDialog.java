/*
 * Edits the help viewer options kept in the shared ViewerProperties: running in a separate
 * process, the simple dialog on F1, and a proxy host and port. The constructor copies the current
 * values into the controls and lays them out on a single General tab. OK runs save() and then
 * disposes; Cancel only disposes, so nothing is written unless OK is pressed. save() writes every
 * control back into the properties, persists them, and tells the user when the separate-process
 * choice changed.
 */
package com.borland.primetime.help.viewer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import com.borland.primetime.ui.ButtonStrip;

/**
 * The options of the help system: whether it runs in a process of its own, whether F1 in a
 * dialog opens the simple help window, and the proxy server for pages on the Internet.
 */
public class OptionsDialog extends DefDialog {
  /**
   * The shared properties object, read in the constructor and written by save().
   */
  private ViewerProperties properties = ViewerProperties.getProperties();
  private JCheckBox separateVMBox = new JCheckBox(Res._startSeparateVM);
  private JCheckBox simpleDialogBox = new JCheckBox(Res._useSimpleDialog);
  private JCheckBox proxyBox = new JCheckBox(Res._connectViaProxy);
  private JTextField hostField = new JTextField(20);
  private JTextField portField = new JTextField(6);

  public OptionsDialog(Component parent, String title, boolean modal) {
    super(parent, title, modal);
    separateVMBox.setMnemonic(Res._startSeparateVMMnemonic.charAt(0));
    simpleDialogBox.setMnemonic(Res._useSimpleDialogMnemonic.charAt(0));
    proxyBox.setMnemonic(Res._connectViaProxyMnemonic.charAt(0));
    separateVMBox.setSelected(properties.isSeparateVM());
    simpleDialogBox.setSelected(properties.isDialogOnF1());
    proxyBox.setSelected(properties.isUseProxy());
    // A null host or port shows as an empty field. save() stores the trimmed text, so an empty
    // field is saved as an empty string rather than null.
    hostField.setText(properties.getProxyHost() == null ? "" : properties.getProxyHost());
    portField.setText(properties.getProxyPort() == null ? "" : properties.getProxyPort());
    // Toggling the proxy box enables or disables the host and port fields together.
    proxyBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        updateProxyFields();
      }
    });
    // Called once here so the fields start in the enabled state that matches the loaded proxy
    // setting, before the user touches the box.
    updateProxyFields();

    JPanel general = new JPanel(new GridBagLayout());
    general.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
    general.add(separateVMBox, new GridBagConstraints(0, 0, 4, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
    general.add(simpleDialogBox, new GridBagConstraints(0, 1, 4, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
    general.add(proxyBox, new GridBagConstraints(0, 2, 4, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 2, 2, 2), 0, 0));
    JLabel hostLabel = new JLabel(Res._host);
    hostLabel.setDisplayedMnemonic(Res._hostMnemonic.charAt(0));
    hostLabel.setLabelFor(hostField);
    JLabel portLabel = new JLabel(Res._port);
    portLabel.setDisplayedMnemonic(Res._portMnemonic.charAt(0));
    portLabel.setLabelFor(portField);
    // The left inset of 20 indents the host row under the proxy box it belongs to.
    general.add(hostLabel, new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 20, 2, 2), 0, 0));
    general.add(hostField, new GridBagConstraints(1, 3, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
    general.add(portLabel, new GridBagConstraints(2, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 8, 2, 2), 0, 0));
    // The port column has no weight, so any extra width goes only to the host field, whose weightx
    // is 1.
    general.add(portField, new GridBagConstraints(3, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
    JTabbedPane tabs = new JTabbedPane();
    tabs.add(general, Res._TabGeneral);

    ButtonStrip strip = new ButtonStrip(false);
    JButton okButton = strip.createButton(Res._OkButton, true);
    JButton cancelButton = strip.createButton(Res._CancelButton, true);
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        save();
        dispose();
      }
    });
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dispose();
      }
    });
    getContentPane().add(tabs, BorderLayout.CENTER);
    getContentPane().add(strip, BorderLayout.SOUTH);
    setDefaultButton(okButton);
    setCancelButton(cancelButton);
    pack();
  }

  private void updateProxyFields() {
    hostField.setEnabled(proxyBox.isSelected());
    portField.setEnabled(proxyBox.isSelected());
  }

  /**
   * Keeps the options in the viewer properties. A change of process takes effect at the next
   * start of the host application, which the user is told.
   */
  void save() {
    // The comparison must happen before setSeparateVM runs; afterwards the two values would always
    // match and the message would never appear.
    boolean restart = separateVMBox.isSelected() != properties.isSeparateVM();
    properties.setSeparateVM(separateVMBox.isSelected());
    properties.setDialogOnF1(simpleDialogBox.isSelected());
    properties.setUseProxy(proxyBox.isSelected());
    // Host and port are stored whether or not the proxy is enabled, so they are kept for a later
    // switch back.
    properties.setProxyHost(hostField.getText().trim());
    properties.setProxyPort(portField.getText().trim());
    // Persists all properties in one step, which is why it runs after every setter.
    ViewerProperties.save();
    // The host application name from HelpSystem.getHostAppName is formatted into the message as
    // argument {0}.
    if (restart)
      JOptionPane.showMessageDialog(this, MessageFormat.format(Res._HostApplicationNameMessage,
          new Object[] {HelpSystem.getHostAppName()}), getTitle(), JOptionPane.INFORMATION_MESSAGE);
  }
}
