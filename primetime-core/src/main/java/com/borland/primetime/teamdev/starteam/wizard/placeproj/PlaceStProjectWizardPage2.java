/*
 * Builds a wizard page where the user picks files to keep checked out after placement. On
 * activation it merges the backup files found in the project directory with the exclusions stored
 * by the include/exclude page. It shows them in a chooser rooted at the project directory and
 * writes the merged list back into the shared state as the exclude files. Validation stores the
 * checked files as the ones to leave checked out. Step 2 is recorded in the shared state after
 * each activation.
 */
package com.borland.primetime.teamdev.starteam.wizard.placeproj;

import com.borland.primetime.node.Project;
import com.borland.primetime.teamdev.starteam.StarTeamVCSUtils;
import com.borland.primetime.teamdev.starteam.utils.StPlaceProjectState;
import com.borland.primetime.teamdev.starteam.utils.StProjectState;
import com.borland.primetime.teamdev.starteam.utils.VCSIcons;
import com.borland.primetime.teamdev.ui.MultiFileChooser;
import com.borland.primetime.util.VetoException;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.wizard.BasicWizardPage;
import com.borland.primetime.wizard.WizardHost;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.util.Vector;

public class PlaceStProjectWizardPage2  extends BasicWizardPage   {
   private StProjectState projectState;
   private StPlaceProjectState placeProjectState;
   private MultiFileChooser fileChooser;

   /**
    * Same test as on the include/exclude page: direct children whose names end in a tilde or in
    * local. The argument must be a listable directory.
    */
   private File[] findBackupFiles(File file) {
      Vector backups = new Vector();

      File[] list = file.listFiles();
      for (int i= 0; i< list.length; i++) {
         if (list[i].getName().endsWith("~")||list[i].getName().endsWith("local"))
            backups.addElement(list[i]);
      }
      File[] backupList = new File[backups.size()];
      for (int i= 0; i< backups.size(); i++) {
         backupList[i]=(File) backups.elementAt(i);
      }
      return backupList;
   }


   /**
    * checkPage performs page validation
    *
    * @throws VetoException
    */
   public void checkPage() throws VetoException {
      StarTeamVCSUtils.getActiveBrowser().getActiveProject();
      // Stores the checked files as the chooser gives them; no test is made, so this page never
      // vetoes.
      placeProjectState.setLeaveCheckedOutFiles(fileChooser.getUserCheckedFiles ());
   }

   public void activated(WizardHost wizardHost) {
      super.activated(wizardHost);
      // When the page shown before was step 3, the tree is kept as it was so the user's checks
      // survive. Any other step rebuilds the tree from the current exclusions.
      if (placeProjectState.getLastStep() != 3) {
         Project project = StarTeamVCSUtils.getActiveBrowser().getActiveProject();
         Url projectFile=project.getUrl();

         File[] vComponentFiles = new File[1];
         vComponentFiles[0] = (File) projectFile.getFileObject();

         File[] exclDirs = placeProjectState.getExcludeDirectories();
         File[] exclFiles = placeProjectState.getExcludeFiles();
         // Joins directories, then files. One excluded directory and two excluded files give a
         // 3-element array with the directory at index 0.
         File[] excluded = new File[exclDirs.length + exclFiles.length];
         System.arraycopy(exclDirs, 0, excluded, 0,
                          exclDirs.length);
         System.arraycopy(exclFiles, 0, excluded, exclDirs.length,
                          exclFiles.length);

         File[] fileSet = findBackupFiles(projectFile.getParent().getFileObject()); //files ending in ~ or local
         // Backups go first, then the exclusions. Two backups plus the three above make 5 entries,
         // with the backups at 0-1 and the exclusions at 2-4.
         File[] backupFileSet = new File[fileSet.length + excluded.length];
         System.arraycopy(fileSet, 0, backupFileSet, 0, fileSet.length);
         System.arraycopy(excluded, 0, backupFileSet, fileSet.length,
                          excluded.length);

         // Directories can't be checked and a check doesn't spread to children, so only single
         // files are picked.
         fileChooser.setDirectoriesCheckable(false);
         fileChooser.setAffectChildrenEnabled(false);
         fileChooser.buildFileTree(projectFile.getFileObject().getParentFile(),
                                   backupFileSet,
                                   vComponentFiles, null);
         // Replaces the stored exclude files with the merged set, which now also holds the
         // excluded directories and the backups.
         placeProjectState.setExcludeFiles(backupFileSet);
      }
      // Set after the rebuild test, so that test still sees the step recorded by the page shown
      // before.
      placeProjectState.setLastStep(2);


   }


   public PlaceStProjectWizardPage2(StProjectState ps, StPlaceProjectState pps) {
      fileChooser = new MultiFileChooser();

      projectState = ps;
      placeProjectState = pps;

      try {
         setLargeIcon(VCSIcons.LARGE_WIZARD_ICON);
         setPageTitle(Res.selectFilesTitle);
         String instructions= Res.keepCheckedOutInstructions+
            Res.writableProjectNote;
         setInstructions(instructions);

         // Layout GUI components
         setLayout(new GridBagLayout());

         add(fileChooser,
             new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                    GridBagConstraints.NORTH,
                                    GridBagConstraints.BOTH,
                                    new Insets(4, 4, 4, 4),
                                    0, 0));
      }

      catch (Exception ex) {
         ex.printStackTrace();
      }
   }

}
