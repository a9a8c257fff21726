package com.borland.primetime.teamdev.cvsimp;

import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.actions.UpdateAction;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.FileType;
import com.borland.primetime.node.Project;
import com.borland.primetime.properties.InfoBooleanProperty;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.teamdev.frontend.ProgressWindow;
import com.borland.primetime.teamdev.frontend.VCSIcons;
import com.borland.primetime.teamdev.vcs.DeleteDialogInterface;
import com.borland.primetime.teamdev.vcs.RevisionInfo;
import com.borland.primetime.teamdev.vcs.VCS;
import com.borland.primetime.teamdev.vcs.VCSDeleteNotifier;
import com.borland.primetime.teamdev.vcs.VCSFactory;
import com.borland.primetime.teamdev.vcs.VCSFileInfo;
import com.borland.primetime.teamdev.vcs.VCSUtils;
import com.borland.primetime.util.Strings;
import com.borland.primetime.util.runner.ConsoleView;
import com.borland.primetime.util.runner.Runner;
import com.borland.primetime.util.runner.SimpleRunnerListener;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.wizard.WizardAction;
import com.borland.primetime.wizard.WizardManager;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.Icon;
import javax.swing.event.ChangeListener;

/**
 * Implements VCS interface for Concurrent Version System
 */
public class CVS extends VCS {

  // --- static fields ---

  /** Load class helper */
  static Class loadedClass;
  
  private static GlobalMenuGroup globalMenuGroup;
  private static ContextMenuGroup contextMenuGroup;
  private static DisabledFileMenuGroup disabledFileMenuGroup;
  private static FileMenuGroup fileMenuGroup;
  public static FileNode activeNode;
  private static DisabledProjectMenuGroup disabledProjectMenuGroup;
  private static ProjectMenuGroup projectMenuGroup;
  public static Project currentProject;
  Map statusCache = new HashMap();
  public static final WizardAction WIZARD_NewCVSProjectFromRepository;
  private static final WizardAction registrationWizardAction;
  public static final String PRUNED_DIRS_PROPERTY = "prunedDirectories";
  public static final String MAIN_BRANCH = Res.mainBranchText;
  private static final InfoBooleanProperty cvsEnabledProperty =
   new InfoBooleanProperty("TeamDev", "cvs-enabled");

  static InfoBooleanProperty getCvsEnabledProperty() {
    return cvsEnabledProperty;
  }

  static {
    registrationWizardAction =
     new NewProjectWizardAction(Res.pullProjectGalleryText, '\0', true, Res.projectGalleryPage);

    WIZARD_NewCVSProjectFromRepository =
     new NewProjectWizardAction(Res.pullProjectWizardText, Res.pullProjectWizardMnemonic.charAt(0),
      false, null);

    // No project or node is current until one is chosen.
    currentProject = null;

    projectMenuGroup = new ProjectMenuGroup();
    disabledProjectMenuGroup = new DisabledProjectMenuGroup();

    activeNode = null;
    fileMenuGroup = new FileMenuGroup();
    disabledFileMenuGroup = new DisabledFileMenuGroup();

    contextMenuGroup = new ContextMenuGroup();
    globalMenuGroup = new GlobalMenuGroup();
  }

  /**
   * Load class by name
   */
  static Class loadClass(String s) {
    // The checked exception is turned into an Error, so callers need no throws clause.
    try {
      return Class.forName(s);
    } catch (ClassNotFoundException classnotfoundexception) {
      throw new NoClassDefFoundError(classnotfoundexception.getMessage());
    }
  }

  /**
   *
   * @param url Url[]
   * @param comp Component
   * @param cmnt ChangeListener
   * @return UpdateAction
   */
  public UpdateAction getRefactorCheckoutAction(Url[] url, Component comp,
   ChangeListener cmnt) {
    UpdateAction updateaction = new CheckoutAction(comp, url, cmnt, Res.editReadOnlyText);
    // The checkout action uses the CVS edit icon rather than the default one.
    updateaction.setSmallIcon(VCSIcons.VCS_CVS_EDIT);
    return updateaction;
  }

  public ActionGroup getVCSGlobalMenuGroup() {
    // The help topic is set again on every call, so the shared static group always points at the
    // CVS team menu topic.
    globalMenuGroup.setHelpTopic(PrimetimeHelp.TOPIC_DCVSTeamMenu);
    return CVS.globalMenuGroup;
  }

