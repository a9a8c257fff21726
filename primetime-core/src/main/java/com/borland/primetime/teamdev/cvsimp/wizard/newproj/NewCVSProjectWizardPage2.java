/*
 * Collects the CVS connection settings for a new project (access method, server, username, pserver
 * port and remote shell) and shows the resulting CVSROOT string in a read-only field. The radio
 * buttons switch the mode through the apply methods, which enable the matching controls, set
 * accessMethod and rebuild the preview with buildRoot. Combo actions, key releases in the server
 * editor and a 300 ms repeating timer also refresh the preview. The timer runs while the page is
 * active and is stopped by deactivated, removeNotify or a passing checkPage. checkPage validates
 * the input, records history entries and copies the settings into the CVSProjectState given to the
 * constructor.
 */
package com.borland.primetime.teamdev.cvsimp.wizard.newproj;

import com.borland.primetime.help.HelpManager;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.teamdev.cvsimp.CVSOperation;
import com.borland.primetime.teamdev.cvsimp.CVSProjectState;
import com.borland.primetime.teamdev.cvsimp.CVSRoot;
import com.borland.primetime.teamdev.cvsimp.CVSUtils;
import com.borland.primetime.teamdev.frontend.VCSIcons;
import com.borland.primetime.ui.NumericTextField;
import com.borland.primetime.util.Platform;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardDialog;
import com.borland.primetime.wizard.WizardHost;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.UIManager;

/**
 * Implements ActionListener so that the refresh timer created in activated can use the page itself
 * as its listener.
 */
