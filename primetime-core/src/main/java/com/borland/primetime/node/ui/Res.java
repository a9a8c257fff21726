/*
 * Holds fixed English text for the file-types page as package-private constants, with no bundle
 * lookup.
 */
package com.borland.primetime.node.ui;

/**
 * The strings of this package.
 */
public class Res {
  static final String PAGE_FILE_TYPES = "File Types";
  static final String TOOLTIP_FILE_TYPES = "Map file extensions to file types";
  static final String TEXT_ADD = "Add...";
  /**
   * Each MNEMONIC value is the single letter for the control labelled by the TEXT constant just
   * above it.
   */
  static final String MNEMONIC_ADD = "A";
  static final String TEXT_REMOVE = "Remove";
  static final String MNEMONIC_REMOVE = "R";
  static final String TEXT_FILE_TYPES = "Recognized file types:";
  static final String MNEMONIC_FILE_TYPES = "F";
  static final String TEXT_EXTENSIONS = "Associated extensions:";
  static final String MNEMONIC_EXTENSIONS = "E";
  static final String ENTER_NEW_EXTENSION = "Enter the new extension, without the dot:";
  static final String TITLE_ADD_EXTENSION = "Add Extension";
  /**
   * The {0} slot takes the extension, in MessageFormat pattern syntax.
   */
  static final String FILE_EXTENSION_REGISTERED = "The extension \"{0}\" is already registered.";
}
