/*
 * Supplies the Implement Interface wizard's strings as a fixed array, which the constructor
 * installs as the table's strings for Res to read by index.
 */
package com.borland.jbuilder.wizard.iface;

/**
 * String resources for this package, looked up by index through Res.
 */
public class ResTable extends Res.Table {

  /**
   * The order is what Res depends on: inserting or removing an entry shifts every later index.
   * Strings.format fills {0} with its argument.
   */
  private final static String[] defaultStrings = {
      // 0
      "Implement Interface...",
      "I",
      "Add the methods of an interface to a class of the active file",
      "Implement Interface Wizard",
      "Implement this {0} method",
      "Method {0}() not yet implemented.",
      "{0} cannot be read as Java source.",
      "Implement Interface",
      "Select the class and the interfaces",
      "The class gains an empty method for every method of the interfaces it lacks.",
      // 10
      "Class:",
      "Interface:",
      "Add",
      "Interface {0} not found.",
      "{0} is not an interface.",
  };

  public ResTable() {
    this.strings = defaultStrings;
  }
}
