package com.borland.primetime.teamdev.clearcase;

import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Project;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;
import com.borland.primetime.wizard.BasicWizard;
import com.borland.primetime.wizard.WizardHost;
import com.borland.primetime.wizard.WizardPage;

import java.io.File;

//------------------------------------------------------------------------------
/**
 * Wizard that creates or opens a project located in a ClearCase view.
 */
//------------------------------------------------------------------------------
class ClearCaseProjectWizard extends BasicWizard {
  /* References to the wizard pages. */
  private ClearCaseProjectPage page;

  //============================================================================
  //----------------------------------------------------------------------------

  /**
   * Creates the wizard page and invokes the wizard.
   *
   * @param wizardHost the wizard host for the wizard
   */
  public WizardPage invokeWizard(WizardHost wizardHost) {
    setWizardTitle(Res.projectWizardTitle);

    /* Create and add the page to the wizard, then invoke it from the host. */
    page = new ClearCaseProjectPage();
    addWizardPage(page);

    // The wizard has exactly one page; page stays set for finish.
    return super.invokeWizard(wizardHost);
  }

  /**
   * Invoked to request context-sensitive help.
   * @param wizardPage     the wizard page on which the help request originated
   * @param wizardHost  the wizard host for the wizard
   */
  public void help(WizardPage wizardPage, WizardHost wizardHost) {
    PrimetimeHelp.TOPIC_DCCProjectForClearCase.show(
      wizardPage.getPageComponent(wizardHost));
  }

  //============================================================================
  //----------------------------------------------------------------------------

  /**
   * The user is finished with the wizard and has chosen to commit his changes.
   * We collect the project URL and edit it for opening.
   */
  protected void finish() throws VetoException {
    /* Cancel if not enabled. */
    if (!ClearCase.isEnabled())
      throw new VetoException();

    /* Compute the project URL from the page using the default project
     * extension. */
    Url url = page.getProjectUrl();

    /* Create and open the project in a Browser Window. */
    ClearCaseHelper.openProjectInBrowser(url, VFS.exists(url), null);

    // The project is opened first. If Project.getProject then throws, the stack trace is printed
    // and finish is vetoed.
    try {
      Project.getProject(url);
    }
    catch(Exception e) {
      e.printStackTrace();
      throw new VetoException();
    }
  }

  /**
   * Returns the first file or dir under a <B>dir<B> that carries the current
   * default project extension, if any.
   */
  File findProjectFile(File dir) {
    /* Find-out the currently active project extension. */
    Browser.getDefaultProject();
    String projectExtension =
      "."+Project.getDefaultProjectExtension();

    // This follows the same rules as ClearCaseProjectPage.findProjectFile: the first suffix match
    // wins, and a non-directory gives null.
    if (dir.isDirectory()) {
      /* Look for an entry in the root dir. */
      File children[] = dir.listFiles();
      // A null listing (unreadable directory or I/O error) is treated as empty.
      int numChildren = (children != null)?children.length:0;
      for(int i = 0; i<numChildren; i++) {
        if(children[i].getName().endsWith(projectExtension))
          return children[i];
      }
    }

    /* Not found otherwise. */
    return null;
  }
}
