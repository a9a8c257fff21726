package com.borland.primetime.teamdev.vssimp;

/*
DO NOT RENAME
    Class com.borland.primetime.teamdev.vssimp.Res
    MUST define    class Table extends java.util.ResourceBundle
*/

/**
 * The strings of the Visual SourceSafe plug-in, read from its ResTable by index.
 */
public class Res {

  static final Table resourceTable = (Table) java.util.ResourceBundle.getBundle(
      "com.borland.primetime.teamdev.vssimp.ResTable");

  static {
    long crc = 3043609343L;
    try {
      crc = resourceTable.CRC32;
    }
    catch (java.lang.Exception ee) {
    }
    if ((crc != 0) && (crc != 3043609343L))
      throw new java.util.MissingResourceException("Mismatching resources",
                                                   "com.borland.primetime.teamdev.vssimp.ResTable", null);
  }

  public static class Table extends java.util.ResourceBundle {
    public String id = "com.borland.primetime.teamdev.vssimp.Res.Table";
    public long CRC32;
    public String[] strings;

    protected Object handleGetObject(String key) { return null; }

    public java.util.Enumeration getKeys() { return null; }

    public Table() { CRC32 = 3043609343L; }

    public String getString(int k) {
      try { return strings[k]; } catch (Exception ee) { return String.valueOf(id).concat(String.valueOf(k)); }
    }
  }

