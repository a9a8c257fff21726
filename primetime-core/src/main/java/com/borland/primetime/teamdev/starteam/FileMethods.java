package com.borland.primetime.teamdev.starteam;

import com.caltalix.diff.BasicCompare;
import com.caltalix.diff.StarTeamMerge;
import com.caltalix.starteam.ChangeRequest;
import com.caltalix.starteam.Folder;
import com.caltalix.starteam.Item;
import com.caltalix.starteam.ItemList;
import com.caltalix.starteam.Keyword;
import com.caltalix.starteam.KeywordReader;
import com.caltalix.starteam.Project;
import com.caltalix.starteam.PropertyEnums;
import com.caltalix.starteam.PropertyNames;
import com.caltalix.starteam.StarTeamClientOptions;
import com.caltalix.starteam.Type;
import com.caltalix.starteam.gui.basic.ProcessItemSupport;
import com.caltalix.starteam.vts.comm.CommandException;
import com.caltalix.util.FileUtils;
import com.caltalix.util.LineReader;
import com.caltalix.util.Platform;
import com.caltalix.util.StreamUtils;
import com.caltalix.util.TextInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Static helpers for StarTeam files: finding, merging, checking out, keyword expansion, lock and
 * read-only handling, and reading client and project options. Each client option getter calls
 * reloadIfNeeded first, so it reads the saved settings rather than a stale copy.
 */
public class FileMethods {
	/**
	 * Option keys in "Component::Setting" form; FILE_PERFORM_CHECKIN_EOL_CONVERSION is read
	 * through StarTeamClientOptions.getOption in getClientCheckinEOL.
	 */
	public final static String TOPIC_CLEAR_ITEM_LOCK_AFTER_EDIT = "Topic Component::Clear Item Lock After Edit";
	public final static String TOPIC_LOCK_ITEM_ON_EDIT = "Topic Component::Lock Item On Edit";
	public final static String TASK_CLEAR_ITEM_LOCK_AFTER_EDIT = "Task Component::Clear Item Lock After Edit";
	public final static String TASK_LOCK_ITEM_ON_EDIT = "Task Component::Lock Item On Edit";
	public final static String CHANGE_CLEAR_ITEM_LOCK_AFTER_EDIT = "Change Component::Clear Item Lock After Edit";
	public final static String CHANGE_LOCK_ITEM_ON_EDIT = "Change Component::Lock Item On Edit";
	public final static String FILE_PERFORM_CHECKIN_EOL_CONVERSION = "File Component::Perform Check-in EOL Conversion";

	/**
	 * Find a file in the folder with the given file name.
	 * @param file_name file name
	 * @param case_sensitive true if searching is case sensitive
	 * @return File The file with the given name. This method
	 * returns null if there is no file matching the given String.
	 */
	public static com.caltalix.starteam.File findFile(Folder folder, String file_name, boolean case_sensitive) {
		// Returns the first match in enumeration order. In a case-insensitive search, names that
		// differ only in case all match, and the first one wins.
		com.caltalix.starteam.File f = null;
		// Only items of the file type are enumerated, so the cast in the loop holds.
		Enumeration en = folder.enumerateItems(((Item)folder).getTypeNames().FILE);
		// The search name is lowered once, here. A null name throws here when the search is
		// case-insensitive; when it is case-sensitive, null never matches and the method returns
		// null.
		if (case_sensitive == false)
			file_name = file_name.toLowerCase();
		while(en.hasMoreElements()) {
			com.caltalix.starteam.File sf = (com.caltalix.starteam.File)en.nextElement();
			String server_file_name = sf.getName();
			// Server files without a name are skipped instead of being compared.
			if (server_file_name == null)
				continue;
			if (case_sensitive == false)
				server_file_name = server_file_name.toLowerCase();
			if (server_file_name.equals(file_name)) {
				f = sf;
				break;
			}
		}
		return f;
	}


