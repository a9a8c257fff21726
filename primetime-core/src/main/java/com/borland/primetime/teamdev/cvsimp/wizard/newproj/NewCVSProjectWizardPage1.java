/*
 * First wizard page: the user picks a target directory and chooses between checkout and export.
 * Each key release in the path field runs validatePath, and the browse button runs
 * chooseDirectory; both set the host's Next button and the message label from what they find on
 * disk. The typed path and the mode are written into the shared state in checkPage, while
 * chooseDirectory also stores the picked directory at once. activated turns off the host's
 * Swing-thread option and keeps Next disabled while the path is empty.
 */
package com.borland.primetime.teamdev.cvsimp.wizard.newproj;

import com.borland.primetime.help.HelpManager;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.teamdev.cvsimp.CVSProjectState;
import com.borland.primetime.teamdev.frontend.VCSIcons;
import com.borland.primetime.ui.Util;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ui.UrlChooser;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class NewCVSProjectWizardPage1 extends BasicWizardPage {

  /**
   * Grouped in jbInit with checkout selected, so the export flag stays false unless export is
   * chosen.
   */
  private JRadioButton checkoutRadio = new JRadioButton();
  private JRadioButton exportRadio = new JRadioButton();
  private JTextField pathField = new BusyJTextField();
  private JLabel directoryLabel = new JLabel(Res.targetDirectoryLabel);
  private JButton browseButton = Util.createBrowseButton();
  private JLabel messageLabel = new JLabel();
  private JPanel optionsPanel = new JPanel();
  private CVSProjectState projectState;

  public NewCVSProjectWizardPage1(CVSProjectState state) {
    projectState = state;
    try {
      jbInit();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Copies the typed path and the export flag into the shared state; it throws nothing itself, so
   * the Next button state set by validation decides whether the user can move on.
   */
  public void checkPage() throws VetoException {
    projectState.setTargetDirectory(pathField.getText());
    projectState.setExportEnabled(exportRadio.isSelected());
  }

  /**
   * A path is accepted when its parent is writable and it either does not exist or is empty; e.g.
   * a new folder under a writable parent enables Next, an existing folder holding files disables
   * it and shows the empty-directory error.
   */
  void validatePath(KeyEvent earg) {
    // Empty text disables Next without touching the message label, so any earlier message stays
    // visible.
    if (pathField.getText().equalsIgnoreCase("")) {
      this.getWizardHost().setNextEnabled(false);
      return;
    }
    File f = new File(pathField.getText());
    boolean canWrite;
    try {
      // getParentFile returns null for a bare name with no separator, and the resulting exception
      // is caught, so such a path is treated as not writable.
      canWrite = f.getParentFile().canWrite();
    } catch (Exception e) {
      canWrite = false;
    }
    if (!canWrite) {
      this.getWizardHost().setNextEnabled(false);
      messageLabel.setText(Res.invalidDirectoryError);
      return;
    }
    if (f.exists()) {
      // isEmptyDirectory also answers true when listFiles returns null, which happens for a plain
      // file or an unreadable directory.
      if (isEmptyDirectory(f)) {
        messageLabel.setText("");
        this.getWizardHost().setNextEnabled(true);
      } else {
        this.getWizardHost().setNextEnabled(false);
        messageLabel.setText(Res.emptyDirectoryError);
      }
    } else {
      // A path that does not exist yet is accepted once its parent is writable.
      messageLabel.setText("");
      this.getWizardHost().setNextEnabled(true);
    }
  }

  public void activated(WizardHost host) {
    super.activated(host);
    // Set on every activation, before the Next check below.
    this.getWizardHost().setUseSwingThreadEnabled(false);
    if (pathField.getText().equalsIgnoreCase(""))
      this.getWizardHost().setNextEnabled(false);
  }

  /**
   * True only for an existing directory.
   */
  public boolean isValidDirectory(File f) {
    if (!f.exists() || !f.isDirectory())
      return false;
    else
      return true;
  }

  /**
   * listFiles is called twice; a null result counts as empty.
   */
  public boolean isEmptyDirectory(File f) {
    if (f.listFiles() == null || f.listFiles().length == 0)
      return true;
    return false;
  }

  /**
   * A null Url from the prompt means the chooser was cancelled, and nothing changes.
   */
  void chooseDirectory(ActionEvent earg) {
    Url url = UrlChooser.promptForDir(this, null);
    if (url != null) {
      pathField.setText(url.getFileObject().getAbsolutePath());
      // The chosen directory is created first, so a new location then passes as an empty
      // directory; the mkdirs result is ignored, and a failed creation falls through to the
      // invalid-directory alert.
      if (!url.getFileObject().exists())
        url.getFileObject().mkdirs();
      if (isValidDirectory(url.getFileObject())) {
        if (url.getFileObject().listFiles().length == 0) {
          messageLabel.setText("");
          this.getWizardHost().setNextEnabled(true);
          // Unlike a typed path, a browsed directory is stored in the state immediately, as a
          // File.
          projectState.setTargetDirectory(url.getFileObject());
        } else {
          messageLabel.setText(Res.emptyDirectoryError);
          this.getWizardHost().setNextEnabled(false);
        }
      } else {
        messageLabel.setText(Res.invalidDirectoryAlert);
        this.getWizardHost().setNextEnabled(false);
      }
    }
  }

  /**
   * Any exception here is caught and printed by the constructor, leaving the page partly built.
   */
  private void jbInit() throws Exception {
    setLargeIcon(VCSIcons.LARGE_WIZARD_ICON);
    setPageTitle(Res.pullOperationPrompt);
    setInstructions(Res.pullPurposeHelp);

    browseButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        chooseDirectory(e);
      }
    }
    );


    optionsPanel.setBorder(BorderFactory.createTitledBorder(Res.pullPurposeLabel));
    pathField.setEditable(true);
    // The prefilled path is not validated until a key is released; activated only checks whether
    // it is empty.
    pathField.setText(projectState.getTargetDirectory());
    pathField.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        validatePath(e);
      }
    });
    exportRadio.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
      }
    });
    checkoutRadio.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
      }
    });
    // Outer grid: row 0 holds the label, the stretching path field and the browse button; row 1
    // the options panel; row 2 a filler; row 3 the message label, each of the last three spanning
    // all three columns.
    setLayout(new GridBagLayout());
    add(directoryLabel,
        new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                               new Insets(12, 0, 0, 6), 0, 0));
    add(pathField,
        new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
                               new Insets(12, 0, 0, 0), 0, 0));
    add(browseButton,
        new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH,
                               new Insets(12, 6, 0, 0), 0, 0));
    add(optionsPanel,
        new GridBagConstraints(0, 1, 3, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                               new Insets(12, 0, 0, 0), 0, 0));
    // The empty panel has vertical weight and fills both ways, pushing the message label to the
    // bottom of the page.
    add(new JPanel(),
        new GridBagConstraints(0, 2, 3, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH,
                               new Insets(0, 0, 0, 0), 0, 0));
    add(messageLabel,
        new GridBagConstraints(0, 3, 3, 1, 1.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL,
                               new Insets(6, 0, 0, 0), 0, 0));

    optionsPanel.setLayout(new GridBagLayout());
    optionsPanel.add(checkoutRadio,
                     new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                            GridBagConstraints.NONE, new Insets(0, 6, 0, 6), 0, 0));
    optionsPanel.add(exportRadio,
                     new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                                            GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));

    exportRadio.setText(Res.exportModeLabel);
    exportRadio.setMnemonic(Res.exportModeMnemonic.charAt(0));
    exportRadio.setToolTipText(Res.noAdminDirsOption);
    checkoutRadio.setText(Res.checkoutModeLabel);
    checkoutRadio.setToolTipText(Res.adminDirsOption);
    checkoutRadio.setMnemonic(Res.checkoutModeMnemonic.charAt(0));
    exportRadio.setMnemonic(Res.exportOptionMnemonic.charAt(0));
    directoryLabel.setLabelFor(pathField);
    directoryLabel.setDisplayedMnemonic(Res.targetDirectoryMnemonic.charAt(0));


    // The group makes the two radios mutually exclusive, so the mode read in checkPage is always
    // one of the two.
    ButtonGroup grp = new ButtonGroup();
    grp.add(checkoutRadio);
    grp.add(exportRadio);
    checkoutRadio.setSelected(true);

    // Ties this page class to its help topic.
    HelpManager.registerHelpContext(getClass(), PrimetimeHelp.TOPIC_DCVSPullProjectStep1);
  }

  // Caps the preferred width so a long path does not widen the page.
  private static class BusyJTextField extends JTextField {

    public Dimension getPreferredSize() {
      Dimension d = super.getPreferredSize();
      // For example, a preferred width of 600 becomes 460, while 300 is left as it is; the height
      // is unchanged.
      d.width = Math.min(d.width, 460);
      return d;
    }
  }
}
