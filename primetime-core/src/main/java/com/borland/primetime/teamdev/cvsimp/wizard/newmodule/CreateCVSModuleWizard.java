/*
 * Runs a three-page wizard that places the active project into a new CVS module and then imports
 * it. The constructor creates one CVSProjectState and takes the module name from the project's
 * display name. That state is handed to all three pages, which fill it in as the user steps
 * through, and finish reads it back. finish records the chosen settings in the CVS history, swaps
 * the wizard dialog for a progress dialog, and calls createModule, which runs the import and
 * reports the result to that dialog. The wizard is also the dialog's cancel listener, so
 * cancelOperation reaches the running operation.
 */
package com.borland.primetime.teamdev.cvsimp.wizard.newmodule;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Project;
import com.borland.primetime.teamdev.cvsimp.CVS;
import com.borland.primetime.teamdev.cvsimp.CVSOperation;
import com.borland.primetime.teamdev.cvsimp.CVSProjectState;
import com.borland.primetime.teamdev.cvsimp.CVSUtils;
import com.borland.primetime.teamdev.vcs.VCSTaskFailureException;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.util.runner.CancelListener;
import com.borland.primetime.util.runner.OutputRunnerListener;
import com.borland.primetime.util.runner.RunnerListenerDialog;
import com.borland.primetime.util.runner.SimpleRunnerListener;
import com.borland.primetime.wizard.BasicWizard;
import com.borland.primetime.wizard.WizardHost;
import com.borland.primetime.wizard.WizardPage;

import javax.swing.SwingUtilities;

/** Front-end class which launches the "Place project in CVS" wizard.
 */
public class CreateCVSModuleWizard
  extends BasicWizard implements CancelListener {

  /**
   * Created anew by each createModule call and null until then, which is why cancelOperation
   * checks it first.
   */
  private CVSOperation operation;

  private CreateCVSModuleWizardPage3 page3;
  private CreateCVSModuleWizardPage2 page2;
  private CreateCVSModuleWizardPage1 page1;

  /* Attributes which need to be passed between different pages of the wizard */
  private CVSProjectState projectState = null;

  public CreateCVSModuleWizard(Project proj) {

    super();

    projectState = new CVSProjectState(proj);

    // The display name must be at least four characters long or substring throws; for example
    // "MyApp.jpx" gives the module "MyApp".
    String projName = proj.getDisplayName();
    // Strip the four-character file extension from the display name
    projectState.setModule(projName.substring(0, projName.length() - 4));
  }

  /**
   * Runs the import on the calling thread and ends by calling processFinished once on the given
   * listener: with false and the exception message on VCSTaskFailureException, otherwise with true
   * and the success text. The early return keeps a failure from also being reported as success.
   */
  public void createModule(final OutputRunnerListener listener) {

    operation = new CVSOperation(Browser.getActiveBrowser(), projectState);

    try {

      operation.importModule(new SimpleRunnerListener(listener) {

        // Stderr lines containing "Updating" are sent to the stdout side of the listener so they
        // show as normal output; any other stderr text passes through unchanged.
        public void stderrText(String text) {
          if (text.indexOf("Updating") != -1) {
            stdoutText(text);
          }
          else {
            super.stderrText(text);
          }
        }
      });
    } catch (VCSTaskFailureException e) {
      listener.processFinished(false, e.getMessage());
      return;
    }

    listener.processFinished(true, Res.successMessage);
  }

  /**
   * Only raises the operation's cancel flag; if no import has started yet there is nothing to
   * cancel and the call does nothing.
   */
  public void cancelOperation() {
    if (this.operation != null) {
      this.operation.operationCanceled = true;
    }
  }

  /**
   * A local repository records only repository and module. Every other access method records
   * module, repository, username and server, adds the remote shell for ext, and adds the branch
   * only when it is non-null, non-empty and not the main branch.
   */
  protected void finish() throws VetoException {

    /* Save these settings in the CVS history */
    if (projectState.getAccessMethod().equals("local")) {
      CVSUtils.addLocalRepositoryHistoryItem(projectState.getRepository());
      CVSUtils.addLocalModuleHistoryItem(projectState.getModule());
    }
    else {

      if (projectState.getAccessMethod().equals("ext")) {
        CVSUtils.addExtHistoryItem(projectState.getRemoteShell());
      }
      CVSUtils.addPServerModuleHistoryItem(projectState.getModule());
      CVSUtils.addPServerRepositoryHistoryItem(projectState.getRepository());
      CVSUtils.addUsernameHistoryItem(projectState.getUsername());
      CVSUtils.addServerHistoryItem(projectState.getServer());
      String branch = projectState.getBranch();
      if (branch != null && !branch.equals("")
          && !branch.equals(CVS.MAIN_BRANCH)) {

        CVSUtils.addBranchHistoryItem(branch);
      }
    }

    /* Create the progress dialog */
    final RunnerListenerDialog dialog = new RunnerListenerDialog(
        Browser.findBrowser(wizardHost.getDialogParent()), Res.dialogTitle, Res.dialogMessage);
    // The wizard itself receives cancel requests from the progress dialog and forwards them
    // through cancelOperation.
    dialog.setCancelListener(this);

    /* Close the wizard dialog, then show the progress dialog, on the
     event thread */
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        // getWizardHostOf reaches the outer wizardHost from this anonymous class, and disposing
        // its dialog parent closes the wizard window. This is queued for the event thread, while
        // createModule below is called directly without waiting for it.
        getWizardHostOf(CreateCVSModuleWizard.this).getDialogParent().dispose();
        dialog.show();
      }
    });

    /* Import the module */
    createModule(dialog);

    /* Clean up */
    super.finish();
  }

  /** Sets up the wizard pages and starts the wizard.
   */
  public WizardPage invokeWizard(WizardHost host) {
    this.setWizardTitle(Res.wizardTitle);

    // All three pages get the same projectState, so values entered on earlier pages are visible to
    // later pages and to finish.
    page1 = new CreateCVSModuleWizardPage1(projectState);
    this.addWizardPage(page1);

    page2 = new CreateCVSModuleWizardPage2(projectState);
    this.addWizardPage(page2);

    page3 = new CreateCVSModuleWizardPage3(projectState);
    this.addWizardPage(page3);

    return super.invokeWizard(host);
  }

  /**
   * Static accessor for the inherited wizardHost field, used by the anonymous Runnable in finish.
   */
  static WizardHost getWizardHostOf(CreateCVSModuleWizard wizard) {
    return wizard.wizardHost;
  }
}
