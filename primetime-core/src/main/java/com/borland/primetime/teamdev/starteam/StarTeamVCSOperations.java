/*
 * Runs StarTeam version-control work for IDE projects: checkouts, check-ins, adds, removes, locks,
 * renames, diffs and merges of files, plus pulling and posting the project file itself. The public
 * overloads that take selected nodes save modified files, turn the nodes into Urls and delegate to
 * the Url-based overloads. Those overloads resolve the repository root folder and items, and
 * several of them do the repository work on a new background thread, reporting through the
 * StarTeam message view. The handle* methods walk lists of VCSFileInfo entries by their current
 * action ID, write progress to an OutputRunnerListener and stop early once cancelOperation sets
 * the shared volatile cancelled flag. Pulling and posting the project file back up the local copy,
 * check out the repository copy and merge the two texts with ProjectFileMerger.
 */
package com.borland.primetime.teamdev.starteam;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.ProjectGroup;
import com.borland.primetime.node.RootNode;
import com.borland.primetime.node.UrlNode;
import com.borland.primetime.teamdev.starteam.ui.StarTeamNode;
import com.borland.primetime.teamdev.starteam.utils.StPlaceProjectState;
import com.borland.primetime.teamdev.starteam.utils.StProjectState;
import com.borland.primetime.teamdev.starteam.utils.UI;
import com.borland.primetime.teamdev.vcs.ProjectFileMerger;
import com.borland.primetime.teamdev.vcs.VCSFileInfo;
import com.borland.primetime.teamdev.vcs.VCSUtils;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.TextFile;
import com.borland.primetime.util.runner.OutputRunnerListener;
import com.borland.primetime.util.runner.SimpleRunnerListener;
import com.borland.primetime.vfs.InvalidUrlException;
import com.borland.primetime.vfs.Url;
import com.caltalix.starteam.Folder;
import com.caltalix.starteam.Item;
import com.caltalix.starteam.ItemList;
import com.caltalix.starteam.Label;
import com.caltalix.starteam.PropertyNames;
import com.caltalix.starteam.gui.basic.CheckinPanel;
import com.caltalix.starteam.gui.basic.DialogDisplayUtils;
import com.caltalix.starteam.gui.basic.FileUtils;
import com.caltalix.util.MD5;
import com.caltalix.util.NativeFileAccess;
import com.caltalix.util.OLEDate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Holds only static members; the private constructor at the end keeps it from being instantiated.
 */
public class StarTeamVCSOperations {

  /**
   * Package-visible forwarder to openAndSaveProject, so the Runnable in openProject can reach the
   * private method by naming this class. The directory argument is passed through unchanged.
   */
  static void openProjectInBrowser(final Url projectFileUrl, final boolean force_no_scan, final File directory, final Project project) {
    openAndSaveProject(projectFileUrl, force_no_scan, directory, project);
  }

  /**
   * Forwarder to reopenOpenNodes, called from the background thread in addFiles through
   * SwingUtilities.invokeLater, so the closing and reopening of editor nodes runs on the event
   * dispatch thread.
   */
  static void refreshOpenNodes(Url[] fileUrls, Project project) {
    reopenOpenNodes(fileUrls, project);
  }

  /**
   * Returns true only when the user agreed to merge and a non-empty merge result was copied over
   * the workspace file. Three temp files are used: one holding file.findMergeVersion() (passed as
   * the base file), one holding the repository file (the branch tip), and an empty one the merge
   * tool writes its result into. The tool is either VisMerge.exe from the StarTeam application
   * directory or the client's alternate merge command. Whatever happens, the three temp files are
   * deleted before returning.
   */
  private static boolean mergeFile(com.caltalix.starteam.File file) {
    String dialogTitle = Res.mergeRequiredTitle;

    // Any answer other than Yes, including closing the dialog, returns false before any temp file
    // is created.
    int result = JOptionPane.showConfirmDialog(StarTeamVCSUtils.getActiveBrowser(), Res.mergeRequiredPrompt, dialogTitle,
                                               JOptionPane.YES_NO_OPTION);
    if (result != JOptionPane.YES_OPTION) {
      return false;
    }

    File ouserTip = null;
    File obranchTip = null;
    File oresultFile = null;
    // The workspace copy is located from the repository folder path plus the item name. It is
    // never checked out here: it is passed to the tool as the user's version and later overwritten
    // with the merge result.
    File ouserTipOverwrite = new File(file.getParentFolder().getPath(), file.getName());
    try {
      // Receives the contents of the merge version found on the next lines, and is later passed as
      // the base file ($basefile).
      ouserTip = File.createTempFile("ansces", "tmp");
      FileOutputStream ostream = new FileOutputStream(ouserTip);
      com.caltalix.starteam.File mergeFile = file.findMergeVersion();

      FileMethods.checkoutToStream(mergeFile, ostream);
      String pouserTip = ouserTip.getCanonicalPath();

      // The current repository version goes into its own temp file, passed to the tool as the
      // branch tip.
      obranchTip = File.createTempFile("tip", "tmp");
      FileMethods.checkoutToStream(file, new FileOutputStream(obranchTip));
      String pbranchTip = obranchTip.getCanonicalPath();

      String puserTipOverwrite = ouserTipOverwrite.getCanonicalPath();

      // Created empty. Its length is tested after the tool exits, so a tool that writes nothing
      // leaves the workspace file untouched and makes the method return false.
      oresultFile = File.createTempFile("result", "tmp");
      String presultFile = oresultFile.getCanonicalPath();


      //if the alternate merge path is set use that, else show the default visual merge dialog
      String alternateMergePath = FileMethods.getClientAlternateMergePath();
      // A null alternate merge path selects the bundled visual merge tool; any non-null value is
      // treated as a command template.
      if (alternateMergePath == null) {

        //Get the string that will be used as the label for the user tip
        String pluserTipOverwrite = Strings.format(Res.mergeUserTipFormat, puserTipOverwrite,
                                                   String.valueOf(file.getViewVersion()));

        //Get string for label of merge user tip
        String plmergeTip = Strings.format(Res.mergeResultFormat, puserTipOverwrite,
                                           String.valueOf(mergeFile.getViewVersion()));

        // Stays null when the application directory is unknown or VisMerge.exe is missing from it,
        // which sends control to the warning branch with no merge run.
        File exeFile = null;
        if (Global.m_sStarteamAppDir != null) {
          exeFile = new File(Global.m_sStarteamAppDir, "VisMerge.exe");
          if (!exeFile.exists()) {
            exeFile = null; //just in case, this shouldn't be null.
          }
        }
        if (exeFile != null) {
          // Argument order: quoted executable, base file, branch tip, workspace file, result file,
          // merge label, user-tip label, workspace path again. Each argument is wrapped in double
          // quotes so that a path with spaces stays one argument.
          String fullCommand = "\"";
          fullCommand += exeFile.getAbsolutePath() + "\"";
          fullCommand += " \"" + pouserTip + "\"";
          fullCommand += " \"" + pbranchTip + "\"";
          fullCommand += " \"" + puserTipOverwrite + "\"";
          fullCommand += " \"" + presultFile + "\"";
          fullCommand += " \"" + plmergeTip + "\" \"" + pluserTipOverwrite + "\" \"" + puserTipOverwrite + "\"";
          // waitFor blocks this thread until the tool exits, so the result file is complete before
          // its length is checked below.
          Process process = Runtime.getRuntime().exec(fullCommand);
          process.waitFor();
        }
        else {
          // No merge runs in this branch, so the result file stays empty and the method returns
          // false.
          StarTeamVCSUtils.showWarningMessage(StarTeamVCSUtils.getActiveBrowser(),
              Res.visMergeNotFoundWarning);
        }
      }
      else{

        //build the command to execute from the alternate merge path, replacing variable tags as needed
        String fullCommand = StarTeamVCSUtils.replace(
            StarTeamVCSUtils.replace(
                StarTeamVCSUtils.replace(
                    StarTeamVCSUtils.replace(
                        alternateMergePath, "$basefile", new StringBuffer().append("\"").append(pouserTip).append("\"").toString()),
                    "$branchtip", new StringBuffer().append("\"").append(pbranchTip).append("\"").toString()),
                "$usertip", new StringBuffer().append("\"").append(puserTipOverwrite).append("\"").toString()),
            "$resultfile", new StringBuffer().append("\"").append(presultFile).append("\"").toString());

        // Each placeholder in the template is replaced by a quoted path: $basefile by the
        // merge-version temp file, $branchtip by the repository temp file, $usertip by the
        // workspace file and $resultfile by the result temp file. For example, the template mytool
        // $basefile $resultfile becomes mytool followed by the two quoted temp paths. The call
        // blocks until the command exits.
        Process p = Runtime.getRuntime().exec(fullCommand);
        p.waitFor();
      }

    }
    catch (Exception ex) {
      // Errors are shown but don't return early, so the result check and temp-file cleanup below
      // still run. A failure before the result temp file exists leaves oresultFile null, and the
      // method returns false.
      StarTeamVCSUtils.showErrorMessage(ex);
    }
    //bring the merged file over the file in the workspace.
    boolean mergedFileExists = false;
    // Non-empty output counts as a successful merge even when the tool reported an error.
    if (oresultFile != null && oresultFile.exists() && oresultFile.length() > 0) {
      StarTeamVCSUtils.copyFile(oresultFile, ouserTipOverwrite);
      mergedFileExists = true;
      try {
        // An IOException here is swallowed: the merged content stays in the workspace file and the
        // method still returns true.
        file.updateStatusAfterMerge();
      }
      catch (IOException ex1) {
        //too bad can't make merged file
      }
    }
    // Temp files are removed on every path out of the method, whether or not the merge succeeded.
    if (obranchTip != null) {
      obranchTip.delete();
    }
    if (oresultFile != null) {
      oresultFile.delete();
    }
    if (ouserTip != null) {
      ouserTip.delete();
    }
    return mergedFileExists;

  }