	/*
	* Fallback for files that cannot be merged:
	* decides which version to copy out
	 */
	private static boolean copyChosenVersion (File my_file,
											  String my_label,
											  File sb_file,
											  String sb_label,
											  File org_file,
											  String org_label,
											  File checkout_tempFile) throws IOException {
		// A side counts as unchanged only when its length equals the ancestor's and FileUtils.cmp
		// returns -1. Anything else counts as changed.
		boolean sb_file_update = true;
		boolean my_file_update = true;

		if (my_file.length() == org_file.length()
			&& FileUtils.cmp(my_file, org_file) == -1)
			my_file_update = false;

		if (sb_file.length() == org_file.length()
			&& FileUtils.cmp(sb_file, org_file) == -1)
			  sb_file_update = false;

		// The server version is chosen only when it differs from the ancestor and the local one
		// does not. Otherwise the local version is copied.
		if (sb_file_update && !my_file_update)
			// get the version of the file that is in the system
			copy(sb_file, checkout_tempFile);
		else
			copy(my_file, checkout_tempFile);
		// False when both sides changed, since that is a conflict.
		return !(sb_file_update && my_file_update);
	}
	public static boolean internalMerge (File base_file, // common ancestor file
										 String base_file_label,
										 File sb_file, // checked in newer file
										 String sb_file_label,
										 File my_file, // Local File
										 String my_file_label,
										 File merge_file, // merged temp file
										 String output_eol_type) throws IOException {
		// All four files are read and written in the platform default encoding taken from
		// file.encoding.
		boolean hasNoConflicts = true;

		try {

			// Merge the files into the merge file; the result tells
			// whether conflicts were found.
			String encoding = System.getProperty("file.encoding");
			hasNoConflicts = !(StarTeamMerge .mergeToFile (base_file,
					encoding,
					my_file,
					encoding,
					sb_file,
					encoding,
					new BasicCompare(),
					merge_file,
					encoding,
					base_file_label,
					my_file_label,
					sb_file_label,
					false,
					false,
					output_eol_type));
		} catch (Exception e) {
			if (e instanceof IOException) throw (IOException)e;
			IOException ioe = new IOException(e.toString());
			ioe.initCause(e);
			throw ioe;
		}
		// An exception from the merge is passed on as an IOException.
		return hasNoConflicts;
	}

