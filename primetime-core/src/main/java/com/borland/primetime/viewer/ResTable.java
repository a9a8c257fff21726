/*
 * Supplies the viewer package's user interface strings as a resource table. The constructor
 * installs a fixed array as the inherited strings field, so each entry is found by its position.
 * Static getCRC32 and getId return constants that identify this table.
 */
package com.borland.primetime.viewer;

public class ResTable extends Res.Table
{

	public static final String signature = "";
	/**
	 * Position is the lookup key, so entries may repeat (two entries read "Print \"{0}\"..."), and
	 * a new string has to go at the end to keep every other index. Entries holding {0} or {1} are
	 * patterns whose placeholders are filled in by argument position, not finished text.
	 */
	private static final String defaultStrings[] = {
		"I", "Directory:", "Background...", "Search Incremental", "Split Horizontally", "Print \"{0}\"...", "D", "Close", "V", "Redo the most recently undone modification", 
		"e", "Switch to the next view", "Overwrite File?", "A", "File exists: \"{0}\".  Do you wish to overwrite it?", "Redo", "{0}%", "Search incremental", "Convert to PNG", "Copy", 
		"V", "Print active file", "Search Again", "Insert", "Reset to 100%", "Copy the selected text", "Select All", "N", "R", "Print...", 
		"Name:", "Delete", "Unsupported encoding: ", "Split Vertically", "Print", "C", "Read Only", "Could NOT save file as: \"{0}\".  Error:{1}", "Editor Options", "Replace...", 
		"Close View", "Delete the selected text", "Editor Options...", "Source code editor", "Replace text", "Edit global editor options", "Paste", "Paste the text in the clipboard", "View", "Source", 
		"O", "Scale:", "A", "U", "D", "Next View", "Cut the selected text", "100%", "Overwrite", "P", 
		"Select all text", "Image: {0} x {1} pixels", "Close the current view", "Close Other Views", "Undo", "Close all views except the current view", "E", "N", "Image: 100 x 100 pixels", "Print \"{0}\"...", 
		"Line {0}", "t", "P", "H", "Save as PNG...", "", "Undo the most recent modification", "C", "Split this view horizontally", "Split this view vertically", 
		"Closes the active file", "Select Background", "Repeat the previous search", "Image Viewer", "Modified", "Normal", "Zoom In", "", "Go to line", "Zoom Out", 
		"Decrease font size", "Save: \"{0}\"", "Restore normal font size", "", "", "Increase editor font size", "", "Current Keymap Selection / Change Selection", "Go To Line Number / Show Line Numbers", "Change / Restore Editor Font Size", 
		"Could NOT save file as \"{0}\": {1}", "Save \"{0}\" As \"PNG\"", "Image (*.png)", "Cut"
	};

	public static long getCRC32()
	{
		return 1409612061L;
	}

	public static String getId()
	{
		return "package com.borland.primetime.viewer;  res";
	}

	/**
	 * Only the reference is stored, so every instance shares this one array.
	 */
	public ResTable()
	{
		strings = defaultStrings;
	}

}
