/*
 * Static entry points that run version-control operations for IDE projects against a repository
 * reached through StarTeamVCSUtils and FileMethods: locking, checkout, checkin, adding, removing,
 * renaming, diffing, merging, and pulling or placing whole projects. Node-based overloads save
 * modified files, turn the nodes into Urls and hand them to Url-based overloads. Those resolve the
 * project's root Folder, collect repository items and then do the server work on a new background
 * Thread, reporting through the message view. The handle* methods take VCSFileInfo lists from a
 * commit browser, act on each entry's current action ID, write progress to an OutputRunnerListener
 * and stop early once the shared volatile cancelled flag is set. Project-file pulls and posts back
 * up the local project file, fetch the repository copy through prepareForEdit and combine the two
 * with ProjectFileMerger.
 */
package com.borland.primetime.teamdev.starteam;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.NavigationDirectoryNode;
import com.borland.primetime.node.NavigationDirectoryPropertyGroup;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.ProjectGroup;
import com.borland.primetime.node.RootNode;
import com.borland.primetime.teamdev.frontend.ProgressWindow;
import com.borland.primetime.teamdev.frontend.VCSCommitBrowser;
import com.borland.primetime.teamdev.frontend.VCSIcons;
import com.borland.primetime.teamdev.starteam.ui.StarTeamNode;
import com.borland.primetime.teamdev.starteam.utils.StPlaceProjectState;
import com.borland.primetime.teamdev.starteam.utils.StProjectState;
import com.borland.primetime.teamdev.starteam.utils.UI;
import com.borland.primetime.teamdev.vcs.ProjectFileMerger;
import com.borland.primetime.teamdev.vcs.VCSFileInfo;
import com.borland.primetime.teamdev.vcs.VCSUtils;
import com.borland.primetime.ui.DefaultDialog;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.TextFile;
import com.borland.primetime.util.runner.OutputRunnerListener;
import com.borland.primetime.util.runner.SimpleRunnerListener;
import com.borland.primetime.vfs.InvalidUrlException;
import com.borland.primetime.vfs.Url;
import com.caltalix.starteam.File;
import com.caltalix.starteam.Folder;
import com.caltalix.starteam.Item;
import com.caltalix.starteam.ItemList;
import com.caltalix.starteam.Label;
import com.caltalix.starteam.PropertyNames;
import com.caltalix.starteam.SyncInfoManager;
import com.caltalix.starteam.gui.basic.CheckinPanel;
import com.caltalix.starteam.gui.basic.DialogDisplayUtils;
import com.caltalix.starteam.gui.basic.FileUtils;
import com.caltalix.util.MD5;
import com.caltalix.util.NativeFileAccess;
import com.caltalix.util.OLEDate;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class StarTeamVCSOperations
{

    /**
     * Delegates straight to activateProject with the same arguments; openProject calls it from the
     * Runnable it hands to invokeAndWait when it is not already on the event thread.
     */
    static void activateProjectNow(final Url projectUrl, final Project project,
                                   final StProjectState projectState, final Url projectGroupUrl)
    {
        activateProject(projectUrl, project, projectState, projectGroupUrl);
    }

    /**
     * Set by setWithinCommitBrowser. While it is non-null, isCalledFromCommit sends messages to it
     * as warnings and returns true. Being static, it is one value shared by every caller in the
     * process.
     */
    private static OutputRunnerListener commitListener;
    /**
     * Read before each entry by handleCheckouts, handleRemoves, handleFileDeletes and
     * handleCommits. Being volatile, a cancelOperation call from the UI thread is seen by the
     * thread running those loops. It stays true until initCancelOperation resets it, so a stale
     * cancel makes the next batch stop at once.
     */
    private static volatile boolean cancelled;

    /**
     * Three-way merge of a repository File with its working copy. After the user confirms, it
     * checks out the merge base (findMergeVersion) and the current tip into temp files. It then
     * runs either the configured alternate merge command or VisMerge.exe and waits for it to exit.
     * Only if the tool left a non-empty result file is that copied over the working file, the
     * item's post-merge status updated, and true returned. Declining the prompt returns false
     * before any temp file exists; otherwise the temp files are deleted whatever happened.
     */
    private static boolean mergeFile(File file)
    {
        String caption = Res.mergeRequiredTitle;
        if (JOptionPane.showConfirmDialog(StarTeamVCSUtils.getActiveBrowser(), Res.mergeRequiredPrompt,
                                          caption,
                                          JOptionPane.YES_NO_OPTION) !=
                JOptionPane.YES_OPTION) {
            return false;
        }

        java.io.File ansFile = null;
        java.io.File buFile = null;
        java.io.File resFile = null;

        // The working file is the file's name inside its parent folder's local path. It is both
        // the user input passed to the merge tool and the destination of a successful result.
        java.io.File userFile = new java.io.File(file.getParentFolder().getPath(),
                                                 file.getName());

        try {
            // The first temp file receives the merge-base revision returned by findMergeVersion;
            // mFile is also used below to label the result with its view version.
            ansFile = java.io.File.createTempFile("ansces", "tmp");
            FileOutputStream ansFout = new FileOutputStream(ansFile);
            File mFile = file.findMergeVersion();
            FileMethods.checkoutToStream(mFile, ansFout);

            String ansFileName = ansFile.getCanonicalPath();

            // The second temp file holds the repository's current revision of the same file,
            // passed to the tool as the branch tip.
            buFile = java.io.File.createTempFile("tip", "tmp");
            FileMethods.checkoutToStream(file, new FileOutputStream(buFile));
            String tipFileName = buFile.getCanonicalPath();

            String userFileName = userFile.getCanonicalPath();

            // The result file starts empty. The length check after the tool exits is the only
            // success test, so a tool that quits without writing leaves the working file untouched
            // and the method returns false.
            resFile = java.io.File.createTempFile("result", "tmp");
            String resFileName = resFile.getCanonicalPath();

            String mFileTitle;
            String mFileName;
            String userTip2;

            //
            // Merge the file
            //
            String alternateMergePath =
                    FileMethods.getClientAlternateMergePath();
            // With no alternate merge path configured, VisMerge.exe in Global.m_sStarteamAppDir is
            // used if it exists. Otherwise only a warning is shown, and the still-empty result
            // file makes the method return false.
            if (alternateMergePath == null) {
                userTip2 = Strings.format(Res.mergeUserTipFormat,
                                          userFileName,
                                          String.valueOf(file.getViewVersion()));
                mFileName = userFileName;
                mFileTitle = Strings.format(Res.mergeResultFormat,
                                            mFileName,
                                            String.valueOf(mFile.getViewVersion()));

                java.io.File mergeFile = null;
                String appDir = Global.m_sStarteamAppDir;
                if (appDir != null) {
                    mergeFile = new java.io.File(appDir, "VisMerge.exe");
                    if (!mergeFile.exists())
                        mergeFile = null;
                }

                if (mergeFile != null) {
                    // Arguments are appended in a fixed order: base, tip, user file, result file,
                    // result title, user tip label, and result file name. Each is wrapped in
                    // double quotes.
                    String verLog = "\"" + mergeFile.getAbsolutePath() + "\"";
                    verLog += " \"" + ansFileName + "\"";
                    verLog += " \"" + tipFileName + "\"";
                    verLog += " \"" + userFileName + "\"";
                    verLog += " \"" + resFileName + "\"";
                    verLog += " \"" + mFileTitle + "\"";
                    verLog += " \"" + userTip2 + "\"";
                    verLog += " \"" + mFileName + "\"";
                    Process p = Runtime.getRuntime().exec(verLog);
                    // waitFor blocks this thread until the tool exits, so the result-file check
                    // below sees the tool's finished output.
                    p.waitFor();
                } else {
                    StarTeamVCSUtils.showWarningMessage(StarTeamVCSUtils.getActiveBrowser(),
                                                        Res.visMergeNotFoundWarning);
                }
            } else {
                // The alternate command is a template. $basefile, $branchtip, $usertip and
                // $resultfile are replaced by the quoted paths, e.g. "merge $basefile $usertip"
                // becomes merge "/tmp/ansces123tmp" "/work/A.java". Placeholders absent from the
                // template are simply not used.
                String cmdLine = alternateMergePath;
                cmdLine =
                        StarTeamVCSUtils.replace(cmdLine, "$basefile", "\"" + ansFileName + "\"");
                cmdLine =
                        StarTeamVCSUtils.replace(cmdLine, "$branchtip", "\"" + tipFileName + "\"");
                cmdLine =
                        StarTeamVCSUtils.replace(cmdLine, "$usertip", "\"" + userFileName + "\"");
                cmdLine =
                        StarTeamVCSUtils.replace(cmdLine, "$resultfile", "\"" + resFileName + "\"");
                Process p = Runtime.getRuntime().exec(cmdLine);
                p.waitFor();
            }
        } catch (Exception e) {
            // Any failure while preparing or running the tool is shown to the user, but the result
            // check and temp-file cleanup below still run.
            StarTeamVCSUtils.showErrorMessage(e);
        }

        boolean processed = false;
        // Success needs a result file that was created and has at least one byte; e.g. a 0-byte
        // result, or a null one because creating a temp file failed, both skip the copy.
        if (resFile != null && resFile.exists() && resFile.length() > 0) {
            StarTeamVCSUtils.copyFile(resFile, userFile);
            try {
                // A failure to update the status after the merge is ignored, because the merged
                // content has already been written to the working file.
                file.updateStatusAfterMerge();
            } catch (IOException e) {
            }
            processed = true;
        }

        // Each temp file is deleted only if it was created, so an exception before any of them
        // existed leaves nothing to remove.
        if (buFile != null)
            buFile.delete();
        if (resFile != null)
            resFile.delete();
        if (ansFile != null)
            ansFile.delete();

        return processed;
    }

    /**
     * Toggles locks on the given files as one group. If any file has no locker (getLocker returns
     * -1), every file is passed to FileUtils.lockItems with flag 1, otherwise with flag 0. The
     * lock call, the connection check and the pane refresh run on a new thread, and errors there
     * go to the message view. Empty input or a missing root folder returns without doing anything.
     */
    public static void lockUnLock(final Url[] urls, final Project project)
    {
        if (urls == null || urls.length == 0)
            return;

        final Folder stRootFolder = StarTeamVCSUtils.getStRootFolder(project);
        if (stRootFolder == null)
            return;

        final ItemList files = StarTeamVCSUtils.getFilesInRepositoryWithError(urls, project);

        // The lock flag depends on whether any of the files is unlocked.
        boolean anyUnlocked = false;
        for (int j = 0; j < files.size(); j++) {
            Item item = files.getAt(j);
            if (item.getLocker() == -1) {
                anyUnlocked = true;
                break;
            }
        }
        // Worked case: three files where one reports locker -1 give flag 1; three files that all
        // have a locker give flag 0.
        final int lockFlag = anyUnlocked ? 1 : 0;
        Runnable runnable = new Runnable() {
            public void run()
            {
                try {
                    // The items were collected on the calling thread; only the server calls run
                    // here, so the caller does not block on the network.
                    FileUtils.lockItems(StarTeamVCSUtils.getActiveBrowser(), files, true, lockFlag);
                    for (int i = 0; i < files.size(); i++) {
                        files.getAt(i);
                    }
                    StarTeamVCSUtils.verifyServerConnection(stRootFolder.getServer());
                    StarTeamVCSUtils.refreshFilesItemsPane(Browser.getActiveBrowser());
                } catch (Exception e) {
                    StarTeamVCSUtils.addErrorMessage(e);
                }
            }
        };
        // The thread is started and not joined, so lockUnLock returns before the locks change.
        Thread operationThread = new Thread(runnable);
        operationThread.start();
    }

    /**
     * Saves modified FileNodes before locking so the repository sees current content. All nodes
     * are resolved against the project of the first node.
     */
    public static void lockUnLock(Node[] nodes)
    {
        if (nodes == null || nodes.length == 0)
            return;

        Project project = nodes[0].getProject();

        int len = nodes.length;
        Url vcsFiles[] = new Url[len];

        try {
            for (int i = 0; i < len; i++) {
                // Only FileNode entries get a Url; the array keeps the same length as nodes.
                if (nodes[i] instanceof FileNode) {
                    FileNode fileNode = (FileNode)nodes[i];
                    if (fileNode.isModified())
                        fileNode.save();
                    vcsFiles[i] = fileNode.getUrl();
                }
            }

            lockUnLock(vcsFiles, project);
        } catch (Exception e) {
            StarTeamVCSUtils.showErrorMessage(e);
        }
    }


    /**
     * Opens a ProjectConfigDialog for the active browser's active project and shows it.
     */
    public static void showProjectConfig()
    {
        Browser browser = StarTeamVCSUtils.getActiveBrowser();
        Project project = browser.getActiveProject();
        ProjectConfigDialog projectConfigDialog =
            new ProjectConfigDialog(browser, project);
        projectConfigDialog.show();
    }

    /**
     * After a yes answer, removes each file's item from the repository, clears its stored relative
     * path and makes the local file writable again. A failure on one file is logged and the loop
     * moves to the next. Files with no repository item still have their path cleared and write
     * flag set. The files pane is refreshed once at the end.
     */
    public static void removeFiles(Url[] urls, Project project)
    {
        int result = JOptionPane.showConfirmDialog(StarTeamVCSUtils.getActiveBrowser(),
                                                   UI.wrapText(Res.removeFilesPrompt), Res.removeFilesTitle,
                                                   JOptionPane.YES_NO_OPTION);
        // Only NO and CLOSED end the operation; any other answer carries on with the removal.
        if (result == JOptionPane.NO_OPTION || result == JOptionPane.CLOSED_OPTION) {
            return;
        }

        Folder stRootFolder = StarTeamVCSUtils.getStRootFolder(project);
        if (stRootFolder == null)
            return;

        for (int i = 0; i < urls.length; i++) {
            try {
                // The third argument true is passed to getStFile here, as in pullProjectFile; a
                // null result only skips the server-side remove.
                Item stFile = StarTeamVCSUtils.getStFile(urls[i], project, true);
                if (stFile != null) {
                    stFile.remove();
                }
                StarTeamVCSUtils.clearUrlRelativePath(urls[i]);

                //
                // Make the file writable since it is removed from repository
                //
                if (!urls[i].getFileObject().canWrite()) {
                    NativeFileAccess access = new NativeFileAccess();
                    access.setCanWrite(urls[i].getFile(), true);
                }
            } catch (Exception e) {
                StarTeamVCSUtils.addErrorMessage(e);
            }
        }
        StarTeamVCSUtils.refreshFilesItemsPane(Browser.getActiveBrowser());
    }

    /**
     * Saves the nodes' files first and stops if saving fails, then passes their Urls to the
     * Url-based removeFiles. A null node array returns at once.
     */
    public static void removeFiles(Node[] nodes, Project project)
    {
        if (nodes == null)
            return;

        boolean bFilesSaved = StarTeamVCSUtils.saveFiles(nodes);
        if (!bFilesSaved)
            return;

        StarTeamVCSUtils.getStRootFolder(project);

        Url[] vcsFiles = StarTeamVCSUtils.getNodesUrl(nodes);

        StarTeamVCSOperations.removeFiles(vcsFiles, project);
    }

    /**
     * Depth-first walk that appends every entry that is not a regular file to subDirs, then
     * descends into it. An entry listed in excludeFiles is skipped together with its whole
     * subtree. E.g. a root holding src/main and classes, with classes excluded, yields src and
     * src/main. A null dir or an unreadable one (listFiles returns null) adds nothing.
     */
    private static void collectSubDirectories(java.io.File dir,
                                              java.io.File excludeFiles[],
                                              Vector subDirs)
    {
        if (dir == null)
            return;
        java.io.File files[] = dir.listFiles();
        if (files == null)
            return;
        for (int j = 0; j < files.length; j++) {
            // Each directory is added before its children, so parents always come earlier in
            // subDirs than their subdirectories.
            if (!files[j].isFile() &&
                StarTeamVCSUtils.isInFileList(files[j], excludeFiles) == false) {
                subDirs.addElement(files[j]);
                collectSubDirectories(files[j], excludeFiles, subDirs);
            }
        }
    }

    /**
     * Places a whole project. It rewrites the team-ignore list from the place dialog's excluded
     * Urls and collects every file under the project directory, leaving out excluded directories,
     * backup-like names and excluded files. It adds them with bProjectSetup true and then
     * refreshes the item nodes. Any Throwable is logged to the message view, not thrown.
     */
    public static void addProject(StPlaceProjectState placeProjectState,
                                  Project project)
    {
        try {
            // Current exclusions are removed before the dialog's ones are added, so the ignore
            // list ends up holding only what the dialog chose.
            VCSUtils.removeTeamIgnoreFiles(VCSUtils.getExcludedPaths(project),
                                           project);
            VCSUtils.addTeamIgnoreFiles(placeProjectState.getExcludeUrls(),
                                        true, project);

            Vector exludedDirs = new Vector();
            java.io.File projectDir =
                project.getUrl().getParent().getFileObject();
            collectSubDirectories(projectDir,
                                  placeProjectState.getExcludeDirectories(),
                                  exludedDirs);
            // The project directory itself goes last, after its subdirectories, so files at the
            // top level are collected too.
            exludedDirs.add(projectDir);

            java.io.File excludeFiles[] = placeProjectState.getExcludeFiles();
            ArrayList fileList = new ArrayList();
            // Each collected directory is listed once; collectSubDirectories recursed already, so
            // only direct children are examined here.
            for (int i = 0; i < exludedDirs.size(); i++) {
                java.io.File dir = (java.io.File)exludedDirs.get(i);
                java.io.File files[] = dir.listFiles();
                for (int j = 0; j < files.length; j++) {
                    java.io.File file = (java.io.File)files[j];
                    // Ignore files with "~" terminated (e.g backup files)
                    // Ignore files with "org" (not orginial) file extension
                    // Ignore files whose name contains ".local"
                    if (file.getName().endsWith("~") ||
                        file.getName().endsWith(".org") ||
                        file.getName().indexOf(".local") != -1 ||
                        StarTeamVCSUtils.isInFileList(file, excludeFiles) ||
                        file.isDirectory()
                        )
                        continue;

                    // Each kept file becomes an absolute file Url; those Urls are what addFiles
                    // resolves against the repository.
                    Url relUrl = new Url((java.io.File)files[j]);
                    fileList.add(relUrl);
                }
            }

            Url vcsFiles[] = new Url[fileList.size()];
            fileList.toArray(vcsFiles);
            addFiles(vcsFiles, true, project);
            StarTeamVCSUtils.updateItemNodes(project);
        } catch (Throwable e) {
            StarTeamVCSUtils.addErrorMessage(e);
        }
    }

    /**
     * Same walk and name filters as addProject, but the exclusions come from the project's shared
     * and personal excluded paths. It returns the candidate files without adding them, or an empty
     * array after logging any error.
     */
    public static Url[] getIncludeFiles(Project project)
    {
        try {
            Vector exludedDirs = new Vector();
            java.io.File projectDir =
                project.getUrl().getParent().getFileObject();
            collectSubDirectories(projectDir, getExcludeDirectories(project),
                                  exludedDirs);
            exludedDirs.add(projectDir);

            // Excluded files and directories are split by the two helpers below, which sort each
            // excluded path by what exists on disk now.
            java.io.File excludeFiles[] = getExcludeFiles(project);
            ArrayList fileList = new ArrayList();
            for (int i = 0; i < exludedDirs.size(); i++) {
                java.io.File dir = (java.io.File)exludedDirs.get(i);
                java.io.File files[] = dir.listFiles();
                for (int j = 0; j < files.length; j++) {
                    java.io.File file = (java.io.File)files[j];
                    // Ignore files with "~" terminated (e.g backup files)
                    // Ignore files with "org" (not orginial) file extension
                    // Ignore files whose name contains ".local"
                    if (file.getName().endsWith("~") ||
                        file.getName().endsWith(".org") ||
                        file.getName().indexOf(".local") != -1 ||
                        StarTeamVCSUtils.isInFileList(file, excludeFiles) ||
                        file.isDirectory()
                        )
                        continue;

                    Url relUrl = new Url((java.io.File)files[j]);
                    fileList.add(relUrl);
                }
            }

            Url vcsFiles[] = new Url[fileList.size()];
            fileList.toArray(vcsFiles);
            return vcsFiles;
        } catch (Throwable e) {
            StarTeamVCSUtils.addErrorMessage(e);
            return new Url[0];
        }
    }

    /**
     * Returns the project's shared and personal excluded paths that are regular files right now.
     * Paths that don't exist, and directories, are dropped by the isFile test. Duplicates between
     * the two lists are kept.
     */
    public static java.io.File[] getExcludeFiles(Project project)
    {
        Url excludedPaths[] = VCSUtils.getExcludedPaths(project);
        Url personalExcludedPaths[] =
            VCSUtils.getPersonalExcludedPaths(project);

        Vector files = new Vector(excludedPaths.length + personalExcludedPaths.length);

        for (int i = 0; i < excludedPaths.length; i++) {
            if (excludedPaths[i].getFileObject().isFile())
                files.add(excludedPaths[i].getFileObject());
        }
        for (int i = 0; i < personalExcludedPaths.length; i++) {
            if (personalExcludedPaths[i].getFileObject().isFile())
                files.add(personalExcludedPaths[i].getFileObject());
        }

        java.io.File f[] = new java.io.File[files.size()];
        files.toArray(f);
        return f;
    }

    /**
     * Directory counterpart of getExcludeFiles: keeps the excluded paths, shared and personal,
     * that currently exist as directories.
     */
    public static java.io.File[] getExcludeDirectories(Project project)
    {
        Url excludedPaths[] = VCSUtils.getExcludedPaths(project);
        Url personalExcludedPaths[] =
            VCSUtils.getPersonalExcludedPaths(project);

        Vector dirs = new Vector(excludedPaths.length + personalExcludedPaths.length);

        for (int i = 0; i < excludedPaths.length; i++) {
            if (excludedPaths[i].getFileObject().isDirectory())
                dirs.add(excludedPaths[i].getFileObject());
        }
        for (int i = 0; i < personalExcludedPaths.length; i++) {
            if (personalExcludedPaths[i].getFileObject().isDirectory())
                dirs.add(personalExcludedPaths[i].getFileObject());
        }

        java.io.File f[] = new java.io.File[dirs.size()];
        dirs.toArray(f);
        return f;
    }

    /**
     * Creates sProjPath if needed, points the repository root folder at it, checks out every file
     * recursively, then opens or creates an IDE project from the folder. It writes a message to
     * the listener and returns false if the folder can't be created or any exception occurs. It
     * also returns false if no project results. On success the project file is made writable and
     * repository details are stored in it.
     */
    public static boolean pullProject(SimpleRunnerListener listener,
                                      String sProjPath,
                                      StProjectState projectState,
                                      Component parentComp)
    {
        try {
            Folder stRootFolder =
                StarTeamVCSUtils.getStRootFolder(projectState.getVCSServer(),
                                                 projectState.getVCSProject(),
                                                 projectState.getVCSView(),
                                                 projectState.getVCSFolder(),
                                                 projectState.getVCSUser(),
                                                 projectState.getProject());
            java.io.File f = new java.io.File(sProjPath);
            // Only a missing path is created; an existing path is reused as is, even if it already
            // holds files.
            if (!f.exists()) {
                boolean bCreated = f.mkdirs();
                if (!bCreated) {
                    String errMsg = Res.cannotCreateFoldersMessage;
                    listener.stdoutText(errMsg);
                    return false;
                }
            }

            // The canonical target path is set on the root folder before any refresh or checkout,
            // so the folder paths used below resolve under sProjPath.
            stRootFolder.setAlternatePathFragment(f.getCanonicalPath());
            // File items are refreshed first so the getItems calls in checkoutFolder and
            // openFolderProject see the server's current list.
            stRootFolder.refreshItems(stRootFolder.getServer().getTypeNames().FILE,
                                      null, -1);
            // Checkout comes before opening the project because openFolderProject opens a project
            // file that must already be on disk.
            checkoutFolder(listener, stRootFolder);
            openFolderProject(listener, stRootFolder, projectState,
                              parentComp);

            // openFolderProject stores the opened or created project in projectState; null here
            // means none was set up.
            Project project = projectState.getProject();
            if (project == null)
                return false;

            //
            // Fix the read-only permissions
            //
            java.io.File file = project.getUrl().getFileObject();
            // The checked-out project file is made writable so the IDE can save it.
            FileMethods.makeFileWritable(file);

            //
            // Update the repository information in the project file.
            //
            StarTeamVCSUtils.updateStarTeamNode(project);
            return true;
        } catch (Exception e) {
            String errMsg = e.getMessage();
            listener.stdoutText(errMsg);
            return false;
        }
    }

    /**
     * Opens the project Url in the active browser and sets the team/ActiveVCS auto-property to
     * Global.m_productName. It then saves and checks the project. An IOException is printed, but
     * the tree is still refreshed afterwards.
     */
    private static void markProjectActiveVcs(Url projectUrl, java.io.File f,
                                             Project project)
    {
        Browser browser = StarTeamVCSUtils.getActiveBrowser();
        browser.doOpen(projectUrl,
                       browser.getProjectView().getActiveProject(), false);
        // The property is set after doOpen, on the project object passed in, before it is saved.
        project.setAutoProperty("team", "ActiveVCS",
                                Global.m_productName);
        try {
            project.save();
            project.check();
            Browser.getActiveBrowser().getProjectView().refreshTree();
        } catch (IOException e) {
            e.printStackTrace();
        }
        browser.getProjectView().refreshTree();
    }

    /**
     * Binds a new project at projectUrl to projectState and writes the state's properties. On the
     * event thread it then opens and scans the project, adds its non-VCS directories and
     * lost+found to the team ignore list, marks the active VCS and saves. invokeAndWait blocks
     * until that work ends, so createProjectFile can read projectState.getProject() right
     * afterwards.
     */
    private static void setUpProject(Url projectUrl,
                                     StProjectState projectState)
    {
        java.io.File dir = projectUrl.getParent().getFileObject();

        try {
            Project project = Project.getProject(projectUrl);
            // The state is bound and written before the UI work, so it holds the project even if
            // the event-thread part fails.
            projectState.setProject(project);
            projectState.writeProperties();

            // Opening, scanning and saving run on the event thread; the caller here is the pull
            // thread.
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run()
                {
                    Browser.getActiveBrowser().doOpen(projectUrl, null, false);
                    project.populateScan();

                    //
                    // Add non-vcs directories to Team Ignore list
                    //
                    ArrayList paths = new ArrayList();
                    Url nonvcsDirs[] = project.getNonVcsDirectories();
                    for (int i = 0; i < nonvcsDirs.length; i++) {
                        paths.add(nonvcsDirs[i]);
                    }
                    // lost+found under the project path is always added to the ignore list,
                    // whether or not it exists.
                    paths.add(project.getProjectPath().getRelativeUrl("lost+found"));
                    VCSUtils.addTeamIgnoreFiles((Url[])paths.toArray(new Url[paths.size()]),
                                                true, project);
                    StarTeamVCSUtils.setActiveVCS(project);
                    try {
                        project.save();
                        project.check();
                        Browser.getActiveBrowser().getProjectView().refreshTree();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens url in the active browser on the event thread and blocks until doOpen returns; any
     * failure is printed only.
     */
    private static void openUrl(final Url url)
    {
        try {
            final Browser activeBrowser = Browser.getActiveBrowser();
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run()
                {
                    activeBrowser.doOpen(url,
                                         activeBrowser.getProjectView().getActiveProject(),
                                         false);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a navigation directory node labelled with the last segment of the root folder's local
     * path. It shows subdirectories and ignores VCS subdirectories. E.g. a path ending in
     * /work/shop gives a node labelled shop. The node is attached to the project through
     * setParent.
     */
    private static void addNavigationDirectory(Project project,
                                               Folder rootFolder)
    {
        String path = rootFolder.getPath();
        java.io.File rootDir = new java.io.File(path);
        String label = rootDir.getName();
        NavigationDirectoryNode navDir =
            new NavigationDirectoryNode(project, null, label);
        navDir.setDirectory(new Url(rootDir), true);
        navDir.setName(label);
        navDir.setParent(project);
        NavigationDirectoryPropertyGroup.SHOW_SUBDIRECTORIES.setBoolean(navDir,
                                                                        true);
        NavigationDirectoryPropertyGroup.IGNORE_VCS_SUBDIRECTORIES.setBoolean(navDir,
                                                                              true);
    }

    /**
     * Used when the checked-out folder holds no project file. It makes a project named after the
     * folder, e.g. folder shop gives shop plus the default project extension inside that folder.
     * It then adds a navigation directory and sends a notice to the listener's stderr. It returns
     * quietly if setUpProject left no project in projectState.
     */
    private static void createProjectFile(SimpleRunnerListener listener,
                                          Folder rootFolder,
                                          StProjectState projectState)
    {
        String path = rootFolder.getPath();
        java.io.File rootDir = new java.io.File(path);
        String label = rootDir.getName();
        String projExtension =
            "." + Project.getDefaultProjectExtension();
        // The default extension comes from Project, so the new file matches what isProjectFileName
        // looks for on the next pull.
        String projFileName = label + projExtension;
        java.io.File projFile = new java.io.File(rootDir, projFileName);
        final Url projectUrl = new Url(projFile);
        // setUpProject also opens the new project and writes projectState, so the state refers to
        // it from here on.
        setUpProject(projectUrl, projectState);
        if (projectState.getProject() == null)
            return;
        addNavigationDirectory(projectState.getProject(), rootFolder);

        String msg =
            Strings.format(Res.projectFileNotFoundMessage, projExtension, projFileName);
        listener.stderrData(msg.getBytes(), msg.length());
    }

    /**
     * Shows a modal dialog with a combo box of candidate project files by name only, and returns
     * the full entry of projectNames at the selected index. On the event thread it shows the
     * dialog directly; from any other thread it goes through invokeAndWait and blocks until it
     * closes. If invokeAndWait fails, the error is printed and the combo box's current selection
     * is still returned.
     */
    private static String chooseProjectFile(Vector projectNames,
                                            Component parentComp)
    {
        JPanel p = new JPanel();
        JLabel optionLabel = new JLabel(Res.an);
        JButton helpButton = new JButton(Res.okButtonText);

        JComboBox projectFilesComboBox = new JComboBox();
        projectFilesComboBox.setEditable(false);

        JLabel headerText = new JLabel();
        headerText.setText(Strings.format(Res.lm,
                                          Browser.getApplicationName()));

        String projFiles[] = new String[projectNames.size()];
        projectNames.toArray(projFiles);
        for (int i = 0; i < projFiles.length; i++) {
            String path = (String)projFiles[i];
            java.io.File file = new java.io.File(path);
            // Only the file name is shown, but the combo entries stay in the same order as
            // projFiles, which is what the return indexes into.
            projectFilesComboBox.addItem(file.getName());
        }

        p.setLayout(new GridBagLayout());
        p.add(headerText, new GridBagConstraints(0, 0, 2, 1, 0, 0,
                                                 GridBagConstraints.NORTHWEST,
                                                 GridBagConstraints.NONE,
                                                 new Insets(4, 4, 8, 4), 0,
                                                 0));
        p.add(optionLabel, new GridBagConstraints(0, 1, 1, 1, 0, 0,
                                                  GridBagConstraints.SOUTHWEST,
                                                  GridBagConstraints.NONE,
                                                  new Insets(4, 4, 0, 0), 0,
                                                  0));
        p.add(projectFilesComboBox,
              new GridBagConstraints(1, 1, 1, 1, 0, 0,
                                     GridBagConstraints.NORTHWEST,
                                     GridBagConstraints.HORIZONTAL,
                                     new Insets(4, 1, 0, 4), 0, 0));

        final String title = Res.rm;
        // A modal dialog must be shown on the event thread, hence the branch: it is shown directly
        // when already there and handed over through invokeAndWait otherwise.
        if (SwingUtilities.isEventDispatchThread()) {
            DefaultDialog.showSimpleModalDialog(parentComp, title, p,
                                                null);
        } else {
            try {
                final Component component = parentComp;
                final JPanel panel = p;
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run()
                    {
                        DefaultDialog.showSimpleModalDialog(component, title,
                                                            panel,
                                                            null);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A non-editable combo box selects its first added item, so without a change by the user
        // the first project file is returned.
        return projFiles[projectFilesComboBox.getSelectedIndex()];
    }

    /**
     * Opens the project, marks the active VCS, binds and writes projectState, and saves. It then
     * refreshes the tree and adds a navigation directory for the repository root folder. When a
     * project group Url is given, the project is then closed and the group opened instead. Save
     * and close failures are printed only.
     */
    private static void activateProject(Url projectUrl, Project project,
                                        StProjectState projectState,
                                        Url projectGroupUrl)
    {
        Browser browser = StarTeamVCSUtils.getActiveBrowser();
        browser.doOpen(projectUrl,
                       browser.getProjectView().getActiveProject(), false);

        // The active VCS is set before projectState is bound and the project is saved.
        StarTeamVCSUtils.setActiveVCS(project);

        projectState.setProject(project);
        projectState.writeProperties();

        try {
            project.save();
        } catch (IOException e) {
            e.printStackTrace();
        }
        browser.getProjectView().refreshTree();
        addNavigationDirectory(project,
                               StarTeamVCSUtils.getStRootFolder(project));
        // Closing and reopening through the group makes the project appear inside its group rather
        // than standalone.
        if (projectGroupUrl != null) {
            try {
                browser.closeProject(project);
                browser.doOpen(projectGroupUrl,
                               browser.getProjectView().getActiveProject(),
                               false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads and reverts the project at projectUrl, then activates it on the event thread. If
     * already there it calls activateProject directly; otherwise it goes through invokeAndWait and
     * activateProjectNow. It returns null only for an invalid Url; otherwise it returns the
     * project even if activation threw.
     */
    private static Project openProject(Url projectUrl, StProjectState projectState,
                                       Url projectGroupUrl)
    {
        Project project = null;
        try {
            project = Project.getProject(projectUrl);
            project.revert();
        } catch (InvalidUrlException e) {
            return null;
        }
        final Project openedProject = project;
        // Both branches end in the same activation; the check avoids calling invokeAndWait from
        // the event thread, which would throw.
        if (SwingUtilities.isEventDispatchThread()) {
            activateProject(projectUrl, openedProject, projectState,
                            projectGroupUrl);
        } else {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run()
                    {
                        StarTeamVCSOperations.activateProjectNow(projectUrl,
                                                                 openedProject,
                                                                 projectState,
                                                                 projectGroupUrl);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return openedProject;
    }


    /**
     * Sorts the root folder's file names into project files and project-group files. With no
     * project file a new project is created; with one, that file is used; with several, the user
     * picks one through chooseProjectFile. The chosen file is made writable and opened through
     * openProject. If any group file was found, the first one is opened in place of the standalone
     * project.
     */
    private static void openFolderProject(SimpleRunnerListener listener,
                                          Folder rootFolder,
                                          StProjectState projectState,
                                          Component parentComp)
    throws Exception
    {
        Item[] items;
        Vector allProjects = new Vector();
        Vector allProjectGroups = new Vector();
        String fileName;
        Browser browser = StarTeamVCSUtils.getActiveBrowser();

        items =
rootFolder.getItems(rootFolder.getServer().getTypeNames().FILE);
        for (int i = 0; i < items.length; i++) {
            fileName = ((File)items[i]).getName();
            if (StarTeamVCSUtils.isProjectFileName(fileName))
                allProjects.add(fileName);
            else if (StarTeamVCSUtils.isProjectGroupFileName(fileName))
                allProjectGroups.add(fileName);
        }
        // Files other than project and group files are ignored here; only the counts of the two
        // lists decide the branch.
        if (allProjects.size() == 0) {
            createProjectFile(listener, rootFolder, projectState);
        } else {
            String selectedProjPath;
            if (allProjects.size() == 1)
                selectedProjPath = (String)allProjects.get(0);
            else
                selectedProjPath = chooseProjectFile(allProjects,
                                                     parentComp);

            java.io.File file = new java.io.File(rootFolder.getPath(),
                                                 selectedProjPath);
            FileMethods.makeFileWritable(file);

            Url url = null;
            // Only the first group file is used when the folder holds several.
            if (allProjectGroups.size() != 0)
                url = new Url(new java.io.File(rootFolder.getPath(),
                                               (String)allProjectGroups.get(0)));

            Project project = openProject(new Url(file), projectState, url);
        }
    }

    /**
     * Recursively checks out every file in rootFolder and then in each of its subfolders, calling
     * FileMethods.checkout with 3. It writes one line per file to the listener. A failure on one
     * file is reported with its message and the walk continues, so a pull reports every file
     * rather than stopping.
     */
    private static void checkoutFolder(SimpleRunnerListener listener,
                                       Folder rootFolder)
    throws IOException
    {
        File file;
        Item[] files =
rootFolder.getItems(rootFolder.getTypeNames().FILE);
        for (int i = 0; i < files.length; i++) {
            file = (File)files[i];
            String path = file.getFullName();
            try {
                // The success line is written only after checkout returns, so a failing file gets
                // just the error line.
                FileMethods.checkout(file, 3);
                listener.stdoutText(Strings.format(Res.gettingFileFormat, path));
            } catch (Exception e) {
                listener.stdoutText(Strings.format(Res.gettingFileErrorFormat,
                                                   path,
                                                   e.getMessage()));
            }
        }
        // A null subfolder list ends the recursion, as does an empty one.
        Folder[] subFolders = rootFolder.getSubFolders();
        if (subFolders == null)
            return;
        for (int i = 0; i < subFolders.length; i++)
            checkoutFolder(listener, subFolders[i]);
    }

    /**
     * Calls discard on each node's repository item, which the diff methods use to reach the latest
     * server version. Nodes without an item are skipped. The first exception stops the loop and is
     * logged. Empty input or a missing root folder does nothing.
     */
    public static void refresh(Node[] nodes)
    {
        if (nodes == null || nodes.length == 0)
            return;
        Project project = nodes[0].getProject();
        Folder stRootFolder = StarTeamVCSUtils.getStRootFolder(project);
        if (stRootFolder == null)
            return;
        try {
            for (int i = 0; i < nodes.length; i++) {
                Item stFile = StarTeamVCSUtils.getStFile(nodes[i]);
                if (stFile != null) {
                    stFile.discard();
                }
            }
        } catch (Exception e) {
            StarTeamVCSUtils.addErrorMessage(e);
        }
    }

    /**
     * Compares the given repository revision, checked out to a temp file, with the working copy.
     * There are three paths: an alternate compare command template, VisDiff.exe from the app
     * directory, or the built-in text diff frame. External tools run on a new thread that deletes
     * the temp file when the tool exits. The built-in frame keeps the file and deletes it only on
     * failure.
     */
    public static void diff(File file)
    {
        try {
            java.io.File diffFile = java.io.File.createTempFile("diff", "tmp");
            // The revision passed in is written to disk as-is, so myDiff can pass an older history
            // revision instead of the latest.
            FileMethods.checkoutToStream(file, new FileOutputStream(diffFile));
            String diffFile1 = diffFile.getCanonicalPath();

            java.io.File userFile = new java.io.File(file.getParentFolder().getPath(),
                                                     file.getName());
            String diffFile2 = userFile.getCanonicalPath();

            //
            // Compare the file
            //
            String diffFileTitle;
            // A configured alternate compare path takes precedence over VisDiff.exe and the
            // built-in frame.
            String alternateComparePath =
                    FileMethods.getClientAlternateComparePath();
            // VisDiff.exe is used only if Global.m_sStarteamAppDir is set and the executable
            // exists there.
            if (alternateComparePath == null) {
                String appDir = Global.m_sStarteamAppDir;
                java.io.File visDiffFile = null;
                if (appDir != null) {
                    visDiffFile = new java.io.File(appDir, "VisDiff.exe");
                    if (!visDiffFile.exists())
                        visDiffFile = null;
                }
                if (visDiffFile != null) {
                    String pTitle =
                        Strings.format(Res.visDiffLabelFormat,
                                       file.getFullName(),
                                       file.getDotNotation());
                    String vDiffFileName =
                        "\"" + visDiffFile.getAbsolutePath() + "\"";
                    vDiffFileName += " \"" + diffFile1 + "\"";
                    vDiffFileName += " \"" + diffFile2 + "\"";
                    vDiffFileName += pTitle;
                    vDiffFileName +=
                            " \"" + file.getFullName() + "\"";
                    // Copies into final locals so the Runnable can capture them.
                    final java.io.File finalDiffFile = diffFile;
                    final String finalVisDiffFileName =
                        vDiffFileName;
                    Runnable runnable = new Runnable() {
                        public void run()
                        {
                            try {
                                Process p =
                                    Runtime.getRuntime().exec(finalVisDiffFileName);
                                p.waitFor();
                            } catch (Exception e) {
                                StarTeamVCSUtils.showErrorMessage(e);
                            }
                            finalDiffFile.delete();
                        }
                    };
                    Thread operationThread = new Thread(runnable);
                    operationThread.start();
                } else {
                    // Without any external tool, the built-in text diff frame is shown; a failure
                    // there is reported and the temp file deleted.
                    try {
                        diffFileTitle =
                                Strings.format(Res.diffLabelFormat,
                                               file.getName(),
                                               file.getDotNotation());

                        String workspaceFileName =
                            file.getName() + " (local)";
                        DialogDisplayUtils.showTextDiffFrame(Browser.getActiveBrowser(),
                                                             diffFile,
                                                             diffFileTitle,
                                                             userFile,
                                                             workspaceFileName);
                    } catch (Exception e) {
                        StarTeamVCSUtils.showErrorMessage(e);
                        diffFile.delete();
                    }
                }
            } else {
                // Argument order differs from VisDiff: $file1 receives the working copy and $file2
                // the repository copy.
                final String alternateComparePath2 =
                        alternateComparePath;
                Runnable runnable = new Runnable() {
                    public void run()
                    {
                        String cmdLine = alternateComparePath2;
                        cmdLine = StarTeamVCSUtils.replace(cmdLine, "$file1", "\"" + diffFile2 + "\"");
                        cmdLine = StarTeamVCSUtils.replace(cmdLine, "$file2", "\"" + diffFile1 + "\"");
                        try {
                            Process p2 = Runtime.getRuntime().exec(cmdLine);
                            p2.waitFor();
                        } catch (Exception e) {
                            StarTeamVCSUtils.showErrorMessage(e);
                        }
                        diffFile.delete();
                    }
                };
                Thread operationThread = new Thread(runnable);
                operationThread.start();
            }
        } catch (Exception e) {
            StarTeamVCSUtils.showErrorMessage(e);
        }
    }

    /**
     * Like diff(Node), but when a version is recorded as on disk it compares against that history
     * revision instead of the latest. E.g. last known version 4 with tip 6 diffs the working file
     * against revision 4. A value of -1 skips the history lookup and the discarded latest version
     * is compared.
     */
    public static void myDiff(Node node)
    {
        File file = StarTeamVCSUtils.getStFileWithError(node);
        if (file == null)
            return;

        // Discard file to get latest version
        // This is to compare local version with latest server version (actually discarded one)
        file.discard();

        // Read after the discard, so the version comes from the refreshed item.
        int version = file.getLastKnownVersionOnDisk();
        if (version != -1)
            file = (File)file.getFromHistoryByVersion(version);
        diff(file);
    }

    /**
     * Compares the working file with the latest repository version; a node without a repository
     * file has already been reported by getStFileWithError and the method returns.
     */
    public static void diff(Node node)
    {
        File file = StarTeamVCSUtils.getStFileWithError(node);
        if (file == null)
            return;

        // Discard file to get latest version
        // This is to compare local version with latest server version (actually discarded one)
        file.discard();

        diff(file);
    }


    /**
     * Brings the working file into a state where it can be edited with lockStatus and returns
     * whether that worked. Status 6 first triggers one status refresh. Then 0 only applies the
     * lock, and 1 tries a merge and otherwise offers to overwrite via checkout. 2 and 5 check out
     * directly, while 3 and 6 check out only after the user agrees. Any other status does nothing
     * and returns true. Exceptions are logged and return false.
     */
    private static boolean prepareForEdit(File file, int lockStatus)
    {
        try {
            String caption = Res.checkoutFilesTitle;
            Browser browser = StarTeamVCSUtils.getActiveBrowser();

            // Status is re-read after the update, so only a status still 6 reaches the
            // unknown-status prompt.
            int status = file.getStatus();
            if (status == 6) {
                FileMethods.updateStatus(file);
                status = file.getStatus();
            }

            // Declining any prompt returns false, which pullProjectFile and postProjectFile use to
            // restore their backup.
            switch (status) {
            case 0:
                file.putLock(lockStatus, false);
                break;

            case 1:
                if (mergeFile(file))
                    file.putLock(lockStatus, false);
                else if (JOptionPane.showConfirmDialog(browser,
                                                       Res.discardChangesPrompt,
                                                       caption,
                                                       JOptionPane.YES_NO_OPTION) ==
                         JOptionPane.YES_OPTION)
                    FileMethods.checkout(file, lockStatus);
                else
                    return false;

                break;

            case 2:
            case 5:
                FileMethods.checkout(file, lockStatus);
                break;

            case 3:
                if (JOptionPane.showConfirmDialog(browser,
                                                  Res.discardChangesPrompt,
                                                  caption,
                                                  JOptionPane.YES_NO_OPTION) ==
                    JOptionPane.YES_OPTION)
                    FileMethods.checkout(file, lockStatus);
                else
                    return false;

                break;

            case 6:
                if (JOptionPane.showConfirmDialog(browser,
                                                  UI.wrapText(Res.unknownStatusDiscardPrompt),
                                                  caption,
                                                  JOptionPane.YES_NO_OPTION) ==
                    JOptionPane.YES_OPTION)
                    FileMethods.checkout(file, lockStatus);
                else
                    return false;

                break;
            }
        } catch (Exception e) {
            StarTeamVCSUtils.addErrorMessage(e);
            return false;
        }

        return true;
    }

    /**
     * Checks out the files on a background thread, then reports one message per file. Each file's
     * status and last-known on-disk version are compared before and after the checkout. The pane
     * is refreshed once all messages are written. Empty input or a missing root folder returns
     * without starting a thread.
     */
    public static void checkout(final Url[] urls, final Project project)
    {
        if (urls == null || urls.length == 0)
            return;

        final Folder stRootFolder = StarTeamVCSUtils.getStRootFolder(project);
        if (stRootFolder == null)
            return;

        final ItemList files = StarTeamVCSUtils.getFilesInRepositoryWithError(urls, project);

        Runnable runnable = new Runnable() {
            public void run()
            {
                try {
                    // Store file versions before checkout
                    int oldVersions[] = new int[files.size()];
                    // Both arrays are indexed like files, so later message decisions line up with
                    // the same item.
                    int oldStatus[] = new int[files.size()];
                    for (int i = 0; i < files.size(); i++) {
                        File file = (File) files.getAt(i);
                        oldStatus[i] = FileMethods.getStatus(file);
                        oldVersions[i] = file.getLastKnownVersionOnDisk();
                    }

                    FileUtils.checkoutFiles(StarTeamVCSUtils.getActiveBrowser(), files);
                    StarTeamVCSUtils.verifyServerConnection(stRootFolder.getServer());

                    // Display messages
                    for (int i = 0; i < files.size(); i++) {
                        File file = (File) files.getAt(i);
                        String msg = null;
                        // Display proper message
                        int status = FileMethods.getStatus(file);
                        // Any change counts as a checkout, e.g. version 4 status 3 before and
                        // version 6 status 0 after reports version 6 checked out.
                        boolean sameVersion =
                            (oldVersions[i] == file.getLastKnownVersionOnDisk() && oldStatus[i] == status);
                        if (!sameVersion) {
                            msg = Strings.format(Res.checkedOutVersionFormat,
                                                 String.valueOf(file.getViewVersion()),
                                                 file.getFullName());
                        } else {
                            // Unchanged files split in two: an on-disk version equal to the view
                            // version with status 0 gives the already-on-disk message; anything
                            // else gives Res.fileNotCheckedOutFormat.
                            boolean currentVersion =
                                (file.getLastKnownVersionOnDisk() ==
                                 file.getViewVersion() &&
                                 status == 0);
                            if (currentVersion) {
                                msg = Strings.format("Revision {0} of file \"{1}\" was already on disk.",
                                                     String.valueOf(file.getViewVersion()),
                                                     file.getFullName());
                            } else {
                                msg = Strings.format(Res.fileNotCheckedOutFormat,
                                                     file.getFullName());
                            }
                        }

                        StarTeamVCSUtils.addInformationMessage(msg);
                    }
                    StarTeamVCSUtils.refreshFilesItemsPane(Browser.getActiveBrowser());
                } catch (Exception e) {
                    StarTeamVCSUtils.addErrorMessage(e);
                }
            }
        };
        Thread operationThread = new Thread(runnable);
        operationThread.start();
    }

    /**
     * Saves modified files first and stops if any save fails. It then checks out the nodes' Urls
     * using the first node's project and calls check on every node. Errors are shown in a dialog.
     */
    public static void checkout(Node[] nodes)
    {
        try {
            if (nodes == null || nodes.length == 0)
                return;

            Project project = nodes[0].getProject();

            //
            // make sure that we save any modified files
            //
            boolean bFilesSaved = StarTeamVCSUtils.saveFiles(nodes);
            if (!bFilesSaved)
                return;

            Url vcsFiles[] = StarTeamVCSUtils.getNodesUrl(nodes);

            StarTeamVCSOperations.checkout(vcsFiles, project);

            // check runs right after the checkout thread is started, not after it finishes.
            for (int i = 0; i < nodes.length; i++)
                nodes[i].check();
        } catch (Exception e) {
            StarTeamVCSUtils.showErrorMessage(e);
        }
    }

    /**
     * Renames (and moves if needed) a file locally and in the repository.
     */
    public static boolean rename(Url originalUrl, Url newUrl,
                                 Project project,
                                 OutputRunnerListener listener)
    {
        // The sync size, time, MD5 and on-disk version are read before anything changes, because
        // the move and rename alter the item and the saved values are reapplied under the new name
        // below.
        try {
            File stFile =
                (File)StarTeamVCSUtils.getStFile(originalUrl,
                                                 project);
            PropertyNames propertyNames =
                stFile.getServer().getPropertyNames();
            int version = stFile.getLastKnownVersionOnDisk();
            int fileSize =
                stFile.getInt(propertyNames.FILE_SYNC_SIZE);
            OLEDate time =
                stFile.getOLEDate(propertyNames.FILE_SYNC_TIME);
            MD5 oldFileMD5 =
                new MD5(stFile.getByteArray(propertyNames.FILE_SYNC_MD5));

            java.io.File sourceFile =
                new java.io.File(originalUrl.getFileObject().getAbsolutePath());
            java.io.File targetFile =
                new java.io.File(newUrl.getFileObject().getAbsolutePath());
            boolean moveNeeded =
                !(sourceFile.getParent().equals(targetFile.getParent()));
            //we do not care if the local move succeeds; a failing
            //repository move is caught below
            sourceFile.renameTo(targetFile);

            // targetFolder is assigned only on the move path; the rename path below needs only
            // stFile.
            Folder targetFolder;
            if (moveNeeded) {
                //first get source folder
                Folder sourceFolder =
                    StarTeamVCSUtils.getStFolder(originalUrl,
                                                 project);
                //now lets get target folder and if one does not exist let's create one
                targetFolder =
                        StarTeamVCSUtils.getStFolder(newUrl, project);
                //this is NULL, we have to create the folder
                if (targetFolder == null) {
                    // A target outside the project's repository root has no relative path, so the
                    // method reports it and returns false. The local rename has already happened
                    // at this point.
                    String relativePath =
                        StarTeamVCSUtils.getRelativePath(newUrl.getFileObject(),
                                                         project);
                    if (relativePath == null) {
                        //warn the user that the parent folder cannot be resolved
                        String msg =
                            Strings.format(Res.renameOutsideRootFormat,
                                           originalUrl.getParent().getName(),
                                           newUrl.getParent().getName(),
                                           newUrl.getParent().getName());
                        listener.stdoutText(msg);
                        return false;
                    }
                    // Builds the missing folder chain under the root folder from the relative
                    // path, then the item is moved into it.
                    targetFolder =
                            StarTeamVCSUtils.stFolderBuilder(StarTeamVCSUtils.getStRootFolder(project),
                                                             relativePath);
                }
                stFile.move(targetFolder);
            }

            //now let's not forget about name change as well....
            if (!sourceFile.getName().equals(targetFile.getName())) {
                // Only a changed name triggers setName and update; a pure move keeps the name.
                stFile.setName(newUrl.getName());
                stFile.update();
            }

            // When a version was on disk, the saved sync data is applied to that revision under
            // the new name. That revision is fetched from history if the tip has moved on. This
            // keeps the renamed working file's status matching the revision it holds.
            if (version != -1) {
                File renamedStFile = stFile;
                if (version != stFile.getLastKnownVersionOnDisk())
                    renamedStFile =
                            (File)stFile.getFromHistoryByVersion(version);
                renamedStFile.setName(newUrl.getName());
                renamedStFile.updateStatusInformation(fileSize, time, oldFileMD5);
                FileMethods.updateStatus(stFile);
            }

            return true;
        } catch (Exception e) {
            warn(e.getMessage(), listener);
            return false;
        }
    }

    /**
     * Undoes renames made in the workspace. For each entry with action ID 9, the file at the
     * renamed-to Url is renamed back to the renamed-from Url on disk. Any open editor on the
     * renamed-to Url is then closed. An empty list returns false; otherwise true, with entries of
     * other actions skipped.
     */
    public static boolean handleRenamesInWspace(Browser browser,
                                                List renamesInWspace,
                                                OutputRunnerListener listener)
    {
        if (renamesInWspace.size() == 0)
            return false;

        for (int i = 0; i < renamesInWspace.size(); i++) {
            VCSFileInfo fileInfo = (VCSFileInfo)renamesInWspace.get(i);
            int action =
                fileInfo.getStatus().getVCSFileActions().getCurrentActionID();
            if (action == 9) {
                Url fromUrl =
                    ((StFileStatus)fileInfo.getStatus()).getRenamedFromUrl();
                Url toUrl = ((StFileStatus)fileInfo.getStatus()).getRenamedToUrl();
                // The result of renameTo is not checked; the message below is written either way.
                toUrl.getFileObject().renameTo(fromUrl.getFileObject());

                // Editors are matched against the renamed-to Url, the path that no longer exists
                // after the rename back.
                Node[] openNodes = browser.getOpenNodes();
                for (int j = 0; j < openNodes.length; j++) {
                    if (openNodes[j] instanceof FileNode) {
                        FileNode fileNode = (FileNode)openNodes[j];
                        if (fileNode.getUrl().equals(toUrl)) {
                            try {
                                browser.closeNode(openNodes[j]);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                listener.stdoutText(Strings.format(Res.renamingOnDiskFormat,
                                                   toUrl.getFullName(),
                                                   fromUrl.getFullName()));
            }
        }
        return true;
    }

    /**
     * Applies entries with action ID 8 to the repository through rename and logs each one. The
     * first failed rename returns false; renames already done stay done. An empty list returns
     * false and any other completed list returns true.
     */
    public static boolean handleRenamesInRepo(Browser browser,
                                              List movesAndRenamesInRepo,
                                              OutputRunnerListener listener)
    {
        Project project = browser.getActiveProject();
        if (movesAndRenamesInRepo.size() == 0)
            return false;

        for (int i = 0; i < movesAndRenamesInRepo.size(); i++) {
            VCSFileInfo fileInfo =
                (VCSFileInfo)movesAndRenamesInRepo.get(i);
            int action =
                fileInfo.getStatus().getVCSFileActions().getCurrentActionID();
            if (action == 8) {
                Url fromUrl =
                    ((StFileStatus)fileInfo.getStatus()).getRenamedFromUrl();
                Url toUrl = ((StFileStatus)fileInfo.getStatus()).getRenamedToUrl();
                // rename writes its own warning to the listener on failure, so no extra message is
                // produced here.
                if (!StarTeamVCSOperations.rename(fromUrl, toUrl, project,
                                                  listener))
                    return false;
                else {
                    listener.stdoutText(Strings.format(Res.renamingInRepositoryFormat,
                                                       fromUrl.getFullName(),
                                                       toUrl.getFullName()));
                }
            }
        }
        return true;
    }

    /**
     * Entries with action ID 6 or 7 check out the latest version with argument 3. Action 5 checks
     * out the history revision last recorded on disk with argument 0. It returns false on cancel,
     * on an entry with no repository item (which also stops the rest), or after warning on an
     * exception. A null or empty list counts as success.
     */
    public static boolean handleCheckouts(Browser browser, List checkouts,
                                          OutputRunnerListener listener)
    {
        if (checkouts == null || checkouts.size() == 0)
            return true;

        Project project = browser.getActiveProject();

        try {
            for (int i = 0; i < checkouts.size(); i++) {
                //
                // If the cancel button hit, escape
                //

                if (cancelled)
                    return false;

                VCSFileInfo fileInfo = (VCSFileInfo)checkouts.get(i);
                Url vcsUrl = fileInfo.getUrl();
                File stFile =
                    (File)StarTeamVCSUtils.getStFile(vcsUrl, project);
                if (stFile == null)
                    return false;
                String fullName = vcsUrl.getFullName();
                String msg;
                int action =
                    fileInfo.getStatus().getVCSFileActions().getCurrentActionID();
                // Entries with any other action ID are passed over without output.
                if (action == 7 ||
                    action == 6) {
                    msg = Strings.format(Res.checkingOutFileFormat, fullName);
                    listener.stdoutText(msg);
                    FileMethods.checkout(stFile, 3);
                }

                else if (action == 5) {
                    // E.g. a last on-disk version of 3 announces revision 3 and checks out that
                    // history entry rather than the tip.
                    int archiveFileRevision =
                        stFile.getLastKnownVersionOnDisk();
                    msg =
                            Strings.format(Res.checkingOutVersionFormat,
                                           String.valueOf(archiveFileRevision),
                                           stFile.getName());
                    listener.stdoutText(msg);
                    FileMethods.checkout((File)stFile.getFromHistoryByVersion(archiveFileRevision),
                                         0);
                }

            }
            return true;
        } catch (Exception e) {
            warn(e.getMessage(), listener);
            return false;
        }
    }

    /**
     * Removes from the repository every entry with action ID 2, first logging its path relative to
     * the project directory. An entry without a repository item stops the loop with false. There
     * is no try block here, so exceptions propagate to the caller. A null or empty list is a
     * success.
     */
    public static boolean handleRemoves(Browser browser, List removes,
                                        OutputRunnerListener listener)
    {
        if (removes == null || removes.size() == 0)
            return true;

        Project project = browser.getActiveProject();
        int action;
        for (int i = 0; i < removes.size(); i++) {
            //
            // If the cancel button hit, escape
            //
            if (cancelled)
                return false;

            VCSFileInfo fileInfo = (VCSFileInfo)removes.get(i);
            action =
                    fileInfo.getStatus().getVCSFileActions().getCurrentActionID();

            // The path is relative to the directory that holds the project file, e.g.
            // /work/shop/src/A.java prints src/A.java.
            if (action == 2) {
                String path =
                    VCSUtils.getRelativePath(project.getUrl().getParent(),
                                             fileInfo.getUrl());
                String msg = Strings.format(Res.removingFileFormat, path);
                listener.stdoutText(msg);
                Item item = StarTeamVCSUtils.getStFile(fileInfo.getUrl(), project);
                if (item == null)
                    return false;
                item.getView();
                item.remove();
            }
        }

        return true;
    }

    /**
     * Deletes the local file for each entry with action ID 4 and, if that works, clears its sync
     * data in the root folder's view. A failed delete is only warned about and the loop continues.
     * The method returns true unless cancelled.
     */
    public static boolean handleFileDeletes(Browser browser,
                                            List fileDeletes,
                                            OutputRunnerListener listener)
    {
        if (fileDeletes == null || fileDeletes.size() == 0)
            return true;

        int action;
        for (int i = 0; i < fileDeletes.size(); i++) {
            //
            // If the cancel button hit, escape
            //
            if (cancelled)
                return false;

            VCSFileInfo fileInfo = (VCSFileInfo)fileDeletes.get(i);

            action =
                    fileInfo.getStatus().getVCSFileActions().getCurrentActionID();
            if (action == 4) {
                java.io.File real = fileInfo.getFile();
                boolean success = real.delete();
                // Sync data is removed only after a successful delete, and an IOException there is
                // ignored so the user still sees the deleted message.
                if (success) {
                    // also remove the sync data of the deleted file
                    try {
                        Folder stRootFolder = StarTeamVCSUtils.getStRootFolder(browser.getActiveProject());
                        SyncInfoManager.deleteFileSyncInfo(stRootFolder.getView(), real);
                    } catch (IOException ioe) {
                    }
                    // notifies the user
                    String msg =
                        Strings.format(Res.deletedFileFormat,
                                       fileInfo.getFile().getAbsolutePath());
                    listener.stdoutText(msg);
                } else {
                    warn(Strings.format(Res.cannotDeleteFileFormat,
                                        fileInfo.getFile().getAbsolutePath()),
                         listener);
                }
            }
        }

        return true;
    }

    /**
     * Replaces the project file with its repository copy while keeping workspace-only settings. It
     * closes the project or its group on the event thread and backs up the local file. It deletes
     * the local file, fetches the repository version via prepareForEdit, merges with
     * updateWorkspaceWithRepositorySettings and reopens. The root folder is taken from the
     * project's node with giveUpRootFolderOwnerShip before closing and handed to the reopened
     * project's node after.
     */
    public static void pullProjectFile(final Browser browser)
    {
        try {
            final ProjectGroup projectGroup =
                browser.getActiveProjectGroup();
            final Project project = browser.getActiveProject();

            //
            // Get the current project file
            //
            final Url url = project.getUrl();
            // The third argument true is passed here, as in removeFiles; a null result means the
            // project file has no repository item.
            File remoteFile = StarTeamVCSUtils.getStFile(url, project, true);
            Folder stRootFolder =
                    StarTeamVCSUtils.getStarTeamNode(project).giveUpRootFolderOwnerShip();

            // Untracked project file: its relative path is cleared, the root folder goes back to
            // the same node, and nothing else happens.
            if (remoteFile == null) {
                StarTeamVCSUtils.clearUrlRelativePath(url);
                StarTeamVCSUtils.getStarTeamNode(project).setStRootFolder(stRootFolder);
                return;
            }

            //
            // Fix the read-only permissions
            //
            FileMethods.makeFileWritable(remoteFile);
            // Saved before closing so the local copy read below holds the current in-memory state.
            project.save();

            //
            // Close the project (or its group) before touching the file
            //
            SwingUtilities.invokeAndWait(new Runnable() {
                // The group is closed when one is active, so its member project is closed with it;
                // otherwise the project alone is closed.
                public void run()
                {
                    RootNode[] roots = new RootNode[1];
                    try {
                        if (projectGroup != null)
                            roots[0] = projectGroup;
                        else
                            roots[0] = project;
                        browser.getProjectView().closeRoots(roots);

                        //
                        // wipe out all remaining references to the project
                        //
                        System.gc();
                    } catch (Exception e) {
                        // Close failures are printed only; the pull continues with the file on
                        // disk.
                        e.printStackTrace();
                    }
                }
            });

            //
            // Let's make the backup
            //
            TextFile localFile = new TextFile(url, "UTF-8");
            // localCopy keeps the workspace version in memory, so the merge below still has it
            // after the file is deleted.
            String localCopy = localFile.getContents();
            TextFile localBackupFile =
                    new TextFile(localFile.getAbsolutePath() + "bak", "UTF-8");
            localBackupFile.setContents(localCopy);

            // The working file is removed so prepareForEdit writes the repository version into an
            // empty place.
            if (url.getFileObject().exists())
                url.getFileObject().delete();

            //
            // Now update the remote copy
            //
            boolean remoteUpdated = prepareForEdit(remoteFile, 3);
            if (!remoteUpdated) {
                StarTeamVCSUtils.addInformationMessage(Strings.format(Res.projectFileNotCheckedOutFormat,
                                                                      remoteFile.getFullName()));
                localBackupFile.renameTo(url.getFileObject());
            } else
                localBackupFile.delete();
            FileMethods.makeFileWritable(remoteFile);

            //
            // Now do the merge
            //
            String incomingContents = localFile.getContents();
            ProjectFileMerger.registerCustomProjectFileMerger(null);
            // ProjectFileMerger gets the workspace text first and the incoming text second, and
            // the merged result overwrites the project file.
            ProjectFileMerger merger =
                new ProjectFileMerger(localCopy, incomingContents);
            localFile.setContents(merger.updateWorkspaceWithRepositorySettings());

            //
            // Re-open
            //
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run()
                {
                    if (projectGroup != null)
                        browser.doOpen(projectGroup.getUrl(),
                                       StarTeamVCSUtils.getActiveBrowser().getActiveProject(),
                                       false);
                    else
                        browser.doOpen(url,
                                       browser.getProjectView().getActiveProject(),
                                       false);
                }
            });

            // The node is looked up again from the reopened project; if it is missing, the root
            // folder is not handed to any node.
            StarTeamNode starTeamNode =
                StarTeamVCSUtils.getStarTeamNode(StarTeamVCSUtils.getActiveBrowser().getActiveProject());
            if (starTeamNode != null)
                starTeamNode.setStRootFolder(stRootFolder);
        } catch (Exception e) {
            StarTeamVCSUtils.showErrorMessage(e);
        }

    }

    /**
     * Pushes the workspace project file. It saves it, reads the local text and refreshes the
     * working file from the repository via prepareForEdit if tracked. It merges the local text
     * into that with updateRepositoryWithWorkspaceSettings and writes the result. Finally it
     * checks it in, or adds it when the repository has no copy.
     */
    public static void postProjectFile(Project project)
    {
        try {
            // Write the in-memory project to disk first
            StarTeamVCSUtils.getActiveBrowser().doSave(project);

            //
            // Get the current project file and back it up
            //
            Url url = project.getUrl();
            // localCopy is read after doSave, so it reflects the in-memory project.
            java.io.File workFile = url.getFileObject();
            TextFile localFile = new TextFile(workFile);
            String localCopy = localFile.getContents();

            //
            // make sure that the remote copy is uptodate
            //
            File remoteFile = StarTeamVCSUtils.getStFile(url, project);
            // Only a tracked file is fetched; an untracked one goes straight to the merge and then
            // addFiles.
            if (remoteFile != null) {
                // apply r/w status to the file and try to work with it
                FileMethods.makeFileWritable(remoteFile);

                //
                // let's back it up
                //
                java.io.File saveFile =
                    new java.io.File(workFile.getAbsolutePath() + "bak");
                // The working file moves to a bak name, and any leftover is deleted, so
                // prepareForEdit starts with no working file.
                url.getFileObject().renameTo(saveFile);
                if (url.getFileObject().exists())
                    url.getFileObject().delete();

                //
                // Now update the remote copy
                //
                boolean remoteUpdated = prepareForEdit(remoteFile, 3);
                // On failure the original is restored and the method ends with no merge, checkin
                // or add.
                if (!remoteUpdated) {
                    saveFile.renameTo(url.getFileObject());
                    StarTeamVCSUtils.addInformationMessage(Res.errorPrefix +
                                                           remoteFile.getName());
                    return;
                }
                FileMethods.makeFileWritable(remoteFile);
                saveFile.delete();
            }
            // For an untracked file this re-reads the unchanged local file, so the merge runs with
            // identical inputs.
            String incomingContents = new TextFile(workFile).getContents();

            //
            // Now do the merge
            //
            ProjectFileMerger.registerCustomProjectFileMerger(null);
            ProjectFileMerger merger =
                new ProjectFileMerger(localCopy, incomingContents);
            String newProjectContents =
                merger.updateRepositoryWithWorkspaceSettings();
            localFile.setContents(newProjectContents);

            Url urls[] = new Url[1];
            urls[0] = url;
            // Setup mode is off for the add, so no project-placement prompt or done notice
            // appears.
            if (remoteFile == null)
                addFiles(urls, false, project);
            else
                checkin(urls, project);
        } catch (Exception e) {
            StarTeamVCSUtils.showErrorMessage(e);
        }
    }

    /**
     * Shows the StarTeam message tab, then checks the files in on a background thread. Each file's
     * view version before and after decides its message, history panes are refreshed, and the
     * files pane is updated. Empty input or a missing root folder returns early; errors on the
     * thread appear in a dialog.
     */
    public static void checkin(final Url[] urls, final Project project)
    {
        if (urls == null || urls.length == 0)
            return;

        // The message tab is shown before any early return for a missing root folder.
        StarTeamVCSUtils.getActiveBrowser().getMessageView().showTab(Global.m_StarTeamMsgCat);

        final Folder stRootFolder = StarTeamVCSUtils.getStRootFolder(project);
        if (stRootFolder == null)
            return;

        // Items are gathered on the calling thread; the thread below only runs the checkin and
        // reporting.
        final ItemList files = StarTeamVCSUtils.getFilesInRepositoryWithError(urls, project);

        Runnable runnable = new Runnable() {
            public void run()
            {
                try {
                    //
                    // Remember the old versions
                    //
                    int oldVersions[] = new int[files.size()];
                    // View versions are recorded before FileUtils.checkinFiles so the loop after
                    // it can tell which files got a new revision.
                    for (int i = 0; i < files.size(); i++) {
                        File stFile =
                            (File)files.getAt(i);
                        oldVersions[i] = stFile.getViewVersion();
                    }

                    FileUtils.checkinFiles(StarTeamVCSUtils.getActiveBrowser(), files);
                    StarTeamVCSUtils.verifyServerConnection(stRootFolder.getServer());

                    //
                    // Operation wrapup
                    //
                    for (int i = 0; i < files.size(); i++) {
                        File file =
                            (File)files.getAt(i);
                        String msg;
                        int ver = file.getViewVersion();
                        // An unchanged view version gets the Res.fileNotCheckedInFormat message instead of the
                        // new-version one; e.g. 5 before and 5 after.
                        if (ver == oldVersions[i])
                            msg =
                                    Strings.format(Res.fileNotCheckedInFormat, file.getFullName());
                        else
                            msg =
                                    Strings.format(Res.checkedInVersionFormat,
                                                   String.valueOf(file.getViewVersion()),
                                                   file.getFullName());
                        StarTeamVCSUtils.addInformationMessage(msg);
                    }
                    for (int i = 0; i < urls.length; i++)
                        // now also refresh the history nodes if necessary
                        VCSUtils.refreshHistoryPane(urls[i]);

                    // Only the first Url is tested: if it is a project file, it is made writable
                    // again after the checkin.
                    if (StarTeamVCSUtils.isProjectFileName(urls[0].getFullName()))
                        FileMethods.makeFileWritable(urls[0].getFileObject());
                    StarTeamVCSUtils.refreshFilesItemsPane(Browser.getActiveBrowser());
                } catch (Exception e) {
                    StarTeamVCSUtils.showErrorMessage(e);
                }
            }
        };

        Thread operationThread = new Thread(runnable);
        operationThread.start();
    }

    /**
     * Saves modified files first and stops if any save fails, then checks in the nodes' Urls and
     * calls check on every node. Errors are shown in a dialog.
     */
    public static void checkin(Node[] nodes)
    {
        try {
            if (nodes == null || nodes.length == 0)
                return;

            Project project = nodes[0].getProject();

            //
            // make sure that we save any modified files
            //
            boolean bFilesSaved = StarTeamVCSUtils.saveFiles(nodes);
            if (!bFilesSaved)
                return;

            Url vcsFiles[] = StarTeamVCSUtils.getNodesUrl(nodes);

            StarTeamVCSOperations.checkin(vcsFiles, project);

            for (int i = 0; i < nodes.length; i++)
                nodes[i].check();
        } catch (Exception e) {
            StarTeamVCSUtils.showErrorMessage(e);
        }
    }

    /**
     * Checks one file in with the dialog's options after enforcing rules: a project-required
     * comment, a required lock held by this session's user, and status 2 refused even with force.
     * Without force, statuses 0, 5, 6 and 1 each warn and return false. For status 0 the requested
     * lock (unless 3) and read-only marking are still applied. Then storage options, the checkin,
     * working-file handling and the revision label follow.
     */
    private static boolean checkinFile(CheckinPanel checkinPanel,
                                       File stFile,
                                       final String comment,
                                       OutputRunnerListener listener)
    throws IOException
    {
        if (stFile == null) {
            warn(Res.fileNotInStarTeamWarning, listener);
            return false;
        }
        // The owning repository project supplies both the comment rule and the lock rule.
        com.caltalix.starteam.Project proj =
            stFile.getView().getProject();
        // first do comment check if required
        if (FileMethods.requiresCheckinComment(proj) &&
            (comment == null || comment.length() == 0)) {
            warn(Res.commentRequiredWarning, listener);
            return false;
        }
        //now do lock status request
        if (FileMethods.checkinRequiresLock(proj)) {
            // The locker ID must equal the session's user ID, so a file locked by someone else, or
            // by no one, fails.
            if (stFile.getLocker() != stFile.getServer().getSession().getUserID()) {
                warn(Res.lockRequiredWarning, listener);
                return false;
            }
        }
        // Read once here; with force set, every status except 2 skips the switch and goes straight
        // to the checkin.
        boolean forceCheckinToBeSet = checkinPanel.getForceCheckin();
        int status = stFile.getStatus();
        //this is a sanity check which we can not override even with force check in
        if (status == 2) {
            warn(Res.fileNotLocalWarning, listener);
            return false;
        }
        if (!forceCheckinToBeSet) {
            switch (status) {
            case 0:
                // Lock status 3 leaves the lock unchanged; any other value is applied even though
                // nothing is checked in.
                if (checkinPanel
                            .getLockStatus() != 3) {
                    stFile.putLock(checkinPanel.getLockStatus(),
                                   false);
                    if (checkinPanel.getMarkUnlockedFilesReadOnly()) {
                        FileMethods.fixReadOnly(stFile,
                                                checkinPanel.getLockStatus());
                    }
                }
                // Status 0 still ends in a warning and false, so the file is not counted as
                // committed.
                warn(Res.fileAlreadyCurrentWarning, listener);
                return false;
            case 5:
                warn(Res.fileOutOfDateWarning, listener);
                return false;
            case 6:
                warn(Res.unknownStatusCheckinWarning, listener);
                return false;
            case 1:
                String firstRow = Res.checkinMergeUnsupportedWarning;
                String secondRow = Res.checkinMergeUseCheckoutWarning;
                String thirdRow = Res.checkinMergeCompletedWarning;
                warn(firstRow, listener);
                warn(secondRow, listener);
                warn(thirdRow, listener);
                return false;
            }
        }
        //now just unconditionally do the check in
        if (checkinPanel.getOverrideStorageOptions()) {
            // Compression and storage type are written to the item only when the dialog overrides
            // storage options.
            stFile.put(stFile.getPropertyNames().FILE_COMPRESSION_LEVEL,
                       new Integer(checkinPanel.getCompression()));
            stFile.put(stFile.getPropertyNames().FILE_STORAGE_TYPE,
                       new Integer(checkinPanel.getStorageType()));
        }
        //most of the properties below are coming from the dialog
        stFile.checkin(comment,
                       checkinPanel.getLockStatus(),
                       checkinPanel.getForceCheckin(),
                       checkinPanel.getConvertEOL(),
                       checkinPanel.getUpdateStatus());
        // Deleting the working file takes precedence over marking it read-only.
        if (checkinPanel.getDeleteWorkingFiles()) {
            stFile.deleteLocalFile(new java.io.File(stFile.getFullName()));
        } else if (checkinPanel.getMarkUnlockedFilesReadOnly()) {
            FileMethods.fixReadOnly(stFile, checkinPanel.getLockStatus());
        }
        // A null label means none was chosen in the dialog.
        Label label = checkinPanel.getRevisionLabel();
        if (label != null) {
            if (!checkinPanel.getMoveLabelIfAssigned()) {
                // a label already assigned to the file is not attached again
                Label[] attachedLabels =
                    stFile.getAttachedLabels();
                boolean foundListedLabel = false;
                for (int i = 0; i < attachedLabels.length; i++) {
                    if (attachedLabels[i].getID() == label.getID()) {
                        foundListedLabel = true;
                        break;
                    }
                }
                if (!foundListedLabel) {
                    label.attachToItem(stFile);
                }
            } else {
                // With move enabled, moveItem is used whether or not the label is already
                // attached.
                label.moveItem(stFile);
            }
        }
        return true;
    }

    /**
     * Adds a file not yet in the repository using the dialog's storage, lock, EOL and status
     * options and an empty description. It returns false for null or for an item that is not new.
     * The revision label, if any, is attached without checking existing labels. The working file
     * is then deleted or marked read-only as in checkinFile.
     */
    private static boolean addNewFile(CheckinPanel checkinPanel,
                                      File stFile,
                                      final String comment,
                                      OutputRunnerListener listener)
    throws IOException
    {
        if (stFile == null)
            return false;
        // An item that is not new is already in the repository and gets no add.
        if (stFile.isNew() == false)
            return false;
        if (checkinPanel.getOverrideStorageOptions()) {
            stFile.put(stFile.getPropertyNames().FILE_COMPRESSION_LEVEL,
                       new Integer(checkinPanel.getCompression()));
            stFile.put(stFile.getPropertyNames().FILE_STORAGE_TYPE,
                       new Integer(checkinPanel.getStorageType()));
        }
        // The local file is taken from the item's full name, which here names the working file to
        // upload.
        java.io.File osFile = new java.io.File(stFile.getFullName());
        String description = "";
        stFile.add(osFile, stFile.getName(), comment, description,
                   checkinPanel.getLockStatus(),
                   checkinPanel.getConvertEOL(),
                   checkinPanel.getUpdateStatus());
        Label label = checkinPanel.getRevisionLabel();
        if (label != null) {
            label.attachToItem(stFile);
        }
        if (checkinPanel.getDeleteWorkingFiles()) {
            stFile.deleteLocalFile(new java.io.File(stFile.getFullName()));
        } else if (checkinPanel.getMarkUnlockedFilesReadOnly()) {
            FileMethods.fixReadOnly(stFile, checkinPanel.getLockStatus());
        }

        return true;
    }

    /**
     * Every warning goes to the listener's stderr stream, apart from progress lines sent with
     * stdoutText.
     */
    public static void warn(String msg, OutputRunnerListener listener)
    {
        listener.stderrText(msg);
    }

    /**
     * First scans for any entry whose action ID is 0, 1, 3 or 10; without one there is nothing to
     * commit and true returns before the dialog is validated. Then it processes each entry: 10 is
     * refused with warnings, 0 checks in, 1 adds, and 3 reports the state of a merged file.
     * Committed items update the process item, and CRs are marked fixed only if every entry
     * succeeded. It returns allSuccess, or false on cancel or invalid dialog input.
     */
    public static boolean handleCommits(Browser browser,
                                        CheckinPanel checkinPanel,
                                        List commits,
                                        OutputRunnerListener listener)
    {
        Project project = browser.getActiveProject();

        String msg;
        if (commits == null || commits.size() == 0)
            return true;

        Folder stRootFolder =
            StarTeamVCSUtils.getStRootFolder(project);
        // The root folder is needed before any entry; a project without one fails here rather than
        // partway through.
        stRootFolder.getView().getProject();

        int action;
        boolean allSuccess = true;

        boolean needsCommit = false;
        int ii = 0;
        // Scan stops at the first committable entry; entries with other IDs alone mean there is
        // nothing to commit.
        while (ii < commits.size()) {
            //
            // If the cancel button hit, escape
            //
            if (cancelled)
                return false;

            VCSFileInfo fileInfo = (VCSFileInfo)commits.get(ii);

            action =
                    fileInfo.getStatus().getVCSFileActions().getCurrentActionID();
            // E.g. a list holding only removes (ID 2) returns true here without touching the
            // checkin panel.
            if (action == 0 ||
                action == 1 ||
                action == 3 ||
                action == 10)
            {
                needsCommit = true;
                break;
            }
            ii++;
        }
        if (needsCommit == false)
            return true;
        try {
            String invalidInputMessage =
                checkinPanel.isValidInputMessage();
            if (null != invalidInputMessage) {
                warn(invalidInputMessage, listener);
                return false;
            }
            // Only files actually checked in or added go into this list; refused or failed entries
            // are left out.
            ItemList commitedItems = new ItemList();
            //go through the commits and do what needs to be done
            for (int j = 0; j < commits.size(); j++) {
                //
                // If the cancel button hit, escape
                //
                if (cancelled)
                    return false;

                VCSFileInfo fileInfo = (VCSFileInfo)commits.get(j);

                action =
                        fileInfo.getStatus().getVCSFileActions().getCurrentActionID();
                String tempCommentText = fileInfo.getComment();
                // The commit browser's placeholder summary becomes an empty comment, so it never
                // reaches the repository and a required-comment rule still rejects it.
                if (tempCommentText.equals(VCSCommitBrowser.NO_SUMMARY_COMMENT))
                    tempCommentText = "";
                String fullName = fileInfo.getUrl().getFullName();
                try {
                    //Unknown status handling
                    if (action == 10) {
                        // An unknown status whose content update failed is never checked in here;
                        // the user is told a force option is required.
                        msg =
                                Strings.format("File \"{0}\" has a status of unknown and update status failed to recognize the contents as a previous revision.",
                                               fullName);
                        String msg2 = Res.forceOptionRequiredWarning;
                        warn(msg, listener);
                        warn(msg2, listener);
                        allSuccess = false;

                        continue;
                    }

                    //check the files in
                    else if (action == 0) {
                        File stFile =
                            (File)StarTeamVCSUtils.getStFile(fileInfo.getUrl(),
                                                             project);
                        if (stFile != null) {
                            // The announced version is the current view version plus one, e.g. 7
                            // prints as checking in 8. It is printed before checkinFile may reject
                            // the file.
                            msg =
                                    Strings.format(Res.checkingInVersionFormat,
                                                   String.valueOf(stFile.getViewVersion() +
                                                                  1),
                                                   fullName);
                            listener.stdoutText(msg);
                        }
                        if (checkinFile(checkinPanel, stFile,
                                        tempCommentText, listener)) {
                            commitedItems.addItem(stFile);
                        } else
                            allSuccess = false;
                    }
                    //Do the actual Add
                    else if (action == 1) {
                        // The adding line is written before the lookup, so it appears even when
                        // addNewFile then fails.
                        msg =
                                Strings.format(Res.addingFileFormat, fullName);
                        listener.stdoutText(msg);
                        File stFile =
                            (File)StarTeamVCSUtils.getFileNotInRepository(fileInfo.getUrl(),
                                                                          project);
                        if (addNewFile(checkinPanel, stFile,
                                       tempCommentText, listener)) {
                            commitedItems.addItem(stFile);
                        } else
                            allSuccess = false;
                    }
                    //Update status before checkin
                    else if (action == 3) {
                        File stFile =
                            (File)StarTeamVCSUtils.getStFile(fileInfo.getUrl(),
                                                             project);
                        // An alternate merge tool blocks this path and counts as a failure.
                        // Otherwise the file is reported as merged, with or without conflicts, and
                        // the user is asked to commit again. That neither marks failure nor adds
                        // the file to the committed items.
                        String alternateMergePath =
                            FileMethods.getClientAlternateMergePath();
                        boolean resolved;
                        if (alternateMergePath != null) {
                            msg =
                                    Strings.format(Res.alternateMergeBlockedFormat, fullName);
                            resolved = false;
                        } else if (FileMethods.hasConflicts(stFile)) {
                            msg =
                                    Strings.format(Res.mergedWithConflictsFormat, fullName);
                            resolved = true;
                        } else {
                            msg = Strings.format(Res.mergedInWorkspaceFormat, fullName);
                            resolved = true;
                        }
                        // A resolved merge writes its report to stdout and the commit-again notice
                        // to stderr.
                        if (resolved) {
                            listener.stdoutText(msg);
                            listener.stderrText(Res.commitAgainMessage);
                        } else {
                            allSuccess = false;
                            warn(msg, listener);
                            warn(Res.commitMergeUseCheckoutWarning, listener);
                            warn(Res.commitMergeCompletedWarning, listener);
                        }
                    }
                } catch (Exception e) {
                    warn(e.getMessage(), listener);
                    allSuccess = false;
                }
            }
            // Runs even after failures, passing allSuccess and the partial committed list so the
            // process item reflects what was done.
            FileMethods.updateProcessItem(checkinPanel.getProcessItem(),
                                          commitedItems, allSuccess,
                                          checkinPanel.getMarkProcessItemFixed(),
                                          checkinPanel.getLinkProcessItem());

            // Mark all CR's as fixed if required
            if (allSuccess) {
                // CRs are marked fixed only when every entry succeeded, e.g. one refused
                // unknown-status file skips this for the whole batch.
                FileMethods.markCRsFixed(checkinPanel.getMarkAsFixed(),
                                         commitedItems);
            }
        } catch (Exception e) {
            warn(e.getMessage(), listener);
            allSuccess = false;
        }
        return allSuccess;
    }

    /**
     * Adds working files not yet in the repository. On the calling thread it checks each Url and
     * skips missing files with an error. For a project setup it asks once whether to continue when
     * a parent folder is missing on the server; declining ends with the done message. The
     * collected items are then added on a background thread, followed by one result message per
     * file, history refresh and, for setup, a final notice.
     */
    public static void addFiles(Url[] urls, boolean bProjectSetup,
                                Project project)
    {
        if (urls == null || urls.length == 0)
            return;
        final ProgressWindow progressWindow =
            new ProgressWindow(StarTeamVCSUtils.getActiveBrowser());
        boolean projectFolderNotFound = false;
        // projectFolderNotFound is true when the project file has no item, and then the
        // missing-folder question is never asked.
        if (bProjectSetup) {
            Item stfile =
                StarTeamVCSUtils.getStFile(project.getUrl(), project, false);
            if (stfile == null)
                projectFolderNotFound = true;
        }

        StarTeamVCSUtils.getActiveBrowser().getMessageView().showTab(Global.m_StarTeamMsgCat);

        final Folder stRootFolder = StarTeamVCSUtils.getStRootFolder(project);
        if (stRootFolder == null)
            return;

        ItemList filesToAdd = new ItemList();
        final Vector addedUrl = new Vector();
        String doneMessage = Res.projectPlacedMessage;
        try {
            if (bProjectSetup) {
                progressWindow.setIcon(VCSIcons.BUSY_ANIMATION);
                progressWindow.setOperationText(Res.wm);
                progressWindow.setText(Res.km);
                progressWindow.setVisible(true);
                // During setup the root's file items are loaded while the busy progress window is
                // shown.
                stRootFolder.populateNow(stRootFolder.getServer().getTypeNames().FILE,
                                         null, -1);
            }

            boolean autoProjectCreate = false;
            String confirmMsg = "";
            for (int i = 0; i < urls.length; i++) {
                Url url = (Url)urls[i];
                //progress text
                progressWindow.setText(Strings.format(Res.pm,
                                                      new Integer(i),
                                                      new Integer(urls.length)));

                // The canonical path only feeds messages; if it can't be computed, they show an
                // empty path.
                String canonicalPath = "";
                try {
                    canonicalPath =
                            urls[i].getFileObject().getCanonicalPath();
                } catch (IOException e) {
                }
                // Missing working files are reported and skipped; the rest of the batch continues.
                if (!url.getFileObject().exists()) {
                    //log error and go to next file
                    String errorMsg =
                        Strings.format(Res.workingFileMissingFormat, canonicalPath);
                    StarTeamVCSUtils.addErrorMessage(errorMsg);
                    continue;
                }
                // Before adding the file, make sure the parent folder exist on the server.
                //
                if (bProjectSetup && !projectFolderNotFound &&
                    !autoProjectCreate &&
                    StarTeamVCSUtils.getStFolder(url.getParent(),
                                                 project) == null) {
                    // Set before asking, so the question appears at most once per call whatever
                    // the answer.
                    autoProjectCreate = true;
                    boolean addProject =
                            StarTeamVCSUtils.showQuestion(StarTeamVCSUtils.getActiveBrowser(),
                                                          Res.bn,
                                                          Res.qm);
                    if (!addProject) {
                        FileMethods.makeFileWritable(project.getUrl().getFileObject());
                        progressWindow.setVisible(false);
                        StarTeamVCSUtils.showInformationMessage(StarTeamVCSUtils.getActiveBrowser(),
                                                                doneMessage);
                        return;
                    }
                }

                // A null result means the Url is already tracked, which gets an information
                // message instead of an add.
                File stFile =
                    (File)StarTeamVCSUtils.getFileNotInRepository(url,
                                                                  project);
                if (stFile != null) {
                    // Add the item
                    addedUrl.add(url);
                    filesToAdd.addItem(stFile);
                } else {
                    String infoMsg =
                        Strings.format(Res.fileAlreadyInStarTeamFormat, canonicalPath);
                    StarTeamVCSUtils.addInformationMessage(infoMsg);
                }
            }
        } finally {
            // The finally block hides and disposes the progress window even on the early return
            // after a declined question.
            progressWindow.setVisible(false);
            progressWindow.dispose();
        }

        // Runs after the progress window is closed; the server add and all reporting happen on a
        // new thread.
        Runnable runnable = new Runnable() {
            public void run()
            {
                try {
                    // With nothing to add, FileUtils.addFiles is skipped, but history refresh and
                    // the setup notice still run.
                    if (filesToAdd.size() > 0) {
                        FileUtils.addFiles(StarTeamVCSUtils.getActiveBrowser(),
                                           filesToAdd);
                        StarTeamVCSUtils.verifyServerConnection(stRootFolder.getServer());
                    }

                    // Report the result for every added file
                    for (int i = 0; i < addedUrl.size(); i++) {
                        try {
                            Url url = (Url)addedUrl.get(i);
                            File stFile =
                                StarTeamVCSUtils.getStFile(url, project);
                            String canonicalPath =
                                url.getFileObject().getCanonicalPath();
                            String infoMsg;
                            // An add counts as done only if the item now resolves and the file has
                            // a path relative to the repository root.
                            if (stFile != null &&
                                StarTeamVCSUtils.getRelativePath(url.getFileObject(),
                                                                 project) !=
                                null) {
                                infoMsg =
                                        Strings.format(Res.addedFileFormat, canonicalPath);
                            } else {
                                infoMsg =
                                        Strings.format(Res.addFileFailedFormat, canonicalPath);
                            }

                            StarTeamVCSUtils.addInformationMessage(infoMsg);
                        } catch (Exception e) {
                            StarTeamVCSUtils.addErrorMessage(e);
                        }
                    }

                    // Every input Url is refreshed, including ones that were skipped or already
                    // tracked.
                    for (int i = 0; i < urls.length; i++)
                        // now also refresh the history nodes if necessary
                        VCSUtils.refreshHistoryPane(urls[i]);

                    // For setup, the project file is made writable again and the placed message is
                    // shown once at the end.
                    if (bProjectSetup) {
                        FileMethods.makeFileWritable(project.getUrl().getFileObject());
                        StarTeamVCSUtils.showInformationMessage(StarTeamVCSUtils.getActiveBrowser(),
                                                                Res.projectPlacedMessage);
                    }
                } catch (Exception e) {
                    StarTeamVCSUtils.showErrorMessage(e);
                }
            }
        };

        Thread operationThread = new Thread(runnable);
        operationThread.start();
    }

    /**
     * Saves modified files, stopping if any save fails, then adds the nodes' Urls outside setup
     * mode with the first node's project. Errors are shown in a dialog.
     */
    public static void addFiles(Node[] nodes)
    {
        try {
            if (nodes == null || nodes.length == 0)
                return;

            Project project = nodes[0].getProject();

            boolean bFilesSaved = StarTeamVCSUtils.saveFiles(nodes);
            if (!bFilesSaved)
                return;

            Url vcsFiles[] = StarTeamVCSUtils.getNodesUrl(nodes);

            StarTeamVCSOperations.addFiles(vcsFiles, false, project);
        } catch (Exception e) {
            StarTeamVCSUtils.showErrorMessage(e);
        }
    }

    /**
     * Must be called before a batch of handle* calls; otherwise a cancel left from an earlier
     * batch makes them return false at once.
     */
    public static void initCancelOperation()
    {
        cancelled = false;
    }

    /**
     * May be called from any thread. The loops check the flag before each entry, so the entry in
     * progress finishes first.
     */
    public static void cancelOperation()
    {
        cancelled = true;
    }

    /**
     * Returns whether a commit-browser listener is set, sending msg to it as a warning only when
     * one is.
     */
    public static boolean isCalledFromCommit(String msg)
    {
        if (commitListener != null)
            warn(msg, commitListener);
        return (commitListener != null);
    }

    /**
     * Passing null ends commit-browser mode, after which isCalledFromCommit returns false and
     * sends nothing.
     */
    public static void setWithinCommitBrowser(OutputRunnerListener listener)
    {
        commitListener = listener;
    }

    /**
     * Private and empty, so the class cannot be instantiated; every other member is static.
     */
    private StarTeamVCSOperations()
    {
    }
}