	public static boolean merge(
			String debugName,
			File base_file, // common ancestor file
			String base_file_label,
			File sb_file, // checked in newer file
			String sb_file_label,
			String sb_file_label_DOT_notation,
			File my_file, // Local File
			String my_file_label,
			String my_file_label_DOT_notation,
			File mergeFile, // merged temp file
			String eol_type) throws IOException {
		// Returns true when no conflicts were found. If any of the three inputs is binary, no text
		// merge is attempted and one whole version is copied into mergeFile instead.
		boolean mergePerformed = true;
		// Check whether or not the file is binary or not
		if (FileUtils.isBinary(base_file)
			|| FileUtils.isBinary(sb_file)
			|| FileUtils.isBinary(my_file)) {
			// if generic file cannot be merged
			return copyChosenVersion(my_file,
								 my_file_label,
								 sb_file,
								 sb_file_label,
								 base_file,
								 base_file_label,
								 mergeFile);
		}
		else {
			// Read the external merger setting from the options dialog;
			// the built-in merge is used in any case.
			StarTeamClientOptions options = StarTeamClientOptions.getDefault();
			// Reloads so that a change made in the options dialog is seen before the setting is
			// read.
			options.reloadIfNeeded();
			String path = null;
			if (options.getFileUseAlternateMerge() == true)
				path = options.getFileMergePath();

			// Use the StarTeam Merge Application to merge the files together.
			mergePerformed = FileMethods.internalMerge (base_file,
													base_file_label,
													sb_file,
													sb_file_label,
													my_file,
													my_file_label,
													mergeFile,
													eol_type);
			return mergePerformed;
		}
	}
	/**
	 * dest is truncated and overwritten, and data is moved in 1024-byte chunks. Both streams are
	 * closed in finally.
	 */
	public static void copy(File src, File dest) throws java.io.IOException {
		InputStream in=null; OutputStream out=null;
		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(dest);
			StreamUtils.bufferedTransfer(in, out, 1024);
		} finally {
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
		}
	}

	/**
	 * cleaning up function to delete temporary files
	 * @param files vector of files
	 */
	private static void deleteTempFiles(Vector files) {
		// Elements that are not Files are ignored and delete failures are swallowed, so cleanup
		// never throws out of mergeFile's finally block.
		Enumeration en = files.elements();
		while(en.hasMoreElements()) {
			Object tmp = en.nextElement();
			if (tmp instanceof File) {
				try {
					((File)tmp).delete();
				}
				catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Copies src to dest, expanding the given keywords.
	 * @param src File
	 * @param dest File
	 * @param keywords Keyword[]
	 * @param mark_ended boolean
	 * @throws IOException
	 */
	public static void expandKeywords(File src, File dest, Keyword[] keywords, boolean mark_ended) throws IOException {
		// src is read in the platform default charset, line by line, through a KeywordReader that
		// substitutes the given keywords. mark_ended is passed through unchanged.
		InputStream in=null;
		FileOutputStream out=null;
		try {
			in = new TextInputStream
				 (new KeywordReader
				  (new LineReader (new InputStreamReader
								   (new FileInputStream(src))), keywords, mark_ended));
			out = new FileOutputStream(dest);
			StreamUtils.bufferedTransfer(in,out,1024);
		} finally {
			if (in != null)
				in.close();
			if (out != null)
				out.close();
		}
	}

	/**
	 * retrieve the extension of a filename
	 * @return String the file's extension
	 */
	public static String getExtension(String filename) {
		// Text after the last dot: "a.java" -> "java", "x.tar.gz" -> "gz", ".profile" ->
		// "profile". A name with no dot, or one ending in a dot such as "name.", gives "". A null
		// name throws.
		int index = filename.lastIndexOf('.');
		if (index == -1 || index == (filename.length()-1))
			return "";
		else
			return filename.substring(index + 1);
	}

	private static File createTempFileFor(String fileName)
		throws IOException {
		// The extension becomes the suffix with no leading dot, so for "Foo.java" the name ends in
		// "java", e.g. "star123456java". The "star" prefix meets createTempFile's three-character
		// minimum.
		return File.createTempFile("star", getExtension(fileName));
	}

	/**
	 * merges a file with its checked in counterpart and places the result in the working directory
	 * of the local file.
	 */
	private static boolean mergeFile(com.caltalix.starteam.File stLocalFile) throws Exception {

		// Three-way merge of the working file with the server tip and a common ancestor. The
		// result overwrites the working file, and the item's status is refreshed afterwards.
		// Returns false when conflicts were found.
		boolean noConflicts = true;

		String localFileLabel     = "LocalFile";
		String cmonFileLabel      = "CommonAncestorFile";
		String checkedInFileLabel = "ServerFile";

		// The same item stands for both the server tip and the working copy.
		com.caltalix.starteam.File checkedInFile = stLocalFile;

		Vector tempFiles = new Vector();
		try {
			/*
			  _______________________________________
			  |  Open up the checked in version of*
			  |  the file                         *
			  _______________________________________
			*/
			com.caltalix.starteam.File cmonFile = checkedInFile.findMergeVersion();
			// When no merge version is recorded, version 1 of the history serves as the ancestor.
			if (cmonFile == null) {
				// No merge source found, use the first version
				// as the common ancestor.

				cmonFile = (com.caltalix.starteam.File)checkedInFile.getFromHistoryByVersion(1);
			}

			File localFile = new File(stLocalFile.getFullName());

			// Each temp file is registered right after it is created, so the finally block deletes
			// it even if a later step throws.
			File cmonTempFile = createTempFileFor(cmonFile.getName());
			tempFiles.addElement(cmonTempFile);

			File checkedInTempFile = createTempFileFor(checkedInFile.getName());
			tempFiles.addElement(checkedInTempFile);

			File localFileToUse = createTempFileFor(localFile.getName());
			tempFiles.addElement(localFileToUse);

			File mergeTempFile = createTempFileFor(stLocalFile.getName());
			tempFiles.addElement(mergeTempFile);


			// Check the file for keywords
			boolean results = stLocalFile.usesKeywords();
			// check if the the current client folder has an EOL
			boolean fix_eol = (((Item)stLocalFile).getServer().getClientContext().getEOL() != null)
							  ? true : false;
			String output_eol = null;

			if (fix_eol)
				output_eol = ((Item)stLocalFile).getServer().getClientContext().getEOL();
			else
				output_eol = Platform.getEOL();

			cmonFile.checkoutTo (cmonTempFile, 3, true, fix_eol, false);

			checkedInFile.checkoutTo (checkedInTempFile, 3, true, fix_eol, false);

			// Does the local file have keywords
			if (results == true) {
				// When the file uses keywords, all three inputs are run through blank keyword
				// expansion, so every side carries the same keyword text. The expanded copies
				// replace the temp files and are also tracked for deletion.
				Keyword[] kwds = stLocalFile.getBlankKeywords();

				expandKeywords (localFile, localFileToUse, kwds, false);
				File newTemp = createTempFileFor(cmonTempFile.getName());
				tempFiles.addElement(newTemp);
				expandKeywords (cmonTempFile, newTemp, kwds, false);
				cmonTempFile = newTemp;
				newTemp = createTempFileFor(checkedInTempFile.getName());
				tempFiles.addElement(newTemp);
				expandKeywords (checkedInTempFile, newTemp, kwds, false);
				checkedInTempFile = newTemp;
			}
			else {
				// Without keywords, the working file on disk is used directly as a merge input, so
				// it must not be overwritten before the merge.
				localFileToUse = localFile;
			}

			String debugName = stLocalFile.getFullName();

			boolean status = merge (stLocalFile.getName(),
									localFileToUse,
									localFileLabel,
									checkedInTempFile,
									checkedInFileLabel,
									checkedInFile.getDotNotation(),
									cmonTempFile,
									cmonFileLabel,
									cmonFile.getDotNotation(),
									mergeTempFile,
									output_eol);
			if (status == false)
				noConflicts = false;
			// The merged result is copied over the working file whether or not conflicts were
			// found.
			if (status == true && results == true) {
				copy(mergeTempFile, localFile);
			}
			else {
				copy(mergeTempFile, localFile);
			}
			// Status is refreshed only after the working file has been rewritten.
			stLocalFile.updateStatusAfterMerge();
		}
		finally {
			deleteTempFiles(tempFiles);
		}
		return noConflicts;
	}

	public static boolean hasConflicts(com.caltalix.starteam.File stLocalFile) throws Exception {
		// This is not a pure query: the working file is overwritten with the merge result.
		return !mergeFile(stLocalFile);
	}

	/**
	 * Updates the status of the file to the Server
	 */
	public static void updateStatus(com.caltalix.starteam.File stLocalFile) throws java.io.IOException {
		// The first argument is whether check-in EOL conversion is on. Command errors are shown to
		// the user and not rethrown.
		try {
			stLocalFile.updateStatus(getClientCheckinEOL(), true);
		}
		catch(CommandException e) {
			StarTeamVCSUtils.showErrorMessage(e);
		}
	}

	/**
	 * Checks the file out into the given stream, applying the client's
	 * EOL conversion setting, and closes the stream.
	 */
	public static void checkoutToStream(com.caltalix.starteam.File checkedOutFile, FileOutputStream fos) throws java.io.IOException {
		// The client-context EOL is shared state on the server object. It is switched to the
		// client's EOL only for this checkout and restored in finally, so later operations see the
		// previous value again.
		boolean fix_eol = false;
		boolean forceOverwrite = false;
		Folder parentFolder = ((Item)checkedOutFile).getParentFolder();
		// Reference the servers eol string.
		String svr_eol = parentFolder.getServer().getClientContext().getEOL();
		try {
            forceOverwrite = true;
			String client_eol = getClientAutoEOL();
			// If the clients eol is null then the check in value is set to
			// off, otherwise set it to on.
            fix_eol = (client_eol != null) ? true : false;
			// Now if eol conversion was turned on then set the client
			// substitute eol
			if (fix_eol == true) {
				parentFolder.getServer().getClientContext().setEOL(client_eol);
			}
			// true unless the client compares modified timestamps.
			forceOverwrite = !getClientUseModifiedTimeStamp();
			checkedOutFile.checkoutToStream
				(fos, 3, fix_eol);
			 fos.close();
		}
		catch(CommandException e) {
			StarTeamVCSUtils.showErrorMessage(e);
		}
		finally {
			// even if there was a prob. we need to reset
			if (fix_eol == true) {
				parentFolder.getServer().getClientContext().setEOL(svr_eol);
			}
		}
		return;
	}
	/**
	 * Checks the file out with the given lock status, applying the client's
	 * EOL conversion and read-only settings.
	 */
	public static void checkout(com.caltalix.starteam.File checkedOutFile, int lockData) throws java.io.IOException {
		// The EOL is swapped and restored the same way as in checkoutToStream.
		boolean fixEOL = false;
		boolean forceOverwrite = false;
		Folder parentFolder = ((Item)checkedOutFile).getParentFolder();
		// Reference the servers eol string.
		String svrEOL = parentFolder.getServer().getClientContext().getEOL();
		try {
			boolean check_out = true;
			String client_eol = getClientAutoEOL();
			// If the clients eol is null then the check in value is set to
			// off, otherwise set it to on.
			fixEOL = (client_eol != null) ? true : false;
			// Now if eol conversion was turned on then set the client
			// substitute eol
			if (fixEOL == true) {
				parentFolder.getServer().getClientContext().setEOL(client_eol);
			}
			forceOverwrite = !getClientUseModifiedTimeStamp();
			checkedOutFile.checkout
				(lockData, forceOverwrite,fixEOL,check_out);

			// Read-only handling applies when either the client option or the project property
			// asks for it.
			boolean set_readonly = getClientMarkUnlockedFilesReadOnly() || getProjectMarkUnlockedFilesReadOnly(((Item)checkedOutFile).getView().getProject());
			// Finally we need to determine if we need to fix the read only of the file.
			if (set_readonly == true) {
				fixReadOnly(checkedOutFile, lockData);
			}
		}
		catch(CommandException e) {
			StarTeamVCSUtils.showErrorMessage(e);
		}
		finally {
			// even if there was a prob. we need to reset
			if (fixEOL == true) {
				parentFolder.getServer().getClientContext().setEOL(svrEOL);
			}
		}
		return;
	}

	/**
	 * Lock status 0 makes the file read-only, 1 and 2 make it writable, and 3 leaves it writable
	 * only if getMyLock returns 1 or 2. Other values, and files missing on disk, are left
	 * untouched.
	 */
	public static void fixReadOnly(com.caltalix.starteam.File file, int lockStatus) throws java.io.IOException {
		File fsFile = new File(file.getFullName());
		if (!fsFile.exists())
			return;
		if (lockStatus == 0) {
			Platform.setFileWritable(fsFile, false);
		}
		else if (lockStatus == 1) {
			Platform.setFileWritable(fsFile, true);
		}
		else if (lockStatus == 2) {
			Platform.setFileWritable(fsFile, true);
		}
		else if (lockStatus == 3) {
			// writable only while the current user holds a lock
			int lockedType = file.getMyLock();
			Platform.setFileWritable(fsFile, lockedType == 1 || lockedType == 2);
		}
	}

	/**
	 * Best effort: an IOException is swallowed.
	 */
	public static void makeFileWritable(File file) {
		try {
			Platform.setFileWritable(file, true);
		}
		catch(IOException e) {
		}
	}

	public static void makeFileWritable(com.caltalix.starteam.File file) {
		try {
			Platform.setFileWritable(new File(file.getFullName()), true);
		}
		catch(IOException e) {
		}
	}


	/**
	 * Case- and whitespace-insensitive, e.g. " LF " -> "\n". Any unrecognised name falls back to
	 * "\r\n". A null argument throws.
	 */
	private static String eolForName(String eol_src) {

		String eol;
		eol_src = eol_src.toLowerCase().trim();
		if( eol_src.equals("crlf") ) {
			eol = "\r\n";
		} else if( eol_src.equals("cr") ) {
			eol = "\r";
		} else if( eol_src.equals("lf") ) {
			eol = "\n";
		} else {
			eol = "\r\n";
		}
		return( eol );
	}


	/**
	 * Take into consideration the setting in the client indicating
	 * whether to perform Auto EOL conversion. The function
	 * will also return the current clients EOL settings if eol conversion
	 * is turned on. This value need to be set as the clients EOL so
	 * the server will use this value, otherwise the server EOL setting will
	 * be used.
	 *
	 */
	public static String getClientAutoEOL() throws IOException {
		// Returns null when EOL conversion is off, which callers read as "no conversion".
		StarTeamClientOptions client_options = StarTeamClientOptions.getDefault();
		client_options.reloadIfNeeded();
		String sub_eol = null;
		if(client_options.getFilePerformEOLConversion()){
			String eol = client_options.getFileDefaultEOL();
			sub_eol = eolForName(eol);
		}
		return sub_eol;
	}

	/**
	 * Takes the provided change requests and marks them as fixed
	 */
	public static void markCRsFixed(ChangeRequest[] crs, ItemList fixedBy) {
		// A null or empty array does nothing. Property names and enums are taken from the first
		// request and used for all, so all requests must come from the same server.
		if (crs == null || crs.length <= 0)
			return;
		PropertyNames st_propertyNames = ((Item)crs[0]).getPropertyNames();
		PropertyEnums st_propertyEnums = ((Item)crs[0]).getServer().getPropertyEnums();
		for(int i = 0; i < crs.length; i++) {
			// Mark the status of the change as fixed then
			// update the change request
			((Item)crs[i]).put(st_propertyNames.CR_STATUS, new Integer(st_propertyEnums.CR_STATUS_FIXED));
			// Each request is updated separately; if one throws, the earlier ones stay marked
			// fixed.
			crs[i].update();
		}
	}

	/**
	 * The item is marked fixed only when it was created, has changes and is not locked by another
	 * user. Linking is decided separately by shouldBeMarkedFixed.
	 */
	public static void updateProcessItem(Item item, ItemList fixedBy, boolean wasCreated, boolean hasChanges, boolean shouldBeMarkedFixed) {
		// Mark the process item fixed and create a link between the changed items and the process item
		if (item != null && hasChanges && wasCreated && false == isLockedByAnotherUser(item))
			ProcessItemSupport.markProcessItemFixed(item);

		// fixedBy must be non-null whenever shouldBeMarkedFixed is true.
		if (shouldBeMarkedFixed) {
			// Now we need to link this change to the PI's
			for(int i = 0; i < fixedBy.size(); i++) {
				ProcessItemSupport.linkProcessItem(fixedBy.getAt(i), item);
			}
		}
	}

	public static boolean isLockedByAnotherUser(Item item ) {
		// -1 means unlocked. A lock held by the current user also returns false.
		int lockID = item.getLocker();
		// File is not locked
		if( lockID == -1 ) {
			return( false );
		}
		if( lockID != StarTeamVCSUtils.getUserId(item.getServer()) ) {
			return( true );
		}
		return( false );
	}

	/**
	 * Retrieve if the lock is required on check in value being set within the StarTeam project
	 * returns true if the value is set to true
	 */
	public static boolean checkinRequiresLock(Project project) {
		// false when the project type has no such property. Otherwise any non-zero value means on.
		boolean results = false;
		PropertyNames propertyNames = project.getServer().getPropertyNames();
		String propertyName = propertyNames.PROJECT_REQUIRE_LOCK_FOR_CHECKIN;
		Type projType = project.getType();
		if (projType.hasPropertyForName(propertyName)) {
			results = (project.getInt(propertyName) != 0);
		}
		return results;
	}

	/**
	 * Determines if a user is required to enter a reason when checking in code.
	 */
	public static boolean requiresCheckinComment(Project project) {
		boolean results = false;
		PropertyNames propertyNames = project.getServer().getPropertyNames();
		String propertyName = propertyNames.PROJECT_FORCE_CHECKIN_REASON;
		Type projType = project.getType();
		if (projType.hasPropertyForName(propertyName)) {
			results = (project.getInt(propertyName) != 0);
		}
		return results;
	}

	/**
	 * Retrieve if files in the project should be marked as read only is
	 * a file is not checked out by the current user.
	 */
	public static boolean getProjectMarkUnlockedFilesReadOnly(Project project) {
		boolean value = false;
		// Absent property or a non-Integer value gives false.
		if(hasProperty(project.getType(), project.getPropertyNames().PROJECT_MARK_UNLOCKED_FILES_READ_ONLY)) {
			Object obj = project.get(project.getPropertyNames().PROJECT_MARK_UNLOCKED_FILES_READ_ONLY);
			if (obj instanceof Integer)
				value = ((Integer)obj).intValue() != 0;
		}

		return value;
	}

	/**
	 * re-read the client path for the user defined merge program
	 */
	public static String getClientAlternateMergePath() throws java.io.IOException {
		StarTeamClientOptions client_options = StarTeamClientOptions.getDefault();
		client_options.reloadIfNeeded();
		String path = null;
		if (client_options.getFileUseAlternateMerge() == true)
			path = client_options.getFileMergePath();
		return path;
	}

	/**
	 * re-read the client path for the user defined compare program
	 */
	public static String getClientAlternateComparePath() throws java.io.IOException {
		StarTeamClientOptions client_options = StarTeamClientOptions.getDefault();
		client_options.reloadIfNeeded();
		String path = null;
		if (client_options.getFileUseAlternateCompare() == true)
			path = client_options.getFileComparePath();
		return path;
	}

	/**
	 * Allows the client to determine if a file should be overwritten
	 */
	public static boolean getClientUseModifiedTimeStamp() throws java.io.IOException {
		StarTeamClientOptions client_options = StarTeamClientOptions.getDefault();
		client_options.reloadIfNeeded();
		return client_options.getFileUseModifiedTimeStamp();
	}

	public static boolean getClientMarkUnlockedFilesReadOnly() throws java.io.IOException {
		StarTeamClientOptions client_options = StarTeamClientOptions.getDefault();
		client_options.reloadIfNeeded();
		return client_options.getFileMarkUnlockedFilesReadOnly();
	}

	public static boolean getClientCheckinEOL() throws java.io.IOException {
		StarTeamClientOptions client_options = StarTeamClientOptions.getDefault();
		client_options.reloadIfNeeded();
		// Defaults to "1" when the option is absent, so conversion stays on unless it was set to
		// some other value.
		return client_options.getOption(FILE_PERFORM_CHECKIN_EOL_CONVERSION, "1").equals("1");
	}

	/**
	 * Returns the default lock status for check-in
	 */
	public static int getDefaultCheckinLock() throws java.io.IOException {
		StarTeamClientOptions client_options = StarTeamClientOptions.getDefault();
		client_options.reloadIfNeeded();
		// 0 if the client is set to clear the lock on check-in, otherwise 3
		return (client_options.getFileClearLocksOnCheckIn()) ? 0 : 3;
	}
	public static boolean getWorkspaceResetScopeOnFolderSelection() throws java.io.IOException {
		StarTeamClientOptions client_options = StarTeamClientOptions.getDefault();
		client_options.reloadIfNeeded();
		return client_options.getWorkspaceChangeScopeFolder();
	}
	  public static boolean getWorkspaceAlwaysPopUpMerge() throws java.io.IOException {
		StarTeamClientOptions client_options = StarTeamClientOptions.getDefault();
		client_options.reloadIfNeeded();
		return client_options.getFilePopupVisMergeAlways();
	  }
	public static boolean getWorkspaceRestoreSelectedFolderOnTabChange() throws java.io.IOException {
		StarTeamClientOptions client_options = StarTeamClientOptions.getDefault();
		client_options.reloadIfNeeded();
		return client_options.getWorkspaceFolderContext();
	  }
	public static boolean hasProperty(Type type, String name) {
		// Any exception from the lookup counts as "property absent".
		try {
			type.propertyForName(name);
			return true;
		}
		catch(Exception e) {
		}
		return false;
	}
}
