/*
 * Wizard page where the user picks the VSS runtime directory, which counts as valid when it
 * contains ss.exe. The text field shows the state's current runtime directory but is read-only, so
 * only the browse button changes the choice. A valid pick enables Next and stores the path in the
 * shared project state; an invalid one shows the error text with an error icon and disables Next.
 */
package com.borland.primetime.teamdev.vssimp.wizard.common;

import com.borland.primetime.help.HelpManager;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.ide.BrowserPropertyGroup;
import com.borland.primetime.teamdev.frontend.VCSIcons;
import com.borland.primetime.teamdev.vssimp.VSSProjectState;
import com.borland.primetime.ui.Util;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ui.UrlChooser;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class SelectVSSLocationWizardPage extends BasicWizardPage
{
  private JLabel runtimeLabel = new JLabel(Res.directoryLabel);
  private JLabel errorLabel = new JLabel();
  private JTextField runtimeField = new JTextField();
  private JButton browseButton = Util.createBrowseButton();
  private VSSProjectState state;
  private boolean firstShow = true;
  private HelpTopic helpTopic = null;

  public void activated(WizardHost host)
  {
    super.activated(host);
    if(firstShow)
    {
      HelpManager.registerHelpContext(this.getClass(), helpTopic);
      getWizardHost().setUseSwingThreadEnabled(false);
      // Next is disabled on first show even when runtimeField already shows a directory from the
      // state, so a valid browse is needed before moving on.
      getWizardHost().setNextEnabled(false);
      firstShow = false;
    }
  }

  public boolean isValidDirectory(File dir)
  {
    // Only ss.exe is tested; a directory that does not exist fails because no file inside it can
    // exist either.
    File iniFile = new File(dir, "ss.exe");
    return iniFile.exists();
  }

  void onBrowse(ActionEvent e)
  {
    Url vssUrl = UrlChooser.promptForDir(this, null);
    if(vssUrl != null)
    {
      // The field is filled before validation, so an invalid choice stays visible beside the error
      // message while the state keeps its previous runtime directory.
      runtimeField.setText(vssUrl.getFileObject().getAbsolutePath());
      if(isValidDirectory(vssUrl.getFileObject()))
      {
        errorLabel.setText("");
        // Clearing the icon removes the error marker left by an earlier invalid choice.
        errorLabel.setIcon(null);
        getWizardHost().setNextEnabled(true);
        state.setVSSRuntimeDir(vssUrl.getFileObject().getAbsolutePath());
      } else
      {
        errorLabel.setText(Res.invalidDirectoryText);
        errorLabel.setIcon(BrowserIcons.ICON_ERROR);
        getWizardHost().setNextEnabled(false);
      }
    }
  }

  /**
   * Set an explicit help topic.
   *
   * @param helpTopic the help topic registered when the page is first shown
   */
  public void setHelpTopic( HelpTopic helpTopic )
  {
    this.helpTopic = helpTopic;
  }

  private void jbInit() throws Exception
  {
    setPageTitle(Res.runtimePageTitle);
    setLargeIcon(VCSIcons.LARGE_WIZARD_ICON);

    browseButton.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e)
      {
        onBrowse(e);
      }
    });

    errorLabel.setForeground(BrowserPropertyGroup.getErrorTextForegroundColor());
    runtimeLabel.setLabelFor(runtimeField);
    runtimeField.setText(state.getVSSRuntimeDir());
    runtimeField.setEditable(false);

    setInstructions(Res.runtimeInstructions);
    setLayout(new GridBagLayout());

    // first row
    this.add(runtimeLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0,
      GridBagConstraints.WEST, GridBagConstraints.NONE,
      new Insets(12, 0, 0, 6), 0, 0));
    this.add(runtimeField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0,
      GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
      new Insets(12, 0, 0, 0), 0, 0));
    this.add(browseButton, new GridBagConstraints(2, 0, 1, 1, 0, 0,
      GridBagConstraints.NORTH, GridBagConstraints.BOTH,
      new Insets(12, 6, 0, 0), 0, 0));
    // second row
    this.add(errorLabel, new GridBagConstraints(0, 1, 3, 1, 0, 1,
      GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL,
      new Insets(6, 0, 0, 0), 0, 0));
  }

  public SelectVSSLocationWizardPage(VSSProjectState state)
  {
    this.state = state;
    try
    {
      jbInit();
    } catch (Exception ex)
    {
      // An exception from jbInit is only printed, so the page may be left partly laid out.
      ex.printStackTrace();
    }
  }
}
