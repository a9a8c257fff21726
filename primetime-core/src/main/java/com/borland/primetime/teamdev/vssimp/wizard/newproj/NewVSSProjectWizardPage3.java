/*
 * Asks for a local target directory and enables Finish only for an accepted path, storing that
 * path in the shared VSSProjectState. Typing re-checks the text on each key release through
 * validateTarget, which needs a writable parent and a target that is absent or an empty directory.
 * The browse button goes through onBrowse, which creates a chosen directory that does not exist
 * yet, then checks that it is an empty directory. Each check sets or clears an error label under
 * the field, and the field starts with the state's current target dir.
 */
package com.borland.primetime.teamdev.vssimp.wizard.newproj;

import com.borland.primetime.help.HelpManager;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.teamdev.frontend.VCSIcons;
import com.borland.primetime.teamdev.vssimp.VSSProjectState;
import com.borland.primetime.ui.Util;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ui.UrlChooser;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class NewVSSProjectWizardPage3 extends BasicWizardPage
{
  /**
   * Caps the preferred width at 460 pixels so a long path does not widen the page.
   */
  private JTextField pathField = new JTextField()
  {
    public Dimension getPreferredSize()
    {
	    Dimension size = super.getPreferredSize();
  	  size.width = Math.min(size.width, 460);
	    return size;
    }
	};

  private JButton browseButton = Util.createBrowseButton();
  private JLabel directoryLabel = new JLabel(Res.targetDirLabel);
  private VSSProjectState projectState;
  private JLabel errorLabel = new JLabel();

  public NewVSSProjectWizardPage3(VSSProjectState projectState)
  {
	this.projectState = projectState;
	try
	{
  	  jbInit();
	}
	catch(Exception x)
	{
	  x.printStackTrace();
	}
  }

  void validateTarget(KeyEvent evt)
  {
    // An empty path disables Finish without changing the error label or the state.
    if (pathField.getText().equalsIgnoreCase(""))
    {
      getWizardHost().setFinishEnabled(false);
      return;
    }
    File myFile = new File(pathField.getText());
    boolean canWrite = false;
    try
    {
      // Writability is judged on the parent directory; a path with no parent makes getParentFile
      // return null, and the catch turns that into not writable.
      canWrite = myFile.getParentFile().canWrite();
    }
    catch (Exception ex)
    {
      // treated as not writable
    }
    if (!canWrite)
    {
      getWizardHost().setFinishEnabled(false);
      errorLabel.setText(Res.unwritableDirectoryMessage);
    }
    else //We can write
    {


      // An existing path passes only if it is an empty directory; a path that does not exist is
      // accepted and is created by the wizard's finish.
      if (myFile.exists())
      {
        if (!isEmptyDirectory(myFile))
        {
          getWizardHost().setFinishEnabled(false);
          errorLabel.setText(Res.dirNotEmptyMessage);
        }
        else
        {
          errorLabel.setText("");
          getWizardHost().setFinishEnabled(true);
          // The state changes only when a path is accepted, so a rejected text leaves the last
          // accepted path in the state.
          projectState.setVSSTargetDir(pathField.getText());
        }
      }
      else
      {
        errorLabel.setText("");
        getWizardHost().setFinishEnabled(true);
        projectState.setVSSTargetDir(pathField.getText());
      }
    }
  }

  private boolean isEmptyDirectory(File directory)
  {
    File[] files = directory.listFiles();
    // A regular file or an unreadable directory gives a null listing and counts as not empty.
    if (files != null && files.length == 0)
    {
      return true;
    }

    return false;
  }

  public void activated(WizardHost host)
  {
    super.activated(host);
    // Finish is disabled on entry only when the field is empty; a prefilled path is not checked
    // until the user types or browses.
    if (pathField.getText().equalsIgnoreCase(""))
    {
      getWizardHost().setFinishEnabled(false);
    }
  }

  public boolean isValidDirectory(File dir)
  {
    if(dir.exists() && dir.isDirectory())
    {
      return true;
    }

    return false;
  }

  void onBrowse(ActionEvent evt)
  {
    // A cancelled chooser returns null and leaves the field, label and state as they were.
    Url dir = UrlChooser.promptForDir(this, null);
    if(dir != null)
    {
      pathField.setText(dir.getFileObject().getAbsolutePath());
      // A missing directory is created right away, so the check below sees it as existing.
      if(!dir.getFileObject().exists())
      {
        dir.getFileObject().mkdirs();
      }
      // Unlike validateTarget, this branch does not test the parent's writability; it needs an
      // existing directory that is empty.
      if (isValidDirectory(dir.getFileObject()))
      {
        if (isEmptyDirectory(dir.getFileObject()))
        {
          errorLabel.setText("");
          getWizardHost().setFinishEnabled(true);
          projectState.setVSSTargetDir(dir.getFileObject().getAbsolutePath());
        }
        else
        {
          errorLabel.setText(Res.browsedDirNotEmptyMessage);
          getWizardHost().setFinishEnabled(false);
        }
      }
      else
      {
        errorLabel.setText(Res.invalidDirectoryMessage);
        getWizardHost().setFinishEnabled(false);
      }
    }
  }

  private void jbInit() throws Exception
  {
    this.setPageTitle(Res.targetDirPageTitle);
    this.setLargeIcon(VCSIcons.LARGE_WIZARD_ICON);
    this.setInstructions(Res.targetDirInstructions);

    browseButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        onBrowse(evt);
      }
    });

    // keyReleased fires after the key has changed the text, so validateTarget sees the new value.
    pathField.addKeyListener(new KeyAdapter()
    {
      public void keyReleased(KeyEvent evt)
      {
        validateTarget(evt);
      }
    });
    directoryLabel.setLabelFor(pathField);
    directoryLabel.setDisplayedMnemonic(Res.targetDirMnemonic.charAt(0));

    // Prefills the field from the state when the page is built.
    pathField.setText(projectState.getVSSTargetDir());
    directoryLabel.setLabelFor(pathField);
		this.setLayout(new GridBagLayout());
    this.add(directoryLabel,
       new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 0, 0, 6), 0, 0));
    this.add(pathField,
      new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 0), 0, 0));
		this.add(browseButton,
			new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(12, 6, 0, 0), 0, 0));
		// The error label spans all three columns and takes the vertical weight, anchored at the
		// bottom left.
		this.add(errorLabel,
			new GridBagConstraints(0, 1, 3, 1, 0, 1, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(6,0,0,0), 0, 0));

    //Help hooks
    HelpManager.registerHelpContext(getClass(), PrimetimeHelp.TOPIC_DVSSPullProjectTargetDir);
   }

}