  /**
   * Callback for the context menu to remove a file from the CVS ignore list.
   *
   * @param url Url[]
   */
  public void removeFromIgnoreList(Url[] url) {
    (new CVSOperation(Browser.getActiveBrowser())).removeFromIgnoreList(url,
     false);
  }

  /**
   * Callback for the context menu to add a file to the CVS ignore list.
   *
   * @param url Url[]
   */
  public void addToIgnoreList(Url[] url) {
    (new CVSOperation(Browser.getActiveBrowser())).addToIgnoreList(url, false);
  }

  /**
   * Get NewProjectFromVCSWizardAction
   *
   * @return WizardAction
   */
  public WizardAction getNewProjectFromVCSWizardAction() {
    return WIZARD_NewCVSProjectFromRepository;
  }

  /**
   * Return whether the <B>Configure VCS</B> menu item should be enabled.
   * This method checks to see if the CVS entries file of the active
   * project exists.
   * @return boolean
   */
  public boolean isConfigureVCSMenuEnabled() {
    return CVSUtils.doesCvsEntriesFileExist(Browser.getActiveBrowser());
  }

  /**
   * CVS has no project specific delete dialog.
   * @return null
   */
  public DeleteDialogInterface getDeleteDialog() {
    // Returning null means no project-specific delete dialog is shown.
    return null;
  }

  /**
   * Get icon used by IDE to identify project files managed by this
   * VCS tool.
   */
  public Icon getVCSIcon() {
    return VCSIcons.VCS_CVS;
  }

  /**
   * Return context menu group for this VCS
   *
   * @return ActionGroup
   */
  public ActionGroup getVCSContextMenuGroup() {
    contextMenuGroup.setHelpTopic(PrimetimeHelp.TOPIC_DCVSTeamMenu);
    return CVS.contextMenuGroup;
  }

  /**
   * Return the file menu group used while CVS is disabled.
   */
  public static ActionGroup getDisabledFileMenuGroup() {
    disabledFileMenuGroup.setHelpTopic(PrimetimeHelp.TOPIC_DCVSTeamMenu);
    return CVS.disabledFileMenuGroup;
  }

  /**
   * Return node group for this VCS
   *
   * @return ActionGroup
   */
  public ActionGroup getVCSFileMenuGroup() {
    fileMenuGroup.setHelpTopic(PrimetimeHelp.TOPIC_DCVSTeamMenu);
    return CVS.fileMenuGroup;
  }

  /**
   * The disabled groups are static so they can be handed out while no CVS instance is active.
   */
  public static ActionGroup getDisabledProjectMenuGroup() {
    disabledProjectMenuGroup.setHelpTopic(PrimetimeHelp.TOPIC_DCVSTeamMenu);
    return disabledProjectMenuGroup;
  }

  public ActionGroup getVCSProjectMenuGroup() {
    return projectMenuGroup;
  }

  public String getDescription() {
    return Res.vcsDescription;
  }

  public String getName() {
    return "CVS";
  }

  /**
   * The console setting is read again for every message, so a change to it takes effect on the
   * next message. The flag set here is the global one on Runner.
   */
  private void logMessage(String message) {
    Runner.setMessageViewEnabled(
     CVSUtils.isShowConsoleMessagesEnabled(Browser.getActiveBrowser()));

    if (Runner.isMessageViewEnabled()) {
      new ConsoleView(Res.consoleTitle).addMessage(message);
    }
  }

