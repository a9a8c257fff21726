/*
 * Provides the first wizard page, which embeds a CVSPropertyPage bound to the shared
 * CVSProjectState and checks the CVS connection before the user may continue. checkPage disables
 * Next, then runs its checks in order: output and backup directories, old-style project handling,
 * the CVS client version, copying the property page's values into the state, and completeness of
 * the settings. It finishes with repository or module checks that differ for local and remote
 * access. Every veto re-enables Next and throws VetoException to keep the wizard on this page.
 */
package com.borland.primetime.teamdev.cvsimp.wizard.newmodule;

import com.borland.primetime.help.HelpManager;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.teamdev.cvsimp.CVSOperation;
import com.borland.primetime.teamdev.cvsimp.CVSProjectState;
import com.borland.primetime.teamdev.cvsimp.CVSPropertyPage;
import com.borland.primetime.teamdev.cvsimp.CVSUtils;
import com.borland.primetime.teamdev.frontend.VCSIcons;
import com.borland.primetime.teamdev.vcs.VCSUtils;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.JOptionPane;

public class CreateCVSModuleWizardPage1 extends BasicWizardPage {

  /* Contains user interface controls corresponding to the CVS project
   state */
  private CVSPropertyPage propertyPage = null;

  /* A copy of the CVS state for this project (contains stuff like
   repository, module, etc) -- this gets populated by the property page */
  private CVSProjectState projectState;

  /**
   * Grabs paths, repository, module from the property page and verifies them
   */
  public void checkPage() throws VetoException {

    // Next stays disabled while the checks run, some of which show dialogs or contact the server;
    // each veto below turns it back on before throwing, and the last line does so on success.
    getWizardHost().setNextEnabled(false);

    VCSUtils.createBackupAndOutputDirs();

    if (!VCSUtils.handleOldStyleProjects(this, Browser.getActiveBrowser()
        .getActiveProject())) {
      getWizardHost().setNextEnabled(true);
      throw new VetoException("Wont let us convert jpr project to jpx project");
    }

    if (!CVSOperation.isCvsVersionOK(Browser.getActiveBrowser(), this)) {
      getWizardHost().setNextEnabled(true);
      throw new VetoException(Res.cvsVersionMessage);
    }
    // Must run before the completeness check, because it copies the user's input from the controls
    // into projectState, which every later check reads.
    propertyPage.writeProperties();

    /* Check that all the required fields have been filled in */
    if (!projectState.isCvsSettingsComplete()) {

      JOptionPane.showMessageDialog(this, Res.settingsIncompleteMessage, Res.settingsTitle,
          JOptionPane.INFORMATION_MESSAGE);

      getWizardHost().setNextEnabled(true);
      throw new VetoException(Res.settingsIncompleteVeto);
    }

    // remove the target directory if it exists (only succeeds when it is empty)
    File backupFile = new File(projectState.getTargetDirectory());
    if (backupFile.exists())
        backupFile.delete();

    if (projectState.getAccessMethod().equals("local")) {
      // Only results 0 and 2 veto: 0 is reported with the local-repository message and 2 with the
      // repository-in-use message, both formatted with the repository; any other value lets the
      // page pass.
      int rc = CVSUtils.checkLocalRepositoryInfo(projectState.getCVSRoot());
      switch (rc) {
        case 0: {
          String message = Strings.format(Res.localRepositoryMessage, projectState.getRepository());
          JOptionPane.showMessageDialog(this, message,
              Res.localRepositoryTitle, JOptionPane.INFORMATION_MESSAGE);
          getWizardHost().setNextEnabled(true);
          throw new VetoException(message);
        }

        case 2: {
          String message = Strings.format(Res.repositoryInUseMessage, projectState.getRepository());

          JOptionPane.showMessageDialog(this, message,
              Res.localRepositoryTitle, JOptionPane.INFORMATION_MESSAGE);
          getWizardHost().setNextEnabled(true);
          throw new VetoException(message);
        }
      }
    } else {
     // For pserver access a login is attempted before the module query, and a failed login vetoes;
     // ext and other remote methods go straight to the module check.
     if (projectState.getAccessMethod().equals("pserver")) {
        if (!CVSUtils.cvsLogin(projectState, this)) {
          getWizardHost().setNextEnabled(true);
          throw new VetoException("Need to Login");
        }
      }
      
      int rc = CVSUtils.checkRemoteModuleInfo(projectState.getCVSRoot(),
          projectState.getModule(), new File(projectState.getTargetDirectory()));
      // A result of 0 is shown with the module-exists title and the module name, then vetoed; any
      // other value is accepted.
      if (rc == 0) {
        String error = Strings.format(Res.remoteModuleMessage, projectState.getModule());
        JOptionPane.showMessageDialog(this, error, Res.moduleExistsTitle,
            JOptionPane.INFORMATION_MESSAGE);
        getWizardHost().setNextEnabled(true);
        throw new VetoException(error);
      }
    }
    getWizardHost().setNextEnabled(true);

  }

  public void activated(WizardHost host) {
    super.activated(host);
    getWizardHost().setUseSwingThreadEnabled(false);
  }

  /**
   * Exceptions from jbInit are printed and swallowed, so a failure leaves a partly built page
   * rather than stopping the wizard.
   */
  public CreateCVSModuleWizardPage1(CVSProjectState state) {
    projectState = state;

    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setLargeIcon(VCSIcons.LARGE_WIZARD_ICON);
    this.setPageTitle(Res.page1Title);

    this.setInstructions(Res.page1Instructions);

    this.setLayout(new BorderLayout());

    // The property page edits the same CVSProjectState object that the wizard and the other pages
    // hold, and writeProperties in checkPage pushes the controls' values into it.
    this.propertyPage = new CVSPropertyPage(projectState);
    this.add(propertyPage, BorderLayout.CENTER);

    HelpManager.registerHelpContext(getClass(),
        PrimetimeHelp.TOPIC_DCVSPlaceProjectStep1);
  }
}
