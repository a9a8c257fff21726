package com.borland.primetime.teamdev.starteam;

/*
DO NOT RENAME
    Class com.borland.primetime.teamdev.starteam.Res
    MUST define    class Table extends java.util.ResourceBundle
*/

/**
 * The strings of the StarTeam plug-in, read from its ResTable by index.
 */
public class Res {

  static final Table resourceTable = (Table) java.util.ResourceBundle.getBundle(
      "com.borland.primetime.teamdev.starteam.ResTable");

  static {
    long crc = 3051918951L;
    try {
      crc = resourceTable.CRC32;
    }
    catch (java.lang.Exception ee) {
    }
    if ((crc != 0) && (crc != 3051918951L))
      throw new java.util.MissingResourceException("Mismatching resources",
                                                   "com.borland.primetime.teamdev.starteam.ResTable", null);
  }

  public static class Table extends java.util.ResourceBundle {
    public String id = "com.borland.primetime.teamdev.starteam.Res.Table";
    public long CRC32;
    public String[] strings;

    protected Object handleGetObject(String key) { return null; }

    public java.util.Enumeration getKeys() { return null; }

    public Table() { CRC32 = 3051918951L; }

    public String getString(int k) {
      try { return strings[k]; } catch (Exception ee) { return String.valueOf(id).concat(String.valueOf(k)); }
    }
  }

