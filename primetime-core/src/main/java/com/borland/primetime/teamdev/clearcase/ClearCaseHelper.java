package com.borland.primetime.teamdev.clearcase;

import com.borland.primetime.editor.EditorPropertyGroup;
import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.ProjectGroup;
import com.borland.primetime.properties.InfoBooleanProperty;
import com.borland.primetime.teamdev.vcs.ProjectFileMerger;
import com.borland.primetime.teamdev.vcs.RevisionInfo;
import com.borland.primetime.teamdev.vcs.VCSUtils;
import com.borland.primetime.ui.AbstractProgressWizard;
import com.borland.primetime.util.LocaleSort;
import com.borland.primetime.util.ModalTask;
import com.borland.primetime.util.Platform;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.TextFile;
import com.borland.primetime.util.runner.OutputRunnerListener;
import com.borland.primetime.vfs.Buffer;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.awt.BorderLayout;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Static helpers that drive the ClearCase command line through CommandRunnerThread, plus the
 * operation classes built on CCaseOperation. Every operation method returns true when something
 * failed, and also returns true when the integration is disabled; false means every file went
 * through.
 */
class ClearCaseHelper {

    // views
    private static CCStorageElement[] vobCache = null;
    /**
     * Maps a Url to the Boolean result of isInClearCaseView. Like vobCache above, entries never
     * expire on their own; only resetCaches empties both.
     */
    private static HashMap inViewCache = new HashMap();

    // checkout modes
    static final int MODE_UNRESERVE = 2;
    /**
     * Checkout modes read by CCCheckoutFiles.getMode; MODE_ASK is that class's initial value.
     */
    static final int MODE_RESERVE = 1;
    static final int MODE_ASK = 0;

    // fields
    final static String label = Res.commandErrorText;

    /**
     * Every operation class checks this property first and returns true (failure) without running
     * anything when it is off.
     */
    private static final InfoBooleanProperty enabledProperty =
            new InfoBooleanProperty("TeamDev", "clearcase-enabled");

    static InfoBooleanProperty getEnabledProperty() {
        return enabledProperty;
    }

    /**
     * Compares two strings.
     * @param string1 The first string.
     * @param string2 The second string.
     * @return A negative number if string1 < string2, string1 == string2 then 0,
     * else something > 0.
     */
    static int compareNames(String string1, String string2) {
        return compareStrings(string1, string2);
    }


    /**
     * Checks if a url is somewhere under the lost+found directory,
     * including the actual directory.
     * @param url The url to test.
     * @param projectPath The project's path, which is the stop point.
     * @return true for lost+found yes (somewhere), no (view root).
     * @see #isUnderLostFoundBefore
     */
    static boolean isUnderLostFound(Url url, Url projectPath) {
        return isUnderLostFoundBefore(url, projectPath);
    }

    /**
     * Groups a list of urls by their parent paths.
     * @param urls The urls to group.
     * @return The group sizes of consecutive urls sharing a parent.
     */
    static GroupInfo groupUrlsByParent(Url[] urls) {
        return buildParentGroups(urls);
    }

