package com.borland.primetime.teamdev.cvsimp;

import com.borland.primetime.util.runner.Runner;

/**
 * A Runner of the cvs command-line client.  The command lines passed to
 * run() hold only the arguments; the client is found on the PATH.
 */
public class CVSCommand extends Runner {

  /** The name of the cvs client program. */
  static final String CVS_EXECUTABLE = "cvs";

  public CVSCommand() {
  }

  /**
   * Runs the cvs client with the given arguments, as one string in which
   * names with spaces are in double quotes.
   */
  public void run(String arguments) {
    super.run(CVS_EXECUTABLE + " " + arguments);
  }
}