  /**
   * Returns quietly when the project has no StarTeam root folder. The item list is built on the
   * calling thread, with errors reported by the helper. Locking, the server check and the pane
   * refresh then run on a new thread, so the method returns before the lock is applied.
   */
  public static void lockUnLock(final Url[] fileUrls, final Project project) {
    final Folder stRootFolder = StarTeamVCSUtils.getStRootFolder(project);
    if (stRootFolder == null) {
      return;
    }
    final ItemList items = StarTeamVCSUtils.getFilesInRepositoryWithError(fileUrls, project);

    Runnable runner = new Runnable() {
      public void run() {
        try {
          // Passes the items to the library lock dialog with true and lock status 3.
          FileUtils.lockItems(StarTeamVCSUtils.getActiveBrowser(), items, true, 3);

          for (int i = 0; i < items.size(); i++) {
            items.getAt(i);
          }
          // The server connection is checked after the lock call, and only then is the files pane
          // refreshed, so the pane reflects the new lock state.
          StarTeamVCSUtils.verifyServerConnection(stRootFolder.getServer());
          StarTeamVCSUtils.refreshFilesItemsPane(Browser.getActiveBrowser());
        }
        catch (Exception e) {
          // Failures go to the message view rather than a dialog, because this runs off the event
          // thread.
          StarTeamVCSUtils.addErrorMessage(e);
        }

      }

    };
    new Thread(runner).start();
  }

  /**
   * The project is taken from the first node, so every node is expected to belong to that project.
   * Nodes that are not FileNodes leave a null slot in the Url array, which is handed to the
   * Url-based overload as it is.
   */
  public static void lockUnLock(Node[] selectedNodes) {
    if (selectedNodes == null || selectedNodes.length == 0) {
      return;
    }
    Project project = selectedNodes[0].getProject();
    int urlCount = selectedNodes.length;
    Url[] fileUrls = new Url[urlCount];
    try {
      // save modified file nodes and collect their urls
      for (int i = 0; i < urlCount; i++) {
        if (selectedNodes[i] instanceof FileNode) {
          FileNode fileNode = (FileNode) selectedNodes[i];
          // Saving first makes the file on disk match the editor before the repository lock is
          // taken.
          if (fileNode.isModified()) {
            fileNode.save();
          }
          fileUrls[i] = fileNode.getUrl();
        }
      }
      lockUnLock(fileUrls, project);
    }
    catch (Exception e) {
      StarTeamVCSUtils.showErrorMessage(e);
    }

  }

  /**
   * Shows the project configuration dialog for the active project of the active browser.
   */
  public static void showProjectConfig() {
    final Browser masterBrowser = StarTeamVCSUtils.getActiveBrowser();
    final Project activeProject = masterBrowser.getActiveProject();
    final ProjectConfigDialog dialog = new ProjectConfigDialog(masterBrowser, activeProject);
    dialog.show();
  }

  /**
   * Removes each file's item from the repository after a Yes/No confirmation. Only No or closing
   * the dialog aborts. The working file is never deleted: its relative-path entry is cleared and,
   * if it is read-only, it is made writable. A failure on one file is logged and the loop moves on
   * to the next. Afterwards the files pane is refreshed and any open editors for the files are
   * closed and reopened.
   */
  public static void removeFiles(final Url[] fileUrls, final Project project) {
    String title = Res.removeFilesTitle;
    int result = JOptionPane.showConfirmDialog(StarTeamVCSUtils.getActiveBrowser(),
                                               UI.wrapText(Res.removeFilesPrompt), title, JOptionPane.YES_NO_OPTION);
    if (result == JOptionPane.NO_OPTION || result == JOptionPane.CLOSED_OPTION) {
      return;
    }
    final Folder stRootFolder = StarTeamVCSUtils.getStRootFolder(project);
    if (stRootFolder == null) {
      return;
    }

    for (int i = 0; i < fileUrls.length; i++) {
      try {
        // The third argument true is passed to the lookup. A file with no repository item is
        // skipped for removal but still gets the local cleanup below.
        Item stItem = StarTeamVCSUtils.getStFile(fileUrls[i], project, true);
        if (stItem != null) {
          stItem.remove();
        }

        StarTeamVCSUtils.clearUrlRelativePath(fileUrls[i]);
        // A file left read-only by the repository's lock handling is made writable so that it can
        // still be edited locally.
        if (!fileUrls[i].getFileObject().canWrite()) {
          NativeFileAccess fileAccess = new NativeFileAccess();
          fileAccess.setCanWrite(fileUrls[i].getFile(), true);
        }
      }

      catch (Exception aeEx) {
        StarTeamVCSUtils.addErrorMessage(aeEx);
      }
    }

    StarTeamVCSUtils.refreshFilesItemsPane(Browser.getActiveBrowser());
    // Reopening the open nodes lets editors pick up the file's changed writable state.
    reopenOpenNodes(fileUrls, project);

  }

  /**
   * Returns without doing anything if saveFiles reports that the nodes could not be saved.
   */
  public static void removeFiles(Node[] selectedNodes, Project project) {
    if (selectedNodes == null) {
      return;
    }
    if (!StarTeamVCSUtils.saveFiles(selectedNodes)) {
      return;
    }
    StarTeamVCSUtils.getStRootFolder(project);
    Url[] fileUrls = StarTeamVCSUtils.getNodesUrl(selectedNodes);
    removeFiles(fileUrls, project);
  }

  /**
   * Depth-first, pre-order walk that appends each subdirectory not listed in excludeDirectories to
   * the static scannedDirectories. An excluded directory is never entered, so its whole subtree is
   * left out. A null listing, as for a path that is not a directory, ends that branch.
   */
  private static void collectDirectories(File dir, File[] excludeDirectories) {
    if (dir == null) {
      return;
    }
    File[] f = dir.listFiles();
    if (f == null) {
      return;
    }
    for (int i = 0; i < f.length; i++) {
      // Only plain files are skipped here; anything else goes on to the exclusion test.
      if (f[i].isFile()) {
        continue;
      }
      if (StarTeamVCSUtils.isInFileList(f[i], excludeDirectories)) {
        continue;
      }
      scannedDirectories.addElement(f[i]);
      collectDirectories(f[i], excludeDirectories);
    }
  }

  /**
   * Shared between collectDirectories, which fills it, and addProject, which resets it to a fresh
   * Vector before each scan and then reads it.
   */
  private static Vector scannedDirectories = new Vector();

  /**
   * Adds every eligible file under the project file's directory to the repository. The project's
   * exclude Urls are first registered as team-ignore files. The directory tree is then collected
   * and each directory's files are filtered, and the resulting Urls go to addFiles with
   * makeReadOnly true. Any Throwable, including runtime errors, is logged to the message view
   * rather than thrown.
   */
  public static void addProject(StPlaceProjectState projectState, com.borland.primetime.node.Project project) {
    try {
      VCSUtils.addTeamIgnoreFiles(projectState.getExcludeUrls(), true);
      scannedDirectories = new Vector();
      File mainPath = project.getUrl().getParent().getFileObject();
      File[] excludeDirectories = projectState.getExcludeDirectories();

      collectDirectories(mainPath, excludeDirectories);
      // The root is appended after all of its subdirectories, so its own files are listed last.
      scannedDirectories.add(mainPath);
      //for each directory, collect the urls of the files to add
      File[] excludeFiles = projectState.getExcludeFiles();
      ArrayList urlVector = new ArrayList();

      for (int dirsnum = 0; dirsnum < scannedDirectories.size(); dirsnum++) {
        File[] approvedFiles = ((File) scannedDirectories.get(dirsnum)).listFiles();
        for (int m = 0; m < approvedFiles.length; m++) {
          File f = approvedFiles[m];
          // Names ending in "~" or ".org", or containing ".local", are skipped. For example,
          // Main.java~ and build.local.xml are skipped and Main.java is kept.
          if (f.getName().endsWith("~") || f.getName().endsWith(".org") || f.getName().indexOf(".local") != -1) {
            continue;
          }
          if (StarTeamVCSUtils.isInFileList(f, excludeFiles)) {
            continue;
          }
          // listFiles also returns subdirectories. These are dropped here because each one already
          // appears in scannedDirectories in its own right.
          if (f.isDirectory()) {
            continue;
          }
          urlVector.add(new Url(f));
        }
      }

      Url[] urlsArray = (Url[]) urlVector.toArray(new Url[urlVector.size()]);
      // With makeReadOnly set to true, the background add in addFiles makes the project file
      // writable and shows the project-placed message once the adds are done.
      addFiles(urlsArray, true, project);
      StarTeamVCSUtils.updateItemNodes(project);
    }
    catch (Throwable aeEx) {
      StarTeamVCSUtils.addErrorMessage(aeEx);
    }
  }

