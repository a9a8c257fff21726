/*
 * Runs a four-page wizard that collects CVS pull settings into one shared CVSProjectState, then
 * checks out or exports the project and reports the outcome in a results dialog. invokeWizard
 * gives every page the same state object, so what the pages record is what checkoutProject later
 * reads. finish builds the dialog, queues the closing of the wizard window and the showing of the
 * dialog, then calls checkoutProject before handing off to the base class. Cancelling in the
 * dialog sets a flag on the most recently created CVSOperation.
 */
package com.borland.primetime.teamdev.cvsimp.wizard.newproj;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.teamdev.cvsimp.CVSOperation;
import com.borland.primetime.teamdev.cvsimp.CVSProjectState;
import com.borland.primetime.teamdev.vcs.VCSProjectException;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.util.runner.CancelListener;
import com.borland.primetime.util.runner.OutputRunnerListener;
import com.borland.primetime.util.runner.RunnerListenerDialog;
import com.borland.primetime.util.runner.SimpleRunnerListener;
import com.borland.primetime.wizard.BasicWizard;
import com.borland.primetime.wizard.WizardHost;
import com.borland.primetime.wizard.WizardPage;

import javax.swing.SwingUtilities;

public class NewCVSProjectWizard extends BasicWizard implements CancelListener {
  /**
   * Single state object written by the pages and read for the branch and export flag during
   * checkout.
   */
  CVSProjectState projectState = new CVSProjectState();
  NewCVSProjectWizardPage4 page4;
  NewCVSProjectWizardPage3 page3;
  NewCVSProjectWizardPage2 page2;
  NewCVSProjectWizardPage1 page1;
  /**
   * Replaced on every checkoutProject call; cancelOperation acts on whichever instance was made
   * last.
   */
  CVSOperation cvsOperation;

  /**
   * Passes CVS stderr to the dialog, replacing any text containing "cannot find module" with the
   * resource message; output is dropped when no listener was given.
   */
  class FilteredSimpleRunnerListener extends SimpleRunnerListener {

    public FilteredSimpleRunnerListener(OutputRunnerListener listener) {
      outputListener = listener;
    }

    public void stderrText(String text) {
      if (outputListener != null) {
        if (text.indexOf("cannot find module") != -1)
          outputListener.stderrText(Res.moduleNotFoundError);
        else
          outputListener.stderrText(text);
      }
    }
  }

  /**
   * Lets the nested Runnable in finish reach the host field through the outer instance.
   */
  static WizardHost hostOf(NewCVSProjectWizard w) {
    return w.wizardHost;
  }

  /**
   * Reports through dialog.processFinished once per call: false with a message on
   * VCSProjectException, otherwise true with the export or checkout completion message.
   */
  public void checkoutProject(final RunnerListenerDialog dialog) {
    cvsOperation = new CVSOperation(Browser.getActiveBrowser(), projectState);
    FilteredSimpleRunnerListener sl = new FilteredSimpleRunnerListener(dialog);
    try {
      cvsOperation.checkoutProject(sl, projectState.getBranch(), dialog);
    } catch (VCSProjectException ex) {
      // This match lowercases the message first, and a missing module yields a mode-specific
      // failure text rather than the raw exception message.
      if (ex.getMessage().toLowerCase().indexOf("cannot find module") != -1) {
        if (projectState.isExportEnabled())
          dialog.processFinished(false, Res.exportFailedMessage);
        else
          dialog.processFinished(false, Res.checkoutFailedMessage);
      } else
        dialog.processFinished(false, ex.getMessage());
      // Returning here keeps the success report below from following a failure report.
      return;
    }
    if (projectState.isExportEnabled())
      dialog.processFinished(true, Res.exportCompletedMessage);
    else
      dialog.processFinished(true, Res.checkoutCompletedMessage);
  }

  public void wizardCompleted() {
    super.wizardCompleted();
  }

  protected void finish() throws VetoException {
    String mc = Res.checkoutResultsTitle;
    if (projectState.isExportEnabled())
      mc = Res.exportResultsTitle;

    final RunnerListenerDialog dialog =
        new RunnerListenerDialog(Browser.findBrowser(wizardHost.getDialogParent()),
                                 Res.checkoutTitle,
                                 mc);

    dialog.setCancelListener(this);
    // The nested invokeLater makes the dialog show on a later event than the one that disposes the
    // wizard window, so it appears only after that window is gone.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        NewCVSProjectWizard.hostOf(NewCVSProjectWizard.this).getDialogParent().dispose();
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            dialog.show();
          }
        });
      }
    });
    checkoutProject(dialog);

    // Reached only after checkoutProject has returned.
    super.finish();
  }
  
  public void cancelOperation() {
    cvsOperation.operationCanceled = true;
  }

  /**
   * Pages are added in the order they are shown, all bound to the same projectState.
   */
  public WizardPage invokeWizard(WizardHost wizardHost) {
    setWizardTitle(Res.pullProjectTitle);

    page1 = new NewCVSProjectWizardPage1(projectState);
    page2 = new NewCVSProjectWizardPage2(projectState);
    page3 = new NewCVSProjectWizardPage3(projectState);
    page4 = new NewCVSProjectWizardPage4(projectState);
    addWizardPage(page1);
    addWizardPage(page2);
    addWizardPage(page3);
    addWizardPage(page4);

    return super.invokeWizard(wizardHost);
  }
}
