/*
 * A wizard that places the current project into a StarTeam repository through a server-location
 * page and a directory page sharing the state objects built in the constructor. On finish it tears
 * down the project's existing StarTeam node and writes the new server settings. It then rebuilds
 * the node, saves the project and passes the placement state on to add the project. A static
 * reference to the latest instance lets other code reach its wizard host until the wizard
 * completes.
 */
package com.borland.primetime.teamdev.starteam.wizard.placeproj;

import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Project;
import com.borland.primetime.teamdev.starteam.FileMethods;
import com.borland.primetime.teamdev.starteam.Global;
import com.borland.primetime.teamdev.starteam.StarTeamVCSOperations;
import com.borland.primetime.teamdev.starteam.StarTeamVCSUtils;
import com.borland.primetime.teamdev.starteam.ui.StarTeamNode;
import com.borland.primetime.teamdev.starteam.utils.StPlaceProjectState;
import com.borland.primetime.teamdev.starteam.utils.StProjectState;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizard;
import com.borland.primetime.wizard.WizardHost;
import com.borland.primetime.wizard.WizardPage;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

public class PlaceStProjectWizard extends BasicWizard
{
  PlaceStProjectWizardPage3 serverLocationPage;
  PlaceStProjectWizardPage1 directoryPage;
  Browser br = null;
  StProjectState stProjectState;
  StPlaceProjectState stPlaceProjectState;

  /**
   * Returns whichever of the bak, classes and doc subdirectories exist beside the project file,
   * used as the default exclusion list; a null project gives an empty array.
   */
  private File[] findExistingDirectories(Project project)
  {
    if (project == null) return new File[0];

    Vector dirs = new Vector(3);

    File parentDirectory = project.getUrl().getParent().getFileObject();
    File file = new File(parentDirectory, "bak");
    if (file.exists())
      dirs.add(file);
    file = new File(parentDirectory, "classes");
    if (file.exists())
      dirs.add(file);
    file = new File(parentDirectory, "doc");
    if (file.exists())
      dirs.add(file);

    return (File[])dirs.toArray(new File[dirs.size()]);
  }

  /**
   * The help anchor is chosen by page class, and any other page gets the general topic.
   */
  public void help(WizardPage page, WizardHost wizardHost)
  {
    if ((page instanceof PlaceStProjectWizardPage1))
    {
      PrimetimeHelp.createTopic(Global.m_StarTeamHelpBook,"ui/wizards/wtd_st_placeproject.html#dir")
        .show(page.getPageComponent(wizardHost));
    }
    else
      if ((page instanceof PlaceStProjectWizardPage3))
      {
        PrimetimeHelp.createTopic(Global.m_StarTeamHelpBook,"ui/wizards/wtd_st_placeproject.html#servloc")
          .show(page.getPageComponent(wizardHost));
      }
      else
      {
        PrimetimeHelp.createTopic(Global.m_StarTeamHelpBook,"ui/wizards/wtd_st_placeproject.html")
          .show(page.getPageComponent(wizardHost));
      }
  }

  public WizardPage invokeWizard(WizardHost host)
  {
    setWizardTitle(Res.topicType);

    this.directoryPage = new PlaceStProjectWizardPage1(this.stProjectState, this.stPlaceProjectState);
    this.serverLocationPage = new PlaceStProjectWizardPage3(this.stProjectState, this.stPlaceProjectState);

    // The server-location page is added before the directory page.
    addWizardPage(this.serverLocationPage);
    addWizardPage(this.directoryPage);

    return super.invokeWizard(host);
  }

  protected void finish()
    throws VetoException
  {
    Project p = this.stProjectState.getProject();

    // The dialog is closed before the repository work begins.
    super.wizardHost.getDialogParent().dispose();

    StarTeamNode oldRoot = StarTeamVCSUtils.getStarTeamNode(p);
    if (oldRoot != null)
    {
      oldRoot.closeNodesandViewers();
      // The old node's server stays connected when the newly entered server and user are the
      // current ones.
      if (!StarTeamVCSUtils.isCurrentServer(this.serverLocationPage.getConfigPage().getConfigPanel().getVCSServer(), this.serverLocationPage.getConfigPage().getConfigPanel().getVCSUser()))
        oldRoot.serverDisconnect();
    }
    // Old node state is cleared and the node removed before the new settings are written, and
    // updateStarTeamNode runs only after writeProperties.
    StarTeamVCSUtils.clearProjectNodesProperties(p);

    StarTeamVCSUtils.removeStarTeamNode(p);

    this.serverLocationPage.checkPage();

    this.serverLocationPage.getConfigPage().writeProperties();

    // The project file is made writable before the save below.
    FileMethods.makeFileWritable(p.getUrl().getFileObject());

    StarTeamVCSUtils.updateStarTeamNode(p);

    try
    {
      p.save();
    }
    catch (IOException e)
    {
      // A save failure is reported, but the project is still added afterwards.
      StarTeamVCSUtils.showErrorMessage(e);
    }

    StarTeamVCSOperations.addProject(this.stPlaceProjectState, p);
  }

  public void wizardCompleted()
  {
    // Clearing the static reference makes getWizardHost return null after completion.
    currentWizard = null;
    super.wizardCompleted();
  }

  private static PlaceStProjectWizard currentWizard = null;

  public static WizardHost getWizardHost()
  {
    if (currentWizard == null) return null;
    return currentWizard.wizardHost;
  }

  public PlaceStProjectWizard(Browser browser)
  {
    this.br = browser;
    this.stProjectState = new StProjectState();
    Project p = this.stProjectState.getProject();
    // Any offline mark on the project is removed before placement starts.
    StarTeamVCSUtils.removeProjectAsOffLine(p);
    this.stPlaceProjectState = new StPlaceProjectState();
    this.stPlaceProjectState.setExcludeDirectories(findExistingDirectories(p));
    currentWizard = this;
  }
}
