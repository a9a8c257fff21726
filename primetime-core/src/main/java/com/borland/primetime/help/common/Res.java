/*
 * Holds the progress texts for preparing index and search data; the {0} in each progress line
 * takes the percent done.
 */
package com.borland.primetime.help.common;

/**
 * The strings of the common help classes.
 */
class Res {
  static final String _IndexDataProgressDescription = "Preparing the index for the selected books";
  static final String _IndexDataProgress = "Index: {0}% done";
  static final String _FindDataProgessDescription = "Preparing the search for the selected books";
  static final String _FindDataProgress = "Search: {0}% done";
}
