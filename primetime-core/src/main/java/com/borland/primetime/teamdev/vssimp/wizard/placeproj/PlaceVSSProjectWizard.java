/*
 * Runs a wizard that places the active project into a VSS database, with every page reading and
 * writing the same two state objects, projectState and placeState. invokeWizard adds the pages in
 * their display order, and the path page comes first only when ss.exe is missing from the
 * configured runtime directory. When the user finishes, finish() closes the wizard, shows a
 * progress dialog and runs the place operation with both states. It then reports success or
 * failure in that dialog.
 */
package com.borland.primetime.teamdev.vssimp.wizard.placeproj;

import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.teamdev.vssimp.VSSOperation;
import com.borland.primetime.teamdev.vssimp.VSSPlaceProjectState;
import com.borland.primetime.teamdev.vssimp.VSSProjectState;
import com.borland.primetime.teamdev.vssimp.wizard.common.SelectDatabaseWizardPage;
import com.borland.primetime.teamdev.vssimp.wizard.common.SelectVSSLocationWizardPage;
import com.borland.primetime.teamdev.vssimp.wizard.common.UsernamePasswordWizardPage;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.util.runner.CancelListener;
import com.borland.primetime.util.runner.RunnerListenerDialog;
import com.borland.primetime.util.runner.SimpleRunnerListener;
import com.borland.primetime.wizard.BasicWizard;
import com.borland.primetime.wizard.WizardHost;
import com.borland.primetime.wizard.WizardPage;

import java.io.File;

import javax.swing.SwingUtilities;

public class PlaceVSSProjectWizard extends BasicWizard implements CancelListener{
  /**
   * Holds the connection and location settings for the operation; invokeWizard and every page
   * constructor read this same instance.
   */
  private VSSProjectState projectState = new VSSProjectState();
  private VSSPlaceProjectState placeState;
  private SelectDatabaseWizardPage databasePage;
  private UsernamePasswordWizardPage usernamePage;
  private PlaceVSSProjectWizardPage1 page1;
  private PlaceVSSProjectWizardPage2 page2;
  private PlaceVSSProjectWizardPage3 page3;
  private SelectVSSLocationWizardPage locationPage;
  /**
   * Stays null until finish() creates it, so a cancel before then does nothing.
   */
  private VSSOperation operation;

  public void wizardCompleted() {
    super.wizardCompleted();
  }

  /**
   * Called by the progress dialog, which receives this wizard as its cancel listener in finish();
   * it only raises a flag on the running operation.
   */
  public void cancelOperation(){
    if (operation != null)
      operation.operationCanceled = true;
  }

  protected void finish() throws com.borland.primetime.util.VetoException {
    String appName = Browser.getApplicationName();
    final RunnerListenerDialog dialog = new RunnerListenerDialog(Browser.findBrowser(wizardHost.getDialogParent())
        ,Res.dialogTitle
        , Strings.format(Res.dialogMessage, appName)
        );
    dialog.setCancelListener(this);
    // The wizard dialog is disposed on a later event, and the progress dialog is shown on the
    // event after that. Because the second invokeLater is queued from inside the first, the show
    // always runs after the dispose.
    SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				hostOf(PlaceVSSProjectWizard.this).getDialogParent().dispose();
				SwingUtilities.invokeLater(new Runnable() {
					public void run(){
						dialog.show();
					}
				});
			}
    });
    SimpleRunnerListener listener = new SimpleRunnerListener(dialog);
    // The operation is stored in a field before it runs, so cancelOperation can reach it while
    // placeVSSProject is still working.
    operation = new VSSOperation(Browser.findBrowser(this), projectState);
    if (operation.placeVSSProject(listener, projectState, placeState))
      dialog.processFinished(true, Res.successMessage);
    else
      dialog.processFinished(false, Res.failureMessage);
    super.finish();
  }

  public PlaceVSSProjectWizard() {
    placeState = new VSSPlaceProjectState();
  }

  public WizardPage invokeWizard(WizardHost host) {
    setWizardTitle(Res.wizardTitle);
    // If ss.exe is not found, for example because the runtime directory is empty or wrong, the
    // location page is added first so the user can set the path.
    File vssLoc = new File(projectState.getVSSRuntimeDir());
    File ssLocation = new File(vssLoc, "ss.exe");
    if (!ssLocation.exists()) {
      locationPage = new SelectVSSLocationWizardPage(projectState);
      locationPage.setHelpTopic(PrimetimeHelp.TOPIC_DVSSPlaceProjectRunPath);
      addWizardPage(locationPage);
    }

    databasePage = new SelectDatabaseWizardPage(projectState);
    databasePage.setHelpTopic(PrimetimeHelp.TOPIC_DVSSPlaceProjectSelectDir);
    addWizardPage(databasePage);
    usernamePage = new UsernamePasswordWizardPage(projectState);
    usernamePage.setHelpTopic(PrimetimeHelp.TOPIC_DVSSPlaceProjectUsername);
    addWizardPage(usernamePage);
    page1 = new PlaceVSSProjectWizardPage1(projectState, placeState);
    addWizardPage(page1);
    page2 = new PlaceVSSProjectWizardPage2(projectState, placeState);
    addWizardPage(page2);
    page3 = new PlaceVSSProjectWizardPage3(projectState, placeState);
    addWizardPage(page3);

    return super.invokeWizard(host);
  }

  /**
   * Gives the anonymous Runnable in finish() the wizard's host, which it uses to dispose the
   * wizard dialog.
   */
  static WizardHost hostOf(PlaceVSSProjectWizard wizard) { return wizard.wizardHost; }

}
