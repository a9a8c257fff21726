/*
 * Builds the wizard page where the user marks which directories and files of the project go into
 * StarTeam. On its first activation it saves open work, then fills a multi-file chooser rooted at
 * the project file's directory. The chooser gets the backup files found there, the project file
 * itself and the project's non-VCS directories. When the page is validated, the chooser's checked
 * entries are split into directories and files and stored as exclusions in the shared placement
 * state. Each activation records step 1 in that state.
 */
package com.borland.primetime.teamdev.starteam.wizard.placeproj;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Project;
import com.borland.primetime.teamdev.starteam.StarTeamVCSUtils;
import com.borland.primetime.teamdev.starteam.utils.StPlaceProjectState;
import com.borland.primetime.teamdev.starteam.utils.StProjectState;
import com.borland.primetime.teamdev.starteam.utils.VCSIcons;
import com.borland.primetime.teamdev.ui.MultiFileChooser;
import com.borland.primetime.teamdev.vcs.VCSUtils;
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

public class PlaceStProjectWizardPage1  extends BasicWizardPage   {
   /**
    * Guards the save and the tree building in activated, so coming back to this page keeps the
    * user's checks.
    */
   private boolean firstActivation = true;
   private StProjectState projectState;
   private StPlaceProjectState placeProjectState;
   private MultiFileChooser fileChooser;


   /**
    * Collects direct children whose names end in a tilde or in local, for example notes.txt~ or
    * proj.local; subdirectories are not searched. listFiles gives null for a path that is not a
    * listable directory, so the caller passes the project's own directory.
    */
   private File[] findBackupFiles(File file) {
      Vector backups = new Vector();

      File[] list = file.listFiles();
      for (int i= 0; i< list.length; i++) {
         if (list[i].getName().endsWith("~")||list[i].getName().endsWith("local"))
            backups.addElement(list[i]);
      }
      // Copies the Vector into an array of exactly the found size, which is empty when nothing
      // matched.
      File[] backupList = new File[backups.size()];
      for (int i= 0; i< backups.size(); i++) {
         backupList[i]=(File) backups.elementAt(i);
      }
      return backupList;
   }

   public void activated(WizardHost wizardHost) {
      super.activated(wizardHost);
      // Set on every activation, before the first-time check, so the state names this page
      // whenever it was the one shown last.
      placeProjectState.setLastStep (1);
      if (!firstActivation)
         return;
      firstActivation=false;

      Browser browserPane = StarTeamVCSUtils.getActiveBrowser();
      Project project=projectState.getProject();
      try {
         // Saving first puts the current editor contents and the project on disk before the tree
         // is read. Failures are printed and the page goes on.
         browserPane.doSaveAll(false);
         browserPane.doSave(project);
         VCSUtils.createBackupAndOutputDirs();
      } catch (Exception exception) {
         exception.printStackTrace();
      }

      Url projectFile = project.getUrl();
      project.getBackupDirectory();

      project.getSourceDirectories ();
      Url[] nonVcsFileSet=project.getNonVcsDirectories ();
      // Turns each non-VCS Url into its File, one per directory in the same order, so the chooser
      // gets plain files.
      File[] nonVcsDirs=new File[nonVcsFileSet.length];
      for (int i=0;i<nonVcsFileSet.length; i++) {
         nonVcsDirs[i]=(File) nonVcsFileSet[i].getFileObject();
      }

      File[] vComponentFiles = new File[1];
      vComponentFiles[0] = (File) projectFile.getFileObject();

      File[] fileSet= findBackupFiles(projectFile.getFileObject().getParentFile());

      // Inverted check marks and checkable directories let whole directories be marked here,
      // unlike on the keep-checked-out page.
      fileChooser.setCheckMarkInverted(true);
      fileChooser.setDirectoriesCheckable(true);
      fileChooser.buildFileTree(projectFile.getFileObject().getParentFile(), fileSet, vComponentFiles, nonVcsDirs);

   }

   /**
    * checkPage performs page validation
    *
    * @throws VetoException
    */
   public void checkPage() throws VetoException {
      // Vetoes when the old-style project handling refuses the active project.
      if (!VCSUtils.handleOldStyleProjects(this,StarTeamVCSUtils.getActiveBrowser().getActiveProject()))
         throw new VetoException("Project type is no longer supported");

      // Any directory among the checked entries becomes an excluded directory and any other entry
      // an excluded file; src and a.txt~ give one of each.
      File[] files = fileChooser.getUserCheckedFiles ();
      ArrayList dirs = new ArrayList();
      ArrayList fileList= new ArrayList();
      for (int i=0; i<files.length; i++) {
         if (files[i].isDirectory())
            dirs.add(files[i]);
         else
            fileList.add(files[i]);
      }
      placeProjectState.setExcludeDirectories((File[]) dirs.toArray(new File[0]));
      placeProjectState.setExcludeFiles((File[]) fileList.toArray(new File[0]));
   }

   public PlaceStProjectWizardPage1(StProjectState ps, StPlaceProjectState pps) {
      fileChooser = new MultiFileChooser();

      projectState = ps;
      placeProjectState = pps;

      try {
         setLargeIcon(VCSIcons.LARGE_WIZARD_ICON);
         setPageTitle(Res.includeExcludeTitle);
         String instructions= Res.includeExcludeInstructions
            + Res.directoryInstructionsNote;
         setInstructions(instructions);

         // Layout GUI components
         setLayout(new GridBagLayout());
         int y = 0;

         add(fileChooser,
             new GridBagConstraints(0, y++, 1, 1, 1.0, 1.0,
                                    GridBagConstraints.NORTH,
                                    GridBagConstraints.BOTH,
                                    new Insets(4, 4, 4, 4),
                                    0, 0));

      }

      catch (Exception ex) {
         // Any exception while building the page is printed, and the page is left as far as it was
         // built.
         ex.printStackTrace();
      }
   }

}
