/*
 * Lets the user pick the source project from a VSSDirChooser tree and, when the page is left,
 * stores the chosen path as the project name in the shared VSSProjectState. The tree is filled on
 * activation, after the earlier pages have put the database and credentials into the state, and
 * VSSDirChooser loads it only once.
 */
package com.borland.primetime.teamdev.vssimp.wizard.newproj;

import com.borland.primetime.help.HelpManager;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.teamdev.frontend.VCSIcons;
import com.borland.primetime.teamdev.vssimp.VSSProjectState;
import com.borland.primetime.teamdev.vssimp.wizard.common.VSSDirChooser;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JLabel;

public class NewVSSProjectWizardPage2 extends BasicWizardPage
{
  private VSSDirChooser dirChooser = new VSSDirChooser();
  private Vector vssProjects;
  private VSSProjectState projectState;

  private JLabel titleLabel = new JLabel(Res.projectLabel);

  public NewVSSProjectWizardPage2(VSSProjectState projectState)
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

	public void checkPage() throws VetoException
	{
    // Any selection is accepted and no veto is raised, so the project name is whatever path the
    // chooser reports, e.g. "$/Web".
    projectState.setVSSProjectName(dirChooser.getSelectedProject());
	}

  public void activated(WizardHost wizardHost)
  {
    super.activated(wizardHost);
    // Disables the host's use-Swing-thread setting on every activation, just before loadTree runs
    // its query.
    getWizardHost().setUseSwingThreadEnabled(false);
    dirChooser.loadTree(projectState);
  }

  private void jbInit() throws Exception
  {
    this.setPageTitle(Res.projectPageTitle);
    this.setLargeIcon(VCSIcons.LARGE_WIZARD_ICON);
    this.setInstructions(Strings.format(Res.projectPageInstructionsFormat, Browser.getApplicationName()));
    this.setLayout(new GridBagLayout());
    this.add(dirChooser,
      new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(12, 0, 0, 0), 0, 0));

    // The help topic is registered at construction, unlike the common pages, which register theirs
    // on activation.
    HelpManager.registerHelpContext(getClass(), PrimetimeHelp.TOPIC_DVSSPullProjectVSSProj);

  }


}
