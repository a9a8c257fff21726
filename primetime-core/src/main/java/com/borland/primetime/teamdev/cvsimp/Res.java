package com.borland.primetime.teamdev.cvsimp;

/*
DO NOT RENAME
    Class com.borland.primetime.teamdev.cvsimp.Res
    MUST define    class Table extends java.util.ResourceBundle
*/

/**
 * The strings of the CVS plug-in, read from its ResTable by index.
 */
public class Res {

  static final Table resourceTable = (Table) java.util.ResourceBundle.getBundle(
      "com.borland.primetime.teamdev.cvsimp.ResTable");

  static {
    long crc = 2404405013L;
    try {
      crc = resourceTable.CRC32;
    }
    catch (java.lang.Exception ee) {
    }
    if ((crc != 0) && (crc != 2404405013L))
      throw new java.util.MissingResourceException("Mismatching resources",
                                                   "com.borland.primetime.teamdev.cvsimp.ResTable", null);
  }

  public static class Table extends java.util.ResourceBundle {
    public String id = "com.borland.primetime.teamdev.cvsimp.Res.Table";
    public long CRC32;
    public String[] strings;

    protected Object handleGetObject(String key) { return null; }

    public java.util.Enumeration getKeys() { return null; }

    public Table() { CRC32 = 2404405013L; }

    public String getString(int k) {
      try { return strings[k]; } catch (Exception ee) { return String.valueOf(id).concat(String.valueOf(k)); }
    }
  }

