package com.borland.primetime.wizard;

/**
 * The strings of the wizard dialog.
 */
class Res {
  /** Width added to the default dialog width on Linux. */
  static final String linuxExtraWidth = "40";
  /** Default dialog width. */
  static final String dialogWidth = "500";
  /** Dialog title: wizard title, step, total steps. */
  static final String stepTitleFormat = "{0} - Step {1} of {2}";
  /** Height added to the default dialog height on Linux. */
  static final String linuxExtraHeight = "20";
  /** Default dialog height. */
  static final String dialogHeight = "380";
  /** Step count below the current page: current page index, total steps. */
  static final String pageOutOfRangeFormat = "The current page {0} is not within {1} steps";
  /** Finish button of a single step wizard. */
  static final String okLabel = "OK";
  static final String nextMnemonic = "N";
  static final String nextLabel = "Next >";
  static final String finishMnemonic = "F";
  static final String finishLabel = "Finish";
  static final String backMnemonic = "B";
  static final String backLabel = "< Back";
  /** Title of the summary page: wizard title. */
  static final String summaryTitleFormat = "{0} - Summary";
}
