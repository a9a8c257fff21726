/*
 * Wraps an UpdateSpecialPanel as the wizard step that chooses the branch or date to pull. The page
 * keeps one CVSProjectState: activated hands it to the panel, and checkPage asks the panel to
 * verify its settings and then takes the panel's project state back, so the next activation passes
 * that object along.
 */
package com.borland.primetime.teamdev.cvsimp.wizard.newproj;

import com.borland.primetime.help.HelpManager;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.teamdev.cvsimp.CVSProjectState;
import com.borland.primetime.teamdev.cvsimp.wizard.UpdateSpecialPanel;
import com.borland.primetime.teamdev.frontend.VCSIcons;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

public class NewCVSProjectWizardPage4 extends BasicWizardPage
{
  /**
   * Holds the actual branch and date controls; this page only lays it out and passes the state in
   * and out.
   */
  private UpdateSpecialPanel updatePanel = new UpdateSpecialPanel();
  private CVSProjectState projectState;

  public void checkPage() throws VetoException
  {
    updatePanel.verifySettings();
    // Runs only after verifySettings returns normally; the page's reference is then replaced with
    // the panel's state.
    projectState = updatePanel.getProjectState();
  }

  /**
   * Called when this page is shown after previous page is closed.
   */
  public void activated(WizardHost host)
  {
    updatePanel.setProjectState(projectState);
  }

  private void jbInit() throws Exception
  {
    setPageTitle(Res.branchOrDateTitle);
    setInstructions(Res.pullSourceHelp);
    setLargeIcon(VCSIcons.LARGE_WIZARD_ICON);
    HelpManager.registerHelpContext(getClass(), PrimetimeHelp.TOPIC_DCVSPullProjectStep4);
    setLayout(new GridBagLayout());
    // Placed in a single cell that stretches horizontally but not vertically, so the panel keeps
    // its own height at the top left.
    add(updatePanel,
        new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                               GridBagConstraints.HORIZONTAL,
                               new Insets(6, 6, 6, 6), 0, 0));
  }

  public NewCVSProjectWizardPage4(CVSProjectState projState)
  {
    // Stored before jbInit, although only activated reads it.
    projectState = projState;
    try
    {
      jbInit();
    } catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