public class NewCVSProjectWizardPage2 extends BasicWizardPage
                                      implements ActionListener {

  // -----------------------------------------------------------------

  private Timer refreshTimer;

  // -----------------------------------------------------------------

  private boolean dialogResizePending = true;

  // -----------------------------------------------------------------

  JPanel mainPanel = new JPanel();
  JRadioButton pserverRadio = new JRadioButton();
  JRadioButton localRadio = new JRadioButton();
  JRadioButton extRadio = new JRadioButton();
  JTextField rootField = new JTextField();
  ButtonGroup accessGroup = new ButtonGroup();
  /**
   * Always one of "local", "pserver" or "ext"; buildRoot reads it and it is stored in the project
   * state. It starts as "pserver" to match the radio selected in jbInit.
   */
  String accessMethod = "pserver";
  /**
   * Editable, so its value is read through getEditor().getItem() and typed text counts even when
   * it is not in the history list.
   */
  JComboBox usernameCombo = new JComboBox<>();
  JLabel usernameLabel = new JLabel();
  JLabel remoteShellLabel = new JLabel();
  JTextField remoteShellField = new JTextField();

  JLabel serverLabel = new JLabel();
  JComboBox serverCombo = new JComboBox<>();

  JPanel radioPanel = new JPanel();
  JPanel fieldsPanel = new JPanel();
  GridBagLayout radioLayout = new GridBagLayout();
  GridBagLayout fieldsLayout = new GridBagLayout();

  /**
   * Receives the access method, server, username, remote shell and port when checkPage passes.
   */
  CVSProjectState projectState;

  JLabel portLabel = new JLabel(Res.specialPortLabel);
  /**
   * Enabled only in pserver mode; checkPage uses its enabled state to tell whether the port
   * applies.
   */
  NumericTextField portField = new NumericTextField();

  // -----------------------------------------------------------------

  public NewCVSProjectWizardPage2(CVSProjectState projectState) {
    this.projectState = projectState;
    // Exceptions from building the UI are printed and swallowed, so construction never fails, but
    // the page may then be only partly built.
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  // -----------------------------------------------------------------

  public void removeNotify() {
    // Stops the timer once the page leaves the component tree, so it no longer rebuilds the
    // preview of a detached page.
    if (refreshTimer != null) {
      refreshTimer.stop();
      refreshTimer = null;
    }
    super.removeNotify();
  }

  // -----------------------------------------------------------------

  public void deactivated() {
    // Only stops the timer; the next activated call creates a new one.
    if (refreshTimer != null) {
      refreshTimer.stop();
      refreshTimer = null;
    }
  }

  // -----------------------------------------------------------------

  public void activated(WizardHost host) {
    super.activated(host);

    // enlarge the dialog once, on first activation
    if (dialogResizePending) {
      dialogResizePending = false;
      WizardDialog dialog = (WizardDialog)getWizardHost().getDialogParent();
      // The dialog size is read and written through static WizardDialog methods; a stored height
      // of 400 becomes 416.
      Dimension size = WizardDialog.getDialogSize();
      dialog = (WizardDialog)getWizardHost().getDialogParent();
      WizardDialog.setDialogSize(size.width, size.height + 16);
    }

    // -- (re)start a refresh timer
    //
    if (refreshTimer == null) {
      // The timer polls at 300 ms, so edits that fire no listener, such as typing in the username,
      // port or remote shell fields, still reach the preview within about a third of a second.
      refreshTimer = new Timer(300, this);
      refreshTimer.setRepeats(true);
    }
    refreshTimer.start();

    // Reapplies the current mode so enabled states and the preview match accessMethod again when
    // the page is shown. The values are distinct, so only one branch runs even though the ext
    // check is a separate if.
    if (accessMethod.equals("local")) {
      applyLocalMode();
    }
    else if (accessMethod.equals("pserver")) {
      applyPServerMode();
    }
    if (accessMethod.equals("ext")) {
      applyExtMode();
    }
    // On the Mac look and feel the dialog is packed again so it fits the page's preferred size.
    if (Platform.isMacLAF()) {
      host.getDialogParent().pack();
    }

  }

  // -----------------------------------------------------------------

  /**
   * Builds the CVSROOT string from the access method and the values
   * currently entered on this page.
   */
  private String buildRoot() {
    // Only ext passes the remote shell and only pserver applies the port. The repository part is
    // always Res.repositoryPlaceholder, because this page does not ask for it. Local mode still
    // passes the server and username from the disabled combos.
    CVSRoot root;

    if (accessMethod.equals("ext")) {
      root = new CVSRoot(accessMethod,
                         (String)serverCombo.getEditor().getItem(),
                         (String)usernameCombo.getEditor().getItem(),
                         Res.repositoryPlaceholder,
                         remoteShellField.getText());
    }
    else {
      root = new CVSRoot(accessMethod,
                         (String)serverCombo.getEditor().getItem(),
                         (String)usernameCombo.getEditor().getItem(),
                         Res.repositoryPlaceholder);

      if (accessMethod.equals("pserver")) {
        String portString = portField.getText();
        if (portString.trim().length() > 0) {
          try {
            // A port that fails to parse is skipped, so the root keeps whatever port CVSRoot has
            // by default. For example, "abc" or " 2401" (with a leading space, since the text is
            // not trimmed) sets no port.
            root.setPortNumber(Integer.parseInt(portString));
          }
          catch (NumberFormatException ex) {
          }
        }
      }
    }
    return root.toString();
  }

  // -----------------------------------------------------------------

  public void checkPage() throws VetoException {

    // The port field is enabled only in pserver mode. A blank or disabled field stores the default
    // 2401. Text below 1 or above 65535, non-numeric text, or an int overflow such as
    // "99999999999" is vetoed.
    if (portField.isEnabled() &&
        portField.getText().trim().length() > 0) {
      try {
        int port = Integer.parseInt(portField.getText());
        if (port < 1 || port > 65535) {
          throw new VetoException(Res.invalidPortError);
        }
        else {
          projectState.setPServerPortNumber(port);
        }
      }
      catch (NumberFormatException ex) {
        throw new VetoException(Res.invalidPortError);
      }
    }
    else {
      projectState.setPServerPortNumber(2401);
    }

    // The check gets the active browser and this page; a false result vetoes the page with the
    // wrong-version title text.
    if (!CVSOperation.isCvsVersionOK(Browser.getActiveBrowser(), this)) {
      throw new VetoException(Res.wrongCvsVersionTitle);
    }

    // Trimmed values are added to the history only when non-blank. For example, "  cvs.host " is
    // recorded as "cvs.host", and "   " records nothing.
    String server = serverCombo.getEditor().getItem().toString().trim();
    if (!server.equals("")) {
      CVSUtils.addServerHistoryItem(server);
    }

    String userName = usernameCombo.getEditor().getItem().toString().trim();
    if (!userName.equals("")) {
      CVSUtils.addUsernameHistoryItem(userName);
    }

    // The access method is always stored. The server, username and shell are stored only for
    // pserver and ext, so in local mode the state keeps whatever values it held before.
    projectState.setAccessMethod(accessMethod);
    if (accessMethod.equals("pserver") ||
        accessMethod.equals("ext")) {
      // Stores the untrimmed editor values, unlike the trimmed copies written to the history
      // above.
      projectState.setServer((String)serverCombo.getEditor().getItem());
      projectState.setUsername( (String) usernameCombo.getEditor().getItem());
      projectState.setRemoteShell(remoteShellField.getText());
      // Repeats the port store from the top of the method; the text has already been checked to
      // parse and lie in range, so parseInt cannot throw here.
      if (portField.isEnabled() &&
          portField.getText().trim().length() > 0) {
        projectState.setPServerPortNumber(
            Integer.parseInt(portField.getText()));
      }
      // The remote shell text is recorded in the ext history in pserver mode as well, even though
      // the field is disabled there.
      CVSUtils.addExtHistoryItem(remoteShellField.getText());
    }

    if (refreshTimer != null) {
      refreshTimer.stop();
      refreshTimer = null;
    }
  }

  // -----------------------------------------------------------------

  private void applyExtMode() {
    // Each apply method sets accessMethod before calling buildRoot, because buildRoot reads it to
    // choose the root's form.
    portField.setEnabled(false);
    portLabel.setEnabled(false);
    serverCombo.setEnabled(true);
    serverLabel.setEnabled(true);
    usernameLabel.setEnabled(true);
    usernameCombo.setEnabled(true);
    remoteShellLabel.setEnabled(true);
    remoteShellField.setEnabled(true);

    accessMethod = "ext";
    rootField.setText(buildRoot());
  }

  // -----------------------------------------------------------------

  private void applyPServerMode() {
    portField.setEnabled(true);
    portLabel.setEnabled(true);
    serverCombo.setEnabled(true);
    serverLabel.setEnabled(true);
    usernameLabel.setEnabled(true);
    usernameCombo.setEnabled(true);
    remoteShellLabel.setEnabled(false);
    remoteShellField.setEnabled(false);

    accessMethod = "pserver";
    rootField.setText(buildRoot());
  }

  // -----------------------------------------------------------------

  private void applyLocalMode() {
    portField.setEnabled(false);
    portLabel.setEnabled(false);
    serverCombo.setEnabled(false);
    serverLabel.setEnabled(false);
    usernameLabel.setEnabled(false);
    usernameCombo.setEnabled(false);
    remoteShellLabel.setEnabled(false);
    remoteShellField.setEnabled(false);

    accessMethod = "local";
    rootField.setText(buildRoot());
  }

  // -----------------------------------------------------------------

  void onExtSelected(ActionEvent e) {
    // Acts only when the radio ends up selected, so the handler never switches to a mode whose
    // button is not on.
    if (extRadio.isSelected()) {
      applyExtMode();
    }
  }

  // -----------------------------------------------------------------

  void onPServerSelected(ActionEvent e) {
    if (pserverRadio.isSelected()) {
      applyPServerMode();
    }
  }

  // -----------------------------------------------------------------

  void onLocalSelected(ActionEvent e) {
    if (localRadio.isSelected()) {
      applyLocalMode();
    }
  }

  // -----------------------------------------------------------------

  public void actionPerformed(ActionEvent e) {
    // Called by the refresh timer. The text is set only when it differs, so an unchanged preview
    // is not reset on every 300 ms tick; when it differs, buildRoot runs twice.
    if (!rootField.getText().equals(buildRoot())) {
      rootField.setText(buildRoot());
    }
  }

  // -----------------------------------------------------------------

  private void jbInit() throws Exception {

    portField.setColumns(5);

    HelpManager.registerHelpContext(
        getClass(), PrimetimeHelp.TOPIC_DCVSPullProjectStep2);

    // The root preview is display-only. Its background is a new Color built from the RGB parts of
    // Label.background, with a black line border around it.
    rootField.setEditable(false);
    rootField.setOpaque(true);
    Color color = UIManager.getColor("Label.background");
    rootField.setBackground(
        new Color(color.getRed(), color.getGreen(), color.getBlue()));
    rootField.setBorder(BorderFactory.createLineBorder(Color.black));

    setLargeIcon(VCSIcons.LARGE_WIZARD_ICON);
    setPageTitle(Res.modulePropertiesTitle);
    setInstructions(Res.connectionHelp);

    this.setLayout(new BorderLayout());
    radioPanel.setLayout(radioLayout);
    fieldsPanel.setLayout(fieldsLayout);
    // The button group keeps exactly one access method selected at a time.
    accessGroup.add(pserverRadio);
    accessGroup.add(localRadio);
    accessGroup.add(extRadio);
    portLabel.setAlignmentX( (float) 1.0);
    portLabel.setLabelFor(portField);
    // charAt(0) takes the first character of each mnemonic resource; an empty resource string
    // would throw StringIndexOutOfBoundsException here and in the lines below.
    portLabel.setDisplayedMnemonic(Res.portMnemonic.charAt(0));

    // setSelected fires no ActionEvent, so the pserver field states are applied later by activated
    // rather than by the radio listener.
    pserverRadio.setSelected(true);

    usernameCombo.setEditable(true);
    usernameCombo.setModel(CVSUtils.getUsernameHistory());
    radioPanel.setBorder(
        BorderFactory.createTitledBorder(Res.connectTypeLabel));
    fieldsPanel.setBorder(
        BorderFactory.createTitledBorder(Res.loginSettingsTitle));
    localRadio.setToolTipText(Res.lanFilesystemDescription);
    localRadio.setMnemonic(Res.localMnemonic.charAt(0));
    localRadio.setText(Res.localLabel);
    pserverRadio.setToolTipText(Res.pserverDescription);
    pserverRadio.setMnemonic(Res.pserverMnemonic.charAt(0));
    pserverRadio.setText(Res.pserverLabel);
    extRadio.setText(Res.extLabel);
    extRadio.setMnemonic(Res.extMnemonic.charAt(0));
    extRadio.setToolTipText(Res.extShellDescription);
    usernameLabel.setLabelFor(usernameCombo);
    usernameLabel.setText(Res.userNameLabel);
    usernameLabel.setDisplayedMnemonic(Res.userNameMnemonic.charAt(0));
    serverLabel.setDisplayedMnemonic(Res.serverMnemonic.charAt(0));
    serverLabel.setLabelFor(serverCombo);
    serverLabel.setText(Res.serverLabel);
    serverCombo.setEditable(true);
    serverCombo.setModel(CVSUtils.getServerHistory());
    remoteShellLabel.setText(Res.remoteShellLabel);
    remoteShellLabel.setDisplayedMnemonic(Res.remoteShellMnemonic.charAt(0));
    remoteShellLabel.setLabelFor(remoteShellField);
    // The remote shell controls start disabled to match the initial pserver mode, while the port
    // controls are left enabled.
    remoteShellLabel.setEnabled(false);
    remoteShellField.setEnabled(false);
    // Prefills the remote shell field with the value from the ext history.
    remoteShellField.setText(CVSUtils.getExtHistory());

    Insets standardInsets = new Insets(2, 2, 2, 2);

    // Row 0 holds local across all three columns. Row 1 holds pserver with the port label and
    // field beside it. Row 2 holds ext across three columns.
    radioPanel.add(localRadio,
                   new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0,
                                          GridBagConstraints.WEST,
                                          GridBagConstraints.NONE,
                                          new Insets(6, 6, 0, 6), 0, 0));
    radioPanel.add(pserverRadio,
                   new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                                          GridBagConstraints.WEST,
                                          GridBagConstraints.NONE,
                                          new Insets(6, 6, 2, 6), 0, 0));
    radioPanel.add(portLabel,
                   new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                                          GridBagConstraints.EAST,
                                          GridBagConstraints.NONE,
                                          new Insets(6, 6, 2, 0), 0, 0));
    radioPanel.add(portField,
                   new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
                                          GridBagConstraints.EAST,
                                          GridBagConstraints.NONE,
                                          new Insets(6, 6, 2, 6), 0, 0));
    radioPanel.add(extRadio,
                   new GridBagConstraints(0, 2, 3, 1, 1.0, 0.0,
                                          GridBagConstraints.WEST,
                                          GridBagConstraints.NONE,
                                          new Insets(6, 6, 6, 6), 0, 0));
    // The settings panel is a two-column grid with labels in column 0 and inputs in column 1, one
    // row each for server, username and remote shell.
    fieldsPanel.add(serverLabel,
                    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                           GridBagConstraints.WEST,
                                           GridBagConstraints.HORIZONTAL,
                                           new Insets(6, 6, 0, 6), 0, 0));
    fieldsPanel.add(serverCombo,
                    new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                                           GridBagConstraints.WEST,
                                           GridBagConstraints.HORIZONTAL,
                                           new Insets(6, 0, 0, 6), 0, 0));
    fieldsPanel.add(usernameLabel,
                    new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                           GridBagConstraints.WEST,
                                           GridBagConstraints.HORIZONTAL,
                                           new Insets(6, 6, 0, 6), 0, 0));
    fieldsPanel.add(usernameCombo,
                    new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                                           GridBagConstraints.WEST,
                                           GridBagConstraints.HORIZONTAL,
                                           new Insets(6, 0, 0, 6), 0, 0));
    fieldsPanel.add(remoteShellLabel,
                    new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                                           GridBagConstraints.WEST,
                                           GridBagConstraints.HORIZONTAL,
                                           new Insets(6, 6, 6, 6), 0, 0));
    fieldsPanel.add(remoteShellField,
                    new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
                                           GridBagConstraints.WEST,
                                           GridBagConstraints.HORIZONTAL,
                                           new Insets(6, 0, 6, 6), 0, 0));

    mainPanel.setLayout(new GridBagLayout());
    Insets noInsets = new Insets(0, 0, 0, 0);
    mainPanel.add(radioPanel,
                   new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                          GridBagConstraints.NORTH,
                                          GridBagConstraints.HORIZONTAL,
                                          new Insets(0, 0, 0, 0), 0, 0));
    // Only the settings panel has vertical weight, so it takes any extra height. Both panels
    // anchor north and stay at the top.
    mainPanel.add(fieldsPanel,
                   new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                                          GridBagConstraints.NORTH,
                                          GridBagConstraints.HORIZONTAL,
                                          new Insets(6, 0, 0, 0), 0, 0));
    add(mainPanel, BorderLayout.CENTER);
    // The root preview sits along the bottom edge, below both panels.
    add(rootField, BorderLayout.SOUTH);


    // Each radio forwards to its select handler, which switches mode only when that radio is
    // selected.
    pserverRadio.addActionListener(
        new ActionListener() {
          public void actionPerformed(final ActionEvent e) {
            onPServerSelected(e);
          }
        });
    localRadio.addActionListener(
        new ActionListener() {
          public void actionPerformed(final ActionEvent e) {
            onLocalSelected(e);
          }
        });
    extRadio.addActionListener(
        new ActionListener() {
          public void actionPerformed(final ActionEvent e) {
            onExtSelected(e);
          }
        });

    // Rebuilds the preview when a history entry is chosen or the edited text is committed.
    usernameCombo.addActionListener(
        new ActionListener() {
          public void actionPerformed(final ActionEvent e) {
            rootField.setText(buildRoot());
          }
        });

    serverCombo.addActionListener(
        new ActionListener() {
          public void actionPerformed(final ActionEvent e) {
            rootField.setText(buildRoot());
          }
        });

    // Key releases in the server editor update the preview at once. Username edits wait for the
    // combo action or the next timer tick.
    serverCombo.getEditor().getEditorComponent().addKeyListener(new KeyAdapter() {
      public void keyReleased(final KeyEvent e) {
        rootField.setText(buildRoot());
      }
    });
  }

  // -----------------------------------------------------------------

}