  /**
   * Checks out a whole repository view into the workspace directory. It first finds and opens the
   * project file, which records the project in projectState, and then checks out every file of the
   * folder tree. Returns false, with a message to the listener, when the workspace can't be
   * created, no project file is found, or any exception occurs.
   */
  public static boolean pullProject(SimpleRunnerListener listener, String workspace, StProjectState projectState) {
    try {
      Folder stRootFolder = StarTeamVCSUtils.getStRootFolder(projectState.getVCSServer(),
                                            projectState.getVCSProject(), projectState.getVCSView(),
                                            projectState.getVCSFolder(), projectState.getVCSUser(), projectState.getProject());
      File workspaceFile = new File(workspace);
      // An existing workspace is reused as it is; otherwise every missing parent directory must be
      // created, or the pull stops.
      if (!workspaceFile.exists() && !workspaceFile.mkdirs()) {
        listener.stdoutText(Res.cannotCreateFoldersMessage);
        return false;
      }
      // The alternate path fragment is set to the canonical workspace path before any checkout, so
      // both the project-file checkout and the folder-tree checkout run against the workspace.
      stRootFolder.setAlternatePathFragment(workspaceFile.getCanonicalPath());
      com.caltalix.starteam.File projectStateFile = checkoutProjectFile(listener, stRootFolder, projectState);

      if (projectStateFile == null) {
        return false;
      }
      // Only valid after checkoutProjectFile, which stores the opened project in projectState.
      Project project = projectState.getProject();
      // The folder's file items are refreshed before the recursive checkout, so the tree walk sees
      // the current repository contents.
      stRootFolder.refreshItems(stRootFolder.getServer().getTypeNames().FILE, null, -1);
      //iterate the Starteam repository and checkout all files using the local full name.
      checkoutFolderTree(listener, stRootFolder, project);
      // The tree walk checks out the project file again with lock status 3. Making it writable
      // afterwards lets the IDE save it.
      FileMethods.makeFileWritable(projectStateFile);

      StarTeamVCSUtils.updateStarTeamNode(project);
      StarTeamVCSUtils.getActiveBrowser().getProjectView().refreshTree();

      return true;
    }
    catch (Exception ev) {
      listener.stdoutText(ev.getMessage());
      return false;
    }

  }

  /**
   * Opens the project Url in the active browser and unless force_no_scan is set runs populateScan
   * on the project. It then records the product name as the team/ActiveVCS property, saves the
   * project and refreshes the project tree. A save IOException is ignored, so the tree is
   * refreshed in either case.
   */
  private static void openAndSaveProject(Url projectFileUrl, boolean force_no_scan,
                                         File directory, Project project) {
    Browser masterBrowser = StarTeamVCSUtils.getActiveBrowser();
    masterBrowser.doOpen(projectFileUrl, masterBrowser.getProjectView().getActiveProject(), false);
    if (!force_no_scan) {
      project.populateScan();
    }
    project.setAutoProperty("team", "ActiveVCS", Global.m_productName);
    try {
      project.save();
    }
    catch (IOException exx) {
    }
    masterBrowser.getProjectView().refreshTree();
  }

