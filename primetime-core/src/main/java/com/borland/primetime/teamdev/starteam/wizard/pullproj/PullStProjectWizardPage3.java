package com.borland.primetime.teamdev.starteam.wizard.pullproj;

import com.borland.primetime.teamdev.starteam.ConfigPage;
import com.borland.primetime.teamdev.starteam.ConfigPanel;
import com.borland.primetime.teamdev.starteam.IComponentStateChangeListener;
import com.borland.primetime.teamdev.starteam.StarTeamVCSUtils;
import com.borland.primetime.teamdev.starteam.utils.StPlaceProjectState;
import com.borland.primetime.teamdev.starteam.utils.StProjectState;
import com.borland.primetime.teamdev.starteam.utils.VCSIcons;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;
import com.caltalix.starteam.Folder;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

public class PullStProjectWizardPage3 extends BasicWizardPage implements IComponentStateChangeListener
{

	private Folder folder;
	private ConfigPage configPage;
	private boolean ready; 
	private StProjectState projectState;
	private StPlaceProjectState placeState;
	/**
	 * Returns true if all the required fields have been specified, otherwise
	 * false.
	 */
	private boolean isComplete()
	{
		if (configPage == null)
			return false;
		
		ConfigPanel configPanel = configPage.getConfigPanel();
		
		if (configPanel == null)
			return false;
		String project = configPanel.getVCSProject();
		String view = configPanel.getVCSView();
		String folder = configPanel.getVCSFolder();
		
		if (project == null || view == null || folder == null)
			return false;
		if (project.length() == 0 || view.length() == 0 || folder.length() == 0)
			return false;
		
		return true;
	}

	public ConfigPage getConfigPage()
	{
		return this.configPage;
	}
	/**
	 * Deactivates the page and sets shared project state accordingly.
	 */
	public void deactivated()
	{
		// Do nothing if not complete
		if (!isComplete())
			return;

		ConfigPanel configPanel = configPage.getConfigPanel();

		projectState.setVCSServer(configPanel.getVCSServer());
		projectState.setVCSProject(configPanel.getVCSProject());
		projectState.setVCSView(configPanel.getVCSView());
		projectState.setVCSFolder(configPanel.getVCSFolder());
		projectState.setVCSUser(StarTeamVCSUtils.getUserName(configPanel.getFolder().getServer()));
	}

	/**
	 * Sets the Wizard "Next" button accordingly based on whether or not all
	 * required information has been entered.
	 */
	public void componentsStateChanged()
	{
		WizardHost wh = getWizardHost();

		if (wh != null)
		{
			wh.setNextEnabled(isComplete());
			wh.setFinishEnabled(false);
		}
	}

	/**
	 * Enables/disables the Wizard buttons before showing this panel.
	 */
	public void activated(WizardHost wizardHost)
	{
		super.activated(wizardHost);
		placeState.setLastStep(3);
		wizardHost.setNextEnabled(isComplete());
		wizardHost.setFinishEnabled(false);
	}

	public PullStProjectWizardPage3(StProjectState projectState2, StPlaceProjectState placeState)
	{
		this.projectState = projectState2;
		this.placeState = placeState;
		
		try
		{
			setLargeIcon(VCSIcons.LARGE_WIZARD_ICON);

			this.setPageTitle(Res.locationTitle);
			this.setInstructions(
			    Res.serverInstruction
				+ Res.projectInstruction);

			// create the layout
			this.setLayout(new GridBagLayout());

			// create the configuration panel
			configPage = new ConfigPage(projectState2.getProject(), true);
			configPage.getConfigPanel().disableCreate();
			configPage.getConfigPanel().hideUserLogon();
			configPage.getConfigPanel();

			// listen for component changes so the Wizard's "Next" button
			// follows the required fields
			ConfigPanel.addComponentsStateChangeListener(this);
			
			// add the server panel
			this.add(
				configPage,
				new GridBagConstraints(
					0,
					0,
					1,
					1,
					1.0,
					1.0,
					GridBagConstraints.NORTH,
					GridBagConstraints.BOTH,
					new Insets(4, 4, 4, 4),
					0,
					0));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