  static final String fileAddText = resourceTable.getString(262); // Add...
  static final String fileAddMnemonic = resourceTable.getString(2); // A
  static final String fileAddDescription = resourceTable.getString(247); // Add the current file to the StarTeam Project.
  static final String fileAddFormat = resourceTable.getString(261); // Add \"{0}\"...
  static final String fileCheckInText = resourceTable.getString(274); // Check In...
  static final String fileCheckInMnemonic = resourceTable.getString(6); // I
  static final String fileCheckInDescription = resourceTable.getString(251); // Check in the current file into StarTeam.
  static final String fileCheckInFormat = resourceTable.getString(231); // Check In \"{0}\"...
  static final String fileCheckOutText = resourceTable.getString(271); // Check Out...
  static final String fileCheckOutMnemonic = resourceTable.getString(12); // O
  static final String fileCheckOutDescription = resourceTable.getString(275); // Check Out the current file from StarTeam.
  static final String fileCheckOutFormat = resourceTable.getString(240); // Check Out \"{0}\"...
  static final String fileRemoveText = resourceTable.getString(254); // Remove...
  static final String fileRemoveMnemonic = resourceTable.getString(20); // R
  static final String fileRemoveDescription = resourceTable.getString(269); // Remove the current file from the StarTeam Project.
  static final String fileRemoveFormat = resourceTable.getString(234); // Remove \"{0}\"...
  static final String fileDiffText = resourceTable.getString(239); // Diff...
  static final String fileDiffMnemonic = resourceTable.getString(40); // D
  static final String fileDiffDescription = resourceTable.getString(249); // Difference between the current file and the file in StarTeam.
  static final String fileDiffFormat = resourceTable.getString(236); // Diff \"{0}\"...
  static final String fileMyDiffText = resourceTable.getString(284); // My Diff...
  static final String fileMyDiffMnemonic = resourceTable.getString(43); // M
  static final String fileMyDiffDescription = resourceTable.getString(281); // Difference between the current file and the checked out version.
  static final String fileMyDiffFormat = resourceTable.getString(282); // My Diff \"{0}\"...
  static final String fileLockUnlockText = resourceTable.getString(241); // Lock/Unlock...
  static final String fileLockUnlockMnemonic = resourceTable.getString(47); // L
  static final String fileLockUnlockDescription = resourceTable.getString(250); // Lock/Unlock the current file on StarTeam server.
  static final String fileLockUnlockFormat = resourceTable.getString(237); // Lock/UnLock \"{0}\"...
  static final String addText = resourceTable.getString(187); // Add...
  static final String addMnemonic = resourceTable.getString(48); // A
  static final String addDescription = resourceTable.getString(85); // Add the selected file(s) to the StarTeam.
  static final String removeText = resourceTable.getString(34); // Remove...
  static final String removeMnemonic = resourceTable.getString(49); // R
  static final String removeDescription = resourceTable.getString(59); // Remove the selected file(s) from the StarTeam server
  static final String checkinText = resourceTable.getString(92); // Check In...
  static final String checkinMnemonic = resourceTable.getString(56); // I
  static final String checkinDescription = resourceTable.getString(145); // Commit changes to the StarTeam server
  static final String checkoutText = resourceTable.getString(146); // Check Out...
  static final String checkoutMnemonic = resourceTable.getString(60); // O
  static final String checkoutDescription = resourceTable.getString(133); // Check out file from the StarTeam server
  static final String lockUnlockText = resourceTable.getString(157); // Lock/UnLock...
  static final String lockUnlockMnemonic = resourceTable.getString(70); // L
  static final String lockUnlockDescription = resourceTable.getString(17); // Lock/UnLock the selected file(s) on the StarTeam server
  static final String diffText = resourceTable.getString(81); // Diff...
  static final String diffMnemonic = resourceTable.getString(90); // D
  static final String diffDescription = resourceTable.getString(124); // Show diff between local one and reposity one
  static final String refreshText = resourceTable.getString(152); // Refresh file status
  static final String refreshMnemonic = resourceTable.getString(98); // R
  static final String refreshDescription = resourceTable.getString(23); // Get latest files status information.
  static final String disconnectText = resourceTable.getString(33); // Disconnect Project from StarTeam...
  static final String disconnectMnemonic = resourceTable.getString(110); // D
  static final String disconnectDescription = resourceTable.getString(28); // Disconnect this project from StarTeam.
  static final String disconnectConfirmMessage = resourceTable.getString(51); // Disconnecting the project breaks the connection to StarTeam but does not delete the projec
  static final String disconnectConfirmTitle = resourceTable.getString(192); // Disconnect from StarTeam
  static final String placeProjectText = resourceTable.getString(179); // Place Project into StarTeam...
  static final String placeProjectMnemonic = resourceTable.getString(112); // P
  static final String placeProjectDescription = resourceTable.getString(89); // Place this project into StarTeam.
  static final String pullProjectText = resourceTable.getString(159); // Pull Project from StarTeam...
  static final String pullProjectMnemonic = resourceTable.getString(113); // P
  static final String pullProjectDescription = resourceTable.getString(15); // Pulls a StarTeam project from the server.
  static final String pullProjectGalleryText = resourceTable.getString(257); // Pull Project from StarTeam
  static final String pullProjectGalleryDescription = resourceTable.getString(268); // Pulls a StarTeam project from the server.
  static final String pullProjectGalleryPage = resourceTable.getString(63); // Project
  static final String pullProjectFileText = resourceTable.getString(114); // Pull Latest Project File
  static final String pullProjectFileMnemonic = resourceTable.getString(117); // L
  static final String pullProjectFileDescription = resourceTable.getString(18); // Pull the latest project file from StarTeam.
  static final String pullProjectFileWizardText = resourceTable.getString(233); // Pull Project File Confirmation
  static final String pullProjectFileDialogText = resourceTable.getString(252); // A pull of the latest project file from StarTeam will be performed.
  static final String pullProjectFileFormat = resourceTable.getString(80); // Pull Latest \"{0}\"...
  static final String postProjectFileText = resourceTable.getString(39); // Post Current Project File...
  static final String postProjectFileMnemonic = resourceTable.getString(121); // C
  static final String postProjectFileDescription = resourceTable.getString(22); // Post the current project file into StarTeam.
  static final String postProjectFileFormat = resourceTable.getString(78); // Post Current \"{0}\"...
  static final String removeShortcutText = resourceTable.getString(9); // Remove Item Shortcut
  static final String removeShortcutMnemonic = resourceTable.getString(128); // R
  static final String removeShortcutDescription = resourceTable.getString(173); // Remove the selected StarTeam item shortcut from the project.
  static final String setActiveProcessItemText = resourceTable.getString(102); // Set Active Process Item
  static final String setActiveProcessItemMnemonic = resourceTable.getString(141); // S
  static final String setActiveProcessItemDescription = resourceTable.getString(83); // Set the selected StarTeam item as the active process item.
  static final String editItemText = resourceTable.getString(10); // Edit Item
  static final String editItemMnemonic = resourceTable.getString(144); // E
  static final String editItemDescription = resourceTable.getString(160); // Edit selected item.
  static final String clearActiveProcessItemText = resourceTable.getString(109); // Clear Active Process Item
  static final String clearActiveProcessItemMnemonic = resourceTable.getString(153); // C
  static final String clearActiveProcessItemDescription = resourceTable.getString(150); // Clear the selected StarTeam item as the active process item.
  static final String browseChangesText = resourceTable.getString(174); // Status Browser...
  static final String browseChangesMnemonic = resourceTable.getString(158); // B
  static final String browseChangesDescription = resourceTable.getString(99); // Browse all the changes to the files in the project since the last checkout.
  static final String commitBrowserText = resourceTable.getString(107); // Commit Browser...
  static final String commitBrowserMnemonic = resourceTable.getString(161); // m
  static final String commitBrowserDescription = resourceTable.getString(66); // Commit changes to the current project.
  static final String logonLogoffText = resourceTable.getString(196); // Log onto StarTeam Server
  static final String logonLogoffMnemonic = resourceTable.getString(178); // g
  static final String logonLogoffDescription = resourceTable.getString(167); // Log Off from the StarTeam Server.
  static final String personalOptionsText = resourceTable.getString(143); // Personal Options...
  static final String personalOptionsMnemonic = resourceTable.getString(191); // O
  static final String personalOptionsDescription = resourceTable.getString(132); // Show and/or update the StarTeam personal options.
  static final String personalOptionsDialogTitle = resourceTable.getString(163); // StarTeam Personal Options
  static final String aboutText = resourceTable.getString(134); // About StarTeam...
  static final String aboutMnemonic = resourceTable.getString(193); // A
  static final String aboutDescription = resourceTable.getString(30); // Show the current StarTeam version/license information.
  static final String aboutDialogTitle = resourceTable.getString(26); // About StarTeam
  static final String launchText = resourceTable.getString(7); // Launch StarTeam...
  static final String launchMnemonic = resourceTable.getString(194); // L
  static final String launchDescription = resourceTable.getString(76); // Launch StarTeam Client.
  static final String downloadServerText = resourceTable.getString(285); // Download StarTeam Server...
  static final String downloadServerMnemonic = resourceTable.getString(212); // D
  static final String downloadServerDescription = resourceTable.getString(289); // Information on downloading a StarTeam Server.
  static final String launchingClientMessage = resourceTable.getString(309); // Please wait while StarTeam is being shown...
  static final String frameServerWarning = resourceTable.getString(310); // To logoff from the server you must first close the StarTeam window.
  static final String logOffUserFormat = resourceTable.getString(67); // Log \"{0}\" off StarTeam Server
  static final String logOnText = resourceTable.getString(196); // Log onto StarTeam Server
  static final String logOnUserFormat = resourceTable.getString(91); // Log \"{0}\" on to StarTeam Server
  static final String selectServerFirstMessage = resourceTable.getString(88); // Please select a server first.
  static final String selectProjectFirstMessage = resourceTable.getString(116); // Please select a project first.
  static final String selectViewFirstMessage = resourceTable.getString(101); // Please select a view first.
  static final String createProjectDialogTitle = resourceTable.getString(181); // Create StarTeam Project
  static final String projectExistsWarning = resourceTable.getString(29); // A project with this name already exists on the server.
  static final String folderMissingWarning = resourceTable.getString(95); // The folder you specified does not exist!
  static final String serverLabelText = resourceTable.getString(188); // StarTeam Server:
  static final String serverLabelMnemonic = resourceTable.getString(227); // S
  static final String browseServerTip = resourceTable.getString(213); // Browse for server
  static final String projectLabelText = resourceTable.getString(71); // Project name:
  static final String newProjectButtonText = resourceTable.getString(209); // New...
  static final String projectLabelMnemonic = resourceTable.getString(228); // P
  static final String viewLabelText = resourceTable.getString(72); // View path:
  static final String viewLabelMnemonic = resourceTable.getString(235); // V
  static final String folderLabelText = resourceTable.getString(255); // Folder path:
  static final String browseFolderTip = resourceTable.getString(202); // Browse for folder
  static final String folderLabelMnemonic = resourceTable.getString(238); // F
  static final String logonUserLabelText = resourceTable.getString(75); // Logon user:
  static final String repositoryNodeName = resourceTable.getString(21); // StarTeam Repository
  static final String topicNodeName = resourceTable.getString(14); // Topic
  static final String taskNodeName = resourceTable.getString(138); // Task
  static final String requirementNodeName = resourceTable.getString(155); // Requirement
  static final String changeRequestNodeName = resourceTable.getString(79); // Change Request
  static final String badProcessItemMessage = resourceTable.getString(27); // The process rules do not permit selecting an active process item with this status
  static final String productName = resourceTable.getString(177); // StarTeam
  static final String infoMessageTitle = resourceTable.getString(200); // StarTeam Information
  static final String warningMessageTitle = resourceTable.getString(205); // StarTeam Warning
  static final String errorMessageTitle = resourceTable.getString(201); // StarTeam Error
  static final String projectConfigDialogTitle = resourceTable.getString(199); // StarTeam Properties
  static final String okButtonText = resourceTable.getString(318); // OK
  static final String noServerSelectedMessage = resourceTable.getString(125); // No server has been selected
  static final String noServerSelectedTitle = resourceTable.getString(154); // Error
  static final String addServerText = resourceTable.getString(148); // Add Server...
  static final String addServerMnemonic = resourceTable.getString(242); // A
  static final String serverPropertiesText = resourceTable.getString(93); // Server Properties...
  static final String serverPropertiesMnemonic = resourceTable.getString(245); // P
  static final String deleteServerText = resourceTable.getString(58); // Delete Server...
  static final String deleteServerMnemonic = resourceTable.getString(248); // D
  static final String deleteServerPromptFormat = resourceTable.getString(140); // Are you sure you want to permanently remove \"{0}\" from the list?
  static final String deleteServerConfirmTitle = resourceTable.getString(111); // Confirm Delete
  static final String serverManagerDialogTitle = resourceTable.getString(96); // Server List Manager
  static final String availableServersLabelText = resourceTable.getString(149); // Available Servers:
  static final String downloadDialogTitle = resourceTable.getString(286); // Instructions on Downloading a StarTeam Server
  static final String downloadInstructionsMessage = resourceTable.getString(290); // Examplesoft offers a free personal edition and a 30 day unlimited evaluation version of St
  static final String visitWebpageButtonText = resourceTable.getString(291); // Visit Webpage
  static final String handleIndividuallyTip = resourceTable.getString(299); // Handle Individually
  static final String addToWorkspaceTip = resourceTable.getString(86); // Get
  static final String updateWorkspaceTip = resourceTable.getString(41); // Update
  static final String undoCheckoutTip = resourceTable.getString(77); // Undo checkout
  static final String removeFromWorkspaceTip = resourceTable.getString(164); // Delete
  static final String mergeChangesTip = resourceTable.getString(142); // Merge
  static final String removeFromRepositoryTip = resourceTable.getString(8); // Remove
  static final String addToRepositoryTip = resourceTable.getString(37); // Add
  static final String commitChangesTip = resourceTable.getString(131); // Commit
  static final String handleIndividuallyDescription = resourceTable.getString(300); // This file will require a \"force\" check-out or check-in option which should be done indiv
  static final String addToWorkspaceDescription = resourceTable.getString(55); // Get file from repository and add to workspace.
  static final String updateWorkspaceDescription = resourceTable.getString(156); // Update workspace with new changes in repository.
  static final String undoCheckoutDescription = resourceTable.getString(103); // Undo checkout. Disregard any local changes
  static final String removeFromWorkspaceDescription = resourceTable.getString(190); // Delete file from local workspace.
  static final String mergeChangesDescription = resourceTable.getString(176); // Merge changes made in workspace and repository.
  static final String removeFromRepositoryDescription = resourceTable.getString(166); // Remove file from repository.
  static final String addToRepositoryDescription = resourceTable.getString(82); // Add file from workspace to repository.
  static final String commitChangesDescription = resourceTable.getString(84); // Commit workspace changes to repository.
  static final String renameInRepoDescriptionFormat = resourceTable.getString(52); // Rename to \"{0}\"
  static final String renameInWorkspaceDescriptionFormat = resourceTable.getString(106); // Rename back to \"{0}\"
  static final String renameInRepoTipFormat = resourceTable.getString(108); // Rename from \"{0}\" to \"{1}\" in repository.
  static final String renameInWorkspaceTipFormat = resourceTable.getString(127); // Rename back to \"{0}\" from \"{1}\" in workspace.
  static final String unmodifiedStatus = resourceTable.getString(230); // Unmodified
  static final String changedInBothStatus = resourceTable.getString(229); // Changed in workspace & repository
  static final String notInWorkspaceStatus = resourceTable.getString(272); // Not in workspace
  static final String changedInWorkspaceStatus = resourceTable.getString(264); // Changed in workspace
  static final String notInRepositoryStatus = resourceTable.getString(273); // Not in repository
  static final String changedInRepositoryStatus = resourceTable.getString(232); // Changed in repository
  static final String unknownStatus = resourceTable.getString(260); // Status unknown
  static final String renamedInWorkspaceStatus = resourceTable.getString(4); // Renamed in workspace
  static final String folderBuilderDialogTitle = resourceTable.getString(73); // Create or Select StarTeam folder
  static final String newFolderButtonText = resourceTable.getString(13); //   New...  
  static final String folderNotInProjectFormat = resourceTable.getString(1); // A directory for file: \"{0}\" is not in your project path.
  static final String newFolderNeededMessage = resourceTable.getString(3); //  In order to add this file to the StarTeam project, a new folder must be created.\n\n
  static final String selectParentFolderMessage = resourceTable.getString(5); // Please select the parent folder for the new folder, then click the new Button.\n
  static final String folderDialogTitle = resourceTable.getString(122); // Select a StarTeam Folder
  static final String newProjectNameText = resourceTable.getString(32); // Project Name: 
  static final String newProjectFolderText = resourceTable.getString(129); // Default Working Folder: 
  static final String newProjectNameMnemonic = resourceTable.getString(256); // N
  static final String newProjectFolderMnemonic = resourceTable.getString(258); // W
  static final String commitCancelled = resourceTable.getString(151); // StarTeam Commit Cancelled by User
  static final String commitSucceeded = resourceTable.getString(171); // StarTeam Commit Completed
  static final String commitFailed = resourceTable.getString(74); // StarTeam Commit Failed
  static final String commitCancelledMessage = resourceTable.getString(189); // Operation cancelled by user
  static final String refactorCheckoutText = resourceTable.getString(147); // Checkout Files
  static final String productMnemonic = resourceTable.getString(259); // S
  static final String contextMenuDescription = resourceTable.getString(36); // Perform StarTeam operations.
  static final String syncProjectSettingsText = resourceTable.getString(246); // Sync Project Settings
  static final String syncProjectSettingsMnemonic = resourceTable.getString(263); // y
  static final String syncProjectSettingsDescription = resourceTable.getString(243); // Perform StarTeam operations on this project's settings
  static final String globalMenuDescription = resourceTable.getString(11); // Manage files using StarTeam server
  static final String mergeRequiredTitle = resourceTable.getString(204); // Merge Required
  static final String mergeRequiredPrompt = resourceTable.getString(53); // Your file needs to be merged. Do you want to merge your changes?
  static final String mergeUserTipFormat = resourceTable.getString(69); // {0}, Revision: {1}
  static final String mergeResultFormat = resourceTable.getString(65); // Merge results (derived from {0}, Revision: {1}
  static final String visMergeNotFoundWarning = resourceTable.getString(61); // Could not find VisMerge
  static final String removeFilesTitle = resourceTable.getString(207); // Remove Files
  static final String removeFilesPrompt = resourceTable.getString(311); // You are going to remove the selected file(s) from the StarTeam Server.  Do you want to con
  static final String cannotCreateFoldersMessage = resourceTable.getString(123); // Unable to create working folder(s).
  static final String projectFileNotFoundMessage = resourceTable.getString(195); // A project file was not found in the selected folder in StarTeam.
  static final String gettingFileFormat = resourceTable.getString(203); // Getting \"{0}\".
  static final String gettingFileErrorFormat = resourceTable.getString(208); // Error getting \"{0}\" : {1}
  static final String visDiffLabelFormat = resourceTable.getString(314); // {0} (Revision {1})
  static final String diffLabelFormat = resourceTable.getString(317); // {0} (Revision {1})
  static final String checkoutFilesTitle = resourceTable.getString(197); // Check-out Files
  static final String discardChangesPrompt = resourceTable.getString(169); // Do you want to discard your local changes?
  static final String unknownStatusDiscardPrompt = resourceTable.getString(162); // The file status is UNKNOWN, it is possible that you may lose local changes.  Do you want t
  static final String fileNotCheckedOutFormat = resourceTable.getString(312); // File \"{0}\" was not checked out.
  static final String checkedOutVersionFormat = resourceTable.getString(16); // Checked out version {0} of file \"{1}\".
  static final String renameOutsideRootFormat = resourceTable.getString(219); // Renaming file from \"{0}\" to \"{1}\" failed as \"{2}\" is not within the project's root f
  static final String renamingOnDiskFormat = resourceTable.getString(44); // Renaming file \"{0}\" to \"{1}\" on local disk.
  static final String renamingInRepositoryFormat = resourceTable.getString(137); // Renaming file \"{0}\" to \"{1}\" in repository.
  static final String checkingOutFileFormat = resourceTable.getString(25); // Checking out file \"{0}\".
  static final String removingFileFormat = resourceTable.getString(126); // Removing file \"{0}\" from StarTeam.
  static final String deletedFileFormat = resourceTable.getString(57); // Deleted \"{0}\".
  static final String cannotDeleteFileFormat = resourceTable.getString(24); // Unable to delete \"{0}\".
  static final String projectFileNotCheckedOutFormat = resourceTable.getString(315); // File \"{0}\" was not checked out.
  static final String errorPrefix = resourceTable.getString(64); // Error: 
  static final String fileNotCheckedInFormat = resourceTable.getString(0); // File \"{0}\" was not checked in.
  static final String checkedInVersionFormat = resourceTable.getString(97); // Checked in version {0} of file \"{1}\".
  static final String fileNotInStarTeamWarning = resourceTable.getString(42); // Could not find file in StarTeam.
  static final String commentRequiredWarning = resourceTable.getString(94); // Project properties require a comment to check in a file.
  static final String lockRequiredWarning = resourceTable.getString(170); // Project properties require exclusive lock before a file can be checked in.
  static final String fileNotLocalWarning = resourceTable.getString(87); // This file is not present on your local workstation.
  static final String fileAlreadyCurrentWarning = resourceTable.getString(130); // This file is already current and was not checked in.
  static final String fileOutOfDateWarning = resourceTable.getString(46); // This file is out of date and was not checked in.
  static final String unknownStatusCheckinWarning = resourceTable.getString(104); // Cannot validate checkin operation for a file with unknown status. Please check out the fil
  static final String checkinMergeUnsupportedWarning = resourceTable.getString(182); // File merge on check-in is not a supported operation.
  static final String checkinMergeUseCheckoutWarning = resourceTable.getString(183); // Please use the file check-out operation for merging files.
  static final String checkinMergeCompletedWarning = resourceTable.getString(185); // When the merge is completed the resulting modified file revision may be checked-in.
  static final String unknownStatusFileFormat = resourceTable.getString(297); // File \"{0}\" has a status of unknown and update status failed to recognize the contents as
  static final String forceOptionRequiredWarning = resourceTable.getString(298); // You must use the force option on Check-in or Check-out to update the repository
  static final String checkingInVersionFormat = resourceTable.getString(184); // Checking in version {0} of file \"{1}\".
  static final String addingFileFormat = resourceTable.getString(139); // Adding file \"{0}\".
  static final String checkingOutVersionFormat = resourceTable.getString(210); // Checking out version \"{0}\" of file \"{1}\".
  static final String alternateMergeBlockedFormat = resourceTable.getString(214); // File \"{0}\" can not be updated in the workspace using the commit browser because a third 
  static final String mergedWithConflictsFormat = resourceTable.getString(221); // File \"{0}\" has been merged in the workspace. It contains conflicts.
  static final String mergedInWorkspaceFormat = resourceTable.getString(278); // File \"{0}\" has been merged in the workspace.
  static final String commitAgainMessage = resourceTable.getString(294); // Commit will need to be performed again to update repository.
  static final String commitMergeUseCheckoutWarning = resourceTable.getString(223); // Please use the file check-out operation for merging files.
  static final String commitMergeCompletedWarning = resourceTable.getString(224); // When the merge is completed the resulting modified file can be checked-in.
  static final String workingFileMissingFormat = resourceTable.getString(316); // File \"{0}\" working file does not exist.
  static final String fileAlreadyInStarTeamFormat = resourceTable.getString(279); // File \"{0}\" is already in StarTeam.
  static final String addFileFailedFormat = resourceTable.getString(280); // Failed to add file \"{0}\".
  static final String addedFileFormat = resourceTable.getString(287); // Added file \"{0}\".
  static final String projectPlacedMessage = resourceTable.getString(206); // Project has been placed into StarTeam.
  static final String cantConnect = resourceTable.getString(136); // Could not connect to the StarTeam Server, operation cancelled.
  static final String shortCutExistsWarning = resourceTable.getString(119); // Shortcut for \"{0}\" already exists named \"{1}\"
  static final String tipConfiguration = resourceTable.getString(175); // View - Current
  static final String defaultConfiguration = resourceTable.getString(165); // Unknown view config type
  static final String timeBasedConfiguration = resourceTable.getString(319); // Time: {0}
  static final String promotionStateConfiguration = resourceTable.getString(105); // Promotion State: {0}
  static final String labelConfiguration = resourceTable.getString(38); // Label: {0}
  static final String viewConfigurationTitle = resourceTable.getString(54); // R/O View - {0}
  static final String folderTitlePrefix = resourceTable.getString(45); // Contents of 
  static final String fullScopePrefix = resourceTable.getString(50); //  and all descendants  
  static final String errorStatusFormat = resourceTable.getString(217); // Unexpected error: {0}
  static final String nullPointerError = resourceTable.getString(313); // The attempted operation was not completed.  The item may have been moved or deleted by ano
  static final String missingServerInfo = resourceTable.getString(125); // No server has been selected
  static final String noServerName = resourceTable.getString(304); // Selected server has no server description
  static final String serverNotFound = resourceTable.getString(303); // No server with description \"{0}\".
  static final String projectNotFound = resourceTable.getString(308); // No project on server \"{0}\" named \"{1}\".
  static final String viewNotFound = resourceTable.getString(307); // No view in project \"{0}\" named \"{1}\".
  static final String noFolderName = resourceTable.getString(306); // No folder path specified with view \"{0}\" for project \"{0}\".
  static final String folderNotFound = resourceTable.getString(301); // Folder path \"{0}\" does not exist in view \"{1}\".
  static final String rootFolderErrorSuffix = resourceTable.getString(305); //  Please examine connection parameters.
  static final String projectSaveFailed = resourceTable.getString(270); // Could not save project file: \"{0}\".  Error: {1}
  static final String fileSaveFailed = resourceTable.getString(135); // Could not save file: \"{0}\".  Error: {1}
  static final String fileNotInRepository = resourceTable.getString(115); // Found folder, but can not find file named \"{0}\" in StarTeam for URL \"{1}\"
  static final String noRootFolderForFile = resourceTable.getString(19); // Can not find root folder in StarTeam for URL \"{0}\"
  static final String folderNotInRepository = resourceTable.getString(172); // Found root folder, but can not find folder \"{0}\" in StarTeam for URL \"{1}\"
  static final String applyToComponentText = resourceTable.getString(211); // Apply view configuration to this component only
  static final String applyToComponentMnemonic = resourceTable.getString(265); // A
  static final String viewConfigDialogTitle = resourceTable.getString(31); // View Configuration
}
