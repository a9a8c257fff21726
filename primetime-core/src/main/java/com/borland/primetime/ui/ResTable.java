/*
 * Supplies the default UI text table as a fixed array of messages and labels, many with {0} and
 * {1} placeholders. Building an instance installs this array into the strings field inherited from
 * Res.Table. The static getCRC32 and getId return fixed values tied to the table.
 */
package com.borland.primetime.ui;

public class ResTable extends Res.Table
{
  public static final String signature = "";

  /**
   * Returns a constant that nothing here computes from the strings, so editing defaultStrings
   * leaves it unchanged.
   */
  public static long getCRC32()
  {
    return 868929291L;
  }

  public static String getId()
  {
    return "package com.borland.primetime.ui;  res";
  }

  /**
   * Texts such as "Cancel", "Browse" and "Copy All" appear more than once, and several entries are
   * empty. Each position is still its own slot, so removing or merging one shifts the index of
   * every later entry.
   */
  private static final String[] defaultStrings = { "{0} typed", "Cancel", "Remove", "Modifiers", "Clear All", "Browse", "Key Pressed", "The file system containing this file is read-only", "{0}:  ({1})", "Help system", "Type any keystroke combination:", "R", "Select Keystroke", "Loading...", "Path", "Edit...", "Select a color", "?", "Help", "Keystroke is triggered when key is pressed", "Properties", "Word Wrap", "S", "Browse For File", "Cancel", "<html><P>Type for simple keystrokes, or double-click</P><P>for more complex keystrokes.</P></html>", "Unknown Keycode: 0x0", "Exception occurred during event dispatching:", "{0}:", "A", "Event type", "ResizeBehavior must be FIXED_FIRST, FIXED_SECOND, or PROPORTIONAL", "Key code:", "Stops the task", "Key Typed", "Unable to Use File", "Copy Selected", "Proportion must be between 0.0f and 1.0f (inclusive)", "M", "Show this dialog next time", "Character:", "{0} pressed", "<none>", "Invalid Unicode escape: {0}", "Activity Monitor", "ACTION: path change", "Browse", "Selected path", "D", "Add...", "Value", "Keystroke", "Select event type:", "Copy All", " (Right-click to customize)", "Unable to dispatch event: {0}", "Keystroke is triggered when key is released", "Move Down", "Edit KeyStroke", "A", "Select Directory", "", "E", "Search for: ", "", "Size must be non-null and non-zero", "Matching list:", "Key Released", "Keystroke is triggered when the character is typed", "Wrap the lines", "Search for:", "", "D", "U", "DividerSize must be greater than 0", "Move Up", "Yes", "Must be FlowLayout", "{0} released", "Loading help topics... Please wait.", "(?) {0}", "(!) {0}", "Browse button", "Browse", "No directory provided", "", "Please use addGroup(TableGroup) instead", "File already exists", "", "", "No file extension selected", "<none>", "Unable to create directory: {0}", "Standard Output", "Add saved file to project", "Standard Error", "Directory:", "Today", "Error", "No file name provided", "Standard Input", "untitled", "Type:", "T", "Clickable link", "N", "Name:", "Link highlight", "Copy All", "See context menu for copy operations.", "Copy", "OK", "No", "Custom..." };

  public ResTable()
  {
    // The shared static array is assigned by reference, not copied, so every instance sees the
    // same strings.
    strings = defaultStrings;
  }
}
