/*
 * Provides the wizard page where the user picks which directories and files under the project's
 * folder to leave out of the placed project. On its first activation it saves the open work, sets
 * the VSS target directory to the folder holding the project file, and builds a checkable file
 * tree there. Leaving the page splits the checked entries into excluded directories and excluded
 * files in the shared place state. The next page reads those lists. Later visits keep the tree and
 * the user's marks as they were.
 */
package com.borland.primetime.teamdev.vssimp.wizard.placeproj;

import com.borland.primetime.help.HelpManager;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Project;
import com.borland.primetime.teamdev.frontend.VCSIcons;
import com.borland.primetime.teamdev.ui.MultiFileChooser;
import com.borland.primetime.teamdev.vcs.VCSUtils;
import com.borland.primetime.teamdev.vssimp.VSSPlaceProjectState;
import com.borland.primetime.teamdev.vssimp.VSSProjectState;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

public class PlaceVSSProjectWizardPage1 extends BasicWizardPage {

  private MultiFileChooser fileChooser = new MultiFileChooser();
  private VSSPlaceProjectState placeState;
  private VSSProjectState projectState;
  /**
   * Ensures that saving and building the tree happen only once, so returning to this page does not
   * rebuild the tree or reset the user's checks.
   */
  private boolean firstActivation = true;

  /**
   * Returns the entries in the given folder whose names end in "~" or "local", such as "App.jpx~".
   * The argument must be a readable directory, because the listFiles result is used without a null
   * check.
   */
  private File[] listBackupAndLocalFiles(File file) {
    Vector v = new Vector();
    File[] tmp = file.listFiles();
    for (int i = 0; i < tmp.length; i++) {
     if (tmp[i].getName().endsWith("~") || tmp[i].getName().endsWith("local"))
       v.addElement(tmp[i]);
    }
    File[] result = new File[v.size()];
    for (int i = 0; i < v.size(); i++) {
      result[i] = (File)v.elementAt(i);
    }
    return result;
  }

  /**
   * Refuses to move on if handleOldStyleProjects rejects the active project. Otherwise the checked
   * entries are split by isDirectory. For example, checked [classes/, notes.txt] gives excluded
   * directories [classes] and excluded files [notes.txt].
   */
  public void checkPage() throws VetoException {
    if (!VCSUtils.handleOldStyleProjects(this, Browser.getActiveBrowser().getActiveProject()))
      throw new VetoException("Project type is no longer supported");
    File[] checkedFiles = fileChooser.getUserCheckedFiles();
    ArrayList dirs = new ArrayList();
    ArrayList files = new ArrayList();
    for (int i = 0; i <  checkedFiles.length; i++) {
      if (checkedFiles[i].isDirectory())
        dirs.add(checkedFiles[i]);
      else
        files.add(checkedFiles[i]);
    }
    File[] dirs1 = (File [])dirs.toArray(new File[0]);
    File[] files1 = (File [])files.toArray(new File[0]);
    placeState.setExcludeDirectories(dirs1);
    placeState.setExcludeFiles(files1);
  }

  public void activated(WizardHost wizardHost) {
    super.activated(wizardHost);

    // Marks step 1 on every activation, so page 2 will rebuild its tree the next time it is shown.
    placeState.setLastStep(1);
    if (firstActivation) {
      firstActivation = false;
      Browser browser = Browser.getActiveBrowser();
      Project project = Browser.getActiveBrowser().getActiveProject();
      // Saving and creating the backup and output directories happen before the tree is built. Any
      // failure is printed and ignored, and the page still builds.
      try {
        browser.doSaveAll(false);
        browser.doSave(project);
        VCSUtils.createBackupAndOutputDirs();
      } catch (Exception ex) {
        ex.printStackTrace();
      }
      Url url = project.getUrl();
      // For a project file at /work/app/App.jpx, the VSS target directory becomes /work/app.
      projectState.setVSSTargetDir(url.getFileObject().getParent());
      Url[] urls = project.getNonVcsDirectories();
      File[] files = new File[urls.length];
      for (int j = 0; j < urls.length; j++) {
        files[j] = urls[j].getFileObject();
      }
      File[] selected = new File[1];
      selected[0] = url.getFileObject();
      // The check marks are inverted and directories can be checked, unlike on page 2, which turns
      // directory checking off.
      fileChooser.setCheckMarkInverted(true);
      fileChooser.setDirectoriesCheckable(true);

      // The tree is rooted at the project's folder. Backup and local files are passed as the
      // second list, the project file is the selected entry, and the project's non-VCS directories
      // are the last list.
      File[] files1 = listBackupAndLocalFiles(url.getFileObject().getParentFile());
      fileChooser.buildFileTree(url.getFileObject().getParentFile(), files1, selected, files);
    }
  }

  private void jbInit() throws Exception {
    setPageTitle(Res.includePageTitle);
    setInstructions(Res.includeInstructions);
    setLargeIcon(VCSIcons.LARGE_WIZARD_ICON);
    setLayout(new GridBagLayout());
    add(fileChooser, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), 0, 0));
    HelpManager.registerHelpContext(getClass(), PrimetimeHelp.TOPIC_DVSSPlaceProjectInclude);
  }

  /**
   * The shared state objects are stored before jbInit runs. Any error while building the layout is
   * only printed.
   */
  public PlaceVSSProjectWizardPage1(VSSProjectState state, VSSPlaceProjectState placeState) {
    projectState = state;
    this.placeState = placeState;
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
}
