package com.borland.primetime.wizard;

/**
 * The strings of the wizard dialog.
 */
class Res {
  /** Width added to the default dialog width on Linux. */
  static final String e = "40";
  /** Default dialog width. */
  static final String f = "500";
  /** Dialog title: wizard title, step, total steps. */
  static final String g = "{0} - Step {1} of {2}";
  /** Height added to the default dialog height on Linux. */
  static final String i = "20";
  /** Default dialog height. */
  static final String j = "380";
  /** Step count below the current page: current page index, total steps. */
  static final String k = "The current page {0} is not within {1} steps";
  /** Finish button of a single step wizard. */
  static final String l = "OK";
  static final String m = "N";
  static final String n = "Next >";
  static final String o = "F";
  static final String p = "Finish";
  static final String q = "B";
  static final String r = "< Back";
  /** Title of the summary page: wizard title. */
  static final String u = "{0} - Summary";
}
