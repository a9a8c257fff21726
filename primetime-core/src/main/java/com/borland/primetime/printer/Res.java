/*
 * String constants for the print and page layout dialogs. The mnemonic strings are used by their
 * first character only. headerFormat takes the file name as {0} and the page number as {1}.
 */
package com.borland.primetime.printer;

/**
 * The strings of this package.
 */
public class Res {
  static final String printingText = "Printing...";
  static final String finishingText = "The print job is handed to the printer.";
  static final String lineNumbersLabel = "Print line numbers";
  static final String lineNumbersMnemonic = "L";
  static final String headerLabel = "Print file name and page number";
  static final String headerMnemonic = "F";
  static final String headerFormat = "{0} - {1}";
  static final String portraitLabel = "Portrait";
  static final String portraitMnemonic = "P";
  static final String landscapeLabel = "Landscape";
  static final String landscapeMnemonic = "L";
  static final String orientationTitle = "Orientation";
  static final String printErrorTitle = "Error printing";
  static final String printErrorFormat = "The file could not be printed: {0}";
}