  static final String projectStatusDescription = resourceTable.getString(0); // Browse all the changes to the files in the project since ...
  static final String checkingForFilesFormat = resourceTable.getString(1); // Checking "{0}" for files.
  static final String projectFileCreatedMessageFormat = resourceTable.getString(2); // A project file ({0}) was not found in the checked out mod...
  static final String remoteShellText = resourceTable.getString(3); // Remote shell:
  static final String commitSelectedMnemonic = resourceTable.getString(4); // C
  static final String excludeDirsNotRestoredMessage = resourceTable.getString(5); // Cannot restore the exclude directories path from the orig...
  static final String ignoreItemRemovedComment = resourceTable.getString(6); // Item removed from ignoreList
  static final String actionDescAddDirToWspace = resourceTable.getString(7); // Get dir
  static final String removeSelectedTextFormat = resourceTable.getString(8); // Remove "{0}"...
  static final String retrievingRevisionsFormat = resourceTable.getString(9); // Retrieving revisions for {0}.
  static final String commitText = resourceTable.getString(10); // Commit...
  static final String removingFromRepoOutputFormat = resourceTable.getString(11); // Removing "{0}" from repository.
  static final String checkingUnderCvsFormat = resourceTable.getString(12); // Checking whether {0} is under CVS.
  static final String commitMnemonic = resourceTable.getString(13); // C
  static final String addMnemonic = resourceTable.getString(14); // A
  static final String operationsDoneStatus = resourceTable.getString(15); // CVS operations successfully completed.
  static final String notInProjectDirStatusFormat = resourceTable.getString(16); // {0}: CVS operations can only be performed on files that a...
  static final String versionNotSupportedTitle = resourceTable.getString(17); // CVS Version Not Supported
  static final String pullProjectGalleryText = resourceTable.getString(18); // Pull Project from CVS
  static final String wrappersNotCommittedMessage = resourceTable.getString(19); // Warning: could not commit the changes to cvswrapper. Prob...
  static final String removeMnemonic = resourceTable.getString(20); // R
  static final String updatingGroupMessage = resourceTable.getString(21); // Performing update for group of files.
  static final String pullProjectText = resourceTable.getString(22); // Pull Latest Project File...
  static final String cvsNotFoundTitle = resourceTable.getString(23); // CVS Not Found
  static final String deletedOutputFormat = resourceTable.getString(24); // Deleted "{0}"
  static final String showConsoleText = resourceTable.getString(25); // Show console messages
  static final String actionDescUpdateWspace = resourceTable.getString(26); // Update
  static final String commitFailuresStatus = resourceTable.getString(27); // CVS operations completed with one or more commit failures.
  static final String updatesDoneStatus = resourceTable.getString(28); // CVS Updates successfully completed.
  static final String outOfDateUpdatesDoneStatus = resourceTable.getString(28); // CVS Updates successfully completed.
  static final String committingFileOutputFormat = resourceTable.getString(29); // Committing "{0}" to repository.
  static final String unEditFilesText = resourceTable.getString(30); // CVS UnEdit files
  static final String moduleLocationTitle = resourceTable.getString(32); // Module location
  static final String versionNotSupportedMessage = resourceTable.getString(33); // Your CVS client's version is not supported. Please instal...
  static final String retrievingStatusFormat = resourceTable.getString(34); // Retrieving CVS Status for {0}.
  static final String addWatchMnemonic = resourceTable.getString(35); // A
  static final String statusAddedToRepoNotCommitted = resourceTable.getString(36); // Added to repository, not committed
  static final String loginSettingsTitle = resourceTable.getString(37); // Login settings
  static final String pullProjectDisabledDescription = resourceTable.getString(38); // Pull the latest update of the project file.
  static final String addWatchText = resourceTable.getString(39); // Add Watch
  static final String addCurrentDescription = resourceTable.getString(41); // Add the current file
  static final String checkoutProjectText = resourceTable.getString(42); // Checkout Another Project...
  static final String addWatchFilesText = resourceTable.getString(43); // Add Watch for files
  static final String removeWatchMnemonic = resourceTable.getString(44); // R
  static final String unEditFileDescription = resourceTable.getString(45); // Notify your intention to remove changes to the selected f...
  static final String commitTextFormat = resourceTable.getString(46); // Commit "{0}"...
  static final String conflictMessageFormat = resourceTable.getString(47); // Conflict occurred for {0}
  static final String pullProjectDescription = resourceTable.getString(48); // Pull the latest update of the project file from CVS.
  static final String removeWatchTextFormat = resourceTable.getString(49); // Remove Watch for "{0}"
  static final String editMnemonic = resourceTable.getString(50); // E
  static final String fileUpdatedMessageFormat = resourceTable.getString(51); // File "{0}" updated with repository changes.
  static final String unEditFileMnemonic = resourceTable.getString(52); // U
  static final String postProjectText = resourceTable.getString(53); // Post Current Project File...
  static final String addFilesText = resourceTable.getString(54); // Add Files...
  static final String unEditDescription = resourceTable.getString(55); // Notify your intention to remove changes to the selected f...
  static final String cannotConnectMessageFormat = resourceTable.getString(56); // Unable to connect to CVS Server named "{0}" for CVS login.
  static final String projectCommitDescription = resourceTable.getString(57); // Commit changes to the current project.
  static final String unEditMnemonic = resourceTable.getString(58); // U
  static final String createRepositoryMnemonic = resourceTable.getString(59); // L
  static final String revertMnemonic = resourceTable.getString(60); // v
  static final String actionTipAddToRepo = resourceTable.getString(61); // Add file from workspace to repository.
  static final String removesDoneStatus = resourceTable.getString(62); // CVS Removes successfully completed.
  static final String updateMnemonic = resourceTable.getString(63); // U
  static final String fileStatusMnemonic = resourceTable.getString(64); // S
  static final String checkingInProjectFormat = resourceTable.getString(65); // Checking in project {0}.
  static final String warningTitle = resourceTable.getString(66); // CVS Warning
  static final String updatingProjectDirFormat = resourceTable.getString(67); // Performing update for project dir {0}.
  static final String binaryNotShownMessage = resourceTable.getString(68); // File is binary. Content not shown.
  static final String updateCurrentDescription = resourceTable.getString(69); // Update (merge) the current file
  static final String statusRemovedInRepository = resourceTable.getString(70); // Removed from repository
  static final String pserverText = resourceTable.getString(71); // PServer
  static final String moduleNameText = resourceTable.getString(72); // Module name:
  static final String addText = resourceTable.getString(73); // Add...
  static final String createLabelDescription = resourceTable.getString(74); // Apply a version label to all the files in a project.
  static final String placeProjectMnemonic = resourceTable.getString(76); // P
  static final String updateProjectMnemonic = resourceTable.getString(77); // U
  static final String postProjectDefaultText = resourceTable.getString(79); // Post Current Project File...
  static final String pullProjectMnemonic = resourceTable.getString(80); // P
  static final String commitAgainMessage = resourceTable.getString(81); // Commit may need to be perfomed again to update repository.
  static final String actionTipForceCheckin = resourceTable.getString(82); // Force checkin. Overwrite repository changes
  static final String committingGroupMessage = resourceTable.getString(83); // Committing a group of files to a CVS repository.
  static final String statusNewInRepository = resourceTable.getString(84); // Not in workspace
  static final String editFilesText = resourceTable.getString(85); // CVS Edit files
  static final String commitsDoneStatus = resourceTable.getString(86); // CVS Commits successfully completed.
  static final String projectGalleryPage = resourceTable.getString(87); // Project
  static final String statusUnmodified = resourceTable.getString(88); // Unmodified
  static final String commitCurrentDescription = resourceTable.getString(89); // Commit the current file
  static final String passwordPromptFormat = resourceTable.getString(90); // Please enter the CVS password for username "{0}".
  static final String deletesDoneStatus = resourceTable.getString(91); // Local deletes successfully completed.
  static final String removeWatchDescription = resourceTable.getString(92); // Remove yourself from the list of watchers
  static final String editDescription = resourceTable.getString(93); // Notify your intention to change the selected file(s)
  static final String pullProjectDisabledMnemonic = resourceTable.getString(94); // P
  static final String commitFilesText = resourceTable.getString(95); // Commit Files...
  static final String placeProjectDescription = resourceTable.getString(96); // Create a new module on the CVS server.
  static final String commitProblemMessage = resourceTable.getString(97); // Problem with Commit.  Check write access to repository
  static final String cvsNotFoundMessage = resourceTable.getString(98); // The CVS Client is either not installed or not located in ...
  static final String removeText = resourceTable.getString(99); // Remove...
  static final String cannotWriteHtmlMessageFormat = resourceTable.getString(100); // Cannot write the HTML file {0}.
  static final String updateProjectText = resourceTable.getString(102); // Update Project...
  static final String fileLockedOutputFormat = resourceTable.getString(103); // {0} is currently in use and locked. Update was aborted.
  static final String repositoryPathText = resourceTable.getString(104); // Repository path:
  static final String postProjectMnemonic = resourceTable.getString(105); // o
  static final String fileConflictedMessageFormat = resourceTable.getString(106); // File "{0}" updated with a conflict.
  static final String consoleTitle = resourceTable.getString(107); // CVS Console
  static final String projectCommitMnemonic = resourceTable.getString(108); // C
  static final String fileUnderCvsFormat = resourceTable.getString(109); // {0} is under CVS.
  static final String checkoutFailedMessageFormat = resourceTable.getString(110); // Could not checkout the project "{0}".
  static final String addSelectedDescription = resourceTable.getString(111); // Add the selected file(s)
  static final String createRepositoryText = resourceTable.getString(112); // Create Local Repository...
  static final String invalidRepositoryMessageFormat = resourceTable.getString(113); // The directory "{0}" is not a valid CVS repository.  
  static final String cannotReadFileMessageFormat = resourceTable.getString(114); // Cannot open the file "{0}" for reading.
  static final String cvsErrorsHeader = resourceTable.getString(115); // Error messages from CVS:  
  static final String checkoutProjectMnemonic = resourceTable.getString(116); // h
  static final String statusUnknown = resourceTable.getString(117); // Status unknown
  static final String actionTipAddDirToWspace = resourceTable.getString(118); // Get entire directory from repository.
  static final String committingFileMessageFormat = resourceTable.getString(119); // Committing the file {0} to a CVS repository.
  static final String exitCodeText = resourceTable.getString(120); //  CVS exit code: 
  static final String postProjectTextFormat = resourceTable.getString(121); // Post Current "{0}"...
  static final String gotoUpdatedFileTip = resourceTable.getString(122); // Click here to go to updated file
  static final String actionDescRemoveFromWspace = resourceTable.getString(123); // Delete
  static final String projectStatusMnemonic = resourceTable.getString(124); // S
  static final String actionTipRemoveFromRepo = resourceTable.getString(125); // Remove file from repository.
  static final String updateFilesText = resourceTable.getString(126); // Update files...
  static final String commitNotDirMessageFormat = resourceTable.getString(127); // Unable to perform project commit. {0} is not a directory. 
  static final String createLabelText = resourceTable.getString(129); // Create Version Label...
  static final String checkoutProjectDescription = resourceTable.getString(130); // CVS Checkout a different project
  static final String actionTipMergeChanges = resourceTable.getString(131); // Merge changes made in workspace and repository.
  static final String tempDirNotCreatedMessageFormat = resourceTable.getString(132); // Cannot create the temporary directory {0} to checkout adm...
  static final String createLabelMnemonic = resourceTable.getString(133); // V
  static final String multipleProjectFilesTitle = resourceTable.getString(134); // Multiple Project Files Found
  static final String createBranchMnemonic = resourceTable.getString(137); // B
  static final String ignoreListCreatedComment = resourceTable.getString(138); // Ignore list created
  static final String addsAndUpdatesDoneStatus = resourceTable.getString(139); // CVS Adds and Updates successfully completed.
  static final String fileNotPertinentMessageFormat = resourceTable.getString(140); // File "{0}" is no longer pertinent.
  static final String projectUpdatesCategory = resourceTable.getString(141); // CVS Project Updates
  static final String retrievingVersionMessage = resourceTable.getString(142); // Retrieving CVS version info.
  static final String deleteLabelMnemonic = resourceTable.getString(143); // D
  static final String connectTypeTitle = resourceTable.getString(144); // Connect type
  static final String actionDescRemoveFromRepo = resourceTable.getString(145); // Remove
  static final String pserverTip = resourceTable.getString(146); // A remote server that requires a username/password.
  static final String watchesGroupText = resourceTable.getString(147); // CVS Watches
  static final String updateTextFormat = resourceTable.getString(148); // Update "{0}"...
  static final String statusChangedInWspace = resourceTable.getString(149); // Changed in workspace
  static final String renameDirFailedMessageFormat = resourceTable.getString(150); // Could not rename the project directory {0} to {1} . A fil...
  static final String fileStatusSelectedDescription = resourceTable.getString(151); // Status of the selected file(s)
  static final String ignoreItemAddedComment = resourceTable.getString(152); // Item added to ignoreList
  static final String mergeMnemonic = resourceTable.getString(153); // M
  static final String mainBranchText = resourceTable.getString(154); // <main>
  static final String addProjectFileTextFormat = resourceTable.getString(155); // Add Current "{0}"...
  static final String syncSettingsDescription = resourceTable.getString(156); // Perform CVS operations on this project's settings
  static final String checkingOutProjectFormat = resourceTable.getString(157); // Checking out project {0}.
  static final String pullProjectWizardDescription = resourceTable.getString(158); // Checks out a CVS module from the repository.
  static final String updateProjectDescription = resourceTable.getString(159); // Update the current project with what is in the repository.
  static final String commitSelectedDescription = resourceTable.getString(160); // Commit the selected file(s)
  static final String updateSpecialMnemonic = resourceTable.getString(162); // p
  static final String syncSettingsText = resourceTable.getString(163); // Sync Project Settings
  static final String actionDescAddToRepo = resourceTable.getString(164); // Add
  static final String moveLabelMnemonic = resourceTable.getString(166); // o
  static final String removeFilesText = resourceTable.getString(167); // Remove Files...
  static final String updateSelectedDescription = resourceTable.getString(168); // Update (merge) the selected file(s)
  static final String committingGroupOutputFormat = resourceTable.getString(169); // Committing {0} to repository.
  static final String pullProjectTextFormat = resourceTable.getString(170); // Pull Latest "{0}"...
  static final String statusNewInWspace = resourceTable.getString(171); // Not in repository
  static final String syncSettingsDisabledMnemonic = resourceTable.getString(172); // S
  static final String vcsDescription = resourceTable.getString(173); // CVS Version Control System
  static final String removeSelectedDescription = resourceTable.getString(174); // Remove the selected file(s)
  static final String statusChangedInWspaceAndRepo = resourceTable.getString(175); // Changed in workspace & repository
  static final String addWatchDescription = resourceTable.getString(176); // Register yourself as a watcher for selected files
  static final String projectStatusText = resourceTable.getString(177); // Status Browser...
  static final String removeCurrentDescription = resourceTable.getString(180); // Remove the current file
  static final String checkoutFailedDetailsFormat = resourceTable.getString(181); // Could not checkout the project "{0}".  
  static final String mergeDoneStatus = resourceTable.getString(182); // Workspace files successfully merged.
  static final String userNameText = resourceTable.getString(183); // User name:
  static final String projectCommitText = resourceTable.getString(185); // Commit Browser...
  static final String actionTipUndoLocalChanges = resourceTable.getString(186); // Revert file and lose changes made in workspace.
  static final String retrievingDirStatusFormat = resourceTable.getString(187); // Retrieving the status of the files in directory {0}.
  static final String serverText = resourceTable.getString(188); // Server:
  static final String syncSettingsMnemonic = resourceTable.getString(189); // S
  static final String cvsGroupMnemonic = resourceTable.getString(190); // C
  static final String addsDoneStatus = resourceTable.getString(191); // CVS Adds successfully completed.
  static final String moveProjectFileTitle = resourceTable.getString(192); // Project File Needs Moved
  static final String actionTipCommitChanges = resourceTable.getString(193); // Commit workspace changes to repository.
  static final String statusHasConflicts = resourceTable.getString(194); // Has conflicts
  static final String watchesGroupMnemonic = resourceTable.getString(195); // W
  static final String fileNotUnderCvsFormat = resourceTable.getString(196); // {0} is not under CVS control.
  static final String outputNotShownMessage = resourceTable.getString(197); // Output not shown.
  static final String adminGroupMnemonic = resourceTable.getString(198); // A
  static final String updateText = resourceTable.getString(199); // Update...
  static final String actionDescForceCheckin = resourceTable.getString(200); // Force checkin
  static final String cvsGroupDescription = resourceTable.getString(201); // Perform CVS operations.
  static final String pullProjectWizardMnemonic = resourceTable.getString(202); // P
  static final String multipleProjectFilesMessageFormat = resourceTable.getString(203); // Multiple {0} project files were found in this repository....
  static final String autosaveText = resourceTable.getString(204); // Autosave files before CVS operations
  static final String showConsoleMnemonic = resourceTable.getString(205); // c
  static final String createRepositoryDescription = resourceTable.getString(206); // Initializes a new local repository
  static final String checkingModuleExistsFormat = resourceTable.getString(207); // Checking to make sure that {0} does not already exist. 
  static final String addWatchTextFormat = resourceTable.getString(209); // Add Watch for "{0}"
  static final String removeWatchFilesText = resourceTable.getString(210); // Remove Watch for files
  static final String autosaveMnemonic = resourceTable.getString(211); // A
  static final String updateNotDirMessageFormat = resourceTable.getString(212); // Unable to perform project update. {0} is not a directory.
  static final String watchesGroupDescription = resourceTable.getString(213); // Modify CVS Watch behavior for current file
  static final String postUnderCvsDescription = resourceTable.getString(214); // Post the current project file to CVS.
  static final String serverMnemonic = resourceTable.getString(215); // S
  static final String repositoryPathMnemonic = resourceTable.getString(217); // R
  static final String fileTypesAddedFormat = resourceTable.getString(218); // File types added by {0}
  static final String addTextFormat = resourceTable.getString(220); // Add "{0}"...
  static final String remoteShellMnemonic = resourceTable.getString(221); // h
  static final String cvsOutputHeader = resourceTable.getString(223); // Output from CVS:   
  static final String postProjectDescription = resourceTable.getString(224); // Post the current project file to CVS.
  static final String actionTipAddToWspace = resourceTable.getString(225); // Get file from repository to workspace.
  static final String moduleNameMnemonic = resourceTable.getString(226); // M
  static final String fileLockedMessageFormat = resourceTable.getString(227); // The file "{0}" that needed to be updated is currently in ...
  static final String wrappersNotCheckedOutMessage = resourceTable.getString(228); // Failed to checkout CVSROOT/cvswrappers.Permission to chec...
  static final String moduleExistsMessageFormat = resourceTable.getString(229); // The module "{0}" already exists in the repository. To add...
  static final String updatingFilesOutputFormat = resourceTable.getString(230); // Updating {0} with repository changes.
  static final String updatingOutOfDateOutputFormat = resourceTable.getString(230); // Updating {0} with repository changes.
  static final String waitingForCvsText = resourceTable.getString(231); // Waiting for response from CVS...
  static final String localTip = resourceTable.getString(232); // A filesystem on the local area network.
  static final String logonPasswordTitle = resourceTable.getString(233); // CVS Logon Password
  static final String createRepositoryTitle = resourceTable.getString(234); // Create a Local CVS Repository
  static final String addingFileFormat = resourceTable.getString(235); // Adding file {0}.
  static final String removingFileFormat = resourceTable.getString(236); // Removing file {0}.
  static final String cannotDeleteOutputFormat = resourceTable.getString(237); // Unable to delete "{0}"
  static final String localMnemonic = resourceTable.getString(238); // L
  static final String retrievingRevisionSourceFormat = resourceTable.getString(239); // Retrieving source for revision # {0}.
  static final String actionDescUndoLocalChanges = resourceTable.getString(240); // Revert
  static final String statusChangedInRepository = resourceTable.getString(242); // Changed in repository
  static final String actionDescCommitChanges = resourceTable.getString(243); // Commit
  static final String actionDescAddToWspace = resourceTable.getString(244); // Get
  static final String localText = resourceTable.getString(245); // Local
  static final String specialPortText = resourceTable.getString(246); // Special port:
  static final String groupLockedOutputFormat = resourceTable.getString(247); // One or more files from the group {0} are currently in use...
  static final String pserverMnemonic = resourceTable.getString(248); // P
  static final String addProjectFileDescription = resourceTable.getString(249); // Add the current project file to CVS.
  static final String actionDescMergeChanges = resourceTable.getString(250); // Merge
  static final String removeCurrentTextFormat = resourceTable.getString(251); // Remove "{0}"...
  static final String logonFailedTitle = resourceTable.getString(252); // CVS Logon Failed
  static final String addedOutputFormat = resourceTable.getString(253); // Added "{0}" to repository.
  static final String extTip = resourceTable.getString(254); // An external remote shell such as rsh or ssh.
  static final String binaryExtensionsComment = resourceTable.getString(256); // Added binary extensions
  static final String removeWatchText = resourceTable.getString(257); // Remove Watch
  static final String actionTipUpdateWspace = resourceTable.getString(258); // Update workspace with new changes in repository.
  static final String dirNotFoundMessageFormat = resourceTable.getString(259); // The directory "{0}" does not exist.  
  static final String createRepositoryHint = resourceTable.getString(260); // To create a repository at this location, type the followi...
  static final String initCommandFormat = resourceTable.getString(261); // cvs -d :local:{0} init
  static final String extMnemonic = resourceTable.getString(262); // E
  static final String projectFileText = resourceTable.getString(263); // Project file:
  static final String fileStatusText = resourceTable.getString(265); // File Status...
  static final String fileStatusCurrentDescription = resourceTable.getString(266); // Status of the current file
  static final String fileStatusTextFormat = resourceTable.getString(268); // Status for "{0}"...
  static final String pullProjectDisabledText = resourceTable.getString(270); // Pull Latest Project File...
  static final String commitSelectedText = resourceTable.getString(271); // Commit...
  static final String moduleNotCreatedMessageFormat = resourceTable.getString(272); // Failed to create the module "{0}" in the CVS repository. ...
  static final String placeProjectText = resourceTable.getString(273); // Place Project into CVS...
  static final String userNameMnemonic = resourceTable.getString(274); // U
  static final String mergingOutputFormat = resourceTable.getString(275); // Merging workspace "{0}" with repository changes.
  static final String specialPortMnemonic = resourceTable.getString(276); // o
  static final String actionTipRemoveFromWspace = resourceTable.getString(278); // Delete file from local workspace.
  static final String branchNotFoundMessageFormat = resourceTable.getString(280); // The branch specified "{0}" was not found for the module "...
  static final String moduleNotFoundTitle = resourceTable.getString(281); // Module Not Found
  static final String branchNotFoundTitle = resourceTable.getString(282); // Branch Not Found
  static final String moduleNotFoundMessageFormat = resourceTable.getString(283); // The module "{0}" was not found in the repository.
  static final String passwordRetryPromptFormat = resourceTable.getString(284); // Invalid username, password, or CVS repository. Please re-...
  static final String moveProjectFilePromptFormat = resourceTable.getString(285); // {0} CVS support requires your current project file be mov...
  static final String loginErrorTitle = resourceTable.getString(286); // CVS Login Error
  static final String caseConflictMessageFormat = resourceTable.getString(288); // File "{0}" conflicts with repository due to uppercase/low...
  static final String confirmEditTitle = resourceTable.getString(289); // Confirm CVS Edit Operation
  static final String pruneEmptyDirsMnemonic = resourceTable.getString(290); // r
  static final String scanBranchesOperation = resourceTable.getString(291); // Scanning repository for branches.
  static final String mergeDescription = resourceTable.getString(310); // Merge the project from a branch or version label.
  static final String confirmEditPrompt = resourceTable.getString(311); // Perform a CVS Edit on the read-only files?
  static final String createBranchDescription = resourceTable.getString(315); // Create a branch for all the files in a project.
  static final String updateSpecialDescription = resourceTable.getString(316); // Update the project to a specified revision label, branch ...
  static final String adminGroupText = resourceTable.getString(317); // CVS Administration
  static final String createBranchText = resourceTable.getString(318); // Create Branch...
  static final String updateSpecialText = resourceTable.getString(320); // Update Special...
  static final String editReadOnlyText = resourceTable.getString(321); // CVS Edit Read-Only Files
  static final String mergeText = resourceTable.getString(322); // Merge...
  static final String adminGroupDescription = resourceTable.getString(324); // Perform CVS Administration
  static final String progressText = resourceTable.getString(325); // Please wait.
  static final String scanRevisionsOperation = resourceTable.getString(326); // Scanning repository for revisions.
  static final String cancelledMessage = resourceTable.getString(328); // Operation cancelled by user.
  static final String pruneEmptyDirsText = resourceTable.getString(329); // Prune empty directories [-P]
  static final String projectFileAddCommentFormat = resourceTable.getString(330); // {0} Project file add
  static final String pullProjectWizardText = resourceTable.getString(332); // Pull Project from CVS...
  static final String revertTextFormat = resourceTable.getString(333); // Revert "{0}"...
  static final String revertDescription = resourceTable.getString(335); // Revert the current file to the revision that was checked out
  static final String revertText = resourceTable.getString(336); // Revert...
  static final String projectFileUpdateCommentFormat = resourceTable.getString(337); // {0} Project file update
  static final String moveLabelText = resourceTable.getString(340); // Move Version Label...
  static final String deleteLabelText = resourceTable.getString(341); // Delete Version Label...
  static final String deleteLabelDescription = resourceTable.getString(342); // Delete a version label in the repository.
  static final String noBranchesMessage = resourceTable.getString(343); // No branches were found for this module.
  static final String noRevisionsMessage = resourceTable.getString(344); // No version labels were found for this module.
  static final String moveLabelDescription = resourceTable.getString(345); // Move one of the project modules version label.
  static final String noBranchesOrRevisionsTitle = resourceTable.getString(347); // No Version Labels or Branches Found
  static final String noBranchesTitle = resourceTable.getString(348); // No Branches Found
  static final String noBranchesOrRevisionsMessage = resourceTable.getString(349); // No version labels or branches were found for this module
  static final String noRevisionsTitle = resourceTable.getString(350); // No Version Labels Found
  static final String conflictsText = resourceTable.getString(352); // Conflicts
  static final String warningsText = resourceTable.getString(353); // Warnings
  static final String updatesText = resourceTable.getString(354); // Updates
  static final String cvsGroupText = resourceTable.getString(357); // CVS
  static final String editText = resourceTable.getString(358); // CVS Edit
  static final String editTextFormat = resourceTable.getString(359); // CVS Edit "{0}"
  static final String unEditFileText = resourceTable.getString(360); // CVS UnEdit
  static final String unEditText = resourceTable.getString(360); // CVS UnEdit
  static final String unEditTextFormat = resourceTable.getString(361); // CVS UnEdit "{0}"
  static final String extText = resourceTable.getString(362); // Ext
  static final String openText = resourceTable.getString(363); // Open

  // status texts for the file status dialog, by CVSOperation status
  static final String statusTitle = resourceTable.getString(208); // CVS Status
  static final String statusLocallyChanged = resourceTable.getString(40);
  static final String statusRepositoryChanged = resourceTable.getString(165);
  static final String statusRemoved = resourceTable.getString(184);
  static final String statusUnchanged = resourceTable.getString(277);
  static final String statusNotApplicable = resourceTable.getString(161);
  static final String statusNotUnderCvs = resourceTable.getString(216);
  static final String statusBothChanged = resourceTable.getString(31);
  static final String statusConflicts = resourceTable.getString(179);
  static final String watchAndEdit = resourceTable.getString(364);
  static final String justAWatch = resourceTable.getString(365);
  static final String temporaryEdit = resourceTable.getString(366);
  static final String noWatchesNoEdits = resourceTable.getString(367);
  static final String revertConfirmTitle = resourceTable.getString(219); // CVS Confirm Revert
  static final String revertConfirmMessage = resourceTable.getString(136);
  static final String propertiesIncomplete = resourceTable.getString(368);
}
