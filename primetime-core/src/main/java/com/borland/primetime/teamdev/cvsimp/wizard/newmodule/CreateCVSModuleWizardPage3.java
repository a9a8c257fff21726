package com.borland.primetime.teamdev.cvsimp.wizard.newmodule;

import com.borland.primetime.help.HelpManager;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Project;
import com.borland.primetime.teamdev.cvsimp.CVSProjectState;
import com.borland.primetime.teamdev.cvsimp.CVSRunner;
import com.borland.primetime.teamdev.frontend.VCSIcons;
import com.borland.primetime.teamdev.ui.MultiFileChooser;
import com.borland.primetime.util.Strings;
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

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;

/**
 * This panel prompts the user to select the file which should be imported
 * (when creating a module).
 */
public class CreateCVSModuleWizardPage3 extends BasicWizardPage {

  private MultiFileChooser fileChooser = new MultiFileChooser();
  private JCheckBox checkBox = new JCheckBox();

  /* Contains the list of files (in the parent directory of the project) whose
   names end in "~" or "local" */
  private File[] siblingFiles;

  private boolean firstActivation = true;

  private CVSProjectState projectState;
  /**
   * Stores the files and directories to exclude in the project state and
   * checks that the project directory is not in use.
   */
  public void checkPage() throws VetoException {

    // With inverted check marks, checked entries are the ones left out of the import. They become
    // the exclude lists below.
    File[] selectedFiles = fileChooser.getUserCheckedFiles();

    /* Add all the siblingFiles to selectedFiles */
    File[] allSelected = new File[
      selectedFiles.length + siblingFiles.length];
    System.arraycopy(selectedFiles, 0, allSelected, 0, selectedFiles.length);
    System.arraycopy(siblingFiles, 0, allSelected
      , selectedFiles.length, siblingFiles.length);

    /* Put directories and files into the correct projectState list */
    ArrayList directories = new ArrayList();
    ArrayList files = new ArrayList();
    // isDirectory is evaluated now, and a path that no longer exists is counted as a file.
    for (int i = 0; i < allSelected.length; i++) {
      if (allSelected[i].isDirectory()) {
        directories.add(allSelected[i]);
      } else {
        files.add(allSelected[i]);
      }
    }

    /* Now store the information in the project state */
    projectState.setPruneEmptyDirsEnabled(checkBox.isSelected());

    projectState.setExcludeDirs((File[]) directories.toArray(new File[0]));
    projectState.setExcludeFiles((File[]) files.toArray(new File[0]));

    /* Make sure that the project root directory is not in use before
     proceeding (directory cant be renamed unless it is free). */
    File projectDir = projectState.getTargetDirectoryFileObject();
    // Renaming the directory to "<dir>.precvs" and straight back tests whether it is free. A
    // failed rename vetoes the page.
    File tmp = new File(projectDir.getAbsolutePath() + ".precvs");
    if (!projectDir.renameTo(tmp)) {
      JOptionPane.showMessageDialog(this, Strings.format(Res.directoryInUseMessage,
          projectState.getTargetDirectory()),
          Res.directoryInUseTitle, JOptionPane.CLOSED_OPTION);
      throw new VetoException("The directory is in use");
    }
    tmp.renameTo(projectDir);
  }

  public void activated(WizardHost host) {
    
    super.activated(host);
    
    /* Do some initialization the first time the user tabs into this page */
    if (firstActivation) {
      // Open project files are saved before the tree is built from disk.
      CVSRunner.saveOpenProjectFiles(Browser.getActiveBrowser());
      Project bp = Browser.getActiveBrowser().getActiveProject();
      Url projectUrl = bp.getUrl();
      File[] failedResolutionDirs
        = IncludeFilter.getAllInitialUncheckedDirectories(bp);

      // The target directory is the parent of the project file, which is also the root of the
      // tree.
      projectState.setTargetDirectory(projectUrl.getFileObject().getParent());

      /* Prepare to build the file tree */
      File[] uncheckedFiles = new File[]{projectUrl.getFileObject()};
      siblingFiles = findBackupFiles(projectUrl.getFileObject().getParentFile());

      fileChooser.setCheckMarkInverted(true);
      fileChooser.setDirectoriesCheckable(true);

      fileChooser.buildFileTree(projectUrl.getFileObject().getParentFile()
        ,siblingFiles, uncheckedFiles, failedResolutionDirs);

      checkBox.setVisible(true);
    }
    // Later activations keep the user's choices and the original siblingFiles.
    firstActivation = false;
  }

  /** Returns an array containing all the backup files in the specified
   directory */
  private File[] findBackupFiles(File dir) {
    // Matches names ending in "~" or "local" directly in dir only, not in subdirectories.
    // listFiles returns null for an unreadable dir, and the loop then throws NullPointerException.
    Vector v = new Vector();
    File[] files = dir.listFiles();
    for (int i = 0 ; i < files.length; i++) {
      if (files[i].getName().endsWith("~")
          || files[i].getName().endsWith("local")) {
        v.addElement(files[i]);
      }
    }

    File[] retval = new File[v.size()];
    for (int i = 0; i < v.size(); i++) {
      retval[i] = (File) v.elementAt(i);
    }
    return retval;
  }

  public CreateCVSModuleWizardPage3(CVSProjectState state) {
    projectState = state;

    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setPageTitle(Res.page3Title);
    this.setInstructions(Res.page3Instructions);

    this.setLargeIcon (VCSIcons.LARGE_WIZARD_ICON);
    this.setLayout(new GridBagLayout());

    add(fileChooser
      , new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
      ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH
      ,new Insets(0, 0, 0, 0), 0, 0));

    add(checkBox
      ,new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
      ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL
      ,new Insets(6, 0, 0, 0), 0, 0));

    checkBox.setText(Res.checkBoxText);
    checkBox.setMnemonic(Res.checkBoxMnemonicChars.charAt(0));
    // Pruning empty directories defaults to on. The box stays hidden until the tree is first
    // built.
    checkBox.setSelected(true);
    checkBox.setVisible(false);
    checkBox.setToolTipText(Res.checkBoxTooltip);

    HelpManager.registerHelpContext(getClass(),
        PrimetimeHelp.TOPIC_DCVSPlaceProjectStep3);
  }
}