  /**
   * Returns null when the Url is invalid; otherwise returns the reverted project after it has been
   * opened. Opening always happens on the event dispatch thread: directly when the caller is
   * already on it, otherwise through invokeAndWait, which blocks until the open finishes. An
   * exception from invokeAndWait is printed, and the project is still returned.
   */
  private static Project openProject(final Url projectFileUrl, final boolean force_no_scan) {
    final File dir = new File(projectFileUrl.getParent().getFullName());
    final Project lproject;
    try {
      lproject = Project.getProject(projectFileUrl);
      lproject.revert();
    }
    catch (InvalidUrlException aeEx) {
      return null;
    }
    if (SwingUtilities.isEventDispatchThread()) {
      openAndSaveProject(projectFileUrl, force_no_scan, dir, lproject);
    }
    else {
      try {

        SwingUtilities.invokeAndWait(new Runnable() {
          public void run() {
            StarTeamVCSOperations.openProjectInBrowser(projectFileUrl, force_no_scan, dir, lproject);
          }
        });
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    return lproject;
  }

  /**
   * Looks only at the direct file items of the given folder and takes the first whose name passes
   * isProjectFileName. When none does, it reports to the listener and returns null. Otherwise the
   * file is checked out with lock status 3, made writable and opened in the browser. The project
   * that becomes active is stored in projectState, its properties are written and it is made the
   * active VCS project.
   */
  private static com.caltalix.starteam.File checkoutProjectFile(SimpleRunnerListener listener, Folder folder, StProjectState projectState) throws Exception {
    com.caltalix.starteam.File projectFile = null;
    Browser masterBrowser = StarTeamVCSUtils.getActiveBrowser();
    Project.getRegisteredProjectExtensions();
    Item[] subFiles = folder.getItems(folder.getServer().getTypeNames().FILE);
    for (int i = 0; i < subFiles.length; i++) {
      com.caltalix.starteam.File curFile = (com.caltalix.starteam.File) subFiles[i];
      if (StarTeamVCSUtils.isProjectFileName(curFile.getName())) {
        projectFile = curFile;
        projectFile.getFullName();
        break;
      }
    }

    if (projectFile == null) {
      listener.stdoutText(Res.projectFileNotFoundMessage);
      return null;
    }
    FileMethods.checkout(projectFile, 3);
    FileMethods.makeFileWritable(projectFile);

    File localFile = new File(projectFile.getFullName());

    // The browser's active project is read back on the next line as the opened project, so the
    // open must make the new project active.
    masterBrowser.doOpen(new Url(localFile), StarTeamVCSUtils.getActiveBrowser().getActiveProject(), false);
    Project lproject = masterBrowser.getActiveProject();

    // create the project's non-VCS directories that don't exist yet
    Url[] launcherDirectories = lproject.getNonVcsDirectories();
    for (int i = 0; i < launcherDirectories.length; i++) {
      if (!launcherDirectories[i].getFileObject().exists()) {
        launcherDirectories[i].getFileObject().mkdirs();
      }
    }

    projectState.setProject(lproject);
    projectState.writeProperties();
    StarTeamVCSUtils.setActiveVCS(lproject);
    return projectFile;
  }

  /**
   * Recursive checkout with lock status 3 for every file item in the folder, then for each
   * subfolder in turn. Files of a folder are handled before its subfolders. A failed checkout is
   * reported to the listener and the walk continues, so one bad file doesn't stop the pull. The
   * project argument is only passed down the recursion.
   */
  private static void checkoutFolderTree(SimpleRunnerListener listener, Folder f, Project project) throws IOException {
    Item[] filesOfFolder = f.getItems(f.getTypeNames().FILE);
    for (int i = 0; i < filesOfFolder.length; i++) {
      com.caltalix.starteam.File currentFile = (com.caltalix.starteam.File) filesOfFolder[i];
      String fullName = currentFile.getFullName();
      try {
        FileMethods.checkout(currentFile, 3);
        // The getting-file message is printed only after the checkout returns without an
        // exception.
        listener.stdoutText(Strings.format(Res.gettingFileFormat, fullName));
      }
      catch (Exception ev) {
        listener.stdoutText(Strings.format(Res.gettingFileErrorFormat,  fullName, ev.getMessage()));
      }
    }
    Folder[] subFolders = f.getSubFolders();
    if (subFolders == null) {
      return;
    }
    for (int i = 0; i < subFolders.length; i++) {
      checkoutFolderTree(listener, subFolders[i], project);

    }
  }

  /**
   * Calls discard() on the repository item behind each selected node, after checking that the
   * first node's project has a root folder. One try block wraps the whole loop, so the first
   * exception skips the remaining nodes.
   */
  public static void refresh(Node[] selectedNodes) {
    if (selectedNodes == null || selectedNodes.length == 0) {
      return;
    }
    Folder stRootFolder = StarTeamVCSUtils.getStRootFolder(selectedNodes[0].getProject());
    if (stRootFolder == null) {
      return;
    }
    try {
      for (int i = 0; i < selectedNodes.length; i++) {
        Item fileToRefresh = StarTeamVCSUtils.getStFile(selectedNodes[i]);
        if (fileToRefresh != null) {
          fileToRefresh.discard();
        }
      }
    }
    catch (Exception aeEx) {
      StarTeamVCSUtils.addErrorMessage(aeEx);
    }
  }

  /**
   * Checks out the repository file into a temp file and compares it with the workspace file, found
   * from the repository folder path plus the name. With no alternate compare command, VisDiff.exe
   * is run on a background thread if it exists, or else the built-in text diff frame is shown.
   * With an alternate command, that command runs on a background thread. The thread branches
   * delete the temp file once the external tool exits.
   */
  public static void diff(final com.caltalix.starteam.File file) {
    try {
      final File tempFile = File.createTempFile("diff", "tmp");
      FileMethods.checkoutToStream(file, new FileOutputStream(tempFile));

      final String tempPath = tempFile.getCanonicalPath();
      File f = new File(file.getParentFolder().getPath(), file.getName());
      final String localPath = f.getCanonicalPath();

      String alternateComparePath = FileMethods.getClientAlternateComparePath();
      if (alternateComparePath == null) {
        // Stays null when the application directory is unknown or VisDiff.exe is missing, which
        // selects the built-in diff frame instead.
        File exeFile1 = null;
        if (Global.m_sStarteamAppDir != null) {
          exeFile1 = new File(Global.m_sStarteamAppDir, "VisDiff.exe");
          if (!exeFile1.exists()) {
            exeFile1 = null; //just in case, this shouldn't be null.
          }
        }
        if (exeFile1 != null) {
          final File exe = exeFile1;
          // Labels the comparison with the file's full name and its dot notation.
          final String label = Strings.format(Res.visDiffLabelFormat, file.getFullName(), ((Item) file).getDotNotation());
          final String fileArg = " \"" + file.getFullName() + "\"";
          // The tool runs on its own thread, so waiting for it doesn't block the caller. The temp
          // copy is deleted only after the tool exits.
          Thread runner1 = new Thread(new Runnable() {
            public void run() {
                String fullCommand3 = "\"";
                fullCommand3 += exeFile.getAbsolutePath() + "\"";
                // The repository temp copy is passed before the local file, the opposite order to
                // the alternate command's $file1/$file2.
                fullCommand3 += " \"" + tempFilePath + "\"";
                fullCommand3 += " \"" + localFilePath + "\"";
                fullCommand3 += labelText;
                fullCommand3 += fileArgText;
                try {
                  Process process = Runtime.getRuntime().exec(fullCommand3);
                  process.waitFor();
                }
                catch (Exception ex2) {
                  StarTeamVCSUtils.showErrorMessage(ex2);
                }
              // The temp file is deleted whether the tool ran or failed to start.
              tempFileRef.delete();
            }

            // Copies of the enclosing method's locals, assigned in the instance initializer below
            // when the Runnable is constructed.
            private final File exeFile;
            private final String tempFilePath;
            private final String localFilePath;
            private final String labelText;
            private final String fileArgText;

            private final File tempFileRef;

            {

              exeFile = exe;
              tempFilePath = tempPath;
              localFilePath = localPath;
              labelText = label;
              fileArgText = fileArg;

              tempFileRef =tempFile;
            }
          });
          runner1.start();
        }
        else {
          try {
            String label = Strings.format(Res.diffLabelFormat, file.getName(),
                                          ((Item) file).getDotNotation());
            String localFileLabel = file.getName() + " (local)";
            // On success the temp file is handed to the frame and not deleted here; it is deleted
            // only when showing the frame fails.
            DialogDisplayUtils.showTextDiffFrame(Browser.getActiveBrowser(), tempFile, label, f, localFileLabel);
          }
          catch (Exception ex1) {
            //too bad can't do diff
            StarTeamVCSUtils.showErrorMessage(ex1);
            tempFile.delete();
          }
        }

      }
      else {
        Thread runner2 = new Thread(new Runnable() {
          public void run() {
            // $file1 becomes the quoted local path and $file2 the quoted repository temp copy. For
            // example, the template mytool $file1 $file2 runs mytool with the local file first.
            String fullCommand4 = StarTeamVCSUtils.replace(
                StarTeamVCSUtils.replace(comparePathField, "$file1", new StringBuffer().append("\"").append(localFilePath).append("\"").toString()),
                "$file2", new StringBuffer().append("\"").append(tempFilePath).append("\"").toString());
            try {
              Process process = Runtime.getRuntime().exec(fullCommand4);
              process.waitFor();
            }
            catch (Exception ex2) {
              StarTeamVCSUtils.showErrorMessage(ex2);
            }

            tempFileRef.delete();
          }

          // Captured in the instance initializer below, as in the VisDiff runner.
          private final String comparePathField;
          private final String localFilePath;
          private final String tempFilePath;
          private final File tempFileRef;

          {
            comparePathField = alternateComparePath;
            localFilePath = localPath;
            tempFilePath = tempPath;

            tempFileRef =tempFile;
          }
        });
        runner2.start();
      }
    }

    catch (Exception ev) {
      // Catches failures in the temp-file checkout or path resolution, before any thread is
      // started.
      StarTeamVCSUtils.showErrorMessage(ev);
    }
  }

  /**
   * Compares the local file with the version it was last synced from rather than the current tip.
   * If the last known version on disk is 5, for example, version 5 is fetched from history and
   * diffed. A value of -1 means no disk version is recorded, and the current item is used.
   */
  public static void myDiff(Node node) {
    com.caltalix.starteam.File file = StarTeamVCSUtils.getStFileWithError(node);
    if (file == null) {
      return;
    }
    ((Item) file).discard();
    int fileVersion = file.getLastKnownVersionOnDisk();
    if (fileVersion != -1) {
      file = (com.caltalix.starteam.File) ((Item) file).getFromHistoryByVersion(fileVersion);
    }
    diff(file);
  }

  /**
   * Lookup errors are reported by getStFileWithError, which returns null. discard() is called
   * before the diff against the current item.
   */
  public static void diff(Node node) {
    com.caltalix.starteam.File file = StarTeamVCSUtils.getStFileWithError(node);
    if (file == null) {
      return;
    }
    ((Item) file).discard();
    diff(file);
  }

  /**
   * Gets the repository file ready for editing according to its status. Returns false when the
   * user declines a prompt or an exception occurs, and true otherwise, including for statuses no
   * case handles, which leave the file untouched.
   */
  private static boolean checkoutForEdit(com.caltalix.starteam.File projectFile, int lockStatus) {
    try {
      String dialogTitle = Res.checkoutFilesTitle;
      Browser masterBrowser = StarTeamVCSUtils.getActiveBrowser();

      int status = projectFile.getStatus();
      // refresh the status once before deciding what to do
      if (status == 6) {
        FileMethods.updateStatus(projectFile);
        status = projectFile.getStatus();
      }

      // Status 0 only takes the lock. Status 1 tries mergeFile and asks whether to discard local
      // changes if the merge doesn't happen. Statuses 2 and 5 check out at once. Status 3 asks
      // before checking out. Status 6 is reached only if the refresh above left it at 6.
      switch (status) {
        case 0:
          projectFile.putLock(lockStatus, false);
          break;
        case 1:
          // A merge that produced output only needs the lock; the merged content is already in the
          // workspace.
          if (mergeFile(projectFile)) {
            projectFile.putLock(lockStatus, false);
          }
          else {
            int result = JOptionPane.showConfirmDialog(masterBrowser, Res.discardChangesPrompt, dialogTitle,
                                                       JOptionPane.YES_NO_OPTION);
            if (result == JOptionPane.YES_OPTION) {
              FileMethods.checkout(projectFile, lockStatus);
            }
            else {
              return false;
            }
          }
          break;
        case 2:
        case 5:
          FileMethods.checkout(projectFile, lockStatus);
          break;
        case 3:
          int result = JOptionPane.showConfirmDialog(masterBrowser, Res.discardChangesPrompt, dialogTitle,
                                                     JOptionPane.YES_NO_OPTION);
          if (result == JOptionPane.YES_OPTION) {
            FileMethods.checkout(projectFile, lockStatus);
          }
          else {
            return false;
          }
          break;
        case 6:
          result = JOptionPane.showConfirmDialog(masterBrowser, UI.wrapText(Res.unknownStatusDiscardPrompt),
                                                 dialogTitle,
                                                 JOptionPane.YES_NO_OPTION);
          if (result == JOptionPane.YES_OPTION) {
            FileMethods.checkout(projectFile, lockStatus);
          }
          else {
            return false;
          }
          break;
        // Any other status leaves the file as it is and the method returns true.
        default:
          break;
      }
    }
    catch (Exception ex) {
      StarTeamVCSUtils.addErrorMessage(ex);
      return false;
    }
    return true;
  }

  /**
   * Null Urls or a missing root folder return at once. The repository item list is built on the
   * calling thread, and the checkout dialog, server check and per-file reporting run on a new
   * thread.
   */
  public static void checkout(final Url[] fileUrls, Project project) {

    if (fileUrls == null) {
      return;
    }

    final Folder stRootFolder = StarTeamVCSUtils.getStRootFolder(project);
    if (stRootFolder == null) {
      return;
    }

    final ItemList items = StarTeamVCSUtils.getFilesInRepositoryWithError(fileUrls, project);
    Runnable runner = new Runnable() {
      public void run() {
        try {
          // Each item's last known disk version is recorded before the checkout so that it can be
          // compared afterwards.
          int[] versions = new int[items.size()];
          for (int i = 0; i < items.size(); i++) {
            versions[i] = ((com.caltalix.starteam.File) items.getAt(i)).getLastKnownVersionOnDisk();
          }
          FileUtils.checkoutFiles(StarTeamVCSUtils.getActiveBrowser(), items);
          StarTeamVCSUtils.verifyServerConnection(stRootFolder.getServer());
          for (int i = 0; i < items.size(); i++) {
            com.caltalix.starteam.File rep_item = (com.caltalix.starteam.File) items.getAt(i);
            String msg = null;
            // An unchanged disk version means the file was not checked out, for example if it was
            // cancelled or skipped in the dialog. A version of 4 before and 4 after gives the
            // not-checked-out message; 4 before and 7 after reports the view version.
            if (rep_item.getLastKnownVersionOnDisk() == versions[i]) {
              msg = Strings.format(Res.fileNotCheckedOutFormat, rep_item.getFullName());
            }
            else {
              msg = Strings.format(Res.checkedOutVersionFormat, String.valueOf(rep_item.getViewVersion()), rep_item.getFullName());
            }
            StarTeamVCSUtils.addInformationMessage(msg);
          }
          StarTeamVCSUtils.refreshFilesItemsPane(Browser.getActiveBrowser());
        }
        catch (Exception e) {
          StarTeamVCSUtils.addErrorMessage(e);
        }
      }
    };

    new Thread(runner).start();

  }

  /**
   * Nodes are saved, turned into Urls and passed to the Url-based checkout. check() is then called
   * on each node right after the background checkout has been started, without waiting for it to
   * finish.
   */
  public static void checkout(Node[] selectedNodes) {
    Project project = null;
    try {
      if (selectedNodes == null || selectedNodes.length == 0) {
        return;
      }
      project = selectedNodes[0].getProject();
      if (!StarTeamVCSUtils.saveFiles(selectedNodes)) {
        return;
      }
      Url[] fileUrls = StarTeamVCSUtils.getNodesUrl(selectedNodes);
      checkout(fileUrls, project);
      for (int i = 0; i < selectedNodes.length; i++) {
        selectedNodes[i].check();
      }
    }
    catch (Exception e) {
      StarTeamVCSUtils.showErrorMessage(e);
    }
  }

  /**
   * Renames or moves a file both on disk and in the repository. The item's sync size, time, MD5
   * and disk version are read before anything changes. After the local rename, the item is moved
   * to a folder matching the new parent if the parent changed, and renamed if the name changed.
   * The saved sync data is then written back, so the repository still sees the renamed file as the
   * version it was synced from. Returns false, warning the listener, on any exception or when the
   * new folder can't be mapped.
   */
  public static boolean rename(Url oldUrl, Url newUrl, Project project, OutputRunnerListener listener) {
    try {
      com.caltalix.starteam.File oldStItem = StarTeamVCSUtils.getStFile(oldUrl, project);
      PropertyNames propertyNames = oldStItem.getServer().getPropertyNames();
      int oldItemDiskVersion = oldStItem.getLastKnownVersionOnDisk();
      int size = ((Item) oldStItem).getInt(propertyNames.FILE_SYNC_SIZE);
      OLEDate timeStamp = ((Item) oldStItem).getOLEDate(propertyNames.FILE_SYNC_TIME);

      MD5 md5 = new MD5(((Item) oldStItem).getByteArray(propertyNames.FILE_SYNC_MD5));

      File oldFile = new File(oldUrl.getFileObject().getAbsolutePath());
      File newFile = new File(newUrl.getFileObject().getAbsolutePath());
      // Compares parent paths as strings. src/A.java to src/B.java is a rename only; src/A.java to
      // lib/A.java is a move only; src/A.java to lib/B.java is both.
      boolean sameParent = oldFile.getParent().equals(newFile.getParent());
      oldFile.renameTo(newFile);
      if (!sameParent) {
        StarTeamVCSUtils.getStFolder(oldUrl, project);
        Folder st_newFolder = StarTeamVCSUtils.getStFolder(newUrl, project);
        // If no repository folder exists for the new parent, one is built from the path relative
        // to the root. The local rename has already happened by this point.
        if (st_newFolder == null) {
          String aternatePathFragment = StarTeamVCSUtils.getRelativePath(newUrl.getFileObject(), project);
          // A null relative path means the new location lies outside the project's repository
          // root, so the move is refused with a message.
          if (aternatePathFragment == null) {
            listener.stdoutText(Strings.format(Res.renameOutsideRootFormat, 
                oldUrl.getParent().getName(), newUrl.getParent().getName(),
                newUrl.getParent().getName()));
            return false;
          }
          st_newFolder = StarTeamVCSUtils.stFolderBuilder(StarTeamVCSUtils.getStRootFolder(project), aternatePathFragment);
        }
        ((Item) oldStItem).move(st_newFolder);
      }
      if (!oldFile.getName().equals(newFile.getName())) {
        oldStItem.setName(newUrl.getName());
        oldStItem.update();
      }

      // -1 means no disk version is recorded, and the sync data isn't restored.
      if (oldItemDiskVersion != -1) {
        com.caltalix.starteam.File oldStItemToUpdate = oldStItem;
        // After the move and rename, the item may report a different disk version. In that case
        // the object for the recorded version is fetched from history, and that object gets the
        // new name and the saved sync data.
        if (oldItemDiskVersion != oldStItem.getLastKnownVersionOnDisk()) {
          oldStItemToUpdate = (com.caltalix.starteam.File) ((Item)oldStItem).getFromHistoryByVersion(oldItemDiskVersion);
        }
        // rename the version that was on disk and restore its sync information
        oldStItemToUpdate.setName(newUrl.getName());
        oldStItemToUpdate.updateStatusInformation(size, timeStamp, md5);
        FileMethods.updateStatus(oldStItem);
      }
      return true;
    }
    catch (Exception ex) {
      warn(ex.getMessage(), listener);
      return false;
    }
  }

  /**
   * Returns false for an empty list and true otherwise. Only entries whose action ID is 9 are
   * handled: the file at the renamed-to Url is renamed back to the renamed-from Url on disk, and
   * any open editor on the old path is closed, since that path no longer names the file.
   */
  public static boolean handleRenamesInWspace(Browser theBrowser, List renames, OutputRunnerListener listener) {

    if (renames.size() == 0) {
      return false;
    }
    for (int i = 0; i < renames.size(); i++) {
      VCSFileInfo vcsFile = (VCSFileInfo) renames.get(i);
      if (vcsFile.getStatus().getVCSFileActions().getCurrentActionID() == 9) {
        Url fromUrl = ((StFileStatus) vcsFile.getStatus()).getRenamedFromUrl();
        Url toUrl = ((StFileStatus) vcsFile.getStatus()).getRenamedToUrl();
        toUrl.getFileObject().renameTo(fromUrl.getFileObject());
        Node[] openNodes = theBrowser.getOpenNodes();
        for (int j = 0; j < openNodes.length; j++) {
          if (openNodes[j] instanceof FileNode) {
            if (((FileNode) openNodes[j]).getUrl().equals(toUrl)) {
              try {
                theBrowser.closeNode(openNodes[j]);
              }
              catch (Exception e) {
                e.printStackTrace();
              }
            }
          }
        }
        String renamed = Strings.format(Res.renamingOnDiskFormat, toUrl.getFullName(), fromUrl.getFullName());
        listener.stdoutText(renamed);
      }
    }
    return true;
  }

  /**
   * Handles only entries whose action ID is 8, doing the rename in the repository. The first
   * rename that fails stops the loop and returns false, leaving earlier renames in place. An empty
   * list returns false.
   */
  public static boolean handleRenamesInRepo(Browser theBrowser, List renames, OutputRunnerListener listener) {
    Project project = theBrowser.getActiveProject();

    if (renames.size() == 0) {
      return false;
    }

    for (int i = 0; i < renames.size(); i++) {
      VCSFileInfo vcsFile = (VCSFileInfo) renames.get(i);

      if (vcsFile.getStatus().getVCSFileActions().getCurrentActionID() == 8) {
        Url fromUrl = ((StFileStatus) vcsFile.getStatus()).getRenamedFromUrl();
        Url toUrl = ((StFileStatus) vcsFile.getStatus()).getRenamedToUrl();
        if (!rename(fromUrl, toUrl, project, listener)) {
          return false;
        }
        String renamed = Strings.format(Res.renamingInRepositoryFormat, fromUrl.getFullName(), toUrl.getFullName());
        listener.stdoutText(renamed);
      }
    }
    return true;
  }

  /**
   * Returns true for a null or empty list. Entries with action ID 7 or 6 are checked out with lock
   * status 3, after their project-relative path has been printed. The method stops with false on
   * cancellation, on a file with no repository item, or on an IOException, leaving earlier
   * checkouts in place.
   */
  public static boolean handleCheckouts(Browser theBrowser, List checkouts, OutputRunnerListener listener) {
    if (checkouts == null || checkouts.size() == 0) {
      return true;
    }
    Project aProject = theBrowser.getActiveProject();
    try {

      for (int i = 0; i < checkouts.size(); i++) {
        if (cancelled) {
          return false;
        }
        VCSFileInfo vcsFile = (VCSFileInfo) checkouts.get(i);
        int action = vcsFile.getStatus().getVCSFileActions().getCurrentActionID();
        if (action == 7 ||
            action == 6) {
          // The relative path is used only for the progress message.
          String relPath = VCSUtils.getRelativePath(aProject.getUrl().getParent(), vcsFile.getUrl());
          String checking_out = Strings.format(Res.checkingOutFileFormat, relPath);
          listener.stdoutText(checking_out);
          com.caltalix.starteam.File currentFile = StarTeamVCSUtils.getStFile(vcsFile.getUrl(), aProject);
          if (currentFile == null) {
            return false;
          }
          FileMethods.checkout(currentFile, 3);
        }
      }
      return true;
    }

    catch (IOException anIOEx) {
      warn(anIOEx.getMessage(), listener);
      return false;
    }
  }

  /**
   * Returns true for a null or empty list. Each entry with action ID 2 has its repository item
   * removed. Cancellation, or an entry with no repository item, returns false at once and leaves
   * earlier removals in place.
   */
  public static boolean handleRemoves(Browser theBrowser, List removals, OutputRunnerListener listener) {
    if (removals == null || removals.size() == 0) {
      return true;
    }
    Project aProject = theBrowser.getActiveProject();

    for (int i = 0; i < removals.size(); i++) {
      if (cancelled) {
        return false;
      }
      VCSFileInfo vcsFile = (VCSFileInfo) removals.get(i);
      if (vcsFile.getStatus().getVCSFileActions().getCurrentActionID()
          == 2) {
        String removing = Strings.format(Res.removingFileFormat, VCSUtils.getRelativePath(
            aProject.getUrl().getParent(),
            vcsFile.getUrl()));
        listener.stdoutText(removing);
        Item stDeletedItem = StarTeamVCSUtils.getStFile(vcsFile.getUrl(), aProject);
        if (stDeletedItem == null) {
          return false;
        }
        stDeletedItem.remove();
      }
    }
    return true;
  }


  /**
   * Deletes the local file of each entry with action ID 4. A failed delete is reported on stderr
   * but doesn't change the result; only cancellation returns false.
   */
  public static boolean handleFileDeletes(Browser theBrowser, List removals, OutputRunnerListener listener) {
    if (removals == null || removals.size() == 0) {
      return true;
    }

    for (int i = 0; i < removals.size(); i++) {
      if (cancelled) {
        return false;
      }
      VCSFileInfo vcsFile = (VCSFileInfo) removals.get(i);
      if (vcsFile.getStatus().getVCSFileActions().getCurrentActionID()
          == 4) {
        if (vcsFile.getFile().delete()) {
          String removed = Strings.format(Res.deletedFileFormat, vcsFile.getFile().getAbsolutePath());
          listener.stdoutText(removed);
        }
        else {
          String cannotremove = Strings.format(Res.cannotDeleteFileFormat, vcsFile.getFile().getAbsolutePath());
          listener.stderrText(cannotremove);
        }
      }
    }
    return true;
  }


  /**
   * Replaces the local project file with the repository copy merged with the workspace settings.
   * The project is saved, closed on the event thread, backed up to its path plus "bak" and
   * deleted. The repository copy is checked out and merged with the saved text, and the project or
   * its group is reopened. Errors are shown in a dialog.
   */
  public static void pullProjectFile(Browser theBrowser) {
    try {

      final ProjectGroup activeProjectGroup = theBrowser.getActiveProjectGroup();
      final Project activeProject = theBrowser.getActiveProject();
      final Browser theBrowser1 = theBrowser;

      Url projectUrl = activeProject.getUrl();

      com.caltalix.starteam.File stItem = StarTeamVCSUtils.getStFile(projectUrl, activeProject, true);
      // The root folder is detached from the project's StarTeam node here and handed back on the
      // early return below or at the end, so the same Folder carries over across the close and
      // reopen.
      Folder stFolder = StarTeamVCSUtils.getStarTeamNode(activeProject).giveUpRootFolderOwnerShip();
      if (stItem == null) {
        StarTeamVCSUtils.clearUrlRelativePath(projectUrl);
        StarTeamVCSUtils.getStarTeamNode(activeProject).setStRootFolder(stFolder);
        return;
      }
      FileMethods.makeFileWritable(stItem);
      activeProject.save();

      // close the project
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          // When a project group is active, the whole group is closed instead of the single
          // project, and the group is what gets reopened below.
          RootNode[] rnodes = new RootNode[1];
          try {
            if (activeProjectGroup != null) {
              rnodes[0] = activeProjectGroup;
            }
            else {
              rnodes[0] = activeProject;
            }
            theBrowser1.getProjectView().closeRoots(rnodes);
            System.gc();
          }
          catch (Exception ex_close) {
            ex_close.printStackTrace();
          }
        }
      });

      // back up the project file before replacing it with the repository version
      TextFile pFile = new TextFile(projectUrl, "UTF-8");
      // The saved workspace text is kept in memory both for the backup and as the workspace side
      // of the merge.
      String pFileText = pFile.getContents();
      // The backup name is the full path with "bak" appended directly, so name.ext becomes
      // name.extbak.
      TextFile pFileBackUp = new TextFile(new StringBuffer().append(pFile.getAbsolutePath()).append("bak").toString(), "UTF-8");
      pFileBackUp.setContents(pFileText);

      // The local file is deleted before the checkout, so the checkout writes a fresh copy.
      if (projectUrl.getFileObject().exists()) {
        projectUrl.getFileObject().delete();
      }
      if (!checkoutForEdit(stItem, 3)) {
        String cannot_remove_message = Strings.format(Res.projectFileNotCheckedOutFormat, stItem.getFullName());
        StarTeamVCSUtils.addInformationMessage(cannot_remove_message);
        // When the checkout doesn't happen, the backup is moved back, so the merge below reads the
        // same text on both sides.
        pFileBackUp.renameTo(projectUrl.getFileObject());
      }
      else {
        pFileBackUp.delete();
      }

      FileMethods.makeFileWritable(stItem);

      // Reads the file again after the checkout, so this is the repository text when the checkout
      // succeeded.
      String pFromRepo = pFile.getContents();
      ProjectFileMerger.registerCustomProjectFileMerger(null);

      // The saved workspace text is the first argument and the repository text the second. The
      // merged result overwrites the local project file before the reopen.
      ProjectFileMerger merger = new ProjectFileMerger(pFileText, pFromRepo);
      String mergedProject = merger.updateWorkspaceWithRepositorySettings();
      pFile.setContents(mergedProject);

      //now reopen the project for use
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          if (activeProjectGroup != null) {
            theBrowser1.doOpen(activeProjectGroup.getUrl(), StarTeamVCSUtils.getActiveBrowser().getActiveProject(), false);
          }
          else {
            theBrowser1.doOpen(projectUrl, theBrowser1.getProjectView().getActiveProject(), false);
          }
        }
      });

      //Update the StarTeam node for this project now.
      StarTeamNode anSTNode = StarTeamVCSUtils.getStarTeamNode(StarTeamVCSUtils.getActiveBrowser().getActiveProject());
      if (anSTNode != null) {
        anSTNode.setStRootFolder(stFolder);
      }
    }
    catch (Exception aei) {
      StarTeamVCSUtils.showErrorMessage(aei);
    }
  }

  /**
   * Pushes the local project settings into the repository copy of the project file. The project is
   * saved and its text read. If the file is in the repository, the local copy is moved to a backup
   * and the repository copy is checked out; if that fails, the backup is restored and the method
   * stops. The merged text is written locally and then added (when the file has no repository
   * item) or checked in.
   */
  public static void postProjectFile(Project activeProject) {
    try {
      StarTeamVCSUtils.getActiveBrowser().doSave(activeProject);
      Url projectUrl = activeProject.getUrl();
      File pFile = projectUrl.getFileObject();
      TextFile pFileNew = new TextFile(pFile);
      // Holds the text of the just-saved local file, read before any checkout.
      String projectFileInRepository = pFileNew.getContents();
      com.caltalix.starteam.File stItem = StarTeamVCSUtils.getStFile(projectUrl, activeProject);
      if (stItem != null) {
        FileMethods.makeFileWritable(stItem);
        File stBackupFile = new File(new StringBuffer().append(pFile.getAbsolutePath()).append("bak").toString());
        // After the rename the original path should be gone; the delete covers a rename that left
        // it in place.
        projectUrl.getFileObject().renameTo(stBackupFile);
        if (projectUrl.getFileObject().exists()) {
          projectUrl.getFileObject().delete();
        }
        // check out the latest version for the merge
        if (!checkoutForEdit(stItem, 3)) {
          stBackupFile.renameTo(projectUrl.getFileObject());
          String notrefreshed = Res.errorPrefix + stItem.getName();
          StarTeamVCSUtils.addInformationMessage(notrefreshed);
          return;
        }
        FileMethods.makeFileWritable(stItem);
        stBackupFile.delete();
      }

      // Reads the checked-out repository text. When the file has no repository item, this is the
      // same local text read above.
      String projectFileToMerge = new TextFile(pFile).getContents();
      ProjectFileMerger.registerCustomProjectFileMerger(null);
      // The saved local text is passed first and the checked-out text second, and the repository
      // copy is updated with the workspace settings.
      ProjectFileMerger endMerge = new ProjectFileMerger(projectFileInRepository, projectFileToMerge);
      String mergedProject = endMerge.updateRepositoryWithWorkspaceSettings();
      pFileNew.setContents(mergedProject);

      Url[] u = new Url[1];
      u[0] = projectUrl;
      if (stItem == null) {
        // makeReadOnly is false here, so addFiles doesn't show the project-placed message.
        addFiles(u, false, activeProject);
      }
      else {
        checkin(u, activeProject);
      }
    }

    catch (Exception ea) {
      StarTeamVCSUtils.showErrorMessage(ea);
    }
  }

  /**
   * Null Urls or a missing root folder return at once; the StarTeam message tab is shown first.
   * The check-in dialog and result reporting run on a new thread. An item whose view version is
   * unchanged is reported as not checked in, and otherwise its new version is reported; for
   * example, 3 before and 4 after reports version 4.
   */
  public static void checkin(final Url[] fileUrls, Project project) {
    if (fileUrls == null) {
      return;
    }
    final Browser masterBrowser = StarTeamVCSUtils.getActiveBrowser();
    masterBrowser.getMessageView().showTab(Global.m_StarTeamMsgCat);
    final Folder stRootFolder = StarTeamVCSUtils.getStRootFolder(project);
    if (stRootFolder == null) {
      return;
    }

    final ItemList items = StarTeamVCSUtils.getFilesInRepositoryWithError(fileUrls, project);
    Runnable runner = new Runnable() {
      public void run() {
        try {
          int[] versions = new int[items.size()];
          for (int i = 0; i < items.size(); i++) {
            Item rep_item = items.getAt(i);
            versions[i] = rep_item.getViewVersion();
          }
          FileUtils.checkinFiles(StarTeamVCSUtils.getActiveBrowser(), items);
          StarTeamVCSUtils.verifyServerConnection(stRootFolder.getServer());
          for (int i = 0; i < items.size(); i++) {
            com.caltalix.starteam.File rep_item = (com.caltalix.starteam.File) items.getAt(i);
            String msg = null;
            if (rep_item.getViewVersion() == versions[i]) {
              msg = Strings.format(Res.fileNotCheckedInFormat, rep_item.getFullName());
            }
            else {
              msg = Strings.format(Res.checkedInVersionFormat, String.valueOf(rep_item.getViewVersion()), rep_item.getFullName());
            }
            StarTeamVCSUtils.addInformationMessage(msg);
          }
          for (int i = 0; i < fileUrls.length; i++) {
            VCSUtils.refreshHistoryPane(fileUrls[i]);
          }
          // Only the first Url is tested. postProjectFile passes the project file Url as a
          // single-element array, and it is made writable again after the check-in.
          if (StarTeamVCSUtils.isProjectFileName(fileUrls[0].getFullName())) {
            FileMethods.makeFileWritable(fileUrls[0].getFileObject());
          }
          StarTeamVCSUtils.refreshFilesItemsPane(Browser.getActiveBrowser());
        }
        catch (Exception e) {
          StarTeamVCSUtils.showErrorMessage(e);
        }
      }
    };
    new Thread(runner).start();
  }

  /**
   * Same flow as the node-based checkout. check() is called on each node while the background
   * check-in may still be running.
   */
  public static void checkin(Node[] selectedNodes) {
    try {
      Project project;
      if (selectedNodes == null || selectedNodes.length == 0) {
        return;
      }
      project = selectedNodes[0].getProject();
      if (!StarTeamVCSUtils.saveFiles(selectedNodes)) {
        return;
      }
      Url[] urls = StarTeamVCSUtils.getNodesUrl(selectedNodes);
      checkin(urls, project);
      for (int i = 0; i < selectedNodes.length; i++) {
        selectedNodes[i].check();
      }
    }
    catch (Exception ex) {
      StarTeamVCSUtils.showErrorMessage(ex);
    }
  }

  /**
   * Checks in one file already in the repository, after rejecting it when it is null, when a
   * comment is required but empty, or when a lock is required but held by another user. Status 2
   * is always rejected. Statuses 0, 5, 6 and 1 are rejected unless the panel's force option is
   * set. An accepted file is checked in with the panel's settings, its working file is deleted or
   * made read-only, and the revision label is applied. Returns true only after the check-in.
   */
  private static boolean checkinExistingFile(CheckinPanel checkinPanel,
                                             com.caltalix.starteam.File curFile,
                                             String curFileComment, OutputRunnerListener listener) throws IOException {

    if (curFile == null) {
      warn(Res.fileNotInStarTeamWarning, listener);
      return false;
    }
    // check if the comment is required, if so don't continue
    com.caltalix.starteam.Project theStProject = curFile.getView().getProject();
    if (FileMethods.requiresCheckinComment(theStProject) && (curFileComment == null || curFileComment.length() == 0)) {
      warn(new StringBuffer().append(Res.commentRequiredWarning).toString(), listener);
      return false;
    }
    else if (FileMethods.checkinRequiresLock(theStProject) &&
             (((Item) curFile).getLocker() != curFile.getServer().getSession().getUserID())) {
      warn(Res.lockRequiredWarning, listener);
      return false;
    }

    //check the file status and if we should continue
    boolean forceBit = checkinPanel.getForceCheckin();
    int curFileStatus = curFile.getStatus();
    // Rejected before the force option is even read, so forcing can't get past this status.
    if (curFileStatus == 2) {
      warn(new StringBuffer().append(Res.fileNotLocalWarning).toString(), listener);
      return false;
    }
    else if (!forceBit) {
      if (curFileStatus == 0) {
        //should lock the file in working tree, and display a warning
        if (checkinPanel.getLockStatus() != 3) {
          curFile.putLock(checkinPanel.getLockStatus(), false);
          if (checkinPanel.getMarkUnlockedFilesReadOnly()) {
            FileMethods.fixReadOnly(curFile, checkinPanel.getLockStatus());
          }
        }
        warn(Res.fileAlreadyCurrentWarning, listener);
        return false;
      }
      else if (curFileStatus == 5) {
        warn(Res.fileOutOfDateWarning, listener);
        return false;
      }
      else if (curFileStatus == 6) {
        warn(Res.unknownStatusCheckinWarning, listener);
        return false;
      }
      else if (curFileStatus == 1) {
        String mergeNotSupportedString0 = Res.checkinMergeUnsupportedWarning;
        String mergeNotSupportedString1 = Res.checkinMergeUseCheckoutWarning;
        String mergeNotSupportedString2 = Res.checkinMergeCompletedWarning;
        warn(mergeNotSupportedString0, listener);
        warn(mergeNotSupportedString1, listener);
        warn(mergeNotSupportedString2, listener);
        return false;
      }
    }

    // apply the panel's storage options when asked to
    if (checkinPanel.getOverrideStorageOptions()) {
      ((Item) curFile).put(((Item) curFile).getPropertyNames().FILE_COMPRESSION_LEVEL, new Integer(checkinPanel.getCompression()));
      ((Item) curFile).put(((Item) curFile).getPropertyNames().FILE_STORAGE_TYPE, new Integer(checkinPanel.getStorageType()));
    }
    // The force flag is passed on, so a forced check-in of a status 0, 5, 6 or 1 file reaches the
    // library call.
    curFile.checkin(curFileComment, checkinPanel.getLockStatus(),
                    checkinPanel.getForceCheckin(), checkinPanel.getConvertEOL(), checkinPanel.getUpdateStatus());

    // Deleting the working file takes precedence; read-only marking happens only when the file is
    // kept.
    if (checkinPanel.getDeleteWorkingFiles()) {
      curFile.deleteLocalFile(new File(curFile.getFullName()));
    }
    else if (checkinPanel.getMarkUnlockedFilesReadOnly()) {
      FileMethods.fixReadOnly(curFile, checkinPanel.getLockStatus());
    }

    Label checkinLabel = checkinPanel.getRevisionLabel();

    // If the panel says to move the label, it is moved onto this item. Otherwise it is attached
    // only when no label with the same ID is already attached, so the same label is never attached
    // twice.
    if (checkinLabel != null) {
      if (checkinPanel.getMoveLabelIfAssigned()) {
        checkinLabel.moveItem(curFile);
      }
      else {
        Label[] alreadyAttachedLabels = curFile.getAttachedLabels();
        boolean alreadyAttached = false;
        for (int i = 0; i < alreadyAttachedLabels.length; i++) {
          if (alreadyAttachedLabels[i].getID() == checkinLabel.getID()) {
            alreadyAttached = true;
            break;
          }
        }
        if (!alreadyAttached) {
          checkinLabel.attachToItem(curFile);
        }
      }
    }

    return true;
  }

  /**
   * Adds a file that is not yet in the repository. Returns false, without a warning, when the item
   * is null or not new. The local file path, name, comment, an empty description, the lock status,
   * EOL conversion and status update go to add. A freshly added item has no labels, so the
   * revision label is attached without a duplicate check.
   */
  private static boolean addNewFile(CheckinPanel checkinPanel, com.caltalix.starteam.File curFile,
                                    String curFileComment, OutputRunnerListener listener) throws IOException {

    if (curFile == null) {
      return false;
    }

    if (!((Item) curFile).isNew()) {
      return false;
    }
    if (checkinPanel.getOverrideStorageOptions()) {
      ((Item) curFile).put(((Item) curFile).getPropertyNames().FILE_COMPRESSION_LEVEL, new Integer(checkinPanel.getCompression()));
      ((Item) curFile).put(((Item) curFile).getPropertyNames().FILE_STORAGE_TYPE, new Integer(checkinPanel.getStorageType()));
    }
    curFile.add(new File(curFile.getFullName()), curFile.getName(),
                curFileComment, "", checkinPanel.getLockStatus(),
                checkinPanel.getConvertEOL(),
                checkinPanel.getUpdateStatus());
    Label checkinLabel = checkinPanel.getRevisionLabel();

    if (checkinLabel != null) {
      checkinLabel.attachToItem(curFile);
    }
    if (checkinPanel.getDeleteWorkingFiles()) {
      curFile.deleteLocalFile(new File(curFile.getFullName()));
    }
    else if (checkinPanel.getMarkUnlockedFilesReadOnly()) {
      FileMethods.fixReadOnly(curFile, checkinPanel.getLockStatus());
    }

    return true;
  }

  /**
   * Writes the message to the listener's stderr channel; used for every failure report in the
   * commit and rename paths.
   */
  public static void warn(String err, OutputRunnerListener listener) {
    listener.stderrText(err);
  }

  /**
   * Commits a batch of workspace changes with the panel's settings. A first pass looks for any
   * entry with action ID 0, 3, 1, 5 or 10. If none is found, the method returns true without
   * validating the panel. Otherwise each entry is handled by action ID, and a failure on one entry
   * sets the result to false but doesn't stop the rest. Afterwards the process item is updated
   * with the items checked in and the overall result.
   */
  public static boolean handleCommits(Browser theBrowser, CheckinPanel checkinPanel, List commits, OutputRunnerListener listener) {
    Project aProject = theBrowser.getActiveProject();
    if (commits == null || commits.size() == 0) {
      return true;
    }
    ((Item) StarTeamVCSUtils.getStRootFolder(aProject)).getView().getProject();
    boolean success = true;
    boolean shouldRefreshWSPane = false; //anything to commit?
    for (int i = 0; i < commits.size(); i++) {
      if (cancelled) {
        return false;
      }
      VCSFileInfo vcsFile = (VCSFileInfo) commits.get(i);
      int action = vcsFile.getStatus().getVCSFileActions().getCurrentActionID();
      // One matching entry is enough to go ahead; the loop breaks at the first.
      if (action == 0 ||
          action == 3 ||
          action == 1 ||
          action == 5 ||
          action == 10) {
        shouldRefreshWSPane = true;
        break;
      }
    }
    if (!shouldRefreshWSPane) {
      return true;
    }
    try {
      // A non-null message means the panel input is invalid, and nothing is committed.
      String validInput = checkinPanel.isValidInputMessage();
      if (validInput != null) {
        warn(validInput, listener);
        return false;
      }
      ItemList checkedInItems = new ItemList();

      for (int i = 0; i < commits.size(); i++) {
        if (cancelled) {
          return false;
        }
        VCSFileInfo vcsFile = (VCSFileInfo) commits.get(i);
        int vcsStatus = vcsFile.getStatus().getVCSFileActions().getCurrentActionID();
        String curFileComment = vcsFile.getComment();
        String url_full_name = vcsFile.getUrl().getFullName();

        try {
          // Action 10 only produces two warnings. The entry is not committed and success is left
          // unchanged.
          if (vcsStatus == 10) {
            String msg = Strings.format(Res.unknownStatusFileFormat, url_full_name);
            String msg2 = Res.forceOptionRequiredWarning;
            warn(msg, listener);
            warn(msg2, listener);
          }
          if (vcsStatus == 0) {
            com.caltalix.starteam.File curFile = StarTeamVCSUtils.getStFile(vcsFile.getUrl(), aProject);
            if (curFile != null) {
              // Announces the version the check-in is expected to create: a view version of 7
              // prints 8.
              listener.stdoutText(Strings.format(Res.checkingInVersionFormat, String.valueOf(curFile.getViewVersion() + 1),
                                        url_full_name));
            }
            // Only items that were actually checked in or added are collected, for the process
            // item and CR updates.
            if (checkinExistingFile(checkinPanel, curFile, curFileComment, listener)) {
              checkedInItems.addItem(curFile);
            }
            else {
              success = false;
            }
          }
          else if (vcsStatus == 1) {
            listener.stdoutText(Strings.format(Res.addingFileFormat, url_full_name));
            com.caltalix.starteam.File curFile = StarTeamVCSUtils.getFileNotInRepository(vcsFile.getUrl(), aProject);
            if (addNewFile(checkinPanel, curFile, curFileComment, listener)) {
              checkedInItems.addItem(curFile);
            }
            else {
              success = false;
            }
          }
          else if (vcsStatus == 5) {
            com.caltalix.starteam.File curFile = StarTeamVCSUtils.getStFile(vcsFile.getUrl(), aProject);
            int lastKnownVersion = curFile.getLastKnownVersionOnDisk();
            listener.stdoutText(Strings.format(Res.checkingOutVersionFormat, String.valueOf(lastKnownVersion), curFile.getName()));
            // Action 5 reverts the working file: the item's last known disk version is fetched
            // from history and checked out with lock status 0. For example, if the disk version is
            // 3, version 3 is checked out again.
            curFile = (com.caltalix.starteam.File)((Item)curFile).getFromHistoryByVersion(lastKnownVersion);
            FileMethods.checkout(curFile, 0);
          }
          else if (vcsStatus == 3) {
            com.caltalix.starteam.File curFile = StarTeamVCSUtils.getStFile(vcsFile.getUrl(), aProject);
            String msg;
            boolean resolved;
            // With an alternate merge command configured, the entry counts as a failure. Otherwise
            // the entry counts as resolved, with or without conflicts, and the user is told to
            // commit again. In neither case is anything checked in here.
            if (FileMethods.getClientAlternateMergePath() != null) {
              msg = Strings.format(Res.alternateMergeBlockedFormat, url_full_name);
              resolved = false;
            }
            else if (FileMethods.hasConflicts(curFile)) {
              msg = Strings.format(Res.mergedWithConflictsFormat, url_full_name);
              resolved = true;
            }
            else {
              msg = Strings.format(Res.mergedInWorkspaceFormat, url_full_name);
              resolved = true;
            }
            if (resolved) {
              listener.stdoutText(msg);
              listener.stderrText(Res.commitAgainMessage);
            }
            else {
              success = false;
              warn(msg, listener);
              warn(Res.commitMergeUseCheckoutWarning, listener);
              warn(Res.commitMergeCompletedWarning, listener);
            }
          }
        }
        catch (Exception e) {
          warn(e.getMessage(), listener);
          success = false;
        }
      }

      //link the checked in items to the process item and update its state as the panel says

      FileMethods.updateProcessItem(checkinPanel.getProcessItem(), checkedInItems, success,
                                    checkinPanel.getMarkProcessItemFixed(),
                                    checkinPanel.getLinkProcessItem());

      // CRs are updated only when every entry succeeded; the process item above is updated either
      // way, with the success flag.
      if (success) {
        FileMethods.markCRsFixed(checkinPanel.getMarkAsFixed(), checkedInItems);
      }
    }
    catch (Exception ex) {
      warn(ex.getMessage(), listener);
      success = false;
    }
    // A cancellation inside either loop returns false before the process item is touched.
    return success; //true is success, false if error or abort
  }

  /**
   * Closes and reopens open FileNodes of the project whose Url is in the list, so their editors
   * reload from disk, and restores the previously active node. Nothing is closed if none of the
   * list's files are open.
   */
  private static void reopenOpenNodes(Url[] fileUrls, Project project) {
    if (fileUrls == null) {
      return;
    }
    Browser theBrowser = StarTeamVCSUtils.getActiveBrowser();
    Node activeNode = theBrowser.getActiveNode();
    Node[] openNodes = Browser.getAllOpenNodes(project);
    List openNodeList = new ArrayList(openNodes.length);
    for (int i = 0; i < openNodes.length; i++) {
      if (openNodes[i] instanceof FileNode) {
        UrlNode fileNode = (UrlNode) openNodes[i];
        if (StarTeamVCSUtils.isInUrlList(fileNode.getUrl(), fileUrls)) {
          openNodeList.add(fileNode);
        }
      }
    }
    if (openNodeList.isEmpty()) {
      return;
    }
    openNodes = (Node[]) openNodeList.toArray(new Node[openNodeList.size()]);
    try {
      theBrowser.closeNodes(openNodes);
      theBrowser.openNodes(openNodes, activeNode);
    }
    catch (Exception e) {
      StarTeamVCSUtils.showErrorMessage(e);
    }
  }

  /**
   * Adds files that exist locally and have no repository item. Missing files and files already in
   * the repository are only reported. The add dialog and result checks run on a new thread. When
   * that thread finishes, the open nodes for every given Url are refreshed on the event thread,
   * even if the thread's work failed.
   */
  public static void addFiles(final Url[] fileUrls, final boolean makeReadOnly, final Project project) {
    if (fileUrls == null || fileUrls.length == 0) {
      return;
    }
    Browser masterBrowser = StarTeamVCSUtils.getActiveBrowser();
    masterBrowser.getMessageView().showTab(Global.m_StarTeamMsgCat);

    final Folder stRootFolder = StarTeamVCSUtils.getStRootFolder(project);

    if (stRootFolder == null) {
      return;
    }
    final ItemList itemsToAdd = new ItemList();
    final Vector fileUrlsToAdd = new Vector();

    for (int i = 0; i < fileUrls.length; i++) {
      Url fileUrl = fileUrls[i];
      String full_name = "";
      try {
        // The canonical path is used only in messages; if it can't be resolved the messages show
        // an empty string.
        full_name = fileUrls[i].getFileObject().getCanonicalPath();
      }
      catch (java.io.IOException ioe) {
      }

      if (!fileUrl.getFileObject().exists()) {
        String noFileToAddMessage = Strings.format(Res.workingFileMissingFormat, full_name);
        StarTeamVCSUtils.addErrorMessage(noFileToAddMessage);
      }
      else {
        // A non-null result is a new repository item for this file, queued together with its Url
        // for the add dialog.
        com.caltalix.starteam.File fileNotInRepository = StarTeamVCSUtils.getFileNotInRepository(fileUrl, project);
        if (fileNotInRepository != null) {
          fileUrlsToAdd.add(fileUrl);
          itemsToAdd.addItem(fileNotInRepository);
        }
        else {
          String fileInRepositoryMessage = Strings.format(Res.fileAlreadyInStarTeamFormat, full_name);
          StarTeamVCSUtils.addInformationMessage(fileInRepositoryMessage);
        }
      }
    }

    Runnable runner = new Runnable() {
      public void run() {
        try {
          // The add dialog is skipped when nothing was queued, but history panes, the
          // project-placed message and the pane refresh below still run.
          if (itemsToAdd.size() > 0) {
            FileUtils.addFiles(StarTeamVCSUtils.getActiveBrowser(), itemsToAdd);
            StarTeamVCSUtils.verifyServerConnection(stRootFolder.getServer());
          }
          for (int j = 0; j < fileUrlsToAdd.size(); j++) {
            try {
              Url currentAddedUrl = (Url) fileUrlsToAdd.get(j);
              String msg = null;
              com.caltalix.starteam.File currentAddedFile = StarTeamVCSUtils.getStFile(currentAddedUrl, project);
              String path = currentAddedUrl.getFileObject().getCanonicalPath();
              // An add is confirmed only if the file now resolves to a repository item and lies
              // under the project's repository root; otherwise a failure is reported for that
              // path.
              if (currentAddedFile == null || StarTeamVCSUtils.getRelativePath(currentAddedUrl.getFileObject(), project) == null) {
                msg = Strings.format(Res.addFileFailedFormat, path);
              }
              else {
                msg = Strings.format(Res.addedFileFormat, path);
              }
              StarTeamVCSUtils.addInformationMessage(msg);
            }
            catch (Exception e2) {
              StarTeamVCSUtils.addErrorMessage(e2);
            }
          }
          // History panes are refreshed for every given Url, including ones that were skipped.
          for (int i = 0; i < fileUrls.length; i++) {
            VCSUtils.refreshHistoryPane(fileUrls[i]);
          }
          if (makeReadOnly) {
            FileMethods.makeFileWritable(project.getUrl().getFileObject());
            StarTeamVCSUtils.showInformationMessage(StarTeamVCSUtils.getActiveBrowser(), Res.projectPlacedMessage);
          }
          StarTeamVCSUtils.refreshFilesItemsPane(Browser.getActiveBrowser());
        }
        catch (Exception e) {
          StarTeamVCSUtils.showErrorMessage(e);

        }
        // Placed outside the try, so the open-node refresh is queued even when the work above
        // threw.
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            refreshOpenNodes(fileUrls, project);
          }
        });
      }

    };

    new Thread(runner).start();

  }

  /**
   * Saves the selected nodes and adds their files with makeReadOnly false, using the first node's
   * project for all of them.
   */
  public static void addFiles(Node[] selectedNodes) {
    try {
      Project project;
      if (selectedNodes == null || selectedNodes.length == 0) {
        return;
      }
      project = selectedNodes[0].getProject();

      if (!StarTeamVCSUtils.saveFiles(selectedNodes)) { // unsaved files
        return;
      }
      Url[] fileUrls = StarTeamVCSUtils.getNodesUrl(selectedNodes);
      addFiles(fileUrls, false, project);
    }
    catch (Exception ex3) {
      StarTeamVCSUtils.showErrorMessage(ex3);
    }
  }

  /**
   * Read by the handle* loops before each entry and set by cancelOperation, possibly from another
   * thread; volatile makes the new value visible to the loop. It stays true until
   * initCancelOperation resets it, so a batch started without that reset stops at its first entry.
   */
  private static volatile boolean cancelled;

  public static void initCancelOperation() {
    cancelled = false;
  }

  public static void cancelOperation() {
    cancelled = true;
  }

  /**
   * When non-null, isCalledFromCommit sends errors to this listener's stderr instead of leaving
   * them to the caller. setWithinCommitBrowser sets it, and passing null clears it.
   */
  private static OutputRunnerListener withinCommitListener = null;

  /**
   * Returns true and writes the error to the commit listener when one is set; returns false and
   * writes nothing when it is null.
   */
  public static boolean isCalledFromCommit(String errorString) {
    if (withinCommitListener != null) {
      warn(errorString, withinCommitListener);
    }
    return (withinCommitListener != null);
  }

  public static void setWithinCommitBrowser(OutputRunnerListener listener) {
    withinCommitListener = listener;
  }

  private StarTeamVCSOperations() {
  }
}
