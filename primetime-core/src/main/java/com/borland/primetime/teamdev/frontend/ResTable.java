/*
 * Holds the English user-interface text for version control work, in one fixed string array that
 * is handed to the Res.Table base each time a ResTable is built. As the entries show, the text
 * covers history, diff, revert, merge-conflict and commit dialogs. Besides the text, the class
 * offers two fixed values: an identifier string from getId and a long from getCRC32. Neither value
 * is worked out from the array at run time. No method here changes the array, and every instance
 * receives the same array object, so the table's content is identical however many instances
 * exist.
 */
package com.borland.primetime.teamdev.frontend;

/**
 * Res.Table is a nested type of Res in this package; the only inherited member touched here is the
 * strings field, which the constructor sets.
 */
public class ResTable extends Res.Table
{
	/**
	 * The array carries no keys, so an entry can only be found by its position. Inserting or
	 * removing an entry shifts every later one, while the trailing comments are not part of the
	 * data and move nothing. Repeated texts, such as "Please wait..." or "Next Diff block", are
	 * separate entries, so editing one leaves the others as they were. Several entries stop
	 * mid-sentence with a line break. The long instruction near the end is joined from several
	 * literals with +, which the compiler folds into one constant entry. Placeholders written {0}
	 * and {1} are stored as they are.
	 */
	private static final String [] uiStrings = {
		"Synchronize scrolling",					//SYNCHRONIZE_SCROLLING
		"",
		"Info",										//INFO
		"V",
		"Close",									//CLOSE
		"Workspace file is read-only. Revert could not be done.",	//WORKSPACE_FILE_READ_ONLY_REVERT
		"Configure Version Control",
		"Cannot perform undo operation.\nDestination is read-only.",	//CANNOTUNDO_DEST_RO
		"H",
		"Buffer",									//BUFFER
		"Generic Binary file",						//GENERIC_BINARY_FILE
		"Editor Buffer",							//EDITOR_BUFFER
		"<No Comment Entered>",						//SYO_NO_COMMENT
                "Version Control Operations",                     //COMMAND_DIALOG_TITLE
                "Current Edit Session",               //CURRENT_EDIT_SESSION
                "Retrieving revision(s)...",
		"R",
		"New file:",
		"File Include Lists",
		"Select New File",
		"Team Include List",						//TEAMINCLUDE_LIST_LABEL
		"Buffer diff",                                  //BUFFER_DIFF
		"A",
		"Revision info",                                //REVISION_INFO
		"Complete Diff",
		"Changes",                                      //CHANGES
		"Revert to Previous Revision",                  //REVERT_TO_PREVIOUS_REV
		"Label",
		"N",
		"Keep Workspace Changes",                       //KEEPLOCAL_CHANGES
		"Undo the above changes to the buffer",
		"W",
		"R",
		"None",                                         //NONE
		"Refresh revision info.",                       //REFRESH_REVISIONINFO_TEXT
		"No differences found.",                        //NO_DIFFERENCES_FOUND
		"Revision content",
		"Use summary comment",
		"No file was found on disk.\n",          //NO_SUCH_FILE_FOUND_ON_DISK_EXCEPTION
		"Compare Files...",
		"P",
		"U",
		"{0} \"{1}\"",							//IN_PROJECT_WIZARD
		"Configure {0}...",						//CONFIGURE_VCS
		"C",
		"Configure version control system for current project",	//CONFIGUREVCS_BUTTON
		"S",
		"One difference block found.",					//ONE_DIFFERENCE_FOUND
		"V",
		"Head Revision",						//HEAD_REVISION
		"No file found.",						//NO_FILE_FOUND
		"Perform Action for All",					//PERFORM_ACTION_FOR_ALL
		"Differences",							//DIFFERENCES
		"{0} selected files",						//OPER_ON_SELECTED_FILES
		"C",
		"Label:",							//LABEL
		"Comment",
		"Save Modified Files",				//TITLE
		"Synchronize Scrolling",                                  //SYNCRONIZE_SCROLlING
		"S",
		"Pro & Enterprise Feature: Shows differences between revisions of current file",  //SHOWDIFF_DISABLED
		"Diff",						       //DIFF
		"Select Old File",
		"Contents",						//CONTENT_TAB_LABEL
		"Individual Comment",
		"Configure Version Control...",                        //CONFIGURE_VERSIONCONTROL
		"Shows differences between revisions of current file", //DIFF BUTTON TOOLTIP
		"From:",                                               //COMPARE FILES FROM LABEL
		"S",
		"Keep Repository Changes",                             //KEEPMERGE_CHANGES
		"Source View",                                         //SORUCE_VIEW_LABEL
		"Select version control system for current project",
		"Reload from disk",
		"Repository Source",                                     //REPOSITORY_SOURCE
		"Recursively Perform No Action for All",
		"<Select file to diff from>",
		"P",
		"Added to {0} from {1}",
		"File",
		"Next Diff block",
		"Full List",
		"Action",
		"Recursively Perform Action for All",
		"Perform No Action for All in Directory",
		"N",
		"Help",
		"Editor Buffer Contents",
		"Local Backup Revision",
		"R",
		"Prepend summary comment to all individual file comments.",
		"Synchronize scrolling between history pane and source pane",
		"A",
		"Retrieving revision...",
		"To commit all changes press the \"Commit\" button.  To disregard a file, select the \"No action\" item from the dropdown list in the first column.  Use the file entry's context-menu to perform its action immediately.",
		"Please wait...",
		"Workspace Source",                                     //WORKSPACE_SOURCE
		"Removed in {0} from {1}",
		"Waiting for response from version control system...",
		"File backups and revision history",
		"Y",
		"<Select file to diff to>",
		"O",
		"Perform No Action for All",
		"Personal Include List",
		"A",
		"No past revisions for this file were found.",
		"File Name",
		"There was a problem with the revert.",
		"Resolve the merge conflict by choosing the workspace changes",
		"Please wait while the revert takes place...",
		"No viewers available for this file type.",
		"History",
		"Perform Action for All in Directory",
		"Summary comment:",
		"Performing \"{0}\" operation on selected files.",
		"Diff View",
		"",
		"Private includes (settings are stored locally):",
		"Commits",
		"Reverting to revision {0} will result in permanently\n",
		"Waiting for updates to ignore file list to be set in repository...",
		"losing the contents of the editor buffer.\n\n",
		"This revert will not be applied to your remote\n",
		"repository.\n\n",
		"Would you like to continue with revert operation?",
		"Perform Action for All",
		"Select Project VCS...",
		"Revert Confirmation",
		"Adding and/or removing files in repository's ignore file list.",
		"Repository Diff",
		"Team includes (settings are shared in the repository):",
		"Go back to a previous revision",
		"WWWWWWWWW",
		"Revert was completed successfully.",
		"Sorry. This is not a text file.\nDiff only works with text files.",
		"Output from version control operations:",
		"Undo above block of code.",
		"Status",
		"Select Project VCS",
		"{0} Properties",
		"Diff from {0} to {1}",
		"Please wait...",
		"Current File on Disk",
		"Shows revision information for past revisions of current file",
		"Version control system:",
		"Click to sort by file name.",
		"Workspace Diff",
		"Reload \"{0}\"",
		"VCS \"{0}\" is not available on this machine.",
		"Error",
		"Performing \"{0}\" operation on \"{1}\".",
		"",
		"Tile horizontally",
		"Shows contents of past revisions of current file",
		"",
		"A file was not found on disk.",
		"Save \"{0}\"",
		"S",
		"Resolve the merge conflict by choosing the repository changes",
		"Unable to save changes to {0}.\nFile is read-only.",
		"Previous Diff block",
		"Compare Files",
		"Old file:",
		"Undo Above Changes",
		"Please wait while the past revisions are loading...",
		"Date",
		"Comments:",
		"Compare the differences between two files.",
		"",
		"",
		"Line {0}",
		"Revision under Version Control",
		"Commit",
		"",
		"Save Problem",
		"Undo Operation",
		"Save to disk",
		"Author",
		"Tile vertically",
		"{0} difference blocks found.",
		"Preformat the two revisions before doing the Diff",
		"Revision Content / Source",										//CONT_SOURCE_TAB_LABEL
		"",
		"Revision Info / Comments",                                           //INFO_COMMENTS_TAB_LABEL
		"",
		"No formatting for two revisions before doing the Diff",              // tooltips for unformatted content source and 
		"",
		"No formatting for two revisions before doing the Diff",              // apply code formatting button for both line 
		"",
		"Invoke the context menu",
		"Differences / Source",
		"Label / Comments",
		"Context Menu",
		"C",
		"Previous Diff block",
		"Next Diff block",
		"Next Diff block",
		"Apply code formatting to the two revisions before doing the Diff",
		"Select file to diff to",
		"Select file to diff from",
		"Normal",
		"Use Smart Diff",                                           //USE_SMARTDIFF
		"",
		"WWWWWWWWW",
		"Merge Conflicts",
		"Workspace:",								//WORKSPACE_SIDE
		"Shows current merge conflicts for the file",				//MERGE_CONFLICTS_TOOL_TIP
		"Merge conflicts",							//MERGE_CONFLICTS
		"Repository:",								//REPO_SIDE
		"One merge conflict found.",						//ONE_MERGE_CONFLIT
		"{0} merge conflicts found.",						//MORE_MERGE_CONFLIT
		"No conflicts found.",							//NO_CONFLICTS
		"Below are the changes you have made to the file which conflict " +
			"with changes made to the file in the repository.  Please pick " +
			"those changes you would like to keep.  Click the \"Apply\" " +
			"button when you are satisfied with your changes.",		//PICK_CHANGES
		"Next conflict",							//NEXT_CONFLICIT
		"Previous conflict",							//PREVIOUS_CONFLICT
		"Apply",								//APPLY
		"Workspace Conflicts / Repository Conflicts",				//CONF_SRC_TABLABEL
		"Preview:",								//RESULT
		"Conflict #{0}",							//CONFLICT_NUMBER
		"Merge Conflicts / Preview",						//CONF_RES_TABLABEL
		"Smart Diff",								//SMART_DIFF_TAB_LABEL
		"",
		"Include summary comment",						//INCLUDE_SUMMARY_COMMENT
		"I",
		"",
		"Change Action To",							//CHANGEACTION
		"Reverting to the working revision will result in permanently\n",	//REVERT_CONFIRM_WORKINGREV
		"VCS Progress",								//VCS_PROGRESS_LABEL
		"Performing current actions on selected files.",			//VCS_PROGRESS_MESSAGES_LABEL
		"Perform Current Actions on Selected Files",				//PERFORM_ACT_ON_SEL
		"Revision",
		"To:",
		"No action",
		"Team",
		"T"
	};

	public static final String signature = "";

	/**
	 * Returns a value written into the code rather than one computed at run time, so editing
	 * uiStrings leaves the result unchanged.
	 */
	public static long getCRC32() {
		// The constant 3153912946 is above Integer.MAX_VALUE (2147483647), which is why it carries
		// the L suffix and the method returns long; it still fits in 32 unsigned bits.
		return 3153912946L;
	}

	/**
	 * Returns the same literal on every call; the text is a package declaration followed by the
	 * word res.
	 */
	public static String getId() {
		// The surrounding parentheses only group the literal and do not change the value.
		return ("package com.borland.primetime.teamdev.frontend;  res");
	}
	
	/**
	 * Every construction assigns the one static array, so all instances share it. A change to an
	 * element of that array made through any instance would be seen by every other instance.
	 */
	public ResTable () {
	    this.strings = uiStrings;
	}
}
