/*
 * Builds the wizard page where the user picks the StarTeam location for the project. It wraps a
 * configuration page with user logon hidden and listens for changes in the configuration panel.
 * Next and Finish are enabled only while project, view and folder are all filled. The wizard's
 * finish reads the chosen folder, server and user from this page's config panel.
 */
package com.borland.primetime.teamdev.starteam.wizard.placeproj;

import com.borland.primetime.teamdev.starteam.ConfigPage;
import com.borland.primetime.teamdev.starteam.ConfigPanel;
import com.borland.primetime.teamdev.starteam.IComponentStateChangeListener;
import com.borland.primetime.teamdev.starteam.utils.StPlaceProjectState;
import com.borland.primetime.teamdev.starteam.utils.StProjectState;
import com.borland.primetime.teamdev.starteam.utils.VCSIcons;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

public class PlaceStProjectWizardPage3 extends BasicWizardPage implements IComponentStateChangeListener  {
   private ConfigPage configPage;
   private boolean firstActivation = true;
   private StProjectState projectState;
   private StPlaceProjectState placeProjectState;

   /**
    * False when the config page or panel is missing or any of project, view or folder is null or
    * empty. For example, project and view set with folder empty gives false.
    */
   private boolean isConfigComplete() {
      if (configPage == null)
         return false;
      ConfigPanel panel = configPage.getConfigPanel();
      if (panel == null)
         return false;
      String project = panel.getVCSProject ();
      String view = panel.getVCSView ();
      String folder = panel.getVCSFolder ();
      if ((project == null) || (view == null) || (folder == null))
         return false;
      if ((project.length() == 0) || (view.length() == 0) || (folder.length() == 0))
         return false;
      return true;
   }

   /**
    * Next uses the same test as Finish, so both buttons turn on and off together.
    */
   private boolean isReadyToProceed() {
      return isConfigComplete();
   }

   public ConfigPage getConfigPage() {
      return configPage;
   }

   public void deactivated() {

   }

   public void activated(WizardHost wizardHost) {
      super.activated(wizardHost);
      // Records step 3 so the keep-checked-out page can tell it was reached from here.
      placeProjectState.setLastStep(3);
      if (firstActivation){
         firstActivation = false;
         projectState.getProject().getUrl().getFileObject().getName();
      }
      // Button state is set again on each activation, not only on panel changes.
      getWizardHost().setNextEnabled(isReadyToProceed());
      getWizardHost().setFinishEnabled(isConfigComplete());
   }

   public void componentsStateChanged() {
      // A null host is skipped, so a panel change with no host does nothing.
      WizardHost host = getWizardHost();
      if (host != null) {
         host.setNextEnabled (isReadyToProceed());
         host.setFinishEnabled(isConfigComplete());
      }
   }

   public PlaceStProjectWizardPage3(final StProjectState ps, StPlaceProjectState pps) {
      projectState = ps;
      placeProjectState = pps;

      try {
         setLargeIcon(VCSIcons.LARGE_WIZARD_ICON);
         setPageTitle(Res.locationTitle);
         String instructions = Res.serverInstructions;

         setLayout(new GridBagLayout());

         setInstructions(instructions);
         configPage = new ConfigPage(projectState.getProject(), true);
         configPage.getConfigPanel().hideUserLogon();
         configPage.getConfigPanel ();
         // The listener is registered through a static method of ConfigPanel, not on this page's
         // panel instance.
         ConfigPanel.addComponentsStateChangeListener(this);
         configPage.getConfigPanel().hideUserLogon();

         // A gridwidth of 0 is GridBagConstraints.REMAINDER, so the config page spans the whole
         // row.
         add(configPage, new GridBagConstraints(0, 0, 0, 1, 1.0, 1.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH,
             new Insets(4, 4, 4, 4), 0, 0));

      }
      catch (Exception ex) {
         ex.printStackTrace();
      }
   }
}
