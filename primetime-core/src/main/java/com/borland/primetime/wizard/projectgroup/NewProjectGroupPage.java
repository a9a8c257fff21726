package com.borland.primetime.wizard.projectgroup;

import com.borland.primetime.node.FileType;
import com.borland.primetime.ui.BasicUrlPanel;
import com.borland.primetime.util.Icons;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Wizard page for choosing the file of a new project group.
 */
public class NewProjectGroupPage extends BasicWizardPage implements ActionListener {
  private ProjectGroupState state;
  private GridBagLayout layout = new GridBagLayout();

  public NewProjectGroupPage(ProjectGroupState state) {
    this.state = state;

    // Initialize a wizard page.
    setPageTitle(Res.newGroupPageTitle);
    setInstructions(Res.newGroupInstructions);
    setLargeIcon(Icons.getIcon(NewProjectGroupPage.class, "images/ProjectGroupSplash.jpg"));

    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * {@inheritDoc}  Stores the URL chosen in the URL panel as the project group
   * URL and updates the wizard buttons.
   */
  public void actionPerformed(ActionEvent e) {
    state.setProjectGroupUrl(urlPanel.getPath());
    updateButtons();
  }

  /**
   * Lay out the user interface
   */
  private void jbInit() throws Exception {
    urlPanel.setDirectoryOnly(false);
    urlPanel.setTextEditable(true);
    label.setText(Res.fileNameLabel);
    label.setDisplayedMnemonic(Res.projectsLabelMnemonic.charAt(0));
    label.setLabelFor(urlPanel);
    urlPanel.addUrlFilter(FileType.getFileType("bpgr").getUrlFilter());
    urlPanel.addActionListener(this);

    setLayout(layout);
    add(label, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6, 0, 0, 0), 0, 0));
    add(urlPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(1, 0, 0, 0), 0, 0));
    add(new JPanel(), new GridBagConstraints(0, 6, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
  }

  /*
   * Specify when the finish and next button should be enabled.
   */
  private void updateButtons() {
    boolean canFinish = (state.getProjectGroupUrl() != null);

    getWizardHost().setFinishEnabled(canFinish);
    getWizardHost().setNextEnabled(canFinish);
  }

  /**
   * {@inheritDoc}
   * Validates file selection for the project group.  Raises a confirmation dialog
   * if the target file already exists.
   * @throws VetoException if the target file exists and the user denies permission
   *         to overwrite it.
   */
  public void checkPage() throws VetoException {
    Url url = state.getProjectGroupUrl();
    if (url != null) {
      if (url.getFileObject().exists()) {
        if (JOptionPane.showConfirmDialog(this,  Strings.format(Res.overwriteQuestion, url.getFile()),
                                          Res.confirmTitle, JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
          throw new VetoException();
        }
      }
    }
  }

  public void activated(WizardHost wh) {
    super.activated(wh);

    urlPanel.setPath(state.getProjectGroupUrl());
    urlPanel.setInitialBrowseUrl(state.getProjectGroupUrl());
    updateButtons();
  }

  // Attributes
  private JLabel label = new JLabel();
  private BasicUrlPanel urlPanel = new BasicUrlPanel();
}