    /**
     * Opens a project in the active browser.
     * @param projTextUrl The url to the project file (text form).
     * @param justOpen Do not fix up source directories, only open file.
     * @param ccProject The project instance for the indicated url.
     */
    static void openProjectInBrowser(Url projTextUrl, final boolean justOpen,
            Project ccProject) {
        projTextUrl.getParent().getFileObject();

        try {
            // Resolved on the calling thread; an exception here is printed and nothing is opened
            // or changed.
            final Project foundProject = Project.getProject(projTextUrl);

            // All project changes below run on the event dispatch thread, after the calling method
            // has already returned.
            SwingUtilities.invokeLater(
                new Runnable() {
                    private final Url targetUrl = projTextUrl;
                    private final boolean skip = justOpen;
                    private final Project projectRef = foundProject;

                    public void run() {
                        // The project must be open before populateScan and before the source
                        // directory list is read, or the scan and the directory edits would not
                        // apply to the opened instance.
                        Browser.getActiveBrowser().doOpen(targetUrl, null, false);

                        // fix up the source directories unless only opening
                        if (!skip) {
                            // Rescanning first keeps the source directory list current before it
                            // is filtered and written back.
                            projectRef.populateScan();

                            // find or create src directories under the child
                            // views
                            ArrayList newSpaths = new ArrayList();
                            Url[] spaths = projectRef.getSourceDirectories();
                            for (int i = 0; i < spaths.length; i++) {
                                // Source directories inside a lost+found directory are dropped
                                // from the project. Example: with project path /v/p,
                                // /v/p/lost+found/x is removed and /v/p/src is kept.
                                if (!isUnderLostFound(spaths[i],
                                        projectRef.getProjectPath())) {
                                    newSpaths.add(spaths[i]);
                                }
                            }
                            // May add a src directory per view child; it must run before
                            // setSourceDirectories so those additions are written in the same
                            // call.
                            createViewSrcDirs(projectRef, newSpaths);
                            spaths = (Url[]) newSpaths.toArray(new Url[0]);
                            projectRef.setSourceDirectories(spaths);

                            // Also sets ActiveVCS, which is set again just below; both writes
                            // store the same value.
                            addIgnoreFiles(projectRef);
                        }

                        // A read-only project file is checked out unreserved first so that save
                        // can write it.
                        checkoutIfReadOnly(projectRef.getUrl());

                        projectRef.setAutoProperty("team", "ActiveVCS",
                                new ClearCase().getName());

                        try {
                            // A save failure skips check and the tree refresh; it is only printed.
                            projectRef.save();
                            projectRef.check();

                            Browser.getActiveBrowser().getProjectView()
                                    .refreshTree();
                        } catch (IOException ie) {
                            ie.printStackTrace();
                        }
                    }
                }
            );
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    /**
     * Acts only when the file is read-only and the status cache says it is a versioned element
     * that is not checked out. An unreserved checkout is used so another user's reservation does
     * not block it.
     */
    static void checkoutIfReadOnly(Url projectUrl) {
        if (VFS.isReadOnly(projectUrl)) {
            ClearCase.getInstance();
            FileDesc desc = ClearCase.getFileDesc(projectUrl);
            if (desc.underVCS && !desc.checkedout) {
                // A null listener sends output to the console only.
                CCCheckoutFiles operation = new CCCheckoutFiles(null);
                operation.setMode(MODE_UNRESERVE);

                // checkoutFiles returns true on failure; the failure is deliberately ignored and
                // the file stays read-only.
                if (operation.checkoutFiles(new Url[]{projectUrl})) {
                    // the checkout failed, so give up
                }
            }
        }
    }

    /**
     * Ignores files/folders that should not get checked in.
     * @param project The project to configure.
     */
    static void addIgnoreFiles(Project project) {
        // Marks this project as using ClearCase before its ignore list is registered.
        project.setAutoProperty("team", "ActiveVCS",
                new ClearCase().getName());

        // ignore view.dat and non-source roots
        ArrayList ignoreFiles = new ArrayList();
        // view.dat and .view.dat are only ignored when the project directory itself is a view
        // root.
        if (CCViewServices.isViewDir(project.getProjectPath())) {
            ignoreFiles.add(project.getProjectPath().getRelativeUrl("view.dat"));
            ignoreFiles.add(project.getProjectPath().getRelativeUrl(
                    ".view.dat"));
        }

        // Directories the project marks as outside version control are ignored too.
        Url[] ignoreDirs = project.getNonVcsDirectories();
        for (int i = 0; i < ignoreDirs.length; i++) {
            ignoreFiles.add(ignoreDirs[i]);
        }
        // lost+found is always ignored, whether it exists or not.
        ignoreFiles.add(project.getProjectPath().getRelativeUrl("lost+found"));

        VCSUtils.addTeamIgnoreFiles((Url[]) ignoreFiles.toArray(
                new Url[ignoreFiles.size()]), true, project);
    }

    /**
     * If a project is contained within a view and its source directories are not
     * contained under the view's src directory, then create the src directory, and
     * add it to the source paths. Modifies the newPaths parameter. Does not save the
     * project.
     *
     * @param project The project containing source paths to examine for changes.
     * @param newPaths The paths to add any new src directories to.
     */
    private static void createViewSrcDirs(Project project, ArrayList newPaths) {
        // Example: a view root holding children A and B, with source paths only under A, gets
        // B/src added to newPaths and created in B if it does not exist yet.
        CCViewServices viewServices = new CCViewServices(project);

        // A project path that is not a view root yields no children, so nothing is added.
        Url[] viewDirs = CCViewServices.isViewDir(project.getProjectPath()) ?
                viewServices.listViewChildren() : new Url[0];

        // if no source path is inside viewDirs[i], then create src directory
        // in viewDirs[i]
        for (int i = 0; i < viewDirs.length; i++) {
            // A view child counts as covered if any path already in newPaths, including ones added
            // earlier in this loop, lies inside it.
            boolean found = false;
            Url viewDirUrl = viewDirs[i];
            for (int j = 0; j < newPaths.size(); j++) {
                if (viewDirUrl.isChild((Url) newPaths.get(j))) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                // The src url is added to newPaths even if creating the directory below fails.
                Url rel = viewDirUrl.getRelativeUrl("src");
                newPaths.add(rel);

                // Creation is skipped when the directory already exists.
                if (!VFS.exists(rel)) {
                    try {
                        // The view child directory must be checked out so the new directory
                        // element can be added to it, then checked in again.
                        ClearCaseHelper.checkoutDir(viewDirUrl.getFileObject());
                        CommandRunnerThread.setWorkingDirectory(
                                viewDirUrl.getFileObject());
                        // make new dir and check in
                        CommandRunnerThread.runCommand("mkdir",
                                "-nc " +
                                ClearCaseHelper.quoteIfNeeded(rel.getName()));
                        // Any exception is printed and the loop moves on to the next view child.
                        ClearCaseHelper.checkinDir(viewDirUrl.getFileObject());
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Pushes the workspace project file into the repository in repository form, then restores the
     * workspace form locally. On any failure the original text is written back and an Exception
     * carrying only the message is thrown.
     */
    static void updateProjectFileInRepository(Project project) throws Exception {
        Browser browser = Browser.getActiveBrowser();
        TextFile textFile = null;
        String workspaceText = null;

        try {
            // Saving first makes the file on disk hold every in-memory change before it is read.
            project.save();
            textFile = new TextFile(project.getUrl(), "UTF-8");
            // The workspace text is kept in memory before the file is deleted; the catch block
            // relies on it to restore the file.
            workspaceText = textFile.getContents();
            // The local file is removed so the following undo-checkout and checkout leave the
            // repository's version on disk.
            textFile.delete();
            checkoutIfReadOnly(project.getUrl());

            Url[] workspaceProjectUrls = new Url[]{project.getUrl()};

            // undo the earlier checkout, if exists
            CCUndoCheckoutFiles undoCheckoutFiles = new CCUndoCheckoutFiles(
                    null) {
                boolean confirmUndo(Url[] urls) {
                    return true; // don't ask
                }
            };
            // The anonymous subclass suppresses the confirmation dialog. A true result means the
            // undo failed, and the sequence stops.
            if (undoCheckoutFiles.undoCheckout(workspaceProjectUrls)) {
                throw new Exception(Res.projectUpdateFailedMessage);
            }

            // merge the repository version with the workspace version
            CCCheckoutFiles checkoutFiles = new CCCheckoutFiles(null);
            // Unreserved, so another user's reserved checkout of the project file does not block
            // this step.
            checkoutFiles.setMode(MODE_UNRESERVE);
            if (checkoutFiles.checkoutFiles(workspaceProjectUrls)) {
                throw new Exception(Res.checkoutAfterUpdateFailedMessage);
            }

            // The merger gets the checked-out repository text; its repository-form output replaces
            // the checked-out file.
            textFile.setContents(
                    new ProjectFileMerger(workspaceText, textFile.getContents())
                            .updateRepositoryWithWorkspaceSettings());

            // save the merge
            CCCheckinFiles checkinFiles = new CCCheckinFiles(null);
            // The checkin uses this fixed comment; getComment never returns an empty string
            // because setComment turns it into null.
            checkinFiles.setComment(Res.mergedProjectComment);
            if (checkinFiles.checkinFiles(workspaceProjectUrls)) {
                throw new Exception(Res.projectCommitFailedMessage);
            }

            // get workspace project back
            if (checkoutFiles.checkoutFiles(workspaceProjectUrls)) {
                // The second checkout reuses the unreserved operation from above so the file is
                // writable again for the workspace text.
                throw new Exception(Res.checkoutAfterCommitFailedMessage);
            }
            // The file ends checked out and holding the workspace text, not the repository form
            // that was checked in.
            textFile.setContents(workspaceText);
        } catch (Exception ee) {
            ee.printStackTrace();
            // Restoration only happens once the original text was read; a failure in save or in
            // reading leaves the file untouched.
            if (textFile != null && workspaceText != null) {
                textFile.setContents(workspaceText);
            }
            // The original stack trace is printed here only; callers receive just the message.
            throw new Exception(ee.getMessage());
        }
    }

    /**
     * Updates the workspace project with the version in the repository, then
     * reopens the project or project group.
     *
     * @param project The project to revert to the repository's version.
     */
    static void reloadProjectFromRepository(Project project) throws Exception {
        // Replaces the workspace project file with the repository version merged with the local
        // settings, then reopens the project or its group.
        Browser browser = Browser.getActiveBrowser();
        // When a group is open, the whole group is closed and reopened rather than just this
        // project.
        ProjectGroup group = browser.getActiveProjectGroup();
        TextFile textFile = null;
        String workspaceText = null;

        try {
            project.save();
            if (group != null) {
                browser.getProjectView().closeProjectGroup(group);
            } else {
                browser.getProjectView().closeProject(project);
                browser.closeNode(project);
            }

            // Read after closing, so the IDE no longer holds the project while its file is deleted
            // and rewritten.
            textFile = new TextFile(project.getUrl(), "UTF-8");
            workspaceText = textFile.getContents();
            textFile.delete();
            // The sequence after this mirrors updateProjectFileInRepository, without the checkin.
            checkoutIfReadOnly(project.getUrl());

            Url[] workspaceProjectUrls = new Url[]{project.getUrl()};

            // undo the earlier checkout, if exists
            CCUndoCheckoutFiles undoCheckoutFiles = new CCUndoCheckoutFiles(
                    null) {
                boolean confirmUndo(Url[] urls) {
                    return true; // don't ask
                }
            };
            if (undoCheckoutFiles.undoCheckout(workspaceProjectUrls)) {
                throw new Exception(Res.projectUpdateFailedMessage);
            }

            CCCheckoutFiles checkoutFiles = new CCCheckoutFiles(null);
            checkoutFiles.setMode(MODE_UNRESERVE);
            // After this checkout the file on disk holds the repository version, which is read
            // next.
            if (checkoutFiles.checkoutFiles(workspaceProjectUrls)) {
                throw new Exception(Res.reloadCheckoutFailedMessage);
            }
            String projectRevsionText = textFile.getContents();
            // The merge result uses the repository version as its base and keeps the workspace
            // text's settings.
            textFile.setContents(
                    new ProjectFileMerger(workspaceText, projectRevsionText)
                            .updateWorkspaceWithRepositorySettings());

            // reopen workspace now that all files have been transferred
            SwingUtilities.invokeLater(
                new Runnable() {
                    private final ProjectGroup openGroup = group;
                    private final Browser targetBrowser = browser;
                    private final Project proj = project;

                    public void run() {
                        if (openGroup != null) {
                            targetBrowser.doOpen(openGroup.getUrl(),
                                    targetBrowser.getProjectView().getActiveProject(),
                                    false);
                        } else {
                            targetBrowser.doOpen(proj.getUrl(),
                                    targetBrowser.getProjectView().getActiveProject(),
                                    false);
                        }
                    }
                }
            );
        } catch (Exception ee) {
            ee.printStackTrace();
            if (textFile != null && workspaceText != null) {
                textFile.setContents(workspaceText);
            }
            throw new Exception(ee.getMessage());
        }
    }

    /**
     * Saves the project, then adds its project file to ClearCase's source
     * repository.
     *
     * @param project The project to add.
     * @throws Exception If adding or checking out the project file failed.
     */
    static void addProjectToRepository(Project project) throws Exception {
        // Adds the project file as a new element in repository form, then checks it out unreserved
        // and writes the workspace text back over it.
        Browser browser = Browser.getActiveBrowser();
        TextFile textFile = null;
        String workspaceText = null;

        try {
            project.save();
            textFile = new TextFile(project.getUrl(), "UTF-8");
            workspaceText = textFile.getContents();

            // The repository form is what mkelem records, since CCAddFiles checks the element in
            // as it creates it.
            textFile.setContents(
                    new ProjectFileMerger(workspaceText, "")
                            .updateRepositoryWithWorkspaceSettings());

            Url[] projFileUrl = new Url[]{project.getUrl()};
            CCAddFiles ccAddFiles = new CCAddFiles(null);
            // addFiles returns true on failure; this also covers the integration being disabled.
            if (ccAddFiles.addFiles(projFileUrl)) {
                throw new Exception(Res.projectAddFailedMessage);
            }

            // now checkout the repository version and over-write it with the
            // original workspace when done
            CCCheckoutFiles checkoutFiles = new CCCheckoutFiles(null);
            checkoutFiles.setMode(MODE_UNRESERVE);
            if (checkoutFiles.checkoutFiles(projFileUrl)) {
                throw new Exception(Res.checkoutAfterAddFailedMessage);
            }
            // The file ends checked out and holding the workspace form.
            textFile.setContents(workspaceText);
        } catch (Exception ee) {
            ee.printStackTrace();
            if (textFile != null && workspaceText != null) {
                textFile.setContents(workspaceText);
            }
            throw new Exception(ee.getMessage());
        }
    }

    // [URL / Info]

    /**
     * Walks up from the url to the project path, looking for a lost+found
     * directory.
     *
     * @param url The url to test.
     * @param projectPath The stop point.
     * @return true if a lost+found directory was found on the way.
     */
    private static boolean isUnderLostFoundBefore(Url url, Url projectPath) {
        // if is under lost+found directory then...
        if (url == null || url.equals(projectPath)) {
            // Reaching the project path or the filesystem root ends the search without a match, so
            // the project directory's own name is never tested.
            return false;
        } else if (url.getName().equals("lost+found")) {
            return true;
        }
        return isUnderLostFoundBefore(url.getParent(), projectPath);
    }

    // [Commands]

    /**
     * Returns the view tag name of the project's view.
     * @param ccProject The project.
     * @return The view tag.
     */
    static String getViewTagOf(Project ccProject) {
        // Never returns null: the literal placeholder below is passed on to commands when no view
        // tag can be found.
        CCViewServices viewServices = new CCViewServices(ccProject);

        String viewTag = viewServices.getViewTag();
        if (viewTag != null) {
            return viewTag;
        }
        return "UNKNOWN-VIEW-TAG";
    }

    /**
     * Returns the list of load rules as read from the given view tag's config spec.
     * @param viewTag The view tag (not the project's name).
     * @return The paths of the "load" rules.
     */
    static String[] getLoadRules(String viewTag) {
        // Example: "load /vobA/src" gives "/vobA/src", "  load \vobA" gives "\vobA". The path runs
        // from the first '/' or, failing that, the first '\' to the end of the line; load lines
        // with neither are dropped.
        ArrayList loadRules = new ArrayList();
        // Output lines are returned whatever the exit code; a failed catcs simply yields no load
        // lines.
        String[] lines = CommandRunnerThread.runCommand("catcs",
                "-tag " + viewTag);
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].trim().startsWith("load ")) {
                int slashIndex = lines[i].indexOf("/");
                if (slashIndex > -1) {
                    loadRules.add(lines[i].substring(slashIndex).trim());
                } else {
                    int backIndex = lines[i].indexOf("\\");
                    if (backIndex > -1) {
                        loadRules.add(lines[i].substring(backIndex).trim());
                    }
                }
            }
        }
        return (String[]) loadRules.toArray(new String[0]);
    }

    /**
     * Selects an existing activity to be current.
     *
     * @param ccProject The project whose VCS root dirs needs to match the activity.
     * @param description The description of the activity, as seen by humans.
     */
    static void setActivity(Project ccProject, String description) {
        // find the matching activity's ID based on description
        String[] descriptions = listActivityHeadlines(ccProject);
        // The activity ID is picked by index, so this relies on listActivities and
        // listActivityHeadlines returning matching lines in the same order. Headline lines without
        // a non-empty quoted headline are skipped, which would shift the indexes.
        String activityUuid = null;

        for (int i = 0; i < descriptions.length; i++) {
            if (description.equals(descriptions[i])) {
                activityUuid = listActivities(ccProject)[i];
                break;
            }
        }

        // When no headline matches, no current activity is set; the mkactivity step below runs in
        // either case.
        if (activityUuid != null) {
            // set the existing activity to be the current one in the view
            StringBuffer options = new StringBuffer();
            options.append("-ncomment ");
            options.append("-view ");
            options.append(getViewTagOf(ccProject) + " ");
            options.append(activityUuid);
            CommandRunnerThread.runCommand("setactivity", options.toString());
        }

        ArrayList srcDirs = new ArrayList();
        // If the project path is versioned, only it is used; otherwise every versioned source
        // directory is used. With no versioned directory at all, no activity is made.
        if (ClearCase.getInstance().isUnderVCS(ccProject.getProjectPath())) {
            srcDirs.add(ccProject.getProjectPath());
        } else {
            Url[] spaths = ccProject.getSourceDirectories();
            for (int i = 0; i < spaths.length; i++) {
                if (ClearCase.getInstance().isUnderVCS(spaths[i])) {
                    srcDirs.add(spaths[i]);
                }
            }
        }

        if (srcDirs.size() > 0) {
            // make the new activity
            StringBuffer options = new StringBuffer();
            options.append("-headline ");
            // The headline is quoted only when it contains a space.
            options.append(ClearCaseHelper.quoteIfNeeded(description) + " ");
            options.append("-force ");

            // run in each source directory under version control
            for (int i = 0; i < srcDirs.size(); i++) {
                // mkactivity runs once per directory, from within that directory.
                CommandRunnerThread.setWorkingDirectory(
                        ((Url) srcDirs.get(i)).getFileObject());
                CommandRunnerThread.runCommand("mkactivity", options.toString());
            }
        }
    }

    /**
     * Lists the project's activity IDs.
     *
     * @param ccProject The project to list activities in its view, one line per
     * result.
     */
    static String[] listActivities(Project ccProject) {
        // Returns one activity ID per output line, or an empty array if lsactivity exits non-zero.
        ArrayList list = new ArrayList();

        StringBuffer options = new StringBuffer();

        options.append("-short ");
        options.append("-view ");
        options.append(getViewTagOf(ccProject));

        String[] lines = CommandRunnerThread.runWithErrorFlag(
                "lsactivity", options.toString(), false);
        if (CommandRunnerThread.getCurrentExitCode() == 0) {
            for (int i = 0; i < lines.length; i++) {

                list.add(lines[i]);
            }
        }

        return (String[]) list.toArray(new String[0]);
    }

    /**
     * Lists the project's activity descriptions (the quoted headlines).
     * @param ccProject The project to list activities in its view, one line per
     * result.
     */
    static String[] listActivityHeadlines(Project ccProject) {
        // The headline is the text between the first and the last double quote of a line. Example:
        // a line ending in "Fix build" gives Fix build. Lines with no quotes or an empty "" are
        // skipped.
        ArrayList list = new ArrayList();

        StringBuffer options = new StringBuffer();

        options.append("-view ");
        options.append(getViewTagOf(ccProject));

        String[] lines = CommandRunnerThread.runWithErrorFlag(
                "lsactivity", options.toString(), false);
        if (CommandRunnerThread.getCurrentExitCode() == 0) {
            for (int i = 0; i < lines.length; i++) {

                int start = lines[i].indexOf("\"");
                int end = lines[i].lastIndexOf("\"");
                if (end > start + 1) {
                    list.add(lines[i].substring(start + 1, end));
                }
            }
        }

        return (String[]) list.toArray(new String[0]);
    }

    /**
     * Returns the current activity in this project's view.
     *
     * @param ccProject The project whose view is queried.
     * @return The current activity's headline, or null.
     */
    static String getCurrentActivity(Project ccProject) {
        // Returns the first non-empty quoted headline printed for the current activity, or null if
        // there is none or the command fails.
        StringBuffer options = new StringBuffer();

        options.append("-cact ");
        options.append("-view ");
        options.append(getViewTagOf(ccProject));

        String[] lines = CommandRunnerThread.runWithErrorFlag(
                "lsactivity", options.toString(), false);
        String activityDesc = null;

        if (CommandRunnerThread.getCurrentExitCode() == 0) {
            for (int i = 0; i < lines.length; i++) {
                int start = lines[i].indexOf("\"");
                int end = lines[i].lastIndexOf("\"");
                if (end > start + 1) {
                    return lines[i].substring(start + 1, end);
                }
            }
        }

        return activityDesc;
    }

    /**
     * Returns the stream that handles a given url.
     *
     * @param inUrl The url to test.
     * @return The stream, or null.
     */
    static String getStreamOfUrl(Url inUrl) {
        // Returns the first line of lsstream output for the view holding the url, or null on a
        // non-zero exit or empty output.
        String stream = null;

        StringBuffer options = new StringBuffer();

        options.append("-short ");
        options.append("-cview ");

        // working directory must be a directory
        CommandRunnerThread.setWorkingDirectory(
                VFS.isDirectory(inUrl)
                        ? inUrl.getFileObject()
                        : inUrl.getParent().getFileObject());

        String[] lines = CommandRunnerThread.runWithErrorFlag(
                "lsstream", options.toString(), false);
        if (CommandRunnerThread.getCurrentExitCode() == 0) {
            for (int i = 0; i < lines.length; i++) {
                // Only the first line is used.
                return lines[i];
            }
        }
        return stream;
    }

    /**
     * Returns the stream that handles a given project's view.
     *
     * @param ccProject The project whose view is queried.
     * @return The stream, or null.
     */
    static String getStreamOfProject(Project ccProject) {
        // Same as getStreamOfUrl, but selects the view by its tag instead of by working directory.
        StringBuffer options = new StringBuffer();

        options.append("-short ");
        options.append("-view ");
        options.append(getViewTagOf(ccProject));

        String[] lines = CommandRunnerThread.runWithErrorFlag(
                "lsstream", options.toString(), false);
        if (CommandRunnerThread.getCurrentExitCode() == 0) {
            for (int i = 0; i < lines.length; i++) {
                return lines[i];
            }
        }
        return null;
    }

    /**
     * Tests to see if we're in a clearcase view.
     *
     * @param testUrl The location to test.
     */
    private static boolean isInClearCaseView(Url testUrl) {
        // The result depends only on the exit code; the output is discarded.
        StringBuffer options = new StringBuffer();

        options.append("-cview");

        CommandRunnerThread.setWorkingDirectory(testUrl.getFileObject());
        CommandRunnerThread.runWithErrorFlag("lsstream", options.toString(),
                false);

        // error return code == 0 only if view
        return CommandRunnerThread.getCurrentExitCode() == 0;
    }

    /**
     * Each url not yet cached costs one lsstream run; the result is kept until resetCaches.
     */
    static private boolean isInClearCaseViewCached(Url url) {
        Boolean has = (Boolean) inViewCache.get(url);
        if (has == null) {
            has = new Boolean(isInClearCaseView(url));
            inViewCache.put(url, has);
        }
        return has.booleanValue();
    }

    /**
     * Tests to see if we're in a clearcase view.
     *
     * @param project The project, reads its project path and test it.
     */
    static boolean isProjectInView(Project project) {
        // test default url
        if (isInClearCaseViewCached(project.getProjectPath())) {
            return true;
        }

        // test source directories
        Url[] srcDirs = project.getSourceDirectories();
        // Source directories are tried only when the project path is not in a view; the first one
        // found in a view wins.
        for (int i = 0; i < srcDirs.length; i++) {
            if (isInClearCaseViewCached(srcDirs[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Creates a temporary file to house the comment.
     *
     * @param comment The text of the comment.
     * @return The path to the file, which is always the same, whose
     * contents has been replaced.
     */
    static String writeCommentFile(String comment) {
        // Always the same file in the user's home directory, overwritten on each call, so
        // operations share it.
        Url iniFileUrl = Browser.getApplicationUserHome().getRelativeUrl(
                "cccomment.txt");
        File iniFile = iniFileUrl.getFileObject();
        try {
            // A failed write is only printed; the path is still returned.
            PrintWriter writer = new PrintWriter(new FileWriter(iniFile));
            writer.write(comment);
            writer.close();
        } catch (Exception ee) {
            ee.printStackTrace();
        }
        return iniFile.getPath();
    }

    /**
     * Returns the comment for a checked-out file.
     * @param testUrl The checked-out file; uses lscheckout to fill result.
     */
    static String getCheckoutComment(Url testUrl) {
        // Example: output lines ["summary", "\"first", "second\""] give first, a newline, then
        // second. Returns null for output of one line, for text not wrapped in quotes, or for an
        // empty "".
        String comment = null;

        String[] lineResults = CommandRunnerThread.runCommand("lscheckout",
                ClearCaseHelper.quoteIfNeeded(testUrl.getFullName()));
        // first line is the summary line; the quoted user comment starts on
        // line 2.

        if (lineResults.length > 1) {
            StringBuffer buf = new StringBuffer();

            // Continuation lines are trimmed and joined with '\n' before the quote test, so a
            // comment spanning several lines is returned whole.
            for (int lineNum = 1; lineNum < lineResults.length; lineNum++) {
                if (buf.length() > 0) {
                    buf.append("\n");
                }
                buf.append(lineResults[lineNum].trim());
            }

            String checkoutLine = buf.toString();
            if (checkoutLine.startsWith("\"") && checkoutLine.endsWith("\"")) {
                if (checkoutLine.length() > 2) {
                        comment = checkoutLine.substring(1,
                                checkoutLine.length() - 1);
                }
            }
        }
        return comment;
    }

    /**
     * Returns true if the file is checked out of ClearCase as reserved.
     * @param testUrl The file to check to see if checked out reserved.
     */
    static boolean isReservedCheckout(Url testUrl) {
        // True only when the first output line contains "(reserved)"; no output or any other first
        // line gives false.
        boolean reservedCheckout = false;

        String[] lineResults = CommandRunnerThread.runCommand("lscheckout",
                ClearCaseHelper.quoteIfNeeded(testUrl.getFullName()));
        // first line is the summary line, which contains "(reserved)" for
        // reserved checkouts.

        if (lineResults.length > 0) {
            reservedCheckout = lineResults[0].indexOf("(reserved)") > -1;
        }

        return reservedCheckout;
    }

    /**
     * Reads in the tag's config spec.
     * @param viewTag The tag name of the config spec, such as from a view.
     */
    static String readTagSpec(String viewTag) {
        // Every line, including the last, is followed by '\n'.
        StringBuffer spec = new StringBuffer();

        String[] lineResults = CommandRunnerThread.runCommand("catcs",
                "-tag " + viewTag);

        for (int i = 0, n = lineResults.length; i < n; i++) {
            spec.append(lineResults[i] + "\n");
        }

        return spec.toString();
    }

    // [Views / VOBs]

    /**
     * Searches the file system roots, last first, for one that contains the given
     * directory. The search stops at the first root containing "C:".
     * @param testIn The directory to look for, relative to a root.
     * @return The root that contains the directory, or null.
     */
    static File findRootWithDir(String testIn) {
        // Roots are tried from last to first. The loop condition stops the search as soon as it
        // meets a root whose name contains "C:", so that root and all earlier ones are never
        // tested. Example: roots A:\, C:\, D:\, M:\ test M:\ and D:\ only.
        File[] rootDirs = File.listRoots();
        int maxLen = rootDirs.length;

        for (int i = maxLen - 1; i > -1 && rootDirs[i].toString().indexOf(
                "C:") == -1; i--) {
            File testFile = new File(rootDirs[i], testIn);

            if (testFile.isDirectory()) {
                return rootDirs[i];
            }
        }
        return null;
    }

    static boolean hasViewRoot(Project ccProject) {
        CCViewServices viewServices = new CCViewServices(ccProject);
        return viewServices.hasViewRoot();
    }

    static boolean isViewRoot(Url url) {
        return CCViewServices.isViewDir(url);
    }

    /**
     * Lists the existing views in the ClearCase system.
     */
    static CCStorageElement[] listViews() {
        // Parses "lsview -long" output. Any exception, including running past the end of the
        // output, is printed, and the views collected so far are still returned.
        ArrayList viewList = new ArrayList();

        try {
            // view name
            Pattern viewNamePattern = Pattern.compile(
                    "^(\\S+)\\s+(\\S+)\\s??(.*)($)");
            // view storage
            Pattern viewStoragePattern = Pattern.compile(
                    "^..(\\S+)\\s+(\\S+)");
            // storage location on the line after the tag
            Pattern viewFirstLineStoragePattern = Pattern.compile(
                    "^\\s+\\S+\\s+\\S+\\s+(\\S+)");

            // check clearcase and parse the result strings
            String[] lines = CommandRunnerThread.runCommand("lsview",
                    "-long");

            // Only lines starting with "Tag: " begin a view record; the other lines are read
            // relative to that one.
            int maxLineNum = lines.length;
            for (int i = 0; i < maxLineNum; ++i) {
                CCStorageElement activeViewInfo = null;
                if (lines[i].startsWith("Tag: ")) {
                    // Group 1 is "Tag:", group 2 the view tag, and group 3 the rest of the line,
                    // used as the comment.
                    Matcher matcher = viewNamePattern.matcher(lines[i]);
                    if (matcher.find()) {
                        String viewName = matcher.group(2);
                        String viewComment = null;
                        // The pattern always has four groups, so this is always true and the
                        // comment is at least an empty string.
                        if (matcher.groupCount() > 3) {
                            viewComment = matcher.group(3).trim();
                        }

                        // get next line
                        matcher = viewFirstLineStoragePattern.matcher(lines[i + 1]);

                        // The third token of the line after the Tag line is taken as the storage
                        // path; without it the view is skipped.
                        if (matcher.find()) {
                            String viewStorageName = matcher.group(1);

                            // is it a snapshot view?
                            boolean isSnapshot = false;
                            // A view counts as a snapshot view only if the line exactly nine lines
                            // after the Tag line contains " snapshot"; a record with a different
                            // layout is listed as a plain view.
                            if (i + 9 < maxLineNum &&
                                    lines[i + 9].indexOf(" snapshot") > -1) {
                                isSnapshot = true;
                            }

                            if (isSnapshot) {
                                activeViewInfo =
                                        new SnapshotView(viewName,
                                                viewStorageName, viewComment);
                            } else {
                                activeViewInfo = new CCStorageElement(viewName,
                                        viewStorageName, viewComment);
                            }

                            if (activeViewInfo != null) {
                                viewList.add(activeViewInfo);
                            }
                        }
                    }
                }
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }

        CCStorageElement[] result =
                (CCStorageElement[]) viewList.toArray(new CCStorageElement[0]);
        // Sorted with CCStorageElement.compareTo, by name with the leading separator stripped.
        Arrays.sort(result);
        return result;
    }

    /**
     * Lists the existing VOBs in the ClearCase system.
     */
    static CCStorageElement[] listVobs() {
        // Loaded once; a failed or empty listing is cached as an empty array until resetCaches
        // clears it.
        if (vobCache == null) {
            ArrayList vobList = new ArrayList();

            try {
                // vob storage
                Pattern vobStoragePattern = Pattern.compile(
                        "^..(\\S+)\\s+(\\S+)");

                // check clearcase and parse the result strings
                String[] lines = CommandRunnerThread.runCommand("lsvob",
                        "");

                // The first two characters (a marker column) are skipped, then the VOB tag and its
                // storage path are read. Example: "* /vobs/a   /store/a.vbs" gives name "/vobs/a"
                // and location "/store/a.vbs". Lines with fewer than two fields are ignored.
                for (String line : lines) {
                    Matcher matcher = vobStoragePattern.matcher(line);
                    if (matcher.find()) {
                        String name = matcher.group(1);
                        String location = matcher.group(2);
                        vobList.add(new CCStorageElement(name, location));
                    }
                }

            } catch (Exception ee) {
                ee.printStackTrace();
            }
            vobCache =
                    (CCStorageElement[]) vobList.toArray(new CCStorageElement[0]);
            Arrays.sort(vobCache);
        }
        return vobCache;
    }

    /**
     * Removes at most one leading '\' or '/'. A one-character name is kept, so "/" stays "/".
     * Example: "\vobA" gives "vobA".
     */
    static String stripLeadingSeparator(String name) {
        if (name.length() > 1) {
            if (name.startsWith("\\")) {
                name = name.substring(1);
            } else if (name.startsWith("/")) {
                name = name.substring(1);
            }
        }
        return name;
    }

    /**
     * Checks if the name already exists as a view tag.
     * @param viewName The name of the desired view.
     * @return true if the name points to an existing view tag.
     */
    static boolean viewExists(String viewName) {
        // Not cached: each call runs lsview again.
        boolean found = false;
        CCStorageElement[] views = listViews();

        for (int i = 0; i < views.length; i++) {
            if (views[i].name.equals(viewName)) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Creates a new view.
     *
     * @param viewTagName The tag name of the view.
     * @param storageDirectoryFullPath The location to store the view.
     */
    static boolean createView(String viewTagName,
            String storageDirectoryFullPath) {
        // The tag is not quoted, the path only when it contains a space; success is judged only by
        // the exit code.
        StringBuffer options = new StringBuffer();

        options.append("-tag " + viewTagName + " ");
        options.append(ClearCaseHelper.quoteIfNeeded(storageDirectoryFullPath));
        CommandRunnerThread.runCommand("mkview", options.toString());

        return CommandRunnerThread.getCurrentExitCode() == 0;
    }

    /**
     * Creates a new VOB.
     *
     * @param storageDirectoryFullPath The location to store the VOB.
     * @param publicVobTag The name of the VOB tag.
     * @param description The description of the VOB.
     * @param password The registry password.
     * @throws CopyFailedException If the VOB could not be created; the message
     * contains the command output.
     * @return strings The command output.
     */
    static String[] createVob(String storageDirectoryFullPath,
            String publicVobTag, String description, String password) throws
            CopyFailedException {
        // All four values are substituted as given; only the description is wrapped in quotes.
        String options = Strings.format(
                "-public -tag {0} -c \"{1}\" -password {2} {3}", publicVobTag,
                description, password, storageDirectoryFullPath);
        String[] results = CommandRunnerThread.runCommand("mkvob", options);

        if (CommandRunnerThread.getCurrentExitCode() != 0) {
            int maxLineNum = results.length;
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < maxLineNum; i++) {
                buf.append(results[i] + "\n");
            }
            throw new CopyFailedException(buf.toString());
        }
        return results;
    }

    /**
     * Checks in the given directory.
     */
    static void checkinDir(File dir) {
        // Runs from inside the directory and targets ".". -identical lets an unchanged directory
        // version check in. The result is not checked.
        CommandRunnerThread.setWorkingDirectory(dir);

        StringBuffer options = new StringBuffer();

        options.append("-identical -nc");
        options.append(" .");
        CommandRunnerThread.runCommand("checkin", options.toString());
    }

    /**
     * Checks out the given directory, unreserved.
     */
    static void checkoutDir(File dir) {
        // Unreserved and uncommented; a failure, such as the directory already being checked out,
        // is ignored.
        CommandRunnerThread.setWorkingDirectory(dir);
        StringBuffer options = new StringBuffer();
        options.append("-unreserved -nc");
        options.append(" .");
        CommandRunnerThread.runCommand("checkout", options.toString());
    }

    // [GUI Opens]

    /**
     * Opens the Checkin dialog.
     *
     * @param urls The list of files to work on.
     */
    static void showCheckinDialog(Url[] urls) {
        // Sorts the caller's array in place. An empty array shows nothing.
        if (urls.length > 0) {
            ClearCaseHelper.sortUrls(urls);
            UndoCheckoutWizard checkin = new UndoCheckoutWizard(urls);
            checkin.show();
            checkin.dispose();
        }
    }

    /**
     * Opens the Uncheckout dialog.
     *
     * @param urls The list of files to work on.
     */
    static void showUncheckoutDialog(Url[] urls) {
        if (urls.length > 0) {
            ClearCaseHelper.sortUrls(urls);
            CheckoutFilesWizard uncheckout = new CheckoutFilesWizard(urls);
            uncheckout.show();
            uncheckout.dispose();
        }
    }

    /**
     * Groups consecutive urls that share a parent directory, storing the count of
     * each group.
     *
     * @param urls The list of files to work on; must not be empty.
     */
    private static GroupInfo buildParentGroups(Url[] urls) {
        // Counts runs of consecutive urls sharing a parent. The array must not be empty, since
        // urls[0] is read. Callers sort by file name, not by parent, so one parent can show up in
        // several groups; every url still falls in exactly one group.
        int n = urls.length;
        GroupInfo info = new GroupInfo();

        // n slots are enough because there can be at most one group per url.
        info.groups = new int[n];
        info.numGroups = 0;
        info.groups[0] = 0;
        Url parentDir = urls[0].getParent(); // must have a parent
        // Example: parents P, P, Q, P give groups [2, 1, 1] and numGroups 3.
        for (int i = 0; i < n; i++) {
            // urls[0] always matches the initial parentDir, so groups[0] is at least 1.
            if (urls[i].getParent().equals(parentDir)) {
                info.groups[info.numGroups]++;
            } else {
                parentDir = urls[i].getParent();
                info.numGroups++;
                // first one is always 1
                info.groups[info.numGroups] = 1;
            }
        }
        // count the last group
        if (info.groups[0] > 0) {
            // numGroups counts the group boundaries seen so far; this adds the final, still-open
            // group. It always runs for a non-empty array.
            info.numGroups++;
        }
        return info;
    }

    private static Url[] chooseMergeTargets(Url[] selectedUrls) {
        // With nothing mergeable, the caller's own array is returned unchanged and no dialog is
        // shown.
        Url[] finalUrls = selectedUrls;

        // get list of branched files that are actually merge-able
        Url[] mergeUrls = ClearCaseHelper.filterMergeableUrls(selectedUrls);

        if (mergeUrls.length > 0) {
            // some files can be merged, need to ask which ones to merge
            boolean[] mergeOn = new boolean[selectedUrls.length];

            // mergeOn[i] marks which selected urls also appear in the mergeable list.
            for (int i = 0; i < selectedUrls.length; i++) {
                mergeOn[i] = false;
                for (int j = 0; j < mergeUrls.length; j++) {
                    if (mergeUrls[j].equals(selectedUrls[i])) {
                        mergeOn[i] = true;
                        break;
                    }
                }
            }

            // The dialog merges the marked files. Its result holds the unmarked urls plus the ones
            // that merged or were already merged, so failed merges drop out.
            WizardMerge mergeDialog = new WizardMerge(selectedUrls, mergeOn);
            mergeDialog.show();
            finalUrls = mergeDialog.getMergedUrls();
            mergeDialog.dispose();
        }
        return finalUrls;
    }

    /**
     * Takes in a set of urls and presents the checkout window with these urls loaded.
     */
    static void showCheckoutDialog(Url[] urls) {
        if (urls.length > 0) {
            ClearCaseHelper.sortUrls(urls);
            CheckinAddFilesWizard checkoutDialog =
                    new CheckinAddFilesWizard(urls, false);
            checkoutDialog.show();
            checkoutDialog.dispose();
        }
    }

    /**
     * Lets the user merge the mergeable urls first, then presents the dialog with
     * the remaining urls.
     * @param urls The set of urls to potentially filter before showing.
     */
    static void showMergeDialog(Url[] urls) {
        // Files whose merge failed are not passed on to the dialog below.
        Url[] finalUrls = chooseMergeTargets(urls);

        if (finalUrls.length > 0) {
            ClearCaseHelper.sortUrls(finalUrls);
            CheckinAddFilesWizard checkoutDialog =
                    new CheckinAddFilesWizard(finalUrls, true);
            checkoutDialog.show();
            checkoutDialog.dispose();
        }
    }

    /**
     * Filters the urls so only those whose latest revision is not the working
     * revision remain.
     */
    static Url[] filterMergeableUrls(Url[] mergeUrls) {
        // Only the first entry returned by getRevisions is examined; a url is kept when that entry
        // is not the working revision. Urls with no revisions are dropped.
        ArrayList urlList = new ArrayList();

        for (int i = 0; i < mergeUrls.length; i++) {
            Vector revisions = ClearCase.getInstance().getRevisions(
                    mergeUrls[i]);
            if (revisions.size() > 0) {
                RevisionInfo revision = (RevisionInfo) revisions.get(0);
                if (!revision.isWorkingRevision()) {
                    urlList.add(mergeUrls[i]);
                }
            }
        }

        return (Url[]) urlList.toArray(new Url[0]);
    }

    static void runCommandDialog(Url contextUrl) {
        // get a command line and run it
        Browser browser = Browser.getActiveBrowser();
        // Without an active browser, nothing is shown.
        if (browser == null) {
            return;
        }

        // ask user
        String inputCommand = (String) JOptionPane.showInputDialog(browser,
                Res.commandPrompt,
                Res.commandDialogTitle,
                JOptionPane.PLAIN_MESSAGE, null, null,
                "ls " + ClearCaseHelper.quoteIfNeeded(contextUrl.getFullName()));
        if (inputCommand != null) {
            // parse option string
            String command;
            String options;
            // Splits at the first space. Example: "ls -l x" runs ls with "-l x". If the space is
            // the last character, the whole input including that space becomes the command.
            int whitespace = inputCommand.indexOf(' ');

            if (whitespace > -1 && inputCommand.length() > whitespace + 1) {
                command = inputCommand.substring(0, whitespace);
                options = inputCommand.substring(whitespace + 1);
            } else {
                command = inputCommand;
                options = "";
            }

            // pick a context
            Project contextProject = browser.getActiveProject();
            // Commands only run with an active project, because the console setting below is
            // stored per project.
            if (contextProject == null) {
                return;
            }

            String prevSetting =
                    ClearCase.CLEARCASE_SHOW_CONSOLE.getValue(contextProject);
            // Forces the console on for this command; the finally block restores the previous
            // value even if the command throws.
            ClearCase.CLEARCASE_SHOW_CONSOLE.setValue(contextProject, "1");
            try {
                CommandRunnerThread.runWithErrorFlag(command, options, true);
                // Clears the status cache, since a free-form command may have changed any file's
                // state.
                flushState();
            } finally {
                // restore to state when operation began
                ClearCase.CLEARCASE_SHOW_CONSOLE.setValue(contextProject,
                        prevSetting);
            }
        }
    }

    /**
     * Loads the UNCHECKOUT GUI in a separate thread.
     *
     * @param contextUrl The file to uncheckout.
     */
    static void launchUncheckoutGui(Url contextUrl) {
        // Windows and other platforms use different GUI tools and argument styles; the path is
        // quoted only when it contains a space.
        String command = (Platform.WIN32 ? "cleardlg /uncheckout " :
                "cleargui uncheckout ") +
                ClearCaseHelper.quoteIfNeeded(contextUrl.getFullName());
        runCommandAsync(command, (File) null);
    }

    /**
     * Loads the CHECKOUT GUI in a separate thread.
     *
     * @param contextUrl The file to check out.
     */
    static void launchCheckoutGui(Url contextUrl) {
        String command = (Platform.WIN32 ? "cleardlg /checkout " :
                "cleargui checkout ") +
                ClearCaseHelper.quoteIfNeeded(contextUrl.getFullName());
        runCommandAsync(command, (File) null);
    }

    /**
     * Loads the CHECKIN GUI in a separate thread.
     *
     * @param contextUrl The file to check in.
     */
    static void launchCheckinGui(Url contextUrl) {
        String command = (Platform.WIN32 ? "cleardlg /checkin " :
                "cleargui checkin ") +
                ClearCaseHelper.quoteIfNeeded(contextUrl.getFullName());
        runCommandAsync(command, (File) null);
    }

    /**
     * Loads the ADD TO SOURCE GUI in a separate thread.
     *
     * @param contextUrl The file to add to source.
     */
    static void launchAddToSourceGui(Url contextUrl) {
        String command = (Platform.WIN32 ? "cleardlg /addtosrc " :
                "cleargui mkelem ") +
                ClearCaseHelper.quoteIfNeeded(contextUrl.getFullName());
        runCommandAsync(command, (File) null);
    }

    /**
     * Lists the checkout status of the file graphically.
     */
    static void listCheckoutStatus(final Url url) {
        // Graphical listing, started from the file's directory without waiting for it.
        CommandRunnerThread.setWorkingDirectory(url.getParent().getFileObject());
        CommandRunnerThread.startCommandAsync(
                "lscheckout",
                "-g " +
                 ClearCaseHelper.quoteIfNeeded(url.getFullName()));
    }

    /**
     * Loads the REBASE GUI for the active project's view.
     *
     * @param contextUrl Used as the working directory only.
     */
    static void rebaseFromUrl(Url contextUrl) {
        // get the project to operate on
        Browser browser = Browser.getActiveBrowser();
        Project activeProject = browser.getActiveProject();

        // The url only sets the working directory; the view comes from the active project's view
        // tag.
        CommandRunnerThread.setWorkingDirectory(contextUrl.getFileObject());
        CommandRunnerThread.startCommandAsync("rebase", "-g -view " +
                getViewTagOf(activeProject));
    }

    /**
     * Loads the Deliver Merge Manager GUI.
     *
     * @param contextProject The project whose path is used as the working dir.
     */
    static void launchDeliverMergeManager(Project contextProject) {
        runCommandAsync("clearmrgman -deliver",
                contextProject.getProjectPath().getFileObject());
    }

    /**
     * Launches the tool to join a ClearCase project.
     *
     * @param contextProject The project whose path is used as the working dir.
     */
    static void joinProject(Project contextProject) {
        String command = Platform.WIN32 ? "clearviewtool -join" :
                "clearjoinproj";
        runCommandAsync(command, contextProject.getProjectPath().getFileObject());
    }

    /**
     * Loads the ClearCase Options dialog in a separate thread.
     */
    static void showOptions() {
        runCommandAsync("cleardlg /options", (File) null);
    }

    /**
     * Runs the ClearCase Describe dialog in a separate thread.
     * @param contextUrl The object to describe.
     */
    static void describeUrl(Url contextUrl) {
        String command =
                "cleardescribe " + ClearCaseHelper.quoteIfNeeded(contextUrl.getFullName());
        runCommandAsync(command, (File) null);
    }

    /**
     * Runs the ClearCase View Update application in a separate thread.
     * @param contextProject The project with a location inside the view to update.
     */
    static void updateView(Project contextProject) {
        runCommandAsync("clearviewupdate",
                contextProject.getProjectPath().getFileObject());
    }

    /**
     * Unlike runCommandAsync, this neither saves open nodes, logs the command nor clears the
     * status cache. Returns null if the process could not be started.
     */
    static Process launchViewTool() {
        String command = Platform.WIN32 ? "clearviewtool " : "cleargui mkview ";
        try {
            return Runtime.getRuntime().exec(command);
        } catch (Exception ee) {
            ee.printStackTrace();
        }
        return null;
    }

    /**
     * Loads the MERGE MANAGER GUI.
     *
     * @param contextProject The project for context, used to launch the manager from.
     */
    static void launchMergeManager(Project contextProject) {
        runCommandAsync("clearmrgman",
                contextProject.getProjectPath().getFileObject());
    }

    /**
     * Diffs the selected file with its predecessor.
     *
     * @param contextUrl The file to diff.
     */
    static void diffWithPredecessor(Url contextUrl) {
        String command = (Platform.WIN32 ? "cleardlg /diffpred " :
                "cleartool diff -g -pre ")
                + ClearCaseHelper.quoteIfNeeded(contextUrl.getFullName());
        runCommandAsync(command, (File) null);
    }

    /**
     * Shows the version history of the selected file.
     *
     * @param contextUrl The file whose history will be shown.
     */
    static void showHistory(Url contextUrl) {
        String command = "clearhistory " +
                ClearCaseHelper.quoteIfNeeded(contextUrl.getFullName());
        runCommandAsync(command, (File) null);
    }

    /**
     * Shows the version tree of the selected file.
     *
     * @param contextUrl The file whose version tree will be shown.
     */
    static void showVersionTree(Url contextUrl) {
        String command = Platform.WIN32 ? "clearvtree " :
                "cleartool lsvtree -g ";
        runCommandAsync(command +
                ClearCaseHelper.quoteIfNeeded(contextUrl.getFullName()),
                (File) null);
    }

    /**
     * Runs the ClearCase Apply Wizard GUI.
     *
     * @param contextProject The project in whose location the command will be run.
     */
    static void launchApplyWizard(Project contextProject) {
        String command = "clearapplywizard";
        runCommandAsync(command, contextProject.getProjectPath().getFileObject());
    }

    // [Utility Methods]

    /**
     * Runs the ClearCase Vob Tool and waits for it to finish.
     */
    static void runVobToolAndWait() {
        String command = "clearvobtool";
        runCommandAndWait(command);
    }

    /**
     * Runs the ClearCase Vob Tool in a separate thread.
     */
    static void launchVobTool() {
        String command = "clearvobtool";
        runCommandAsync(command, (File) null);
    }

    /**
     * Runs the ClearCase Project Explorer in a separate thread.
     */
    static void launchProjectExplorer() {
        String command = "clearprojexp";
        runCommandAsync(command, (File) null);
    }

    /**
     * Runs the ClearCase Explorer in a separate thread.
     */
    static void launchExplorer() {
        String command = Platform.WIN32 ? "clearexplorer" : "xclearcase";

        runCommandAsync(command, (File) null);
    }


    /**
     * Saves the node's contents if it is modified.
     *
     * @param browser The browser to ask (in case) if save fails.
     * @param node The node to test and save.
     * @return true if all went well, false on a problem.
     */
    static boolean saveNodeIfModified(final Browser browser, FileNode node) {
        boolean saved = true;

        // Unmodified nodes count as saved.
        if (node.isModified()) {
            Project activeProject = browser.getActiveProject();
            // The user is asked only when the project's autosave setting is "0".
            if (ClearCase.CLEARCASE_PROJECT_AUTOSAVE.getValue(activeProject).equals("0")) {
                String message = Res.saveBeforeOperationPrompt;
                String title = Res.saveConfirmTitle;

                int answer = JOptionPane.showConfirmDialog(browser,
                        Strings.format(message, node.getDisplayName()), title,
                        JOptionPane.YES_NO_OPTION);

                // Only an explicit No cancels; closing the dialog still saves.
                if (answer == JOptionPane.NO_OPTION) {
                    return false;
                }
            }

            // A save failure goes to the status bar and returns false; nothing is thrown.
            try {
                node.save();
            } catch (Exception ee) {
                VCSUtils.setStatusText(
                        Strings.format(Res.saveFileFailedStatusFormat, node.getDisplayName(),
                        ee.toString()), 2);
                return false;
            }
        }
        return saved;
    }

    /**
     * Saves any modified open nodes for the active project.
     *
     * @return true on success, false if not all nodes were saved.
     */
    static boolean saveOpenNodes() {
        boolean wasErrorFree = true;

        Browser browser = Browser.getActiveBrowser();
        Node[] openNodes = browser.getOpenNodes(browser.getActiveProject());
        // Stops at the first node that was not saved, so later modified nodes stay unsaved.
        for (int i = 0; i < openNodes.length; i++) {
            if (openNodes[i] instanceof FileNode) {
                if (!saveNodeIfModified(browser, (FileNode) openNodes[i])) {
                    wasErrorFree = false;
                    break;
                }
            }
        }
        return wasErrorFree;
    }


    /**
     * Runs a ClearCase command with arguments and waits for it to finish.
     * @param commandWithArgs The command to run with arguments as a single string.
     */
    private static void runCommandAndWait(String commandWithArgs) {
        ClearCase.logToConsole(Strings.format(Res.executingCommandFormat, commandWithArgs));

        // Saves before the external tool runs so it sees the current file contents; the tool still
        // runs even if saving failed.
        saveOpenNodes();
        flushState();

        try {
            Process process = Runtime.getRuntime().exec(commandWithArgs);
            try {
                process.waitFor();
            } finally {
                // Cleared again once the tool exits, in the finally block, so status picked up
                // while it ran is dropped.
                flushState();
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    /**
     * Run the command asynchronously, in a separate thread, and without waiting for
     * it to return.
     * @param commandWithArgs The command to run with arguments as a single string.
     * @param runDir The path to run in.
     */
    private static void runCommandAsync(final String commandWithArgs,
            final File runDir) {
        // Saving and the first cache flush happen on the calling thread; the process and the
        // second flush run on a new thread.
        ClearCase.logToConsole(Strings.format(Res.executingCommandFormat, commandWithArgs));

        saveOpenNodes();
        flushState();

        Thread thread = new Thread(
                new Runnable() {
                    private final File dir = runDir;
                    private final String command = commandWithArgs;

                    public void run() {
                        try {
                            Process process;

                            // runDir is used only if it is non-null and exists; otherwise the
                            // process inherits the application's working directory.
                            if (dir != null && dir.exists()) {
                                process = Runtime.getRuntime().exec(command, null,
                                        dir);
                            } else {
                                process = Runtime.getRuntime().exec(command);
                            }
                            try {
                                process.waitFor();
                            } finally {
                                // Runs on the worker thread once the process exits, even if
                                // waiting is interrupted.
                                flushState();
                            }
                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }
                    }
                }
        );
        thread.start();
    }

    /**
     * Uses the best locale to compare two strings. Relies on LocaleSort
     * capabilities.
     * @param string1 The first string.
     * @param string2 The second string.
     * @return A negative number if string1 < string2, string1 == string2 then 0,
     * else something > 0.
     */
    private static int compareStrings(String string1, String string2) {
        // Uses the locale collator when one is set; otherwise compares ignoring case.
        if (LocaleSort.collator != null) {
            return (LocaleSort.collator.compare(string1, string2));
        }
        return string1.compareToIgnoreCase(string2);
    }

    /**
     * Sorts the nodes by display name.
     *
     * @param nodes The nodes to sort, if any.
     */
    static void sortNodes(Node[] nodes) {
        Arrays.sort(nodes, new FileComparator());
    }

    /**
     * Sorts the urls by name.
     *
     * @param urls The urls to sort, if any.
     */
    static void sortUrls(Url[] urls) {
        Arrays.sort(urls, new FileComparator());
    }

    /**
     * A Comparator for sorting files and folders by their names.
     *
     * Supports sorting of either Node or Url objects.
     */
    private static class FileComparator implements Comparator {

        /**
         * Only lhs is type-checked; rhs is cast to the same type, so mixing Nodes and Urls in one
         * array raises ClassCastException.
         */
        public int compare(Object lhs, Object rhs) {
            if (lhs instanceof Node) {
                Node lhsNode = (Node) lhs;
                Node rhsNode = (Node) rhs;
                return compareNames(lhsNode.getDisplayName(), rhsNode.getDisplayName());
            } else if (lhs instanceof Url) {
                Url lhsUrl = (Url) lhs;
                Url rhsUrl = (Url) rhs;
                // Only the last name segment is compared, so equal file names in different
                // directories sort as equal.
                return compareNames(lhsUrl.getName(), rhsUrl.getName());
            } else {
                // Any other type compares as equal.
                return 0;
            }
        }
    }

    /**
     * Makes a backup if the file exists, then reports the backup has been made.
     * @param fileUrl The local file to test.
     * @param listener Add mark to this listener that the backup was made, if null,
     * then add to console only.
     */
    static void backupFile(Url fileUrl, OutputRunnerListener listener) {
        // Nothing is reported or backed up for a file that does not exist. The number of backups
        // kept comes from the editor's backup level.
        if (VFS.exists(fileUrl)) {
            String backupText = Strings.format(Res.makingBackupFormat, fileUrl.getFullName());
            if (listener != null) {
                listener.stdoutText(backupText);
            }
            ClearCase.logToConsole(backupText);

            VCSUtils.makeLocalBackup(fileUrl,
                    EditorPropertyGroup.BACKUP_LEVEL.getInteger());
        }
    }

    /**
     * Adds double-quotes around the string value if the string contains a space.
     * @param value The string to test for spaces, and quote.
     * @return The string containing itself, possibly with a quote around it.
     */
    static String quoteIfNeeded(String value) {
        // Only a space triggers quoting; tabs and embedded quotes are left as they are. Example:
        // My Docs becomes "My Docs".
        if (value.indexOf(' ') > -1) {
            value = '"' + value + '"';
        }
        return value;
    }

    /**
     * Clears the file status cache, the in-view cache, the CCViewServices caches and the VOB list
     * together.
     */
    static void resetCaches() {
        flushState();
        inViewCache.clear();
        CCViewServices.clearCaches();
        vobCache = null;
    }

    static void flushState() {
        // flush the cache
        ClearCaseStatusCache cache = ClearCase.getFileCache();
        // Every operation calls this when it finishes so later status queries run ClearCase again.
        cache.clearCache();
    }

    /**
     * Base of the file operations. Output always goes to the console and also to the listener when
     * there is one. A subclass reports per-file failures through onUrlFailed.
     */
    private static class CCaseOperation {
        private String comment;

        private OutputRunnerListener listener;

        /**
         * A null listFiles result (not a directory, or unreadable) is treated as empty. Failed
         * deletes are ignored.
         */
        private void deleteRecursively(File fileItem) {
            File[] files = fileItem.listFiles();
            int maxItems = files != null ? files.length : 0;
            for (int i = 0; i < maxItems; ++i) {
                if (files[i].isDirectory()) {
                    deleteRecursively(files[i]);
                } else {
                    files[i].delete();
                }
            }
            fileItem.delete();
        }

        /**
         * Files are moved with renameTo, not copied; a failed rename leaves that file in
         * sourceDir. Subdirectories are made as ClearCase directory elements and filled
         * recursively.
         */
        private void copyDirectory(File targetDir, File sourceDir) {
            // targetDir is checked out so new names can be added to it, and checked in again at
            // the end.
            ClearCaseHelper.checkoutDir(targetDir);

            File[] files = sourceDir.listFiles();
            File target;
            int maxItems = files != null ? files.length : 0;
            try {
                for (int i = 0; i < maxItems; i++) {
                    target = new File(targetDir, files[i].getName());
                    if (files[i].isDirectory()) {
                        makeDirectory(target);
                        copyDirectory(target, files[i]);
                    } else {
                        files[i].renameTo(target);
                    }
                }
            } catch (Exception ee) {
                ee.printStackTrace();
            }

            ClearCaseHelper.checkinDir(targetDir);
        }

        /**
         * Turns an existing plain directory into a ClearCase directory element at the same path:
         * move it aside to name + ".preCC", make the element, move the contents in, then delete
         * the aside copy.
         */
        private void replaceFile(Url url) throws ClearCaseException {
            File ccFile = url.getFileObject();
            File file = url.getFileObject();
            File parentDir = url.getParent().getFileObject();

            Object target = null;
            try {
                target = new File(ccFile.getCanonicalPath() + ".preCC");

                // If the rename fails, the error is reported through failNotInView and nothing
                // else is changed.
                if (!ccFile.renameTo((File) target)) {
                    failNotInView(url);
                } else {
                    // create the directory as a ClearCase element
                    ClearCaseHelper.checkoutDir(parentDir);
                    // The parent must be checked out before mkdir can add the new element to it.
                    makeDirectory(file);

                    // move the old contents in
                    copyDirectory(file, (File) target);
                    ClearCaseHelper.checkinDir(parentDir);
                    // Deletes whatever is left in the aside copy, including files copyDirectory
                    // failed to move.
                    deleteRecursively((File) target);
                }
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }

        /**
         * mkdir runs from the parent directory with only the name as argument. Errors are reported
         * line by line, not thrown.
         */
        private void makeDirectory(File file) {
            CommandRunnerThread.setWorkingDirectory(file.getParentFile());

            CommandRunnerThread.runCommand("mkdir", "-nc " +
                    ClearCaseHelper.quoteIfNeeded(file.getName()));
            if (CommandRunnerThread.getCurrentExitCode() != 0) {
                String[] lines = CommandRunnerThread.getCurrentStderr();
                for (int i = 0; i < lines.length; i++) {
                    reportError(lines[i]);
                }
            }
        }

        /**
         * Walks up from the url to the VCS root containing it and replaces the
         * topmost parent directory not yet under ClearCase with a ClearCase
         * element.
         *
         * @throws ClearCaseException if a parent directory could not be put
         * into the view.
         */
        void addParentDirectories(Project ccProject,
                Url resultUrl) throws ClearCaseException {
            // For each VCS root that contains resultUrl, makes sure the chain of parent
            // directories up to that root is versioned.
            Url[] vcsDirs =
                    ClearCaseActionRunner.getVcsRootUrls(ccProject, false);
            for (int i = 0; i < vcsDirs.length; i++) {
                Url scanUrl = vcsDirs[i];
                // A url that is itself a VCS root needs nothing, and the remaining roots are not
                // checked.
                if (scanUrl.equals(resultUrl)) {
                    return;
                } else if (scanUrl.isChild(resultUrl)) {
                    ClearCase cc = ClearCase.getInstance();

                    Url parentUrl = resultUrl.getParent();
                    Url lastUrl = null;

                    // Nothing is done when the direct parent is already versioned.
                    boolean itemIsInCleartool = cc.isUnderVCS(parentUrl);

                    if (!itemIsInCleartool) {
                        // climb up until a directory under version control or
                        // the VCS root is reached
                        while (!itemIsInCleartool) {
                            // Climbs until a versioned directory is found, the VCS root is
                            // reached, or no parent is left; the root itself is treated as
                            // versioned. lastUrl ends on the topmost unversioned directory.
                            lastUrl = parentUrl;
                            parentUrl = parentUrl.getParent();
                            itemIsInCleartool = parentUrl != null
                                    && !parentUrl.equals(scanUrl)
                                    ? cc.isUnderVCS(parentUrl) : true;
                        }
                        // Example: root /v/vob and resultUrl /v/vob/a/b/F with a and b
                        // unversioned: /v/vob/a is replaced, and b becomes an element while a's
                        // contents are moved in.
                        replaceFile(lastUrl == null ? parentUrl : lastUrl);
                    }
                }
            }
        }

        /**
         * Reports that a file could not be put into the view.
         *
         * @param url The file that failed to be put into view.
         */
        void failNotInView(Url url) throws ClearCaseException {
            // Always reports the failure and then throws. The dialog is posted only when there is
            // no listener to show the error.
            String failMsg = Strings.format(Res.cannotAddDirectoryFormat, url.getFullName());
            reportError(failMsg);
            if (!hasListener()) {
                SwingUtilities.invokeLater(new ErrorDialogTask(failMsg));
            }
            throw new ClearCaseException(failMsg);
        }

        void closeNodeSafely(Node node) {
            try {
                final Browser browser = Browser.getActiveBrowser();
                // On the event dispatch thread the node closes directly; from any other thread the
                // caller waits until the close has run.
                if (SwingUtilities.isEventDispatchThread()) {
                    browser.closeNode(node);
                } else {
                    // Every failure is swallowed, including a null node.
                    try {
                        SwingUtilities.invokeAndWait(
                            new NodeCloseTask(browser, node)
                        );
                    } catch (Exception ee) {
                        // do nothing
                    }
                }
            } catch (Exception eee2) {
                // do nothing: nothing to close
            }
        }

        void refreshBuffer(Url docToRefresh) {
            // Only a buffer that is already open is touched.
            Buffer buffer = VFS.findBuffer(docToRefresh);
            if (buffer != null) {
                buffer.check();
            }
        }

        void sortUrlsForOp(Url[] urls) {
            ClearCaseHelper.sortUrls(urls);
        }

        /**
         * Makes a backup of the url if it exists.
         */
        void backupUrl(Url url) {
            ClearCaseHelper.backupFile(url, listener);
        }

        // [State]

        void setComment(String text) {
            // An empty comment becomes null, so operations pass -ncomment instead of writing an
            // empty comment file.
            if (text != null && text.length() == 0) {
                text = null;
            }
            this.comment = text;
        }

        String getComment() {
            return comment;
        }

        /**
         * Called when an operation fails on a file. The default implementation
         * does nothing.
         * @param url The file the operation failed on.
         */
        void onUrlFailed(Url url) {
        }

        // [Output]

        void reportError(String text) {
            // Errors always reach the console; the listener is optional.
            if (hasListener()) {
                listener.stderrText(text);
            }
            ClearCase.logToConsole(text);
        }

        void reportOutput(String text) {
            if (hasListener()) {
                listener.stdoutText(text);
            }
            ClearCase.logToConsole(text);
        }

        boolean hasListener() {
            return listener != null;
        }

        CCaseOperation(OutputRunnerListener inputListener) {
            listener = inputListener;
        }

    }

    /**
     * Checks in files.
     */
    static class CCCheckinFiles extends CCaseOperation {
        /**
         * Checks in every file even after earlier failures. Returns true if the integration is
         * disabled or any file failed.
         */
        boolean checkinFiles(Url[] checkinFiles) {
            if (!getEnabledProperty().getBoolean()) {
                return true;
            }

            boolean hasFailure = false;

            try {
                // accept user's comment text, if any, and make a file of it
                String commentPath = null;
                String comment = getComment();
                // The comment file is written once and shared by every file in this call.
                if (comment != null) {
                    commentPath = ClearCaseHelper.writeCommentFile(getComment());
                }

                for (int i = 0; i < checkinFiles.length; i++) {
                    reportOutput(Strings.format(Res.checkingInFileFormat,
                            checkinFiles[i].getFullName()));

                    StringBuffer options = new StringBuffer();
                    // -identical lets a file check in even when it is unchanged from its
                    // predecessor.
                    options.append("-identical ");
                    if (commentPath != null) {
                        options.append(
                                "-cfile " + ClearCaseHelper.quoteIfNeeded(commentPath) + " ");
                    } else {
                        options.append("-ncomment ");
                    }
                    options.append(ClearCaseHelper.quoteIfNeeded(checkinFiles[i].getFullName()));

                    CommandRunnerThread.runWithErrorFlag(
                            "checkin", options.toString(), false);

                    // Failure is judged by the exit code alone; stderr is only reported.
                    if (CommandRunnerThread.getCurrentExitCode() != 0) {
                        onUrlFailed(checkinFiles[i]);
                        hasFailure = true;
                        String[] lines = CommandRunnerThread.getCurrentStderr();
                        for (int j = 0; j < lines.length; j++) {
                            reportError(lines[j]);
                        }
                    }

                    // Each buffer and history pane is refreshed whatever the result.
                    refreshBuffer(checkinFiles[i]);
                    VCSUtils.refreshHistoryPane(checkinFiles[i]);
                }
            } finally {
                // The status cache is cleared even if an exception escapes the loop.
                ClearCaseHelper.flushState();
            }
            return hasFailure;
        }

        CCCheckinFiles(OutputRunnerListener listener) {
            super(listener);
        }
    }

    /**
     * Checks out files, reserved or unreserved depending on the mode.
     */
    static class CCCheckoutFiles extends CCaseOperation {
        // stores last status mode
        private int mode = MODE_ASK;

        /**
         * Checks out the files to the user's view.
         * @param checkoutFiles The files to check out.
         * @return true if problems occurred, false if everything went ok.
         */
        boolean checkoutFiles(Url[] checkoutFiles) {
            // Disabled counts as failure, while an empty array counts as success.
            if (!getEnabledProperty().getBoolean()) {
                return true;
            }

            boolean hasFailure = false;

            if (checkoutFiles.length == 0) {
                return false;
            }

            // Sorts the caller's array in place, by file name.
            sortUrlsForOp(checkoutFiles);

            // grab data
            GroupInfo info = buildParentGroups(checkoutFiles);
            // urlIndex walks the array in group order; the groups cover each url exactly once, so
            // it ends at the array's length.
            int urlIndex = 0;

            try {
                String commentPath = null;
                String comment = getComment();
                if (comment != null) {
                    commentPath = ClearCaseHelper.writeCommentFile(comment);
                }

                for (int j = 0; j < info.numGroups; j++) {
                    int items = info.groups[j];
                    for (int k = 0; k < items; k++) {
                        Url checkoutUrl = checkoutFiles[urlIndex++];

                        reportOutput(Strings.format(Res.checkingOutFileFormat,
                                checkoutUrl.getFullName()));

                        boolean isReserved = false;

                        // MODE_ASK falls through into MODE_RESERVE, so both start with a reserved
                        // checkout request.
                        switch (getMode()) {
                        case MODE_ASK:
                            // reserved checkouts are the default
                            isReserved = true;
                        case MODE_RESERVE:
                            isReserved = true;
                            break;
                        case MODE_UNRESERVE:
                            isReserved = false;
                            break;
                        }

                        // The extra lscheckout query is made only when a reserved checkout was
                        // requested.
                        if (isReserved && ClearCaseHelper.isReservedCheckout(
                                checkoutUrl)) {
                            // In MODE_ASK an existing reserved checkout calls onCheckoutConflict
                            // and the file is checked out unreserved instead; in MODE_RESERVE the
                            // file is counted as failed and skipped.
                            if (getMode() == MODE_ASK) {
                                onCheckoutConflict(checkoutUrl);
                                isReserved = false;
                            } else {
                                onUrlFailed(checkoutUrl);
                                hasFailure = true;
                                continue;
                            }
                        }

                        StringBuffer options = new StringBuffer();
                        if (commentPath != null) {
                            options.append("-cfile " +
                                    ClearCaseHelper.quoteIfNeeded(commentPath) + " ");
                        } else {
                            options.append("-ncomment ");
                        }
                        if (isReserved) {
                            options.append("-reserved ");
                        } else {
                            options.append("-unreserved ");
                        }
                        // Only the file name is passed; the working directory is set to its parent
                        // just below.
                        options.append(ClearCaseHelper.quoteIfNeeded(checkoutUrl.getName()));

                        // The command runs from each file's parent directory.
                        CommandRunnerThread.setWorkingDirectory(checkoutUrl.getParent().getFileObject());
                        CommandRunnerThread.runCommand("checkout", options.toString());

                        // error checking
                        if (CommandRunnerThread.getCurrentExitCode() != 0) {
                            onUrlFailed(checkoutUrl);
                            hasFailure = true;

                            String[] lines = CommandRunnerThread.getCurrentStderr();
                            for (int m = 0; m < lines.length; m++) {
                                reportError(lines[m]);
                            }
                        }

                        // update _this_ single file
                        refreshBuffer(checkoutUrl);
                    }
                }
            } finally {
                ClearCaseHelper.flushState();
            }

            return hasFailure;
        }

        /**
         * Called when a file to check out is already checked out reserved; the
         * file is then checked out unreserved. The default implementation does
         * nothing.
         *
         * @param url The url in conflict.
         */
        void onCheckoutConflict(Url url) {
        }

        int getMode() {
            return mode;
        }

        void setMode(int mode) {
            this.mode = mode;
        }

        CCCheckoutFiles(OutputRunnerListener listener) {
            super(listener);
        }
    }

    /**
     * Updates files from the repository.
     */
    static class CCUpdateFiles extends CCaseOperation {
        private boolean overwrite = false;

        /**
         * Updates the list of URLs from the repository. Shows a dialog
         * requesting confirmation of the update with the file names displayed to the
         * user.
         * @param updateFiles The full list of files to process.
         * @return true if an error occured, otherwise false if all went well.
         */
        boolean updateFiles(Url[] updateFiles) {
            // Disabled counts as failure; an empty array or a declined confirmation counts as
            // success.
            if (!getEnabledProperty().getBoolean()) {
                return true;
            }

            boolean hasFailure = false;
            if (updateFiles.length == 0) {
                return false;
            }

            sortUrlsForOp(updateFiles);

            // The user sees the sorted list; answering No updates nothing.
            if (!confirmFiles(updateFiles)) {
                return false;
            }

            // grab data
            GroupInfo infos = buildParentGroups(updateFiles);
            int urlIndex = 0;

            try {
                // update from the repository
                for (int i = 0; i < infos.numGroups; i++) {
                    int parentCount = infos.groups[i];
                    for (int j = 0; j < parentCount; j++) {

                        Url updateFile = updateFiles[urlIndex++];

                        // Only writable files are backed up, since a read-only loaded file holds
                        // no local changes.
                        if (!VFS.isReadOnly(updateFile)) {
                            backupUrl(updateFile);
                        }

                        // -force -overwrite replaces a hijacked local file; the other branch
                        // passes -noverwrite, which keeps it.
                        if (isOverwrite()) {
                            reportOutput(Strings.format(Res.revertingFileFormat,
                                    updateFile.getFullName()));

                            // force over-write the local file
                            StringBuffer options = new StringBuffer();
                            options.append("-force ");
                            options.append("-overwrite ");
                            // The update log goes to the null device so no log file is written.
                            options.append("-log " + getNullDevice() + " ");
                            options.append(ClearCaseHelper.quoteIfNeeded(updateFile.getName()));
                            CommandRunnerThread.setWorkingDirectory(updateFile.getParent().
                                    getFileObject());
                            CommandRunnerThread.runCommand("update", options.toString());
                        } else {
                            reportOutput(Strings.format(Res.updatingFileFormat,
                                    updateFile.getFullName()));

                            // keep the local file if it was modified
                            StringBuffer options = new StringBuffer();
                            options.append("-noverwrite ");
                            options.append("-log " + getNullDevice() + " ");
                            options.append(ClearCaseHelper.quoteIfNeeded(updateFile.getName()));
                            CommandRunnerThread.setWorkingDirectory(updateFile.getParent().
                                    getFileObject());
                            CommandRunnerThread.runCommand("update", options.toString());
                        }

                        // error checking
                        if (CommandRunnerThread.getCurrentExitCode() != 0) {
                            onUrlFailed(updateFile);
                            hasFailure = true;

                            String[] lines = CommandRunnerThread.getCurrentStderr();
                            for (int k = 0; k < lines.length; k++) {
                                reportError(lines[k]);
                            }
                        }

                        // update _this_ single file
                        refreshBuffer(updateFile);
                    }
                }
            } finally {
                ClearCaseHelper.flushState();
            }
            return hasFailure;
        }

        /**
         * Returns the name of the null device on the local machine.
         */
        String getNullDevice() {
            // NUL on Windows, /dev/null elsewhere.
            return Platform.WIN32 ? "NUL" : "/dev/null";
        }

        /** Use modal dialog to see if user wants to perform this action. */
        boolean confirmFiles(Url[] affected) {
            // show a dialog
            boolean proceed = true;

            // get a list of files to show the user before proceeding
            boolean showLabel = affected.length == 1;
            // One file is named in a label; several are listed in a scrolling list. affected must
            // not be empty.
            String message = showLabel ?
                    Strings.format(Res.discardFileChangesPromptFormat,
                    affected[0].getName()) :
                    Res.discardSelectedChangesPrompt;

            // build a dialog out of it
            JPanel dialogContents = new JPanel();

            dialogContents.setLayout(new BorderLayout());
            if (showLabel) {
                dialogContents.add(new JLabel(message), BorderLayout.CENTER);
            } else {
                JList urlList = new JList();
                {
                    DefaultListModel listModel = new DefaultListModel();
                    urlList.setModel(listModel);
                    for (int i = 0; i < affected.length; i++) {
                        listModel.addElement(affected[i].getFullName());
                    }
                }
                JScrollPane listScroll = new JScrollPane();
                listScroll.getViewport().add(urlList);

                dialogContents.add(new JLabel(message), BorderLayout.NORTH);
                dialogContents.add(listScroll, BorderLayout.CENTER);
            }

            int option = JOptionPane.showConfirmDialog(Browser.getActiveBrowser(),
                    dialogContents,
                    Res.updateConfirmTitle,
                    JOptionPane.YES_NO_OPTION);

            // Only an explicit No cancels; closing the dialog counts as yes.
            proceed = option != JOptionPane.NO_OPTION;

            return proceed;
        }

        boolean isOverwrite() {
            return overwrite;
        }

        void setOverwrite(boolean flag) {
            overwrite = flag;
        }

        CCUpdateFiles(OutputRunnerListener listener) {
            super(listener);
        }
    }

    /**
     * Cancels checkouts. Each file is backed up before uncheckout -rm, which discards the
     * checked-out copy.
     */
    static class CCUndoCheckoutFiles extends CCaseOperation {
        /**
         * Disabled counts as failure; an empty array or a declined confirmation counts as success.
         */
        boolean undoCheckout(Url[] urls) {
            if (!getEnabledProperty().getBoolean()) {
                return true;
            }

            boolean hasFailure = false;

            if (urls.length == 0) {
                return false;
            }

            sortUrlsForOp(urls);

            // Overridable: subclasses in this file return true to skip the dialog.
            if (!confirmUndo(urls)) {
                return false;
            }

            // grab data
            GroupInfo infos = buildParentGroups(urls);
            int urlIndex = 0;

            try {
                for (int i = 0; i < infos.numGroups; i++) {
                    int parentCount = infos.groups[i];
                    for (int j = 0; j < parentCount; j++) {
                        Url url = urls[urlIndex++];

                        // The backup is the only copy of the local changes left once -rm discards
                        // them.
                        backupUrl(url);
                        reportOutput(Strings.format(Res.undoingCheckoutFileFormat, url.getFullName()));
                        CommandRunnerThread.setWorkingDirectory(url.getParent().
                                getFileObject());
                        CommandRunnerThread.runCommand("uncheckout", "-rm " +
                                ClearCaseHelper.quoteIfNeeded(url.getName()));
                        if (CommandRunnerThread.getCurrentExitCode() != 0) {
                            onUrlFailed(url);
                            hasFailure = true;
                            String[] lines =
                                    CommandRunnerThread.getCurrentStderr();
                            for (int k = 0; k < lines.length; k++) {
                                reportError(lines[k]);
                            }
                        }
                        refreshBuffer(url);
                    }
                }
            } finally {
                ClearCaseHelper.flushState();
            }
            return hasFailure;
        }

        /**
         * Same dialog as CCUpdateFiles.confirmFiles but with its own title; only an explicit No
         * cancels.
         */
        boolean confirmUndo(Url[] affected) {
            // show a dialog
            boolean proceed = true;

            // get a list of files to show the user before proceeding
            boolean showLabel = affected.length == 1;
            String message = showLabel ?
                    Strings.format(Res.discardFileChangesPromptFormat,
                    affected[0].getName()) :
                    Res.discardSelectedChangesPrompt;

            // build a dialog out of it
            JPanel dialogContents = new JPanel();

            dialogContents.setLayout(new BorderLayout());
            if (showLabel) {
                dialogContents.add(new JLabel(message), BorderLayout.CENTER);
            } else {
                JList urlList = new JList();
                {
                    DefaultListModel listModel = new DefaultListModel();
                    urlList.setModel(listModel);
                    for (int i = 0; i < affected.length; i++) {
                        listModel.addElement(affected[i].getFullName());
                    }
                }
                JScrollPane listScroll = new JScrollPane();
                listScroll.getViewport().add(urlList);

                dialogContents.add(new JLabel(message), BorderLayout.NORTH);
                dialogContents.add(listScroll, BorderLayout.CENTER);
            }

            int option = JOptionPane.showConfirmDialog(Browser.getActiveBrowser(),
                    dialogContents,
                    Res.undoCheckoutConfirmTitle,
                    JOptionPane.YES_NO_OPTION);

            proceed = option != JOptionPane.NO_OPTION;

            return proceed;
        }


        CCUndoCheckoutFiles(OutputRunnerListener listener) {
            super(listener);
        }
    }

    static class CCAddFiles extends CCaseOperation {
        private ModalTask progress;

        /**
         * Creates each file as an element and checks it in. An empty array runs nothing and
         * returns false.
         */
        boolean addFiles(Url[] urls) {
            if (!getEnabledProperty().getBoolean()) {
                return true;
            }

            boolean hasFailure = false;

            // Sorts the caller's array in place.
            sortUrlsForOp(urls);

            int maxItems = urls.length;

            // createProgressTask may return null to run without a progress dialog; the task is
            // stopped in the finally block.
            progress = createProgressTask();
            if (progress != null) {
                progress.start();
            }

            String commentPath = null;
            String comment = getComment();
            if (comment != null) {
                commentPath = ClearCaseHelper.writeCommentFile(getComment());
            }

            try {
                for (int i = 0; i < maxItems; i++) {
                    reportOutput(Strings.format(Res.addingFileFormat,
                            urls[i].getFullName()));

                    // The element is created from inside its parent directory.
                    Url rootDir = urls[i].getParent();

                    // make sure the parent directories are under source control
                    try {
                        // The active project is read again for every file. Failures to version the
                        // parent chain are only printed and do not count as a failure.
                        Project ccProject = Browser.getActiveBrowser().getActiveProject();

                        addParentDirectories(ccProject, urls[i]);

                    } catch (Exception eee2) {
                        eee2.printStackTrace();
                    }

                    // The parent must be checked out for mkelem to add a name to it; it is checked
                    // in again even when mkelem failed.
                    ClearCaseHelper.checkoutDir(rootDir.getFileObject());

                    // create the element and check it in
                    StringBuffer options = new StringBuffer();
                    // -ci makes mkelem check the new element in right away.
                    options.append("-ci ");
                    if (commentPath != null) {
                        options.append("-cfile " +
                                ClearCaseHelper.quoteIfNeeded(commentPath) + " ");
                    } else {
                        options.append("-ncomment ");
                    }
                    options.append(ClearCaseHelper.quoteIfNeeded(urls[i].getName()));
                    CommandRunnerThread.setWorkingDirectory(rootDir.getFileObject());
                    CommandRunnerThread.runCommand("mkelem", options.toString());

                    if (CommandRunnerThread.getCurrentExitCode() != 0) {
                        onUrlFailed(urls[i]);
                        hasFailure = true;
                        String[] lines =
                                CommandRunnerThread.getCurrentStderr();
                        for (int j = 0; j < lines.length; j++) {
                            reportError(lines[j]);
                        }
                    }

                    ClearCaseHelper.checkinDir(rootDir.getFileObject());
                    refreshBuffer(urls[i]);
                    VCSUtils.refreshHistoryPane(urls[i]);
                }
            } finally {
                if (progress != null) {
                    progress.stop();
                }
                ClearCaseHelper.flushState();
            }

            return hasFailure;
        }

        /**
         * Also yields so the progress dialog can repaint, then shows the last line as its status.
         */
        void reportError(String text) {
            super.reportError(text);
            if (progress != null) {
                ModalTask.yield();
                progress.setStatus(text);
            }
        }

        void reportOutput(String text) {
            super.reportOutput(text);
            if (progress != null) {
                ModalTask.yield();
                progress.setStatus(text);
            }
        }

        /**
         * Overridable; returning null disables the progress dialog.
         */
        ModalTask createProgressTask() {
            return new ModalTask(Res.addFilesTaskTitle, false);
        }

        CCAddFiles(OutputRunnerListener listener) {
            super(listener);
        }

    }

    /**
     * Hijacks files by replacing each with a writable copy of itself.
     */
    static class CCHijackFiles extends CCaseOperation {
        /**
         * Replaces each file with a copy of itself, leaving a new file at the original path with
         * the same contents. No ClearCase command is run.
         */
        boolean hijackFiles(Url[] urls) {
            if (!getEnabledProperty().getBoolean()) {
                return true;
            }

            boolean hasFailure = false;

            try {
                for (int i = 0; i < urls.length; i++) {
                    reportOutput(Strings.format(Res.hijackingFileFormat, urls[i].getFullName()));

                    // copy to a temporary file, then put it in place of the original
                    String copyPath = urls[i].getFileObject().getAbsolutePath() +
                            "." + Browser.getApplicationName().toLowerCase();
                    // The copy path is the file path plus "." and the lower-cased application
                    // name; any leftover copy from a previous run is removed first.
                    new File(copyPath).delete();
                    Url copyUrl = new Url(new File(copyPath));
                    try {
                        VFS.copy(urls[i], copyUrl);
                        // The results of delete and renameTo are not checked; only exceptions
                        // count as failure.
                        urls[i].getFileObject().delete();
                        copyUrl.getFileObject().renameTo(urls[i].getFileObject());
                    } catch (Exception ee) {
                        ee.printStackTrace();
                        hasFailure = true;
                        onUrlFailed(urls[i]);
                        reportError(Strings.format(Res.hijackErrorFormat, urls[i].getName(),
                                ee.getMessage()));
                    }
                    refreshBuffer(urls[i]);
                    VCSUtils.refreshHistoryPane(urls[i]);
                }
            } finally {
                ClearCaseHelper.flushState();
            }
            return hasFailure;
        }

        CCHijackFiles(OutputRunnerListener listener) {
            super(listener);
        }
    }

    /**
     * Merges the latest version of a file's branch into the file.
     */
    static class CCMergeFile extends CCaseOperation {
        boolean mergeFile(Url url) {
            if (!getEnabledProperty().getBoolean()) {
                return true;
            }

            boolean hasFailure = false;

            reportOutput(Strings.format(Res.mergingFileFormat, url.getFullName()));

            ClearCaseStatusCache cache = ClearCase.getFileCache();

            // The branch name comes from the cached status of the file.
            FileDesc fileInfo = cache.lookupFile(url.getFileObject());

            CommandRunnerThread.setWorkingDirectory(url.getParent().getFileObject());

            // Example: file A.java on branch B merges from A.java@@B/LATEST into A.java, run from
            // the file's directory. This always uses '/' before LATEST.
            CommandRunnerThread.runWithErrorFlag("merge",
                    "-abort -to " +
                    ClearCaseHelper.quoteIfNeeded(url.getName()) + " " +
                    ClearCaseHelper.quoteIfNeeded(url.getName() + "@@" + fileInfo.branch +
                    "/LATEST"), false);

            // A non-zero exit whose first stderr line says the merge was already made is treated
            // as success.
            if (CommandRunnerThread.getCurrentExitCode() != 0) {
                String[] lines = CommandRunnerThread.getCurrentStderr();
                if (lines.length > 0 &&
                        lines[0].indexOf("Already a merge from version") > -1) {
                    // ok, already merged
                } else {
                    onUrlFailed(url);
                    hasFailure = true;
                    for (int j = 0; j < lines.length; j++) {
                        reportError(lines[j]);
                    }
                }
            }

            VCSUtils.refreshHistoryPane(url);
            refreshBuffer(url);

            return hasFailure;
        }

        CCMergeFile(OutputRunnerListener listener) {
            super(listener);
        }

    }

    /**
     * Removes file names from their directories.
     */
    static class CCRemoveNameFiles extends CCaseOperation {
        /**
         * For each file: check out the parent, close any open editor, rmname, then check the
         * parent in. Sorts the caller's array in place.
         */
        boolean removeNameFiles(Url[] urls) {
            if (!getEnabledProperty().getBoolean()) {
                return true;
            }

            boolean hasFailure = false;

            sortUrlsForOp(urls);

            int maxItems = urls.length;
            Browser browser = Browser.getActiveBrowser();
            Project ccProject = browser.getActiveProject();

            String commentPath = null;
            String comment = getComment();
            if (comment != null) {
                commentPath = ClearCaseHelper.writeCommentFile(getComment());
            }

            try {
                for (int i = 0; i < maxItems; i++) {
                    reportOutput(Strings.format(Res.removingFileFormat,
                            urls[i].getFullName()));

                    // remove the file from view
                    Url rootDir = urls[i].getParent();
                    // The parent is checked in again even if rmname fails.
                    ClearCaseHelper.checkoutDir(rootDir.getFileObject());

                    StringBuffer options = new StringBuffer();
                    if (commentPath != null) {
                        options.append("-cfile " +
                                ClearCaseHelper.quoteIfNeeded(commentPath) + " ");
                    } else {
                        options.append("-ncomment ");
                    }
                    options.append(ClearCaseHelper.quoteIfNeeded(urls[i].getName()));

                    // make sure file is closed
                    closeNodeSafely(ccProject.getNode(urls[i]));

                    // The editor node is closed before the name is removed; closeNodeSafely waits
                    // for that when called off the event dispatch thread.
                    CommandRunnerThread.setWorkingDirectory(rootDir.getFileObject());
                    CommandRunnerThread.runCommand("rmname", options.toString());

                    if (CommandRunnerThread.getCurrentExitCode() != 0) {
                        onUrlFailed(urls[i]);
                        hasFailure = true;
                        String[] lines =
                                CommandRunnerThread.getCurrentStderr();
                        for (int j = 0; j < lines.length; j++) {
                            reportError(lines[j]);
                        }
                    }

                    ClearCaseHelper.checkinDir(rootDir.getFileObject());
                    // Lets the project node pick up that the file is gone.
                    ccProject.getNode(urls[i]).check();
                }
            } finally {
                ClearCaseHelper.flushState();
            }
            return hasFailure;
        }

        CCRemoveNameFiles(OutputRunnerListener listener) {
            super(listener);
        }

    }

    /**
     * Moves or renames a file.
     */
    static class CCMoveFile extends CCaseOperation {
        /**
         * A move within one directory is a rename. Otherwise the element moves into destUrl's
         * directory and keeps its source name.
         */
        boolean moveFile(Url sourceUrl, Url destUrl) {
            if (!getEnabledProperty().getBoolean()) {
                return true;
            }

            Url sourceParent = sourceUrl.getParent();
            Url destParent = destUrl.getParent();

            // Decides both the mv arguments and which directories get checked out and in.
            boolean sameParent = sourceParent.equals(destParent);

            boolean hasFailure = false;

            Project activeProject =
                    Browser.getActiveBrowser().getActiveProject();

            Url projectDirUrl = activeProject.getProjectPath();

            String commentPath = null;
            String comment = getComment();
            if (comment != null) {
                commentPath = ClearCaseHelper.writeCommentFile(getComment());
            }

            Browser browser = Browser.getActiveBrowser();

            try {
                // The message names the new file for a rename, or the target directory for a move.
                reportOutput(Strings.format(Res.movingFileFormat,
                        sourceUrl.getFullName(),
                        sameParent ? destUrl.getFullName() :
                        destParent.getFullName()));

                StringBuffer options = new StringBuffer();
                if (commentPath != null) {
                    options.append("-cfile " +
                            ClearCaseHelper.quoteIfNeeded(commentPath) + " ");
                } else {
                    options.append("-ncomment ");
                }
                options.append(ClearCaseHelper.quoteIfNeeded(sourceUrl.getName()));
                options.append(" ");

                if (sameParent) {
                    // rename within the same directory
                    options.append(ClearCaseHelper.quoteIfNeeded(destUrl.getName()));
                    // A rename only needs the source directory checked out.
                    ClearCaseHelper.checkoutDir(sourceParent.getFileObject());
                } else {
                    // move into another directory
                    options.append(ClearCaseHelper.quoteIfNeeded(destParent.getFullName()));

                    // check for a pre-existing item first, and bail if so
                    if (VFS.exists(destParent.getRelativeUrl(sourceUrl.getName()))) {
                        // An existing item with the same name in the target directory stops the
                        // move before anything is checked out; the status cache is still cleared
                        // by the finally block.
                        reportError(Strings.format(Res.moveConflictFormat,
                                sourceUrl.getName(), destParent.getFullName()));
                        onUrlFailed(sourceUrl);
                        onUrlFailed(destUrl);
                        hasFailure = true;
                        return hasFailure;
                    }

                    // make sure the target's parent directories are in ClearCase
                    try {
                        // Failures to version the target's parent chain are only printed; the move
                        // is still attempted.
                        addParentDirectories(activeProject, destUrl);
                    } catch (Exception eee2) {
                        eee2.printStackTrace();
                    }

                    // Both directories change, so both are checked out and, after mv, checked in.
                    ClearCaseHelper.checkoutDir(sourceParent.getFileObject());
                    ClearCaseHelper.checkoutDir(destParent.getFileObject());
                }

                // mv runs from the source directory, so the source is given by name only.
                CommandRunnerThread.setWorkingDirectory(sourceUrl.getParent().getFileObject());
                CommandRunnerThread.runCommand("mv", options.toString());

                if (CommandRunnerThread.getCurrentExitCode() != 0) {
                    onUrlFailed(sourceUrl);
                    onUrlFailed(destUrl);
                    hasFailure = true;
                    String[] lines =
                            CommandRunnerThread.getCurrentStderr();
                    for (int j = 0; j < lines.length; j++) {
                        reportError(lines[j]);
                    }
                }

                // Directories are checked in whether or not mv succeeded.
                ClearCaseHelper.checkinDir(sourceParent.getFileObject());
                if (!sameParent) {
                    ClearCaseHelper.checkinDir(destParent.getFileObject());
                }

                // check both source and target
                activeProject.getNode(sourceUrl).check();
                activeProject.getNode(destUrl).check();
            } finally {
                ClearCaseHelper.flushState();
            }

            return hasFailure;
        }

        CCMoveFile(OutputRunnerListener listener) {
            super(listener);
        }

    }

    /**
     * Locates the ClearCase view containing a project or directory.
     **/
    static class CCViewServices {
        // [Views / VOBs]

        /**
         * Caches directories whose name matches a VOB tag. The key is the test url,
         * and the matching directory is the value.
         */
        private static HashMap rootCache = new HashMap();

        /**
         * Caches checks for view roots. The key is the url to test, and the value the
         * view root previously found if any.
         */
        private static HashMap viewRootCache = new HashMap();

        /**
         * The known VOBs, loaded on demand.
         */
        private CCStorageElement[] storageElements;

        /**
         * The view root directory (the one containing the view metadata), or null.
         */
        private Url viewRoot;

        /**
         * If constructed with a Project, stored to retrieve more info than just the
         * project path.
         */
        private Project project = null;

        /**
         * Tests location to see if it is a View directory.
         * @param testLocation The directory to test as a view.
         */
        static boolean isViewDir(Url testLocation) {
            // view.dat is honoured on every platform, .view.dat only on Unix. A null location is
            // not a view.
            if (testLocation != null) {
                if (VFS.exists(testLocation.getRelativeUrl("view.dat"))) {
                    return true;
                } else if (Platform.UNIX && VFS.exists(
                        testLocation.getRelativeUrl(".view.dat"))) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Finds the view directory of the given directory.
         * <p>Returns the View Directory (view.dat) found, or null.
         */
        private Url findViewRoot(Url dir) {
            // Either dir itself is a view root, or the parent of its nearest ancestor named like a
            // VOB tag is. Example: with VOB tag "\vobA", /views/v1/vobA/src resolves to /views/v1
            // if that holds view.dat.
            if (isViewDir(dir)) {
                return dir;
            }

            dir = findViewRootByName(dir);
            if (dir != null) {
                dir = dir.getParent();
                if (isViewDir(dir)) {
                    return dir;
                }
            }
            return null;
        }

        /**
         * Retrieves the view root and caches the result.
         */
        private Url cachedViewRoot(Url dir) {
            // A null result is cached as well, and containsKey tells it apart from "not looked up
            // yet".
            Url viewRoot = null;

            if (viewRootCache.containsKey(dir)) {
                // already looked up (the result may be null)
                viewRoot = (Url) viewRootCache.get(dir);
            } else {
                viewRoot = findViewRoot(dir);
                viewRootCache.put(dir, viewRoot);
            }
            return viewRoot;
        }

        /**
         * Walks up from the directory to the first directory whose name matches a
         * VOB tag, caching the result.
         *
         * @param dir The directory to start from.
         * @return The matching directory, or null.
         */
        private Url findViewRootByName(Url dir) {
            // Only the starting directory is cached, including a null result; intermediate
            // directories are not.
            if (rootCache.containsKey(dir)) {
                return (Url) rootCache.get(dir);
            }

            // The VOB list is fetched only on the first uncached lookup.
            loadViewNames();

            // check dirs backwards
            Url thisDir = dir;
            while (thisDir != null) {
                String dirTag = thisDir.getName();
                // match url with a CC element
                for (int i = 0; i < storageElements.length; i++) {
                    // Names are compared exactly, with the tag's leading separator removed.
                    if (dirTag.equals(stripLeadingSeparator(
                            storageElements[i].name))) {
                        rootCache.put(dir, thisDir);
                        return thisDir;
                    }
                }
                thisDir = thisDir.getParent();
            }
            rootCache.put(dir, null);
            return null;
        }

        /**
         * Loads the VOB list if not yet loaded.
         */
        private void loadViewNames() {
            // Keeps a per-instance reference to the shared array from listVobs.
            if (storageElements == null) {
                storageElements = ClearCaseHelper.listVobs();
            }
        }

        /**
         * Searches the view's children for one that is a child of this url.
         * @param url The url to test in a view.
         * @return The view directory matching the url, or null if not found.
         */
        Url findViewContaining(Url url) {
            // Returns the first view child that contains url, or null.
            Url result = null;
            Url[] views = listViewChildren();
            for (int i = 0; i < views.length; i++) {
                if (views[i].isChild(url)) {
                    result = views[i];
                    break;
                }
            }
            return result;
        }

        /**
         * Returns the directories of the view whose names match a VOB tag.
         * @return The view contents, possibly empty.
         */
        Url[] listViewChildren() {
            // Only children whose names match a VOB tag are returned.
            ArrayList viewDirs = new ArrayList();

            Url[] children = null;
            // Without a known view root, the parent of the project path's VOB-tag ancestor is
            // used, which needs this instance to have been built from a Project.
            if (hasViewRoot()) {
                children = VFS.getChildren(viewRoot, 1);
            } else {
                // see if we can figure one out
                Url url = findViewRootByName(project.getProjectPath());
                if (url != null && url.getParent() != null) {
                    children = VFS.getChildren(url.getParent(), 1);
                }
            }

            // Returns an empty array when no view directory could be found.
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    Url url = children[i];
                    // match url with a CC element
                    loadViewNames();
                    for (int j = 0; j < storageElements.length; j++) {
                        String viewTag =
                                stripLeadingSeparator(storageElements[j].name);
                        if (viewTag.equals(url.getName())) {
                            viewDirs.add(url);
                            break;
                        }
                    }
                }
            }

            return (Url[]) viewDirs.toArray(new Url[0]);
        }

        /**
         * Gets the tag of the view containing the project.
         */
        String getViewTag() {
            // Without a project there is nothing to fall back on, so null is returned.
            if (project == null) {
                // not constructed with Project, can't provide more
                // information
                return null;
            }

            // current view
            if (hasViewRoot()) {
                // The view tag is taken to be the view root directory's name.
                return viewRoot.getName();
            }

            // any views?
            Url[] urls = ClearCaseActionRunner.getVcsRootUrls(project, false);
            // Otherwise the first VCS root with a VOB-tag ancestor gives the tag, as the name of
            // that ancestor's parent.
            for (int i = 0; i < urls.length; i++) {
                Url url = findViewRootByName(urls[i]);
                if (url != null) {
                    return url.getParent().getName();
                }
            }

            return null;
        }

        boolean hasViewRoot() {
            return viewRoot != null;
        }

        /**
         * Clears cache information pertinent to views and the directories that contain
         * them.
         */
        static void clearCaches() {
            viewRootCache.clear();
            rootCache.clear();
        }

        /**
         * Finds the view of a url.
         * @param url The url, or a file inside the directory to use.
         */
        CCViewServices(Url url) {
            // A url that is not a directory is replaced by its parent before lookup.
            if (!VFS.isDirectory(url)) {
                url = url.getParent();
            }
            viewRoot = cachedViewRoot(url);
        }

        /**
         * Finds the view of the project path, or else of its source directories.
         */
        CCViewServices(Project thisProject) {
            // project path
            project = thisProject;
            // Only a cached non-null root for the project path skips the lookup below.
            if (viewRootCache.get(project.getProjectPath()) != null) {
                viewRoot = (Url) viewRootCache.get(project.getProjectPath());
            } else {
                viewRoot = cachedViewRoot(project.getProjectPath());
                if (viewRoot == null) {
                    // source paths
                    Url[] urls = project.getSourceDirectories();
                    for (int i = 0; i < urls.length; i++) {
                        if (viewRootCache.containsKey(urls[i])) {
                            viewRoot = (Url) viewRootCache.get(urls[i]);
                            break;
                        } else {
                            Url testUrl = findViewRootByName(urls[i]);
                            if (testUrl != null) {
                                if (isViewDir(testUrl.getParent())) {
                                    viewRoot = testUrl.getParent();
                                    viewRootCache.put(viewRoot, viewRoot);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Stores information about a clearcase item (either VOB or view).
     */
    static class CCStorageElement implements Comparable {
        /**
         * Name, storage location and optional comment of a view or VOB. The two-argument
         * constructor leaves comment null.
         */
        public String comment;
        public String location;
        public String name;

        /**
         * Compares objects by their string presentations.
         * Uses the best locale determined to compare two strings. Relies on
         * LocaleSort capabilities.
         * @param other The other object.
         * @return A negative number if string1 < string2, string1 == string2
         * then 0, else something > 0.
         */
        public int compareTo(Object other) {
            // The leading separator is stripped so "\vobA" and "/vobA" sort together.
            String string1 = ClearCaseHelper.stripLeadingSeparator(toString());
            String string2 = ClearCaseHelper.stripLeadingSeparator(other.
                    toString());
            // Uses the locale collator when set; otherwise the comparison is case-sensitive,
            // unlike compareStrings.
            if (LocaleSort.collator != null) {
                return (LocaleSort.collator.compare(string1, string2));
            }

            return string1.compareTo(string2);
        }

        /**
         * Returns the string to be used for comparisons, the name.
         */
        public String toString() {
            return name;
        }

        public CCStorageElement(String viewOrVobName, String diskLocation,
                String desc) {
            name = viewOrVobName;
            location = diskLocation;
            comment = desc;
        }

        public CCStorageElement(String viewOrVobName, String diskLocation) {
            name = viewOrVobName;
            location = diskLocation;
        }
    }

    /**
     * Wizard that merges the selected files from the latest version of their
     * branch.
     */
    private static class WizardMerge extends AbstractProgressWizard {
        /**
         * resultUrls starts with the urls not selected for merging; performTask adds each selected
         * url that merged or was already merged.
         */
        private Url[] urls;
        private boolean[] selectedElements;
        private ArrayList resultUrls;
        private DefaultListModel listModel;
        private JList list;
        private JScrollPane scrollPane;
        private JPanel panel = new JPanel();

        protected String getIntroText() {
            return Res.mergeFilesIntroText;
        }

        protected HelpTopic getHelpTopic() {
            return null;
        }

        /**
         * Always reports success; failed merges are just left out of resultUrls.
         */
        protected boolean performTask() {
            ClearCaseStatusCache cache = ClearCase.getFileCache();

            for (int i = 0, n = urls.length; i < n; i++) {
                if (selectedElements[i]) {
                    FileDesc desc =
                            cache.lookupFile(urls[i].getFileObject());

                    CommandRunnerThread.setWorkingDirectory(urls[i].getParent().
                            getFileObject());

                    // Unlike CCMergeFile, this uses '\' before LATEST on Windows.
                    CommandRunnerThread.runWithErrorFlag("merge", "-abort -to " +
                            ClearCaseHelper.quoteIfNeeded(urls[i].getName()) + " " +
                            ClearCaseHelper.quoteIfNeeded(urls[i].getName() + "@@" + desc.branch +
                            (Platform.WIN32 ? "\\LATEST" : "/LATEST")), false);
                    if (CommandRunnerThread.getCurrentExitCode() != 0) {
                        String[] errs = CommandRunnerThread.getCurrentStderr();
                        if (errs.length > 0) {
                            // Only the first stderr line is checked for the already-merged
                            // message.
                            if (errs[0].indexOf("Already a merge from version") !=
                                    -1) {
                                // ok, already merged from, ready for
                                // checkin
                                resultUrls.add(urls[i]);
                            }
                        }
                    } else {
                        resultUrls.add(urls[i]);
                    }
                }
            }
            return true;
        }

        protected String getWaitText() {
            return Res.mergeFilesWaitText;
        }

        protected String getDoneSuccessText() {
            return Res.mergeFilesSuccessText;
        }

        protected String getDoneErrorText() {
            return Res.mergeFilesErrorText;
        }

        /**
         * Builds the panel listing the files to merge.
         */
        public JPanel getCustomPanel() {
            panel.setLayout(new BorderLayout());

            {
                scrollPane.getViewport().add(list);
                panel.add(scrollPane, BorderLayout.CENTER);

                list.setModel(listModel);
                for (int i = 0, n = urls.length; i < n; i++) {
                    if (selectedElements[i]) {
                        listModel.addElement(urls[i].getFullName());
                    }
                }
            }

            return panel;
        }

        /**
         * Returns the unselected urls and those that have been merged, sorted.
         */
        Url[] getMergedUrls() {
            // Sorted by file name, the same order the dialogs below expect.
            Url[] urlArray = (Url[]) resultUrls.toArray(new Url[0]);
            ClearCaseHelper.sortUrls(urlArray);
            return urlArray;
        }

        WizardMerge(Url[] inUrls, boolean[] selected) {
            super(Res.mergeFilesWizardTitle);

            scrollPane = new JScrollPane();
            list = new JList();
            listModel = new DefaultListModel();
            resultUrls = new ArrayList();

            urls = inUrls;
            selectedElements = selected;

            // Unselected urls go straight into the result, so they survive even if performTask
            // never runs.
            for (int i = 0, n = urls.length; i < n; i++) {
                if (!selected[i]) {
                    // files not selected for merging are kept as they are
                    resultUrls.add(urls[i]);
                }
            }
        }
    }
}
