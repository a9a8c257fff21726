/*
 * Provides the wizard page where the user marks which files should stay checked out after the
 * project is placed. When it is reached from page 1, it builds a file tree from the exclusions
 * chosen there, combined with the backup and local files in the project's folder. It then stores
 * that combined list back as the excluded files. Leaving the page records the checked files in the
 * shared place state. When the user comes back from page 3, the tree and its marks are left as
 * they were.
 */
package com.borland.primetime.teamdev.vssimp.wizard.placeproj;

import com.borland.primetime.help.HelpManager;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.teamdev.frontend.VCSIcons;
import com.borland.primetime.teamdev.ui.MultiFileChooser;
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
import java.util.Vector;

public class PlaceVSSProjectWizardPage2 extends BasicWizardPage {
  private MultiFileChooser fileChooser = new MultiFileChooser();
  private VSSPlaceProjectState placeState;
  private VSSProjectState projectState;

  /**
   * Returns the entries in the folder whose names end in "~" or "local". The folder must be a
   * readable directory, because listFiles is not null-checked.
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
   * The active-project lookup's result is not used. The checked files become the list of files to
   * leave checked out, replacing any earlier list.
   */
  public void checkPage() throws VetoException {
    Browser.getActiveBrowser().getActiveProject();
    File[] checkedFiles = fileChooser.getUserCheckedFiles();
    placeState.setLeaveCheckedOutFiles(checkedFiles);
  }

  public void activated(WizardHost wizardHost) {
    super.activated(wizardHost);
    // A last step of 3 means the user came back from page 3. In that case the tree is kept, so the
    // check marks made earlier survive.
    if (placeState.getLastStep() != 3) {
      Url url = Browser.getActiveBrowser().getActiveProject().getUrl();
      File[] selected = new File[1];
      selected[0] = url.getFileObject();
      File[] excludeDirectories = placeState.getExcludeDirectories();
      File[] excludeFiles = placeState.getExcludeFiles();
      File[] excludeAll =
              new File[excludeDirectories.length+excludeFiles.length];
      System.arraycopy(excludeDirectories,0, excludeAll, 0, excludeDirectories.length);
      System.arraycopy(excludeFiles,0, excludeAll, excludeDirectories.length, excludeFiles.length);
// make sure that we show backup and local files
      File[] files = listBackupAndLocalFiles(url.getParent().getFileObject());
      File[] result
              = new File[excludeAll.length + files.length];
      // The combined list has backup and local files first, then page 1's directories, then its
      // files. For example, [App.jpx~] plus [classes] plus [notes.txt] gives [App.jpx~, classes,
      // notes.txt].
      System.arraycopy(files, 0, result, 0, files.length);
      System.arraycopy(excludeAll, 0, result, files.length, excludeAll.length);
      // Directories cannot be checked here, and checking a node does not change its children, so
      // each file is marked on its own.
      fileChooser.setDirectoriesCheckable(false);
      fileChooser.setAffectChildrenEnabled(false);
      fileChooser.buildFileTree(url.getFileObject().getParentFile(), result, selected, null);
      // The combined list, which includes directories, overwrites the excluded files that page 1
      // stored.
      placeState.setExcludeFiles(result);
    }
    // This is set after the rebuild check, so the check above sees the step the user came from.
    placeState.setLastStep(2);
  }

  private void jbInit() throws Exception {
    setPageTitle(Res.checkoutPageTitle);
    setInstructions(Res.checkoutInstructions);
    setLargeIcon(VCSIcons.LARGE_WIZARD_ICON);
    setLayout(new GridBagLayout());
    add(fileChooser, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), 0, 0));
    HelpManager.registerHelpContext(getClass(), PrimetimeHelp.TOPIC_DVSSPlaceProjectCheckoutFiles);
  }

  public PlaceVSSProjectWizardPage2(VSSProjectState state, VSSPlaceProjectState placeState) {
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