  static final String defaultVssDirectory = resourceTable.getString(25); // 
  static final String pullProjectActionText = resourceTable.getString(68); // Pull Project from VSS
  static final String pullProjectWizardText = resourceTable.getString(183); // Pull Project from VSS...
  static final String pullProjectWizardMnemonic = resourceTable.getString(29); // P
  static final String pullProjectTip = resourceTable.getString(73); // Pulls a Visual SourceSafe project from the database.
  static final String pullProjectHelpTopic = resourceTable.getString(103); // Project
  static final String syncSettingsMenuText = resourceTable.getString(188); // Sync Project Settings
  static final String syncSettingsMenuMnemonic = resourceTable.getString(47); // S
  static final String syncSettingsMenuTip = resourceTable.getString(189); // Perform VSS operations on this project's settings
  static final String vssMenuText = resourceTable.getString(140); // Visual SourceSafe
  static final String vssMenuMnemonic = resourceTable.getString(72); // V
  static final String vssMenuTip = resourceTable.getString(64); // Perform Visual SourceSafe operations.
  static final String vcsName = resourceTable.getString(60); // Visual SourceSafe
  static final String vcsDescription = resourceTable.getString(44); // Microsoft Visual SourceSafe
  static final String projectStatusTitleFormat = resourceTable.getString(49); // Retrieving the status of the files in directory {0}.
  static final String waitingForVssText = resourceTable.getString(105); // Waiting for response from VSS...
  static final String refactorCheckoutText = resourceTable.getString(133); // Check Out...
  static final String commitActionText = resourceTable.getString(182); // Check in
  static final String addActionText = resourceTable.getString(21); // Add
  static final String removeActionText = resourceTable.getString(2); // Remove
  static final String mergeActionText = resourceTable.getString(129); // Merge
  static final String deleteActionText = resourceTable.getString(143); // Delete
  static final String undoCheckoutActionText = resourceTable.getString(46); // Undo checkout
  static final String updateActionText = resourceTable.getString(22); // Update
  static final String getActionText = resourceTable.getString(19); // Get
  static final String commitActionTip = resourceTable.getString(58); // Check in workspace changes to repository.
  static final String addActionTip = resourceTable.getString(53); // Add file from workspace to repository.
  static final String removeActionTip = resourceTable.getString(144); // Remove file from repository.
  static final String mergeActionTip = resourceTable.getString(152); // Merge changes made in workspace and repository.
  static final String deleteActionTip = resourceTable.getString(158); // Delete file from local workspace.
  static final String undoCheckoutActionTip = resourceTable.getString(75); // Undo checkout. Disregard any local changes
  static final String updateActionTip = resourceTable.getString(138); // Update workspace with new changes in repository.
  static final String getActionTip = resourceTable.getString(43); // Get file from repository and add to workspace.
  static final String unknownStatus = resourceTable.getString(139); // status unknown
  static final String unmodifiedStatus = resourceTable.getString(107); // Unmodified
  static final String checkedOutStatus = resourceTable.getString(93); // Checked out
  static final String checkedOutUnmodifiedStatus = resourceTable.getString(33); // Checked out (not modified)
  static final String notInRepositoryStatus = resourceTable.getString(28); // Not in repository
  static final String notInWorkspaceStatus = resourceTable.getString(95); // Not in workspace
  static final String changedInRepositoryStatus = resourceTable.getString(120); // Changed in repository
  static final String needsMergeStatus = resourceTable.getString(94); // Needs Merge
  static final String renamedInWorkspaceStatus = resourceTable.getString(175); // Renamed in workspace
  static final String renameFromActionFormat = resourceTable.getString(169); // Rename from \"{0}\"
  static final String renameBackActionFormat = resourceTable.getString(176); // Rename back to \"{0}\"
  static final String renameInRepositoryTipFormat = resourceTable.getString(172); // Rename from \"{0}\" to \"{1}\" in repository.
  static final String renameBackInWorkspaceTipFormat = resourceTable.getString(171); // Rename back to \"{0}\" from \"{1}\" in workspace
  static final String checkoutText = resourceTable.getString(133); // Check Out...
  static final String checkoutOneText = resourceTable.getString(17); // Check Out \"{0}\"...
  static final String checkoutManyText = resourceTable.getString(112); // Check Out Files...
  static final String checkoutTip = resourceTable.getString(91); // Check out the selected file(s) from Microsoft Visual Sour...
  static final String checkoutMnemonic = resourceTable.getString(77); // O
  static final String fileCheckoutText = resourceTable.getString(146); // Check Out...
  static final String fileCheckoutOneText = resourceTable.getString(39); // Check Out \"{0}\"...
  static final String fileCheckoutTip = resourceTable.getString(131); // Check out the current file from Microsoft Visual SourceSafe
  static final String checkinText = resourceTable.getString(15); // Check In...
  static final String checkinOneText = resourceTable.getString(149); // Check In \"{0}\"...
  static final String checkinManyText = resourceTable.getString(111); // Check In Files...
  static final String checkinTip = resourceTable.getString(101); // Check in the selected file(s) into Microsoft Visual Sourc...
  static final String checkinMnemonic = resourceTable.getString(83); // I
  static final String fileCheckinText = resourceTable.getString(155); // Check In...
  static final String fileCheckinOneText = resourceTable.getString(154); // Check In \"{0}\"...
  static final String fileCheckinTip = resourceTable.getString(40); // Check in the current file into Microsoft Visual SourceSafe
  static final String addText = resourceTable.getString(87); // Add...
  static final String addOneText = resourceTable.getString(92); // Add \"{0}\"...
  static final String addManyText = resourceTable.getString(160); // Add Files...
  static final String addTip = resourceTable.getString(161); // Add the selected file(s) into Microsoft Visual SourceSafe
  static final String addMnemonic = resourceTable.getString(86); // A
  static final String fileAddText = resourceTable.getString(134); // Add...
  static final String fileAddOneText = resourceTable.getString(100); // Add \"{0}\"...
  static final String fileAddTip = resourceTable.getString(45); // Add the current file to the Microsoft Visual SourceSafe p...
  static final String removeText = resourceTable.getString(41); // Remove...
  static final String removeOneText = resourceTable.getString(12); // Remove \"{0}\"...
  static final String removeManyText = resourceTable.getString(147); // Remove Files...
  static final String removeTip = resourceTable.getString(13); // Remove the selected file(s) from Microsoft Visual SourceSafe
  static final String removeMnemonic = resourceTable.getString(89); // R
  static final String fileRemoveText = resourceTable.getString(54); // Remove...
  static final String fileRemoveOneText = resourceTable.getString(142); // Remove \"{0}\"...
  static final String fileRemoveTip = resourceTable.getString(123); // Remove the current file from the Microsoft Visual SourceS...
  static final String undoText = resourceTable.getString(55); // Undo Checkout...
  static final String undoOneText = resourceTable.getString(78); // Undo Checkout \"{0}\"...
  static final String undoManyText = resourceTable.getString(76); // Undo Checkout Files...
  static final String undoTip = resourceTable.getString(102); // Undo Checkout the selected file(s) from Microsoft Visual ...
  static final String undoMnemonic = resourceTable.getString(99); // U
  static final String fileUndoText = resourceTable.getString(84); // Undo Checkout...
  static final String fileUndoOneText = resourceTable.getString(113); // Undo Checkout of \"{0}\"...
  static final String fileUndoTip = resourceTable.getString(56); // Undo the checkout of the current file
  static final String revertText = resourceTable.getString(184); // Revert...
  static final String revertOneText = resourceTable.getString(186); // Revert \"{0}\"...
  static final String revertTip = resourceTable.getString(179); // Revert the current file with the working copy from the Mi...
  static final String revertMnemonic = resourceTable.getString(106); // v
  static final String browseChangesText = resourceTable.getString(34); // Status Browser...
  static final String browseChangesTip = resourceTable.getString(0); // Browse all the changes to the files in the project since ...
  static final String browseChangesMnemonic = resourceTable.getString(110); // S
  static final String commitText = resourceTable.getString(42); // Commit Browser...
  static final String commitTip = resourceTable.getString(48); // Commit changes to the current project
  static final String commitMnemonic = resourceTable.getString(114); // C
  static final String pullFileText = resourceTable.getString(16); // Pull Latest Project File...
  static final String pullFileOneText = resourceTable.getString(26); // Pull Latest \"{0}\"...
  static final String pullFileTip = resourceTable.getString(31); // Pull the latest update of the project file
  static final String pullFileMnemonic = resourceTable.getString(115); // L
  static final String postFileText = resourceTable.getString(82); // Post Current Project File...
  static final String postFileOneText = resourceTable.getString(141); // Post Current \"{0}\"...
  static final String postFileTip = resourceTable.getString(90); // Post the current project file to Visual SourceSafe
  static final String postFileMnemonic = resourceTable.getString(118); // o
  static final String placeText = resourceTable.getString(32); // Place Project into VSS...
  static final String placeTip = resourceTable.getString(8); // Place this project in a VSS repository
  static final String placeMnemonic = resourceTable.getString(128); // P
  static final String labelText = resourceTable.getString(24); // Create Version Label...
  static final String labelTip = resourceTable.getString(51); // Create a version label project wide
  static final String labelMnemonic = resourceTable.getString(148); // L
  static final String labelPrompt = resourceTable.getString(206); // Enter the version label to apply to the whole project.
  static final String labelLabel = resourceTable.getString(205); // Label:
  static final String explorerText = resourceTable.getString(162); // Visual SourceSafe Explorer
  static final String explorerTip = resourceTable.getString(125); // Launch the Visual SourceSafe Explorer program
  static final String explorerMnemonic = resourceTable.getString(180); // E
  static final String commentLabel = resourceTable.getString(204); // Comment:
  static final String doneText = resourceTable.getString(207); // Operation completed successfully.
  static final String failedText = resourceTable.getString(208); // Operation completed with errors.
  static final String consoleTitle = resourceTable.getString(67); // Visual SourceSafe Console
  static final String noUserText = resourceTable.getString(11); // Username \"{0}\" does not exist at \"{1}\".\nPlease corre...
  static final String badPasswordText = resourceTable.getString(27); // Password is incorrect for username \"{0}\" at \"{1}\".\nP...
  static final String loginFailedTitle = resourceTable.getString(50); // Login Failed
  static final String loginSucceededText = resourceTable.getString(122); // Login Succeeded
  static final String needBothText = resourceTable.getString(62); // A valid VSS bin directory as well as a VSS database need ...
  static final String needBinText = resourceTable.getString(135); // A valid VSS bin directory needs to be specified.
  static final String needDatabaseText = resourceTable.getString(151); // A valid VSS database directory needs to be specified.
  static final String invalidBinText = resourceTable.getString(38); // The selected VSS bin directory is invalid.\nA valid VSS b...
  static final String invalidDatabaseText = resourceTable.getString(164); // The selected VSS database directory is invalid.\nA valid ...
  static final String checkingInText = resourceTable.getString(74); // Checking in \"{0}\".
  static final String addingText = resourceTable.getString(127); // Adding \"{0}\".
  static final String placeAddingText = resourceTable.getString(121); // Adding \"{0}\"\n
  static final String placeLeavingText = resourceTable.getString(159); // Leaving checked out {0}\n
  static final String deletedText = resourceTable.getString(20); // Deleted "{0}"
  static final String removingText = resourceTable.getString(69); // Removing from repository \"{0}\".
  static final String retrievingText = resourceTable.getString(79); // Retrieving {0}
  static final String checkinFailedText = resourceTable.getString(36); // Check in failed for \"{0}\".
  static final String noChangesText = resourceTable.getString(59); // No changes found for \"{0}\". Undo check out performed.
  static final String checkingOutText = resourceTable.getString(209); // Checking out \"{0}\".
  static final String undoingText = resourceTable.getString(210); // Undoing check out of \"{0}\".
  static final String cancelledText = resourceTable.getString(177); // Operation cancelled by user.
  static final String confirmSaveTitle = resourceTable.getString(109); // VSS Confirm Save
  static final String saveFailedText = resourceTable.getString(163); // Could NOT save file: \"{0}\": {1}
  static final String binDirLabel = resourceTable.getString(1); // Visual SourceSafe bin directory:
  static final String databaseDirLabel = resourceTable.getString(52); // Visual SourceSafe database directory:
  static final String userLabel = resourceTable.getString(30); // User name:
  static final String passwordLabel = resourceTable.getString(7); // Password:
  static final String projectNameLabel = resourceTable.getString(5); // Visual SourceSafe project name:
  static final String testText = resourceTable.getString(104); // Test
  static final String autosaveText = resourceTable.getString(97); // Autosave files before VSS operations
}
