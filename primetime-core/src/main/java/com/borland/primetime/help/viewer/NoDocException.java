package com.borland.primetime.help.viewer;

/**
 * Thrown when the help base lacks the help data files, so no page can be found in it.
 */
public class NoDocException extends Exception {
}
