/*
 * Runs the wizard that places the active project into StarTeam. The constructor creates the two
 * shared state objects and records itself as the running wizard. invokeWizard hands both states to
 * the location page and the include/exclude page, adding the location page first. On finish, the
 * wizard reads the folder chosen on the location page and vetoes if it already holds a different
 * project file. Otherwise it tears down any earlier StarTeam connection, writes the new
 * properties, saves the project and adds it to StarTeam using the shared placement state.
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
import com.borland.primetime.vfs.Url;
import com.borland.primetime.wizard.BasicWizard;
import com.borland.primetime.wizard.WizardHost;
import com.borland.primetime.wizard.WizardPage;
import com.caltalix.starteam.File;
import com.caltalix.starteam.Folder;
import com.caltalix.starteam.Item;

import java.io.IOException;

public class PlaceStProjectWizard extends BasicWizard  {
   PlaceStProjectWizardPage3 page3;
   PlaceStProjectWizardPage1 page1;
   Browser browser;
   StProjectState projectState;
   StPlaceProjectState placeProjectState;
   /**
    * Set by the constructor and cleared in wizardCompleted, so getWizardHost can reach the host of
    * the wizard that is running.
    */
   static private PlaceStProjectWizard currentWizard = null;

   /**
    * Each branch opens a topic from the StarTeam help book over the component of the page that
    * asked for help.
    */
   public void help (WizardPage page, WizardHost wizardhost) {
      if (page instanceof PlaceStProjectWizardPage1) {
         PrimetimeHelp.createTopic(Global.m_StarTeamHelpBook, "")
            .show(page.getPageComponent(wizardhost));
      }
      else if (page instanceof PlaceStProjectWizardPage3) {
         PrimetimeHelp.createTopic(Global.m_StarTeamHelpBook, "")
            .show(page.getPageComponent(wizardhost));
      }
      else {
         PrimetimeHelp.createTopic(Global.m_StarTeamHelpBook, "")
            .show(page.getPageComponent(wizardhost));
      }
   }


   public WizardPage invokeWizard(WizardHost w) {
      setWizardTitle(Res.wizardTitle);
      // Both pages get the same state objects, so the exclusions chosen on one page and the
      // location chosen on the other both reach finish.
      page1 = new PlaceStProjectWizardPage1(projectState, placeProjectState);
      page3 = new PlaceStProjectWizardPage3(projectState, placeProjectState);
      addWizardPage(page3);
      addWizardPage(page1);
      return super.invokeWizard(w);
   }

   protected void finish() throws VetoException {
      Project project=projectState.getProject();

      //Fail if the selected StarTeam folder already holds another project file
      Folder folder = page3.getConfigPage().getConfigPanel().getFolder();
      // Only file items of the folder are listed. A name equal to the project's own passes, so
      // re-placing MyProj into a folder holding MyProj is allowed, but any other name that counts
      // as a project file stops the finish.
      Item[] files = folder.getItems(((Item)folder).getTypeNames().FILE);
      Url url = project.getUrl ();
      String projName = url.getName();
      for (int i=0; i<files.length; i++) {
          String name = ((File) files[i]).getName();
          if (!projName.equals(name)&&StarTeamVCSUtils.isProjectFileName(name)) {
              String message = Res.folderHasProjectMessage;
              StarTeamVCSUtils.showErrorMessage(message);
              throw new VetoException(message);
          }
      }
      //Close project nodes and disconnect when the server changes
      StarTeamNode stNode=StarTeamVCSUtils.getStarTeamNode(project);
      // Only a project already tied to StarTeam has a node. Its viewers are closed, and the server
      // connection is dropped only when the chosen server or user differs from the current one.
      if (stNode!=null) {
          stNode.closeNodesandViewers ();
          if (!(StarTeamVCSUtils.isCurrentServer (page3.getConfigPage().getConfigPanel().getVCSServer(),
                                                  page3.getConfigPage().getConfigPanel().getVCSUser())))
              stNode.serverDisconnect();
          StarTeamVCSUtils.refreshViewers (project);
      }

      // clear properties from old StarTeam placement
      StarTeamVCSUtils.clearProjectNodesProperties (project);
      StarTeamVCSUtils.removeStarTeamNode (project);

      //(Re)place project on StarTeam
      page3.checkPage();
      page3.getConfigPage().writeProperties();
      // The project file is made writable before the save below so that the save can write it.
      FileMethods.makeFileWritable (project.getUrl ().getFileObject ());
      StarTeamVCSUtils.updateStarTeamNode (project);
      // A save failure is shown to the user but not rethrown, so the project is still added to
      // StarTeam afterwards.
      try {
          project.save ();
      }
      catch (IOException exception) {
         StarTeamVCSUtils.showErrorMessage (exception);
      }

      StarTeamVCSOperations.addProject(placeProjectState, project);
   }

   public void wizardCompleted() {
      currentWizard = null;
      super.wizardCompleted();
   }

   // Access to the host of the currently running wizard.
   static public WizardHost getWizardHost() {
      // Gives null when no wizard is running, for example after wizardCompleted has run.
      if (currentWizard == null) {
         return null;
      }
      return currentWizard.wizardHost;
   }

   public PlaceStProjectWizard(Browser browser) {
      this.browser = browser;

      projectState = new StProjectState();

      StarTeamVCSUtils.removeProjectAsOffLine (projectState.getProject());
      placeProjectState = new StPlaceProjectState();

      // This overwrites any earlier running wizard, so only the latest one is reachable through
      // getWizardHost.
      currentWizard = this;
   }


}