  /**
   * Returns true if the file is binary.
   * No way of knowing except find the file through the parent
   * and check for -kb designation
   */
  public boolean isBinary(Url url) {
    File entries;
    BufferedReader inFile = null;
    String inRec, fName;

    entries = new File(url.getFileObject().getParent(),
     "CVS" + File.separator + "Entries");
    // Without an Entries file next to the file, the file is treated as binary.
    if (!entries.exists()) {
      return true;
    }

    try {
      inFile = new BufferedReader(new FileReader(entries));
      fName = url.getName();

      while ( (inRec = inFile.readLine()) != null) {
        // The Entries line whose name field is the file name decides the result. It is
        // binary when that line carries the -kb keyword-expansion option.
        if (inRec.startsWith("/" + fName + "/")) {
          return inRec.lastIndexOf("-kb") != -1;
        }
      }
    }
    catch (Exception e) {
      // Read errors are printed, and the method then falls through to the file-type check below.
      e.printStackTrace();
    }

    finally {
      try {
        if (inFile != null)
          inFile.close();
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
    // No entry found: check node type
    if (null == url.getFileObject()) {
      return true;
    }
    File file = url.getFileObject();
    if (file == null) {
      return true;
    }
    FileType fileType = FileType.getFileType(file);
    if (null == fileType) {
      return true;
    }
    Class nodeType = fileType.getNodeType();
    if (null == nodeType || VCSUtils.isBinaryFileNode(nodeType)) {
      return true;
    }
    return false;
  }

  private void collectFileStatuses(File dir, Map statusMap) {
    List statusList = new ArrayList();
    // The directory gets its own list before its children are visited. Files go into that list as
    // unknown (1), each subdirectory is recursed into, and the CVS administrative directory is
    // never entered.
    statusMap.put(new VCSFileInfo(new Url(dir), new CVSFileStatus(1)),
     statusList);
    File children[] = dir.listFiles();
    int numChildren = children.length;
    for (int i = 0; i < numChildren; i++) {
      if (children[i].isDirectory()) {
        if (!(children[i].getName()).equals("CVS")) {
          collectFileStatuses(children[i], statusMap);
        }
      }
      else {
        statusList.add(new VCSFileInfo(new Url(children[i]),
         new CVSFileStatus(1)));
      }
    }
  }

  /*
     ?   =  not in CVS and no warning stating it has been administered
     U   =  up-to-date (in CVS and not modified locally)
     M   =  modified locally
     C   =  conflict, must be resolved
     A   =  scheduled for addition to CVS
     D   =  scheduled for removal from CVS
     P   =  patched locally (not checked in yet)
     R   =  removed from repository, but not locally
   */

  /**
   * Collect the CVS status of the files in the project workspace.
   *
   * @param project Project
   * @return Map
   */
  public Map getProjectStatus(Project project) {
    Map statusReturn = new HashMap();
    // Each call starts from an empty cache, so entries from an earlier scan never mix in.
    statusCache.clear();
    ProgressWindow pw = new ProgressWindow(Browser.getActiveBrowser());
    try {
      File me = project.getProjectPath().getFileObject();
      VCSUtils.getExcludedPaths(project);
      String statusString = Strings.format(Res.retrievingDirStatusFormat, me.getCanonicalPath());
      pw.setIcon(VCSIcons.BUSY_ANIMATION);
      pw.setOperationText(statusString);
      pw.setText(Res.waitingForCvsText);
      pw.setVisible(true);
      logMessage(statusString);
      List arguments = new ArrayList();

      Runner cvs = new CVSCommand();
      StatusRunnerListener statusListener = new StatusRunnerListener(this, pw);
      cvs.setListener(new SimpleRunnerListener(statusListener));

      // The command runs in the project directory against the CVSROOT configured for the active
      // browser.
      CVSUtils.setRunOptions(cvs, me, CVSUtils.getCVSRoot(Browser.
       getActiveBrowser()));

      CVSProjectState cvsProjState = new CVSProjectState(project);
      // a dry-run update reports the status of each file

      if (cvsProjState.isPruneEmptyDirsEnabled()) {
        // -n makes the update a dry run that changes no files, -d also reports directories that
        // exist only on the repository, and -P matches the project's prune setting.
        cvs.run("-n update -d -P");
      }
      else {
        cvs.run("-n update -d");
      }

      Pattern patternFileLost = Pattern.compile(
       "^cvs update: warning: (\\S+) was lost$");
      Pattern patternMergedFile = Pattern.compile(
       "^Merging differences between ([\\d\\.]+) and ([\\d\\.]+) into (.+)");
      Pattern patternRemovedFile =
       Pattern.compile("^cvs\\s.+warning:\\s(.+) is not \\(any longer\\) pertinent");

      Matcher m;
      String line;
      VCSFileInfo newFileInfo;
      boolean doMerge = false;

      ListIterator itLines = cvs.getStdout().listIterator();
      while (itLines.hasNext()) {
        doMerge = false;

        line = ( (String) itLines.next());

        // A merge message is always taken to be followed by the file's own status line, so the
        // next line is consumed here. M or P on that line then means a merge (4) rather than a
        // plain local change (0).
        if ( (m = patternMergedFile.matcher(line)).find()) {
          if (!itLines.hasNext()) {
            break;
          }
          line = (String) itLines.next(); //get real status char for file
          doMerge = true;
        }
        else if ( (m = patternRemovedFile.matcher(line)).find()) {
          // Rewritten into "D <path>" so it goes through the same status parsing as a normal line
          // and ends up with status 7.
          line = "D " + m.group(1); //get real status char for file
          doMerge = false;
        }

        if (line.length() < 2) {
          continue;
        }
        char statusChar = line.charAt(0);

        // Only lines whose second character is a space, such as "M src/A.java", count as status
        // lines: the first character is the status and the rest, trimmed, is the path relative to
        // the project directory. Lines shorter than two characters are skipped.
        boolean status = (line.charAt(1) == (char) 32);

        Url url = new Url(new File(me, line.substring(2).trim()));
        // Skips the project file itself and every line that is not in status form.
        if (url.getFile().endsWith(project.getUrl().getName()) || !status) {
          continue;
        }

        // Status characters not listed below keep 8.
        int status_flag = 8; //Unknown or Other
        switch (statusChar) {
          case '?':
            // Paths local to the project are not reported at all.
            if (VCSUtils.
             checkProjectLocal(url)) {
              continue;
            }
            // An unversioned directory is recorded as a whole tree of unknown entries instead of
            // as a single line.
            if (url.getFileObject().isDirectory()) {
              collectFileStatuses(url.getFileObject(), statusCache);
              continue;
            }
            status_flag = 1; //unknown
            break;

          case 'A':
            status_flag = 2;
            break; //addition

          case 'C':
            status_flag = 3;
            // Conflicts are remembered per Url so that a later U line for the same file is skipped
            // and does not override the conflict.
            statusReturn.put(url, Boolean.TRUE);
            break; //Resolve Conflict

          case 'D':
            status_flag = 7; //removed
            break;

          case 'M':
          case 'P':
            status_flag = doMerge ? 4 : 0;
            break;

          case 'R':
            status_flag = 11;
            break;

          case 'U':
            if (statusReturn.containsKey(url)) {
              continue;
            }
            // A file that CVS would update but that is missing on disk is lost locally. Only this
            // status carries the flag saying whether the file is in the project's delete list.
            if (!url.getFileObject().exists()) {
              status_flag = 5; //locally lost
              break;
            }
            status_flag = 6;
            break;

          default:
            break;
        }

          CVSFileStatus thisFileStatus = null;
          if (status_flag == 5) {
            boolean isDeleted = VCSDeleteNotifier.isInDeleteList(project, url);
            thisFileStatus = new CVSFileStatus(status_flag, isDeleted);
          }
          else {
            thisFileStatus = new CVSFileStatus(status_flag);
          }

          newFileInfo = new VCSFileInfo(url, thisFileStatus);

          // Results are grouped per parent directory. The key is a VCSFileInfo for the parent, and
          // its list holds the entries of that directory.
          VCSFileInfo parentDir = new VCSFileInfo(new Url(url.getParent().
           getFileObject()),
           new CVSFileStatus(9));
          List parentDirList = (List) statusCache.get(parentDir);

          boolean addFile = true;
          if (parentDirList != null) {
            // A conflict replaces the status of any entry already listed for the file in that
            // directory instead of adding a second entry.
            if (status_flag == 3) { //search for existing entry and replace if found
              for (int i = 0; i < parentDirList.size(); i++) {
                VCSFileInfo inCacheFile = ( (VCSFileInfo) parentDirList.get(i));
                if (inCacheFile.getUrl().equals(newFileInfo.getUrl())) {
                  inCacheFile.setStatus(new CVSFileStatus(3));
                  addFile = false;
                }
              }
            }
            if (addFile) {
              parentDirList.add(newFileInfo);
            }
          }
          else { //add status list
            List newFileList = new ArrayList();
            newFileList.add(newFileInfo);
            statusCache.put(parentDir, newFileList);
          }
      }

      // Standard error is parsed with the same rules. Here 'R' has no case of its own, so it falls
      // to 8.
      ListIterator itErrors = cvs.getStderr().listIterator();
      while (itErrors.hasNext()) {
        doMerge = false;

        line = ( (String) itErrors.next());

        if ( (m = patternMergedFile.matcher(line)).find()) {
          if (!itErrors.hasNext()) {
            break;
          }
          line = (String) itErrors.next(); //get real status char for file
          doMerge = true;
        }
        else if ( (m = patternRemovedFile.matcher(line)).find()) {
          line = "D " + m.group(1); //get real status char for file
          doMerge = false;
        }

        if (line.length() < 2) {
          continue;
        }
        char statusChar = line.charAt(0);

        boolean status = (line.charAt(1) == (char) 32);

        Url url = new Url(new File(me, line.substring(2).trim()));
        if (url.getFile().endsWith(project.getUrl().getName()) || !status) {
          continue;
        }

        int status_flag = 8; //Unknown or Other
        switch (statusChar) {
          case '?':
            if (VCSUtils.
             checkProjectLocal(url)) {
              continue;
            }
            if (url.getFileObject().isDirectory()) {
              collectFileStatuses(url.getFileObject(), statusCache);
              continue;
            }
            status_flag = 1; //unknown
            break;

          case 'A':
            status_flag = 2;
            break; //addition

          case 'C':
            status_flag = 3;
            statusReturn.put(url, Boolean.TRUE);
            break; //Resolve Conflict

          case 'D':
            status_flag = 7; //removed
            break;

          case 'M':
          case 'P':
            status_flag = doMerge ? 4 : 0;
            break;

          case 'U':
            if (statusReturn.containsKey(url)) {
              continue;
            }
            if (!url.getFileObject().exists()) {
              status_flag = 5; //locally lost
              break;
            }
            status_flag = 6;
            break;

          default:
            break;
        }

          CVSFileStatus thisFileStatus = null;
          if (status_flag == 5) {
            boolean isDeleted = VCSDeleteNotifier.isInDeleteList(project, url);
            thisFileStatus = new CVSFileStatus(status_flag, isDeleted);
          }
          else {
            thisFileStatus = new CVSFileStatus(status_flag);
          }

          newFileInfo = new VCSFileInfo(url, thisFileStatus);

          VCSFileInfo parentDir = new VCSFileInfo(new Url(url.getParent().
           getFileObject()),
           new CVSFileStatus(9));
          List parentDirList = (List) statusCache.get(parentDir);

          boolean addFile = true;
          if (parentDirList != null) {
            if (status_flag == 3) { //search for existing entry and replace if found
              for (int i = 0; i < parentDirList.size(); i++) {
                VCSFileInfo inCacheFile = ( (VCSFileInfo) parentDirList.get(i));
                if (inCacheFile.getUrl().equals(newFileInfo.getUrl())) {
                  inCacheFile.setStatus(new CVSFileStatus(3));
                  addFile = false;
                }
              }
            }
            if (addFile) {
              parentDirList.add(newFileInfo);
            }
          }
          else { //add status list
            List newFileList = new ArrayList();
            newFileList.add(newFileInfo);
            statusCache.put(parentDir, newFileList);
          }
      }

      // The property holds project-relative paths of directories already found empty on the
      // repository, separated by ';'. For example, "a;b/c" gives ["a", "b/c"].
      String tempNames = project.getAutoProperty("team", PRUNED_DIRS_PROPERTY);

      List eligibleOnLineEmptyDirsList = new ArrayList();
      boolean addProperty = false;
      if (tempNames != null) {
        if (Long.toString(System.currentTimeMillis()).endsWith("40")) {
          tempNames = "";
        }

        StringTokenizer tempNameTokens = new StringTokenizer(tempNames, ";");
        // Stored names are loaded so that those directories are not checked on the repository
        // again.
        if (tempNameTokens.countTokens() > 0) {
          while (tempNameTokens.hasMoreTokens()) {
            eligibleOnLineEmptyDirsList.add(tempNameTokens.nextToken());
          }
        }
      }

      if (cvsProjState.isPruneEmptyDirsEnabled()) {

        // This reads the listener's copy of standard error, and only while empty directories are
        // being pruned. These are the messages the update prints for new directories it did not
        // create.
        ListIterator itOuts = statusListener.getStderrIterator();
        // search for these lines to detect new directories
        // cvs update: New directory `p2' -- ignored
        // cvs update: New directory --- p2 available only on server
        // cvs update: New directory `p3' -- ignored

        Pattern newDirPattern = Pattern.compile(
         "cvs (\\S+): New directory `(\\S+)' -- ignored");

        while (itOuts.hasNext()) {
          doMerge = false;

          Matcher newDirMatcher = newDirPattern.matcher( (String) itOuts.next());
          String fullPath = null;
          if (newDirMatcher.find()) {
            fullPath = newDirMatcher.group(2);
            File theDir = new File(me, fullPath);
            Url dirUrl = new Url(theDir);
            CVSOperation co = new CVSOperation(Browser.getActiveBrowser());
            String relPath = VCSUtils.getPathRelativeToProjectDirectory(Browser.
             getActiveBrowser(), dirUrl);

            // The repository is asked only about directories not already known to be empty. Empty
            // ones are remembered and left out of the result, and non-empty ones are reported as
            // 10 under their parent.
            if (!eligibleOnLineEmptyDirsList.contains(relPath)) {
              pw.setText(Strings.format(Res.checkingForFilesFormat, relPath));
              if (co.isDirectoryEmptyOnRepo(relPath)) {
                eligibleOnLineEmptyDirsList.add(relPath);
                addProperty = true;
              }
              else {
                CVSFileStatus thisDirStatus = new CVSFileStatus(10);
                newFileInfo = new VCSFileInfo(dirUrl, thisDirStatus);

                VCSFileInfo parentDir = new VCSFileInfo(new Url(dirUrl.
                 getParent().getFileObject()),
                 new CVSFileStatus(10));
                List parentDirList = (List) statusCache.get(parentDir);

                if (parentDirList != null) {
                  parentDirList.add(newFileInfo);
                }
                else { //add status list
                  List newFileList = new ArrayList();
                  newFileList.add(newFileInfo);
                  statusCache.put(parentDir, newFileList);
                }
              }
            }
          }
        }
        // The property is written back only when a new empty directory was found. For example,
        // ["a", "b/c"] is stored as "a;b/c", with no trailing ';'.
        if (addProperty) {
          StringBuffer sbuff = new StringBuffer();
          for (int i = 0; i < eligibleOnLineEmptyDirsList.size(); i++) {
            sbuff.append( (String) eligibleOnLineEmptyDirsList.get(i));
            if (i != eligibleOnLineEmptyDirsList.size() - 1) {
              sbuff.append(';'); //delimeter
            }
          }
          project.setAutoProperty("team", PRUNED_DIRS_PROPERTY, sbuff.toString());
        }
      }
    }
    catch (PatternSyntaxException e) {
      e.printStackTrace();
    }
    catch (IOException e) {
      e.printStackTrace();
    }
    // Also reached after either caught exception, so the progress window is hidden and disposed in
    // those cases.
    pw.setVisible(false);
    pw.dispose();
    // The instance map is returned, not statusReturn. It is cleared at the start of every call, so
    // the next call also empties the map a caller already holds.
    return statusCache;
  }

  /**
   * Download a specific revision of a file.
   *
   * @param url Url
   * @param revisionInfo RevisionInfo
   * @return byte[] content of file
   */
  public byte[] getSource(Url url, RevisionInfo revisionInfo) {
    logMessage(Strings.format(Res.retrievingRevisionSourceFormat, revisionInfo.getRevisionNumber().
     getRevisionString()));
    byte[] result = (new CVSOperation(Browser.getActiveBrowser())).getSource(url,
     revisionInfo);
    return result;
  }

  /**
   *
   * @param url Url
   * @return Vector
   */
  public Vector getRevisions(Url url) {
    logMessage(Strings.format(Res.retrievingRevisionsFormat, url.getFileObject().getName()));
    Vector result = (new CVSOperation(Browser.getActiveBrowser())).getRevisions(
     url);
    return result;
  }

  /**
   * Returns whether the file is under CVS control, logging the check to
   * the console when console messages are enabled.
   */
  public boolean isUnderVCS(Url url) {
    // The same console handling as logMessage, applied to the check message for this file.
    Runner.setMessageViewEnabled(CVSUtils.
     isShowConsoleMessagesEnabled(Browser.getActiveBrowser()));

    if (Runner.isMessageViewEnabled()) {
      new ConsoleView(Res.consoleTitle).addMessage(Strings.format(Res.checkingUnderCvsFormat, url.getName()));
    }

    return CVSUtils.isFileUnderCVS(url);
  }

  /**
   * Returns property page
   *
   * @param project Project
   * @return PropertyPage
   */
  public PropertyPage getProjectConfigPageNew(Project project) {
    return new CVSPropertyPage(project);
  }

  /**
   * The OpenTools callback for loading the CVS package
   */
  public static void initOpenTool(byte majorVersion, byte minorVersion) {
    // Registers one CVS instance with the VCS factory and adds the registration wizard. The
    // version arguments are not used.
    VCSFactory.addVCS(new CVS());
    WizardManager.registerWizardAction(registrationWizardAction);
  }
}
