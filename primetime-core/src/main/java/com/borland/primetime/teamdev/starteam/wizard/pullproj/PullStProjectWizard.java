/*
 * Builds a two-page wizard for pulling a StarTeam project into a local directory. The first page
 * gathers server, project, view and folder, and the second gathers the target directory. Both
 * pages share the StProjectState created here, which the first page fills on deactivation and the
 * second reads to look up the root folder. invokeWizard creates and orders the pages, and finish()
 * closes the wizard window, shows a progress dialog and starts PullProjectThread. The most
 * recently constructed wizard is kept in a static field until wizardCompleted clears it.
 */
package com.borland.primetime.teamdev.starteam.wizard.pullproj;

import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.teamdev.starteam.Global;
import com.borland.primetime.teamdev.starteam.utils.StPlaceProjectState;
import com.borland.primetime.teamdev.starteam.utils.StProjectState;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.util.runner.RunnerListenerDialog;
import com.borland.primetime.wizard.BasicWizard;
import com.borland.primetime.wizard.WizardHost;
import com.borland.primetime.wizard.WizardPage;

import javax.swing.SwingUtilities;

public class PullStProjectWizard extends BasicWizard
{

	/**
	 * Written by page3 when it is left with all fields filled, then read by page4 when it is
	 * activated to look up the StarTeam root folder.
	 */
	StProjectState projectState = new StProjectState();
	StPlaceProjectState placeState = new StPlaceProjectState();
	PullStProjectWizardPage4 page4;
	PullStProjectWizardPage3 page3;
	/**
	 * Set by every constructor call, so a newer wizard replaces an older one here. Cleared in
	 * wizardCompleted.
	 */
	private static PullStProjectWizard instance = null;

	/**
	 * Gives code in this package the inherited wizardHost field of a specific wizard, without
	 * going through the static instance.
	 */
	static WizardHost hostOf(PullStProjectWizard wizard)
	{
		return wizard.wizardHost;
	}

	/**
	 * Shows the StarTeam help topic for the current page.
	 */
	public void help(WizardPage currentPage, WizardHost wizardHost)
	{
		if (currentPage instanceof PullStProjectWizardPage3)
			PrimetimeHelp.createTopic(Global.m_StarTeamHelpBook, "").show(
				currentPage.getPageComponent(wizardHost));
		else if (currentPage instanceof PullStProjectWizardPage4)
			PrimetimeHelp.createTopic(Global.m_StarTeamHelpBook, "").show(
				currentPage.getPageComponent(wizardHost));
		else
			PrimetimeHelp.createTopic(Global.m_StarTeamHelpBook, "").show(
				currentPage.getPageComponent(wizardHost));
	}

	/**
	 * Pages are built on each invocation rather than in the constructor. The order of the
	 * addWizardPage calls sets the page order: location first, directory second.
	 */
	public WizardPage invokeWizard(WizardHost wizardHost)
	{
		setWizardTitle(Res.wizardTitle);

		page3 = new PullStProjectWizardPage3(projectState, placeState);
		addWizardPage(page3);

		page4 = new PullStProjectWizardPage4(projectState);
		addWizardPage(page4);

		return super.invokeWizard(wizardHost);
	}

	protected void finish() throws VetoException
	{
		// display the "working" progress dialog
		final RunnerListenerDialog  dialog = new RunnerListenerDialog(Browser.findBrowser(wizardHost.getDialogParent()), Res.dialogTitle, Res.detailsText);
		
		// The two nested invokeLater calls queue the disposal of the wizard window and then, in a
		// later event, the showing of the progress dialog. This way the dialog appears only after
		// the wizard window is gone.
		javax.swing.SwingUtilities.invokeLater(
				new Runnable()
				{
					public void run() 
					{
						wizardHost.getDialogParent().dispose();
				
						javax.swing.SwingUtilities.invokeLater(
							new Runnable()
							{
								public void run()
								{
									dialog.show();
								}
							});
					}
				});

		// The worker starts before super.finish() and gets both the wizard, whose shared state
		// holds the chosen values, and the dialog that reports progress.
		new PullProjectThread(this, dialog).start();

		super.finish();
	}

	public void wizardCompleted()
	{
		// Clears the static reference so that getWizardHost returns null once this wizard is done.
		instance = null;
		super.wizardCompleted();
	}

	public static WizardHost getWizardHost()
	{
		// Assumes there is only one instance of this wizard active at a time.
		if (instance == null)
			return null;

		return instance.wizardHost;
	}

	public PullStProjectWizard()
	{
		instance = this;
	}
}
