/*
 * Wizard page where the user picks a VSS database directory, which counts as valid when it exists
 * and holds srcsafe.ini. While the page is active, a Swing timer polls the editable combo every
 * 300 ms and enables Next only after the typed path has changed and proves valid. The browse
 * button does the same at once and also stores the path in the shared project state. On leaving,
 * checkPage validates again, records the path in the database history and sets it on the state,
 * and vetoes an invalid path.
 */
package com.borland.primetime.teamdev.vssimp.wizard.common;

import com.borland.primetime.help.HelpManager;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.teamdev.frontend.VCSIcons;
import com.borland.primetime.teamdev.vssimp.VSSProjectState;
import com.borland.primetime.ui.Util;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ui.UrlChooser;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.Timer;

public class SelectDatabaseWizardPage extends BasicWizardPage implements ActionListener
{
  private JLabel directoryLabel = new JLabel(Res.directoryLabel);
  private JLabel errorLabel = new JLabel();
  private JComboBox databaseCombo = new JComboBox();
  private JTextField directoryField;
  private JButton browseButton = Util.createBrowseButton();
  private VSSProjectState state;
  /**
   * Guards the one-time work in activated: help registration, disabling Next and filling the combo
   * run only on the first activation.
   */
  private boolean firstShow = true;
  private String lastPath = "";
  private Timer timer;
  private HelpTopic helpTopic = null;

  public void checkPage() throws VetoException
  {
    String newPath = (String) databaseCombo.getEditor().getItem();
    if(isValidDirectory(new File(newPath)))
    {
      VSSProjectState.addVSSDatabaseHistoryItem(newPath);
      state.setVSSDatabaseDir(newPath);
    } else
    {
      // The veto keeps the wizard on this page; neither the history nor the state is touched for
      // an invalid path.
      throw new VetoException("Invalid VSS database directory");
    }
  }

  public void removeNotify()
  {
    if(timer != null)
    {
      timer.stop();
      timer = null;
    }
    super.removeNotify();
  }

  public void actionPerformed(ActionEvent e)
  {
    String newPath = (String) databaseCombo.getEditor().getItem();
    // Only a change since the last tick is validated, so an unchanged path does not hit the file
    // system every 300 ms, and a Next state set elsewhere holds until the text changes.
    if( !newPath.equals(lastPath))
    {
      if(isValidDirectory(new File(newPath)))
      {
        getWizardHost().setNextEnabled(true);
      } else
      {
        getWizardHost().setNextEnabled(false);
      }
      lastPath = newPath;
    }
  }

  public void activated(WizardHost host)
  {
    super.activated(host);
    if(timer == null)
    {
      // Created once and restarted on later activations; each repeat calls actionPerformed, which
      // is why the page is its own listener.
      timer = new Timer(300, this);
      timer.setRepeats(true);
    }
    timer.start();

    if(firstShow)
    {
      HelpManager.registerHelpContext(this.getClass(), helpTopic);
      getWizardHost().setUseSwingThreadEnabled(false);
      // Next starts disabled; initDatabaseCombo enables it again as soon as it adds a valid
      // history entry or property value.
      getWizardHost().setNextEnabled(false);
      initDatabaseCombo();
      firstShow = false;
    }
  }

  public boolean isValidDirectory(File dir)
  {
    // A missing directory fails here; an existing one passes only if srcsafe.ini sits directly
    // inside it.
    if(!dir.exists())
      return false;

    File iniFile = new File(dir, "srcsafe.ini");
    return iniFile.exists();
  }

  /*
   * Fills the databaseCombo with the valid directories from the database
   * history, or with the VSSCurrentDBase system property when there is no history.
   */
  public void initDatabaseCombo()
  {
    String[] oldVSSDatabases = VSSProjectState.getVSSDatabaseHistory();
    if(oldVSSDatabases != null)
    {
      for(int i = 0; i < oldVSSDatabases.length; i++)
      {
        if(isValidDirectory(new File(oldVSSDatabases[i])))
        {
          databaseCombo.addItem(oldVSSDatabases[i]);
          getWizardHost().setNextEnabled(true); // history means we want to allow clicking next
        }
      }
    }
    // The property is consulted only when there is no history; a history whose entries are all
    // invalid leaves the combo empty and Next disabled.
    if(oldVSSDatabases == null || oldVSSDatabases.length == 0)
    {
      // look in the System Property, and grab the VSSCurrentDBase
      String envValue = System.getProperty("VSSCurrentDBase");
      if(envValue != null && !envValue.equals(""))
      {
        // Quotes become spaces and the result is trimmed, so a quoted C:\VSS becomes C:\VSS, while
        // quotes inside the text turn into spaces that remain.
        envValue = envValue.replace('"', ' ');
        envValue = envValue.trim();
        if(isValidDirectory(new File(envValue)))
        {
          databaseCombo.addItem(envValue);
          getWizardHost().setNextEnabled(true);
        }
      }
    }
  }

  void onBrowse(ActionEvent e)
  {
    Url vssdbUrl = UrlChooser.promptForDir(this, null);
    if(vssdbUrl != null)
    {
      // The timer's next tick sees this as a changed path and applies the same validity check
      // again.
      databaseCombo.getEditor().setItem(vssdbUrl.getFileObject().getAbsolutePath());
      if(isValidDirectory(vssdbUrl.getFileObject()))
      {
        errorLabel.setText("");
        getWizardHost().setNextEnabled(true);
        state.setVSSDatabaseDir(vssdbUrl.getFileObject().getAbsolutePath());
      } else
      {
        // The error label is set only here; a typed path that fails validation disables Next
        // without any message.
        errorLabel.setText(Res.invalidDirectoryText);
        getWizardHost().setNextEnabled(false);
      }
    }
  }

  private void jbInit() throws Exception
  {
    setPageTitle(Res.databasePageTitle);
    setLargeIcon(VCSIcons.LARGE_WIZARD_ICON);
    setInstructions(Res.databaseInstructions);

    browseButton.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e)
      {
        onBrowse(e);
      }
    });

    errorLabel.setForeground(Color.red);
    databaseCombo.setEditable(true);

    directoryLabel.setLabelFor(databaseCombo);

    setLayout(new GridBagLayout());

    // first row
    this.add(directoryLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(0, 0, 4, 0), 0, 0));
    this.add(databaseCombo, new GridBagConstraints(1, 0, 1, 1, 1.0, 0,
        GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
        new Insets(0, 4, 4, 0), 0, 0));
    this.add(browseButton, new GridBagConstraints(2, 0, 1, 1, 0, 0,
        GridBagConstraints.SOUTH, GridBagConstraints.BOTH,
        new Insets(0, 4, 4, 0), 0, 0));
    // second row
    this.add(new JPanel(), new GridBagConstraints(0, 1, 3, 1, 1, 1,
          GridBagConstraints.NORTH, GridBagConstraints.BOTH,
          new Insets(0, 0, 0, 0), 0, 0));
    // third row
    this.add(errorLabel, new GridBagConstraints(0, 2, 3, 1, 1, 0,
          GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL,
          new Insets(0, 0, 0, 0), 0, 0));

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

  public SelectDatabaseWizardPage(VSSProjectState state)
  {
    this.state = state;
    try
    {
      jbInit();
    } catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }
}
