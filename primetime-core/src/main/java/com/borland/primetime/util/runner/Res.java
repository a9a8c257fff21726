package com.borland.primetime.util.runner;

/**
 * The strings of the runner package.
 */
class Res {

  /** Close button of the output dialog. */
  static final String closeLabel = "Close";

  /** Popup menu item copying the selected output lines. */
  static final String copyLabel = "Copy";

  /** Cancel button of the output dialog. */
  static final String cancelLabel = "Cancel";

  /** Popup menu item copying all output lines. */
  static final String copyAllLabel = "Copy All";

  /** Tooltip of the output list. */
  static final String copyOutputTip = "Right-click to copy output lines";

  /** Shown when the user cancels the running operation. */
  static final String cancelledMessage = "Operation cancelled";

  /** Title of the console tab that echoes commands. */
  static final String consoleTitle = "Console";

  /** Last line of an echoed command; {0} is the exit code. */
  static final String exitCode = "Exit code: {0}";

  /** Error of a run with an empty command line. */
  static final String emptyCommand = "No command to run";
}
