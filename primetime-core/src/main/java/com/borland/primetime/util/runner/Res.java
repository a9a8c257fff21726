package com.borland.primetime.util.runner;

/**
 * The strings of the runner package.
 */
class Res {

  /** Close button of the output dialog. */
  static final String e = "Close";

  /** Popup menu item copying the selected output lines. */
  static final String g = "Copy";

  /** Cancel button of the output dialog. */
  static final String h = "Cancel";

  /** Popup menu item copying all output lines. */
  static final String i = "Copy All";

  /** Tooltip of the output list. */
  static final String j = "Right-click to copy output lines";

  /** Shown when the user cancels the running operation. */
  static final String k = "Operation cancelled";

  /** Title of the console tab that echoes commands. */
  static final String consoleTitle = "Console";

  /** Last line of an echoed command; {0} is the exit code. */
  static final String exitCode = "Exit code: {0}";

  /** Error of a run with an empty command line. */
  static final String emptyCommand = "No command to run";
}
