package com.borland.jbuilder.runtime;

/**
 * String resources for this package, looked up by index through Res.
 */
public class ResTable extends Res.Table {

  private final static String[] defaultStrings = {
      "Debug Project",
      "D",
      "Compile the project and run its main class under the debugger",
      "No main class: open the Java file to run or set the main class of the run configuration",
      "Compiling the project failed",
  };

  public ResTable() {
    this.strings = defaultStrings;
  }
}
