package com.borland.primetime.teamdev.starteam.wizard.pullproj;

import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.teamdev.starteam.StarTeamVCSUtils;
import com.borland.primetime.teamdev.starteam.utils.StProjectState;
import com.borland.primetime.teamdev.starteam.utils.VCSIcons;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ui.UrlChooser;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;
import com.caltalix.starteam.Folder;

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
import javax.swing.JPanel;
import javax.swing.JTextField;

public class PullStProjectWizardPage4 extends BasicWizardPage
{
	private JButton browseButton;
	private JTextField directoryField;
	private JLabel directoryLabel;
	private JLabel statusLabel = new JLabel();
	private StProjectState projectState;
	private boolean firstVisit;

    public PullStProjectWizardPage4(StProjectState state)
    {
        projectState = state;

        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

	/**
	 * Returns true if the specified directory is empty, otherwise false.
	 */
	private boolean isEmptyDirectory(File file)
	{
		File[] files = file.listFiles();

		// not a directory, or not readable
		if (files == null)
			return false;

		int len = files.length;

		if (len == 0)
			return true;

		return false;
	}

	/**
	 * Validates the current state of the data in this page.
	 */
	void onKeyReleased(KeyEvent e)
	{
		validateDirectory();
	}

	/**
	 * Validates the current state of data.	 
	 * @return true if data is valid, otherwise false.
	 */
	private boolean validateDirectory()
	{
		String dirName = directoryField.getText();
		
		// Check for blank directory
		if (dirName.equalsIgnoreCase(""))
		{
			getWizardHost().setFinishEnabled(false);
			statusLabel.setText("");
			return false;
		}

		File file = new File(dirName);

		// Check for valid directory by testing to see if parent is writable
		boolean validLocation = false;

		try
		{
			File parent = file.getParentFile();
			if (parent == null)
				validLocation = false;
			else
				validLocation = parent.canWrite();
		} catch (Exception e)
		{
			validLocation = false;
		}

		if (!validLocation)
		{
			getWizardHost().setFinishEnabled(false);
			statusLabel.setText(Res.invalidMessage);
			return false;
		}

		// Location is valid, now work out if we can finish
		if (! file.exists())
		{
			statusLabel.setText("");
			getWizardHost().setFinishEnabled(true);
			return true;
		}

		// Directory exists, check to make sure folder is empty
		if(isEmptyDirectory(file))
		{
			// Directory was empty
			statusLabel.setText("");
			getWizardHost().setFinishEnabled(true);
			return true;
		}
		else
		{
			// Directory was not empty
			getWizardHost().setFinishEnabled(false);
			statusLabel.setText(Res.notEmptyMessage);
			return false;
		}
	}

	/**
	 * Displays the standard url chooser for selecting a location to store the
	 * project. 
	 */
	private void onBrowse(ActionEvent e)
	{
		Url url = UrlChooser.promptForDir(this, null);

		if (url == null)
			return;

		if (!url.getFileObject().isDirectory())
			url = url.getParent();

		if (url == null)
			return;

		directoryField.setText(url.getFileObject().getAbsolutePath());

		validateDirectory();
	}

	public String getDirectory()
	{
		return directoryField.getText();
	}

	/**
	 * Sets the wizard buttons on first entry and fills in the directory from
	 * the StarTeam root folder.
	 */
	public void activated(WizardHost wizardHost)
	{
		super.activated(wizardHost);

		// First time into this page?
		if (firstVisit)
		{
			// disable the next button
			getWizardHost().setNextEnabled(false);
			firstVisit = false;
		}
		
		try
		{
			Folder root = StarTeamVCSUtils.getStRootFolder(
				projectState.getVCSServer(),
				projectState.getVCSProject(),
				projectState.getVCSView(),
				projectState.getVCSFolder(),
				projectState.getVCSUser(),
				projectState.getProject());
				
			if (root == null)
				return;
				
			String pathString = root.getPath();
			directoryField.setText(pathString);
		}
		catch(Exception ex)
		{
			StarTeamVCSUtils.showErrorMessage(ex);
		}
	}

	/**
	 * Initializes the gui components. 
	 */
	private void jbInit() throws Exception
	{
		// create the components
		directoryLabel = new JLabel(Res.targetLabel);
		directoryField = new JTextField("");
		directoryField.setEditable(true);

		// add mnemonics
		directoryLabel.setLabelFor(directoryField);
		if (Res.mnemonicText.length() > 0)
			directoryLabel.setDisplayedMnemonic(Res.mnemonicText.charAt(0));

		// create the browse button
		browseButton = new JButton();
		
		// Initialization
		firstVisit = true;
		
		try
		{
			setLargeIcon(VCSIcons.LARGE_WIZARD_ICON);

			this.setPageTitle(Res.directoryTitle);
			browseButton.setIcon(BrowserIcons.ICON_DOTDOTDOT);
			browseButton.addActionListener(
				new ActionListener()
				{
					private final PullStProjectWizardPage4 page = PullStProjectWizardPage4.this;
					public void actionPerformed(ActionEvent e)
					{
						browseAction(page, e);
					}
				}
			);
			
			directoryField.addKeyListener(
				new KeyAdapter()
				{
					private final PullStProjectWizardPage4 page = PullStProjectWizardPage4.this;
					public void keyReleased(KeyEvent e)
					{
						page.onKeyReleased(e);
					}
				}
			);

			this.setInstructions(Res.locationInstruction);

			// create the layout
			this.setLayout(new GridBagLayout());

			// add the components
			this.add(
				directoryLabel,
				new GridBagConstraints(
					0,
					0,
					1,
					1,
					0.0,
					0.0,
					GridBagConstraints.WEST,
					GridBagConstraints.NONE,
					new Insets(0, 0, 4, 0),
					0,
					0));

			this.add(
				directoryField,
				new GridBagConstraints(
					1,
					0,
					1,
					1,
					1.0,
					0.0,
					GridBagConstraints.NORTH,
					GridBagConstraints.HORIZONTAL,
					new Insets(0, 4, 4, 0),
					0,
					0));

			this.add(
				browseButton,
				new GridBagConstraints(
					2,
					0,
					1,
					1,
					0.0,
					0.0,
					GridBagConstraints.NORTH,
					GridBagConstraints.NONE,
					new Insets(0, 4, 4, 0),
					0,
					0));

			this.add(
				new JPanel(),
				new GridBagConstraints(
					0,
					1,
					3,
					1,
					1.0,
					1.0,
					GridBagConstraints.NORTH,
					GridBagConstraints.BOTH,
					new Insets(0, 0, 0, 0),
					0,
					0));
									
			this.add(
				statusLabel,
				new GridBagConstraints(
					0,
					2,
					3,
					1,
					1.0,
					0.0,
					GridBagConstraints.SOUTH,
					GridBagConstraints.HORIZONTAL,
					new Insets(0, 0, 0, 0),
					0,
					0));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	static void browseAction(PullStProjectWizardPage4 page4, ActionEvent ae)
	{
		page4.onBrowse(ae);
	}

	
}
