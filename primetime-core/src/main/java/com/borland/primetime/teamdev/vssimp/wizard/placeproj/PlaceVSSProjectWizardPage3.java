/*
 * Provides the last wizard page, where the user picks a parent project in the VSS database and
 * names the new project. On its first activation it fills in the name from the project file's
 * name. It reloads the VSS tree on every activation, so the tree reflects the settings chosen on
 * earlier pages. Leaving the page joins the chosen parent and the typed name into the VSS project
 * name.
 */
package com.borland.primetime.teamdev.vssimp.wizard.placeproj;

import com.borland.primetime.help.HelpManager;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Project;
import com.borland.primetime.teamdev.frontend.VCSIcons;
import com.borland.primetime.teamdev.vssimp.VSSPlaceProjectState;
import com.borland.primetime.teamdev.vssimp.VSSProjectState;
import com.borland.primetime.teamdev.vssimp.wizard.common.VSSDirChooser;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JTextField;

public class PlaceVSSProjectWizardPage3 extends BasicWizardPage {
  private VSSDirChooser dirChooser;
  private JTextField nameField;
  private JLabel locationLabel;
  private JLabel instructionLabel = new JLabel(Res.projectLabelText);
  private VSSPlaceProjectState placeState;
  private VSSProjectState projectState;
  /**
   * Ensures the name field is filled in only once, so a name the user has typed is not replaced
   * when they return to this page.
   */
  private boolean firstActivation = true;

  public void checkPage() throws VetoException {
    // For example, a selected project "$/Work" and the name "app" give "$/Work/app". An empty name
    // field still adds the trailing "/".
    projectState.setVSSProjectName(dirChooser.getSelectedProject() + "/" + nameField.getText());
  }

  public void activated(WizardHost wizardHost) {
    super.activated(wizardHost);
    // Recording step 3 tells page 2 not to rebuild its tree if the user goes back to it.
    placeState.setLastStep(3);
    if (firstActivation) {
      firstActivation = false;
      Project project = Browser.getActiveBrowser().getActiveProject();
      Url url = project.getUrl();
      String projectName = url.getFileObject().getName();
      // The text is cut at the first dot, so "App.jpx" gives "App" and "my.app.jpx" gives "my". A
      // name with no dot leaves the field empty.
      if (projectName.indexOf('.') != -1)
        nameField.setText(projectName.substring(0, projectName.indexOf('.')));
    }
    // The tree is reloaded on every activation, so changes made to the database or login on
    // earlier pages take effect here.
    dirChooser.loadTree(projectState);
  }

  private void jbInit() throws Exception {
    setPageTitle(Res.locationPageTitle);
    String description = Res.locationInstructions;
    String appName = Browser.getApplicationName();
    setLargeIcon(VCSIcons.LARGE_WIZARD_ICON);
    // The instructions text is filled with the application name twice.
    setInstructions(Strings.format(description, appName, appName));
    setLayout(new GridBagLayout());
    // The instruction label goes on row 0, the VSS tree fills row 1 across both columns, and the
    // name label and field share row 2. Only the tree grows vertically.
    add(instructionLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 0, 4), 0, 0));
    add(dirChooser, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0
        ,GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(1, 4, 4, 4), 0, 0));
    add(locationLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
        ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
    add(nameField, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
        ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
    HelpManager.registerHelpContext(getClass(), PrimetimeHelp.TOPIC_DVSSPlaceProjectLocation);
  }

  public PlaceVSSProjectWizardPage3(VSSProjectState state, VSSPlaceProjectState aPlaceState) {
    // These components are created before jbInit, which adds them to the layout.
    dirChooser = new VSSDirChooser();
    locationLabel = new JLabel(Res.nameLabelText);
    nameField = new JTextField();
    placeState = aPlaceState;
    projectState = state;
    try {
      jbInit();
    } catch (Exception ex) {
      ex.printStackTrace();
    }

  }
}
